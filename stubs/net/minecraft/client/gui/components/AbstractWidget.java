// Plain stand-in for Minecraft 1.20.1 (not the game's code): a widget's box and label; the screen hands it the
// clicks on it, and the typing while it has the focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // The game's also requires the widget to be active and visible.
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    public abstract void render(GuiGraphics guiGraphics, Font font);

    public void onClick() {
    }

    public void charTyped(char character) {
    }

    public void keyPressed(int keyCode) {
    }
}
