// Plain stand-in for Minecraft 1.20.1 (not the game's code): renders nothing, but keeps each drawn text with
// its position and colour, so that the host can print what a screen draws.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    /** One line a drawn text: x, y, colour and the text. */
    public final List<String> drawnTexts = new ArrayList<>();

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        this.m_280488_(font, string, centerX - font.m_92895_(string) / 2, y, color);
    }

    public void m_280430_(Font font, Component text, int x, int y, int color) {
        this.m_280488_(font, text.getString(), x, y, color);
    }

    public void m_280488_(Font font, String text, int x, int y, int color) {
        this.drawnTexts.add(String.format("%d %d #%06X %s", x, y, color & 0xFFFFFF, text));
    }

    /** A fill draws no text. */
    public void m_280509_(int minX, int minY, int maxX, int maxY, int color) {
    }
}
