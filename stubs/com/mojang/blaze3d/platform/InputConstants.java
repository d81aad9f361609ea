// Plain stand-in for Minecraft 1.20.1 (not the game's code): a key of the keyboard or mouse, by its display name.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    /** The key of a mapping that is not bound. */
    public static final Key f_84822_ = new Key("Not bound");

    private InputConstants() {
    }

    public record Key(String name) {
    }
}
