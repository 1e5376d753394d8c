/*
 * Defines a pillar log block whose states add a bark_end property to the axis, defaulting to an
 * upright log with bark on top. An axe strip gives the default state of the block passed to the
 * constructor with the axis copied over, and every other tool action goes to the parent's
 * handling.
 */
package fr.zalriza.bettertrees.world.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

/**
 * A log with bark on one or both ends. Stripping it with an axe gives strippedLog along the same
 * axis.
 */
public class BarkLogBlock extends RotatedPillarBlock {
    public static final EnumProperty<BarkEnd> BARK_END = EnumProperty.m_61587_("bark_end", BarkEnd.class);

    private final Block strippedLog;

    public BarkLogBlock(Block strippedLog, BlockBehaviour.Properties properties) {
        super(properties);
        this.strippedLog = strippedLog;
        this.m_49959_(this.f_49792_.m_61090_()
                .m_61124_(f_55923_, Direction.Axis.Y)
                .m_61124_(BARK_END, BarkEnd.TOP));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        super.m_7926_(builder);
        // BARK_END must be added here, since Minecraft's setValue rejects a property the state
        // lacks and the constructor sets it on the default state. The parent call is still needed
        // because it supplies the axis.
        builder.m_61104_(BARK_END);
    }

    @Override
    public BlockState getToolModifiedState(BlockState state, UseOnContext context, ToolAction toolAction, boolean simulate) {
        if (toolAction == ToolActions.AXE_STRIP) {
            // The stripped state starts from the other block's default, so bark_end is dropped and
            // only the axis carries over; a log lying along X stays along X.
            return this.strippedLog.m_49966_().m_61124_(f_55923_, state.m_61143_(f_55923_));
        }
        return super.getToolModifiedState(state, context, toolAction, simulate);
    }
}
