// Plain stand-in for Minecraft 1.20.1 (not the game's code).
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only GRAY; the game's enum has every colour and format code.
     */
    GRAY
}
