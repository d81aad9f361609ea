// Plain stand-in for Minecraft 1.20.1 (not the game's code): a screen's size, font and widgets; a click goes to
// the widget under the mouse, which takes the focus, and typing and keys go to the focused widget.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Sizes the screen, hands it the font, clears its widgets and builds it again. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.widgets.clear();
        this.focused = null;
        this.m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        this.widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : this.widgets) {
            widget.render(guiGraphics, this.f_96547_);
        }
    }

    /** The background is a fill: no text. */
    public void m_280273_(GuiGraphics guiGraphics) {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        this.focused = null;

        for (AbstractWidget widget : this.widgets) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                this.focused = widget;
                widget.onClick();
                return true;
            }
        }

        return false;
    }

    /**
     * Always false, unlike Minecraft, which scrolls the widget under the mouse.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /**
     * Escape never closes the screen here, unlike Minecraft.
     */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.focused != null) {
            this.focused.keyPressed(keyCode);
        }

        return this.focused != null;
    }

    public void charTyped(char character) {
        if (this.focused != null) {
            this.focused.charTyped(character);
        }
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }
}
