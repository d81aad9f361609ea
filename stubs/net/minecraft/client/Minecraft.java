// Plain stand-in for Minecraft 1.20.1 (not the game's code): the client's options, player and open screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    /** The screen's size in GUI pixels. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font font = new Font();
    public LocalPlayer f_91074_;
    public Screen f_91080_;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Shows the screen, or none for null; a shown screen is sized and built again each time. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;

        if (screen != null) {
            // Fixed 640 by 360; the game's follows the window.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }
}
