// Plain stand-in for Minecraft 1.20.1 with Forge 47 (not the game's code): a named action bound to a key, held
// down or not, with the clicks on it that nobody has taken yet.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key key;
    private final String category;
    private boolean down;
    private int clickCount;

    /**
     * The conflict context is dropped; under Forge it decides in which contexts the mapping counts
     * as down.
     */
    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Key key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    /** One click on every mapping bound to that key. */
    public static void m_90835_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.click();
            }
        }
    }

    public String m_90858_() {
        return this.category;
    }

    public String m_90860_() {
        return this.name;
    }

    /** The bound key's name. */
    public Component m_90863_() {
        return Component.m_237113_(this.key.name());
    }

    public InputConstants.Key getKey() {
        return this.key;
    }

    public void m_7249_(boolean down) {
        this.down = down;
    }

    /** Takes one pending click, if there is one. */
    public boolean m_90859_() {
        if (this.clickCount == 0) {
            return false;
        }

        this.clickCount--;
        return true;
    }

    /** One press of this mapping's key, as the keyboard reports it. */
    public void click() {
        this.clickCount++;
    }

    public boolean isDown() {
        return this.down;
    }

    public int clicksNotTaken() {
        return this.clickCount;
    }
}
