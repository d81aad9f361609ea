// Plain stand-in for Minecraft 1.20.1 (not the game's code): the game's own key mappings, each in its usual
// category and bound to its usual key; Forge adds the mods' mappings to the array.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.settings.KeyConflictContext;

public class Options {
    /**
     * Only 21 of the game's mappings are listed. The game's array also holds others, such as
     * key.pickItem, key.swapOffhand and key.playerlist, so counts like "21 of 21 shown" hold for
     * this stub alone.
     */
    public KeyMapping[] f_92059_ = {
            key("key.attack", "Left Button", "key.categories.gameplay"),
            key("key.use", "Right Button", "key.categories.gameplay"),
            key("key.forward", "W", "key.categories.movement"),
            key("key.back", "S", "key.categories.movement"),
            key("key.left", "A", "key.categories.movement"),
            key("key.right", "D", "key.categories.movement"),
            key("key.jump", "Space", "key.categories.movement"),
            key("key.sneak", "Left Shift", "key.categories.movement"),
            key("key.sprint", "Left Control", "key.categories.movement"),
            key("key.inventory", "E", "key.categories.inventory"),
            key("key.drop", "Q", "key.categories.inventory"),
            key("key.chat", "T", "key.categories.multiplayer"),
            key("key.hotbar.1", "1", "key.categories.inventory"),
            key("key.hotbar.2", "2", "key.categories.inventory"),
            key("key.hotbar.3", "3", "key.categories.inventory"),
            key("key.hotbar.4", "4", "key.categories.inventory"),
            key("key.hotbar.5", "5", "key.categories.inventory"),
            key("key.hotbar.6", "6", "key.categories.inventory"),
            key("key.hotbar.7", "7", "key.categories.inventory"),
            key("key.hotbar.8", "8", "key.categories.inventory"),
            key("key.hotbar.9", "9", "key.categories.inventory")
    };

    private static KeyMapping key(String name, String keyName, String category) {
        return new KeyMapping(name, KeyConflictContext.IN_GAME, new InputConstants.Key(keyName), category);
    }
}
