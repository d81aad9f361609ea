// Plain stand-in for Minecraft 1.20.1 (not the game's code): the game's shared labels.
package net.minecraft.network.chat;

public final class CommonComponents {
    /**
     * Literal here; Minecraft translates the key gui.done.
     */
    public static final Component f_130655_ = Component.m_237113_("Done");

    private CommonComponents() {
    }
}
