// Stand-in for Forge's ToolActions: the tool actions the mod and the stand-in game use.
package net.minecraftforge.common;

public final class ToolActions {
    public static final ToolAction AXE_STRIP = ToolAction.get("axe_strip");

    private ToolActions() {
    }
}
