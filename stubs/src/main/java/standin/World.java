// Stand-in game's world: flat grass ground with its top at GROUND_Y, dirt below and air above, and
// the blocks placed on it.
package standin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.LevelSimulatedReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

public final class World implements LevelReader, LevelSimulatedReader {
    public static final int GROUND_Y = 63;

    private final Map<BlockPos, BlockState> placed = new HashMap<>();

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = placed.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.m_123342_();
        return (y == GROUND_Y ? Blocks.GRASS_BLOCK : y < GROUND_Y ? Blocks.DIRT : Blocks.AIR).m_49966_();
    }

    @Override
    public boolean m_7433_(BlockPos pos, Predicate<BlockState> predicate) {
        return predicate.test(m_8055_(pos));
    }

    public void set(BlockPos pos, BlockState state) {
        placed.put(pos.m_7949_(), state);
    }
}
