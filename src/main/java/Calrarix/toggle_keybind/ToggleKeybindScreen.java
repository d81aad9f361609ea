/*
 * A settings screen that maps each toggle slot to a selectable target. It places a column of slot
 * buttons, a search box and a scrollable target list whose rows are drawn by hand. Clicking a slot
 * button selects that slot, and clicking a list row writes the row's target into the selected slot
 * through ClientToggleKeybinds. After each change, updateSlotButtons relabels every button.
 * allTargets is the full list; filteredTargets is the slice that the drawing, click and scroll
 * code all index through scrollIndex.
 */
package Calrarix.toggle_keybind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ToggleKeybindScreen extends Screen {
    private static final int LEFT_MARGIN = 20;
    private static final int TOP_MARGIN = 36;
    private static final int SEARCH_BOX_HEIGHT = 20;
    private static final int SEARCH_BOX_GAP = 6;
    private static final int SLOT_BUTTON_WIDTH = 150;
    private static final int SLOT_BUTTON_HEIGHT = 20;
    private static final int SLOT_BUTTON_GAP = 4;
    private static final int ROW_HEIGHT = 24;
    private static final String ELLIPSIS = "...";

    private final Screen parent;
    /**
     * Holds one button per slot so updateSlotButtons can relabel them all after a selection or
     * assignment changes.
     */
    private final Button[] slotButtons = new Button[ToggleKeybindConfig.SLOT_COUNT];
    private List<ClientToggleKeybinds.SelectableTarget> allTargets = List.of();
    private List<ClientToggleKeybinds.SelectableTarget> filteredTargets = List.of();
    private EditBox searchBox;
    private int selectedSlot;
    private int scrollIndex;

    public ToggleKeybindScreen(Screen parent) {
        super(Component.m_237115_("screen.toggle_keybind.title"));
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        this.allTargets = ClientToggleKeybinds.getSelectableTargets();

        // Keeps any text already typed, so rebuilding the widgets on this same screen doesn't lose
        // the filter; on the first build it starts empty.
        String previousSearch = this.searchBox == null ? "" : this.searchBox.m_94155_();
        this.searchBox = new EditBox(
                this.f_96547_,
                listLeft(),
                TOP_MARGIN,
                searchBoxWidth(),
                SEARCH_BOX_HEIGHT,
                Component.m_237115_("gui.toggle_keybind.search")
        );
        this.searchBox.m_94199_(120);
        this.searchBox.m_94144_(previousSearch);
        this.searchBox.m_257771_(Component.m_237115_("gui.toggle_keybind.search_hint"));
        // applySearch is handed to the box so typing can refilter, but the explicit call below is
        // still needed to filter once for the restored text.
        this.searchBox.m_94151_(this::applySearch);
        this.m_142416_(this.searchBox);

        this.applySearch(previousSearch);

        for (int index = 0; index < ToggleKeybindConfig.SLOT_COUNT; index++) {
            // A final copy of the loop index is captured by the lambda; each button then selects
            // its own slot rather than the loop's last value.
            final int slotIndex = index;
            Button slotButton = Button.m_253074_(this.slotButtonText(slotIndex), button -> {
                        this.selectedSlot = slotIndex;
                        // Every label is rebuilt, not just this one, so the "> " marker leaves the
                        // previously selected slot.
                        this.updateSlotButtons();
                    })
                    .m_252987_(LEFT_MARGIN, TOP_MARGIN + index * (SLOT_BUTTON_HEIGHT + SLOT_BUTTON_GAP), SLOT_BUTTON_WIDTH, SLOT_BUTTON_HEIGHT)
                    .m_253136_();

            this.slotButtons[index] = slotButton;
            this.m_142416_(slotButton);
        }

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.toggle_keybind.clear_slot"), button -> {
                    // An empty target name is what this screen passes to clear the selected slot.
                    ClientToggleKeybinds.assignSlotTarget(this.selectedSlot, "");
                    this.updateSlotButtons();
                })
                .m_252987_(LEFT_MARGIN, this.f_96544_ - 52, SLOT_BUTTON_WIDTH, SLOT_BUTTON_HEIGHT)
                .m_253136_());

        this.m_142416_(Button.m_253074_(Component.m_237115_("gui.toggle_keybind.reload"), button -> {
                    ClientToggleKeybinds.reloadAssignments();
                    // After reloading, targets are fetched again and the current search text is
                    // reapplied, so the list, the count and the labels all match the reloaded
                    // state.
                    this.allTargets = ClientToggleKeybinds.getSelectableTargets();
                    this.applySearch(this.searchBox.m_94155_());
                    this.updateSlotButtons();
                })
                .m_252987_(LEFT_MARGIN, this.f_96544_ - 28, SLOT_BUTTON_WIDTH, SLOT_BUTTON_HEIGHT)
                .m_253136_());

        this.m_142416_(Button.m_253074_(CommonComponents.f_130655_, button -> this.m_7379_())
                .m_252987_(this.f_96543_ - 100, this.f_96544_ - 28, 80, SLOT_BUTTON_HEIGHT)
                .m_253136_());
    }

    private void applySearch(String rawSearch) {
        String normalizedSearch = ClientToggleKeybinds.normalizeForSearch(rawSearch);
        // A blank search reuses allTargets itself; otherwise matches are collected by substring
        // against the already normalized searchText.
        if (normalizedSearch.isBlank()) {
            this.filteredTargets = this.allTargets;
        } else {
            List<ClientToggleKeybinds.SelectableTarget> matches = new ArrayList<>();
            for (ClientToggleKeybinds.SelectableTarget target : this.allTargets) {
                if (target.searchText().contains(normalizedSearch)) {
                    matches.add(target);
                }
            }
            this.filteredTargets = List.copyOf(matches);
        }

        // clampScroll(0) always yields 0, so any new filter returns the list to its first row.
        this.scrollIndex = this.clampScroll(0);
    }

    private void updateSlotButtons() {
        for (int index = 0; index < this.slotButtons.length; index++) {
            Button button = this.slotButtons[index];
            if (button != null) {
                button.m_93666_(this.slotButtonText(index));
            }
        }
    }

    private Component slotButtonText(int slotIndex) {
        Component target = ClientToggleKeybinds.getSlotTargetDisplay(slotIndex);
        // Slot numbers shown are 1-based; with slot 2 selected its label starts "> 3: " while the
        // others start with just "n: ".
        Component prefix = Component.m_237113_((slotIndex == this.selectedSlot ? "> " : "") + (slotIndex + 1) + ": ");
        return Component.m_237119_().m_7220_(prefix).m_7220_(target);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        guiGraphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 12, 0xFFFFFF);

        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.toggle_keybind.slots"), LEFT_MARGIN, TOP_MARGIN - 12, 0xFFFFFF);
        guiGraphics.m_280430_(this.f_96547_, Component.m_237115_("gui.toggle_keybind.targets"), this.listLeft(), TOP_MARGIN - 12, 0xFFFFFF);

        this.drawSelectedInfo(guiGraphics);
        this.drawTargetList(guiGraphics, mouseX, mouseY);

        // The superclass call comes after the custom drawing, so the registered widgets are
        // painted after the list and the labels.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    private void drawSelectedInfo(GuiGraphics guiGraphics) {
        // The info text sits 8 px under the last slot button: 36 + 8*24 + 8 = 236.
        int y = TOP_MARGIN + ToggleKeybindConfig.SLOT_COUNT * (SLOT_BUTTON_HEIGHT + SLOT_BUTTON_GAP) + 8;
        int maxWidth = SLOT_BUTTON_WIDTH;
        // The slot number is passed 1-based to match the button labels.
        String selected = Component.m_237110_("gui.toggle_keybind.selected_slot", this.selectedSlot + 1).getString();
        String target = ClientToggleKeybinds.getSlotTargetDisplay(this.selectedSlot).getString();

        guiGraphics.m_280488_(this.f_96547_, this.fit(selected, maxWidth), LEFT_MARGIN, y, 0xA0A0A0);
        guiGraphics.m_280488_(this.f_96547_, this.fit(target, maxWidth), LEFT_MARGIN, y + 12, 0xA0A0A0);
    }

    private void drawTargetList(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int listLeft = this.listLeft();
        int listTop = this.listTop();
        int listRight = this.f_96543_ - LEFT_MARGIN;
        int listBottom = this.listBottom();
        int rowWidth = listRight - listLeft;
        String selectedTargetName = ClientToggleKeybinds.getSlotTargetName(this.selectedSlot);

        // A translucent backdrop 2 px larger than the list on every side frames the rows.
        guiGraphics.m_280509_(listLeft - 2, listTop - 2, listRight + 2, listBottom + 2, 0x66000000);

        int visibleRows = this.visibleRows();
        int currentY = listTop;
        for (int visibleIndex = 0; visibleIndex < visibleRows; visibleIndex++) {
            int targetIndex = this.scrollIndex + visibleIndex;
            // Stops early when fewer filtered targets remain than visible rows, leaving the rest
            // of the box empty.
            if (targetIndex >= this.filteredTargets.size()) {
                break;
            }

            ClientToggleKeybinds.SelectableTarget target = this.filteredTargets.get(targetIndex);
            boolean hovered = mouseX >= listLeft
                    && mouseX < listRight
                    && mouseY >= currentY
                    && mouseY < currentY + ROW_HEIGHT;
            // Rows are matched to the selected slot by target name, so the highlight follows the
            // slot whose button is selected.
            boolean assignedToSelectedSlot = target.targetName().equals(selectedTargetName);

            // Hover wins over the assigned highlight, so a hovered assigned row shows the hover
            // shade while its text stays green.
            int background = hovered
                    ? 0x55FFFFFF
                    : assignedToSelectedSlot
                    ? 0x553C7A3C
                    : 0x22000000;

            // Each row is drawn 2 px shorter than ROW_HEIGHT, leaving a visible gap between rows.
            guiGraphics.m_280509_(listLeft, currentY, listRight, currentY + ROW_HEIGHT - 2, background);
            // 4 px of padding on each side: text starts at listLeft + 4 and is fitted to the row
            // width minus 8.
            int textWidth = rowWidth - 8;
            guiGraphics.m_280488_(
                    this.f_96547_,
                    this.fit(target.actionText(), textWidth),
                    listLeft + 4,
                    currentY + 3,
                    assignedToSelectedSlot ? 0x90FF90 : 0xFFFFFF
            );
            guiGraphics.m_280488_(
                    this.f_96547_,
                    this.fit(target.categoryText() + "  •  " + target.keyDisplayText(), textWidth),
                    listLeft + 4,
                    currentY + 14,
                    0xA0A0A0
            );

            currentY += ROW_HEIGHT;
        }

        if (this.filteredTargets.isEmpty()) {
            guiGraphics.m_280653_(this.f_96547_, Component.m_237115_("gui.toggle_keybind.no_search_results"), (listLeft + listRight) / 2, listTop + 20, 0xA0A0A0);
        } else {
            // The count reads as filtered out of total, for example 5 of 40, and sits 6 px below
            // the list.
            String count = Component.m_237110_("gui.toggle_keybind.search_count", this.filteredTargets.size(), this.allTargets.size()).getString();
            guiGraphics.m_280488_(this.f_96547_, count, listLeft, listBottom + 6, 0xA0A0A0);
        }

        this.drawHelp(guiGraphics, listLeft, listBottom + 18);
    }

    private void drawHelp(GuiGraphics guiGraphics, int x, int y) {
        Component help = Component.m_237115_("gui.toggle_keybind.help").m_130940_(ChatFormatting.GRAY);
        // 120 px is held back at the right edge, more than the 100 px inset of the button placed
        // at f_96543_ - 100.
        guiGraphics.m_280488_(this.f_96547_, this.fit(help.getString(), this.f_96543_ - x - 120), x, y, 0xA0A0A0);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0 && this.isInsideList(mouseX, mouseY)) {
            // Row hit test mirrors the drawing: with listTop 62, ROW_HEIGHT 24 and scrollIndex 3,
            // a click at y = 100 gives 3 + 38 / 24 = 4.
            int index = this.scrollIndex + ((int) mouseY - this.listTop()) / ROW_HEIGHT;
            // Clicks below the last filtered row produce an index past the list and fall through
            // to the superclass.
            if (index >= 0 && index < this.filteredTargets.size()) {
                ClientToggleKeybinds.assignSlotTarget(this.selectedSlot, this.filteredTargets.get(index).targetName());
                this.updateSlotButtons();
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (this.isInsideList(mouseX, mouseY)) {
            // Only the sign of delta is used, so each wheel event moves exactly one row; a
            // positive delta moves toward the top, and the result is clamped.
            this.scrollIndex = this.clampScroll(this.scrollIndex - (int) Math.signum(delta));
            return true;
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 closes this screen the same way as the done button.
        if (keyCode == 256) {
            this.m_7379_();
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_7379_() {
        // Closing shows the screen that opened this one instead of simply dismissing it.
        Minecraft.m_91087_().m_91152_(this.parent);
    }

    private boolean isInsideList(double mouseX, double mouseY) {
        // The bounds match the drawn rows and the hover check, with right and bottom edges
        // exclusive.
        return mouseX >= this.listLeft()
                && mouseX < this.f_96543_ - LEFT_MARGIN
                && mouseY >= this.listTop()
                && mouseY < this.listBottom();
    }

    private int listLeft() {
        // The list starts 16 px right of the slot column: 20 + 150 + 16 = 186.
        return LEFT_MARGIN + SLOT_BUTTON_WIDTH + 16;
    }

    private int listTop() {
        // Rows start just under the search box: 36 + 20 + 6 = 62.
        return TOP_MARGIN + SEARCH_BOX_HEIGHT + SEARCH_BOX_GAP;
    }

    private int listBottom() {
        return this.f_96544_ - 64;
    }

    private int searchBoxWidth() {
        // Width fills the space from the list to the right margin, but never drops below 80 px on
        // a narrow screen.
        return Math.max(80, this.f_96543_ - this.listLeft() - LEFT_MARGIN);
    }

    private int visibleRows() {
        // Counts whole rows only, with a minimum of one; for example, with f_96544_ = 300 the
        // space is 236 - 62 = 174, giving 7 rows.
        return Math.max(1, (this.listBottom() - this.listTop()) / ROW_HEIGHT);
    }

    private int clampScroll(int scroll) {
        // The last start index still fills the view; with 20 targets and 7 rows, scroll is held
        // within 0..13, and a list shorter than the view pins it at 0.
        int maxScroll = Math.max(0, this.filteredTargets.size() - this.visibleRows());
        return Math.max(0, Math.min(scroll, maxScroll));
    }

    private String fit(String text, int maxWidth) {
        if (this.f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }

        // Text is trimmed so that text plus "..." fits maxWidth; Math.max keeps the trim width
        // from going negative when maxWidth is smaller than the ellipsis itself.
        return this.f_96547_.m_92834_(text, Math.max(0, maxWidth - this.f_96547_.m_92895_(ELLIPSIS))) + ELLIPSIS;
    }
}
