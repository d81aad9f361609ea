// Plain stand-in for Minecraft 1.20.1 (not the game's code): a font of one fixed width a character.
package net.minecraft.client.gui;

public class Font {
    /**
     * The game's glyphs differ in width.
     */
    public static final int CHARACTER_WIDTH = 6;

    public int m_92895_(String text) {
        return text.length() * CHARACTER_WIDTH;
    }

    /** The longest start of the text that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        return text.substring(0, Math.min(text.length(), maxWidth / CHARACTER_WIDTH));
    }
}
