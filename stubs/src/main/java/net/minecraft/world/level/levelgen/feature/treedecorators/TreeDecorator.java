// Stand-in for Minecraft's TreeDecorator and its Context: what a decorator reads and writes.
package net.minecraft.world.level.levelgen.feature.treedecorators;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.state.BlockState;

import java.util.List;
import java.util.function.BiConsumer;

public abstract class TreeDecorator {
    public static final Codec<TreeDecorator> CODEC =
            Codec.dispatch(Registry.of(Registries.f_256845_).byNameCodec(), TreeDecoratorType::codec);

    protected abstract TreeDecoratorType<?> m_6663_();

    public abstract void m_214187_(Context context);

    public static final class Context {
        private final LevelSimulatedReader level;
        private final BiConsumer<BlockPos, BlockState> decorationSetter;
        private final RandomSource random;
        private final List<BlockPos> logs;
        private final List<BlockPos> leaves;

        public Context(LevelSimulatedReader level, BiConsumer<BlockPos, BlockState> decorationSetter,
                       RandomSource random, List<BlockPos> logs, List<BlockPos> leaves) {
            this.level = level;
            this.decorationSetter = decorationSetter;
            this.random = random;
            // The lists are kept as passed, while Minecraft copies them and sorts them by height.
            this.logs = logs;
            this.leaves = leaves;
        }

        public LevelSimulatedReader m_226058_() {
            return level;
        }

        public RandomSource m_226067_() {
            return random;
        }

        public List<BlockPos> m_226068_() {
            return logs;
        }

        public List<BlockPos> m_226069_() {
            return leaves;
        }

        public void m_226061_(BlockPos pos, BlockState state) {
            decorationSetter.accept(pos, state);
        }

        public boolean m_226059_(BlockPos pos) {
            return level.m_7433_(pos, BlockState::m_60795_);
        }
    }
}
