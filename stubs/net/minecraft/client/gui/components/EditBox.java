// Plain stand-in for Minecraft 1.20.1 (not the game's code): a one-line text box that types at its end; its
// responder hears every change of its value.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int BACKSPACE = 259;

    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public String m_94155_() {
        return this.value;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
    }

    public void m_94144_(String value) {
        this.value = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;

        if (this.responder != null) {
            this.responder.accept(this.value);
        }
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    /**
     * Typing always appends at the end; the game's box inserts at its cursor and drops characters
     * that chat does not allow.
     */
    @Override
    public void charTyped(char character) {
        if (this.value.length() < this.maxLength) {
            this.m_94144_(this.value + character);
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        if (keyCode == BACKSPACE && !this.value.isEmpty()) {
            this.m_94144_(this.value.substring(0, this.value.length() - 1));
        }
    }

    @Override
    public void render(GuiGraphics guiGraphics, Font font) {
        boolean showHint = this.value.isEmpty() && this.hint != null;
        guiGraphics.m_280430_(font, showHint ? this.hint : Component.m_237113_(this.value), this.x + 4, this.y + (this.height - 8) / 2,
                showHint ? 0x707070 : 0xE0E0E0);
    }
}
