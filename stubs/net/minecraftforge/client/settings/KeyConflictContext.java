// Plain stand-in for Forge 47 (not Forge's code).
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    /**
     * Forge also has UNIVERSAL and GUI.
     */
    IN_GAME
}
