// Plain stand-in for Minecraft 1.20.1 (not the game's code): literal or translatable text with appended parts.
// A translatable's text comes from the language entries, with its arguments put in at each %s; a key with no
// entry shows as the key itself.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;

public class Component {
    /** The language entries, filled by the host from the mods' lang files. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();

    private final String text;
    private final boolean translatable;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    private Component(String text, boolean translatable, Object... args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component m_237115_(String key) {
        return new Component(key, true);
    }

    public static Component m_237110_(String key, Object... args) {
        return new Component(key, true, args);
    }

    public static Component m_237113_(String text) {
        return new Component(text, false);
    }

    public static Component m_237119_() {
        return m_237113_("");
    }

    public Component m_7220_(Component sibling) {
        this.siblings.add(sibling);
        return this;
    }

    /** Styles change no text, and the drawn colour is given where it is drawn. */
    public Component m_130940_(ChatFormatting formatting) {
        return this;
    }

    public String getString() {
        StringBuilder out = new StringBuilder(this.translatable ? this.translate() : this.text);
        this.siblings.forEach(sibling -> out.append(sibling.getString()));
        return out.toString();
    }

    private String translate() {
        Object[] values = Arrays.stream(this.args)
                .map(arg -> arg instanceof Component component ? component.getString() : arg)
                .toArray();
        // String.format throws on a bad pattern or a missing argument, where Minecraft shows the
        // key instead.
        return String.format(LANGUAGE.getOrDefault(this.text, this.text), values);
    }
}
