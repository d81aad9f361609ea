/*
 * Turns ordinary key mappings into latched toggles: each slot key names another mapping by its
 * translation key, and pressing the slot key holds that mapping down until it is pressed again or
 * released. Slot names are read from and written back through ToggleKeybindConfig, and are
 * resolved against a cache built from the client's current mapping array. The client tick handler
 * drains queued presses of the menu, release-all and slot keys, then re-applies the held state of
 * every active slot on every tick. activeSlotCount is shared state that ToggleSlot.setActive keeps
 * in step, so the tick can skip the apply loop when nothing is latched.
 */
package Calrarix.toggle_keybind;

import com.mojang.blaze3d.platform.InputConstants;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public final class ClientToggleKeybinds {

    /**
     * Besides grouping the keys, this category marks which mappings belong to this class, so
     * rebuildTargetCache leaves them out and a slot can never target another slot key.
     */
    public static final String CATEGORY = "key.categories.toggle_keybind";

    private static final KeyMapping OPEN_MENU = createKey("key.toggle_keybind.open_menu");
    private static final KeyMapping RELEASE_ALL = createKey("key.toggle_keybind.release_all");
    /**
     * Static initialisation runs in field order, so this line runs after OPEN_MENU and
     * RELEASE_ALL; there is one slot per ToggleKeybindConfig.SLOT_COUNT.
     */
    private static final ToggleSlot[] SLOTS = createSlots();

    private static boolean assignmentsLoaded;
    /**
     * Number of slots whose active flag is true; it changes only through adjustActiveSlotCount.
     */
    private static int activeSlotCount;

    private static boolean targetCacheBuilt;
    private static KeyMapping[] cachedKeyMappings;
    /**
     * -1 never equals a real length, although targetCacheBuilt already forces the first build on
     * its own.
     */
    private static int cachedKeyMappingCount = -1;
    private static Map<String, KeyMapping> targetsByName = Map.of();
    private static List<SelectableTarget> selectableTargets = List.of();

    private ClientToggleKeybinds() {
    }

    private static KeyMapping createKey(String translationKey) {
        return new KeyMapping(
                translationKey,
                KeyConflictContext.IN_GAME,
                InputConstants.f_84822_,
                CATEGORY
        );
    }

    private static ToggleSlot[] createSlots() {
        ToggleSlot[] slots = new ToggleSlot[ToggleKeybindConfig.SLOT_COUNT];

        for (int i = 0; i < slots.length; i++) {
            // Slot keys are numbered from 1, so index 0 gets the translation key ending in
            // toggle_slot_1.
            slots[i] = new ToggleSlot(i, createKey("key.toggle_keybind.toggle_slot_" + (i + 1)));
        }

        return slots;
    }

    /**
     * Builds the target cache before applying names so that setTargetName can resolve them
     * immediately; each slot then takes its stored name, and a slot whose name changes releases
     * its old target. Setting assignmentsLoaded stops the lazy callers from loading again.
     */
    public static void reloadAssignments() {
        ToggleKeybindConfig.load();
        ensureTargetCache();

        for (ToggleSlot slot : SLOTS) {
            // When the stored name equals the current one, setTargetName only re-resolves and
            // keeps the slot's latch.
            slot.setTargetName(ToggleKeybindConfig.getTargetName(slot.index()), true);
        }

        assignmentsLoaded = true;
    }

    /**
     * An out-of-range index is ignored, and an unchanged name returns before the config is
     * touched, which avoids a file write. Otherwise the slot is updated first, then the config,
     * which saves the file.
     */
    public static void assignSlotTarget(int index, String targetName) {
        ensureAssignmentsLoaded();

        if (index < 0 || index >= SLOTS.length) {
            return;
        }

        String cleaned = cleanTargetName(targetName);
        ToggleSlot slot = SLOTS[index];

        if (slot.targetName().equals(cleaned)) {
            return;
        }

        slot.setTargetName(cleaned, true);
        ToggleKeybindConfig.setTargetName(index, cleaned);
    }

    public static String getSlotTargetName(int index) {
        ensureAssignmentsLoaded();
        // An out-of-range index gives an empty string rather than throwing.
        return index >= 0 && index < SLOTS.length ? SLOTS[index].targetName() : "";
    }

    public static Component getSlotTargetDisplay(int index) {
        ensureAssignmentsLoaded();
        return index >= 0 && index < SLOTS.length
                ? SLOTS[index].targetDisplay()
                : Component.m_237115_("gui.toggle_keybind.empty");
    }

    public static List<SelectableTarget> getSelectableTargets() {
        ensureTargetCache();
        return selectableTargets;
    }

    /**
     * Lookup is an exact match on the trimmed translation key; a blank name returns null without
     * building the cache.
     */
    public static KeyMapping findTargetByName(String targetName) {
        String cleaned = cleanTargetName(targetName);
        if (cleaned.isBlank()) {
            return null;
        }

        ensureTargetCache();
        return targetsByName.get(cleaned);
    }

    /**
     * Lower-cases with the root locale, trims, decomposes to NFD and drops non-spacing marks, so "
     * Café " becomes "cafe"; null or blank input gives "".
     */
    public static String normalizeForSearch(String text) {
        if (text == null || text.isBlank()) {
            return "";
        }

        String normalized = Normalizer.normalize(text.toLowerCase(Locale.ROOT).trim(), Normalizer.Form.NFD);
        StringBuilder out = new StringBuilder(normalized.length());

        for (int i = 0; i < normalized.length(); i++) {
            char c = normalized.charAt(i);
            if (Character.getType(c) != Character.NON_SPACING_MARK) {
                out.append(c);
            }
        }

        return out.toString();
    }

    private static void ensureAssignmentsLoaded() {
        if (!assignmentsLoaded) {
            reloadAssignments();
        }
    }

    /**
     * The cache is judged current by the identity of the array and its length, so a mapping
     * replaced inside the same array of the same length keeps the existing cache.
     */
    private static void ensureTargetCache() {
        KeyMapping[] mappings = currentKeyMappings();
        int count = mappings == null ? 0 : mappings.length;

        if (targetCacheBuilt && mappings == cachedKeyMappings && count == cachedKeyMappingCount) {
            return;
        }

        rebuildTargetCache(mappings, count);
    }

    /**
     * Returns null while f_91066_ or its f_92059_ is still null, which ensureTargetCache treats as
     * zero mappings.
     */
    private static KeyMapping[] currentKeyMappings() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91066_ != null && minecraft.f_91066_.f_92059_ != null
                ? minecraft.f_91066_.f_92059_
                : null;
    }

    private static void rebuildTargetCache(KeyMapping[] mappings, int count) {
        // Even with no mappings, the state is recorded and marked built, so repeated calls don't
        // rebuild; every slot loses its resolved target and is deactivated.
        if (mappings == null || count == 0) {
            cachedKeyMappings = mappings;
            cachedKeyMappingCount = count;
            targetsByName = Map.of();
            selectableTargets = List.of();
            targetCacheBuilt = true;
            clearResolvedTargets();
            return;
        }

        Map<String, KeyMapping> map = new HashMap<>(count * 2);
        List<SelectableTarget> list = new ArrayList<>(count);

        for (KeyMapping mapping : mappings) {
            if (mapping == null || CATEGORY.equals(mapping.m_90858_())) {
                continue;
            }

            String targetName = mapping.m_90860_();
            String categoryKey = mapping.m_90858_();

            // When two mappings share a name, the first one wins in the lookup map, but both still
            // appear in the selectable list.
            map.putIfAbsent(targetName, mapping);

            Component boundKey = mapping.m_90863_();
            String actionText = Component.m_237115_(targetName).getString();
            String categoryText = Component.m_237115_(categoryKey).getString();
            String keyText = boundKey.getString();
            String keyDisplay = Component.m_237110_("gui.toggle_keybind.key", boundKey).getString();

            // Translated texts, raw keys and both namespaces are joined and normalised together,
            // so a search can match on any of them.
            String searchText = normalizeForSearch(String.join(
                    " ",
                    actionText,
                    categoryText,
                    keyText,
                    targetName,
                    categoryKey,
                    extractNamespace(targetName),
                    extractNamespace(categoryKey)
            ));

            list.add(new SelectableTarget(targetName, actionText, categoryText, keyDisplay, searchText));
        }

        // Sorts by category text, then by action text, both case-insensitively, with the raw name
        // as the final tie-break.
        list.sort(Comparator
                .comparing((SelectableTarget target) -> target.categoryText().toLowerCase(Locale.ROOT))
                .thenComparing(target -> target.actionText().toLowerCase(Locale.ROOT))
                .thenComparing(SelectableTarget::targetName));

        cachedKeyMappings = mappings;
        cachedKeyMappingCount = count;
        // Immutable copies, because getSelectableTargets hands this list out directly.
        targetsByName = Map.copyOf(map);
        selectableTargets = List.copyOf(list);
        targetCacheBuilt = true;
        // This must run after targetsByName is replaced, because refreshResolvedTarget resolves
        // names through that map.
        refreshResolvedTargets();
    }

    private static void clearResolvedTargets() {
        for (ToggleSlot slot : SLOTS) {
            slot.clearResolvedTarget();
        }
    }

    private static void refreshResolvedTargets() {
        for (ToggleSlot slot : SLOTS) {
            slot.refreshResolvedTarget();
        }
    }

    /**
     * Returns the text between the first and second dot: "key.mymod.jump" gives "mymod",
     * "key.jump" gives "jump", and a key with no dot or ending in its first dot, such as "key.",
     * is returned whole.
     */
    private static String extractNamespace(String translationKey) {
        if (translationKey == null || translationKey.isBlank()) {
            return "";
        }

        int firstDot = translationKey.indexOf('.');
        if (firstDot < 0 || firstDot + 1 >= translationKey.length()) {
            return translationKey;
        }

        int secondDot = translationKey.indexOf('.', firstDot + 1);
        return secondDot > firstDot
                ? translationKey.substring(firstDot + 1, secondDot)
                : translationKey.substring(firstDot + 1);
    }

    private static String cleanTargetName(String targetName) {
        return targetName == null ? "" : targetName.trim();
    }

    private static void releaseAll() {
        ensureAssignmentsLoaded();

        // When no slot is active, the loop is skipped.
        if (activeSlotCount <= 0) {
            return;
        }

        for (ToggleSlot slot : SLOTS) {
            if (slot.isActive()) {
                slot.release();
            }
        }
    }

    private static void adjustActiveSlotCount(boolean oldState, boolean newState) {
        if (oldState == newState) {
            return;
        }

        activeSlotCount += newState ? 1 : -1;

        // Clamped so the count can never go below zero.
        if (activeSlotCount < 0) {
            activeSlotCount = 0;
        }
    }

    @Mod.EventBusSubscriber(modid = Toggle_keybind.MODID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBusEvents {

        private ModBusEvents() {
        }

        /**
         * Registers one menu key, one key per slot in index order, then the release-all key.
         */
        @SubscribeEvent
        public static void registerKeyMappings(RegisterKeyMappingsEvent event) {
            event.register(OPEN_MENU);

            for (ToggleSlot slot : SLOTS) {
                event.register(slot.toggleKey());
            }

            event.register(RELEASE_ALL);
        }
    }

    @Mod.EventBusSubscriber(modid = Toggle_keybind.MODID, value = Dist.CLIENT)
    public static final class ForgeBusEvents {

        private ForgeBusEvents() {
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Handles each tick only once, in its END phase.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            ensureAssignmentsLoaded();

            Minecraft minecraft = Minecraft.m_91087_();

            // While f_91074_ is null, every latched target is released and nothing else runs, so
            // queued presses stay queued until it is set.
            if (minecraft.f_91074_ == null) {
                releaseAll();
                return;
            }

            // Because of short-circuiting, menu presses made while f_91080_ is non-null are not
            // consumed here. Once the screen opens, the loop below discards any extra queued
            // presses.
            if (minecraft.f_91080_ == null && OPEN_MENU.m_90859_()) {
                minecraft.m_91152_(new ToggleKeybindScreen(null));

                while (OPEN_MENU.m_90859_()) {
                    // Consume todos los clicks acumulados.
                }
            }

            // Each queued press calls releaseAll; after the first call the count is zero, so later
            // calls return at once.
            while (RELEASE_ALL.m_90859_()) {
                releaseAll();
            }

            for (ToggleSlot slot : SLOTS) {
                // Each queued press flips the slot once, so an even number of presses in a single
                // tick leaves it unchanged.
                while (slot.toggleKey().m_90859_()) {
                    slot.toggle();
                }
            }

            if (activeSlotCount <= 0) {
                return;
            }

            // While f_91080_ is non-null, active slots stay latched but their targets are set up
            // on every tick; holding resumes once it becomes null.
            boolean canHoldTargets = minecraft.f_91080_ == null;

            for (ToggleSlot slot : SLOTS) {
                if (slot.isActive()) {
                    slot.apply(canHoldTargets);
                }
            }
        }
    }

    /**
     * keyDisplayText is the formatted key label, and searchText is already normalised for matching
     * against normalizeForSearch output.
     */
    public record SelectableTarget(
            String targetName,
            String actionText,
            String categoryText,
            String keyDisplayText,
            String searchText
    ) {
    }

    /**
     * Holds one slot's target name, its cached resolved mapping and its latch. active should
     * change only through setActive so that activeSlotCount stays correct.
     */
    private static final class ToggleSlot {
        private final int index;
        private final KeyMapping toggleKey;

        private String targetName = "";
        private KeyMapping target;
        private boolean active;

        private ToggleSlot(int index, KeyMapping toggleKey) {
            this.index = index;
            this.toggleKey = toggleKey;
        }

        private int index() {
            return this.index;
        }

        private KeyMapping toggleKey() {
            return this.toggleKey;
        }

        private String targetName() {
            return this.targetName;
        }

        private boolean isActive() {
            return this.active;
        }

        /**
         * With releaseCurrent true, the old target is set up before the name changes; with false,
         * only the latch is cleared. A name that doesn't resolve leaves the slot inactive.
         */
        private void setTargetName(String targetName, boolean releaseCurrent) {
            String cleaned = cleanTargetName(targetName);

            if (this.targetName.equals(cleaned)) {
                refreshResolvedTarget();
                return;
            }

            if (releaseCurrent) {
                release();
            } else {
                setActive(false);
            }

            this.targetName = cleaned;
            refreshResolvedTarget();

            if (target == null) {
                setActive(false);
            }
        }

        /**
         * Lets go of the held target and deactivates the slot; used when the client has no
         * mappings to resolve against.
         */
        private void clearResolvedTarget() {
            if (target != null) {
                target.m_7249_(false);
            }

            target = null;
            setActive(false);
        }

        /**
         * The previous mapping is set up only if the slot is latched and the resolved object
         * changed, so a held key isn't left down after its mapping is replaced. A blank name
         * resolves to null without clearing the latch.
         */
        private void refreshResolvedTarget() {
            KeyMapping previous = target;
            KeyMapping resolved = targetName.isBlank() ? null : targetsByName.get(targetName);

            if (previous != null && previous != resolved && active) {
                previous.m_7249_(false);
            }

            target = resolved;

            if (target == null && !targetName.isBlank()) {
                setActive(false);
            }
        }

        /**
         * Gives three outcomes: the empty label for a blank name, the missing label with the raw
         * name when nothing resolves, or the target's own translated name.
         */
        private Component targetDisplay() {
            if (targetName.isBlank()) {
                return Component.m_237115_("gui.toggle_keybind.empty");
            }

            KeyMapping resolved = resolveTarget();
            if (resolved == null) {
                return Component.m_237110_("gui.toggle_keybind.missing", targetName);
            }

            return Component.m_237115_(resolved.m_90860_());
        }

        /**
         * On activation, the target is held and also sent one click, so actions that react to a
         * single press fire as well as held ones.
         */
        private void toggle() {
            KeyMapping targetKey = resolveTarget();

            if (targetKey == null) {
                setActive(false);
                return;
            }

            setActive(!active);
            targetKey.m_7249_(active);

            if (active) {
                sendSingleClick(targetKey);
            }
        }

        /**
         * Called every tick for each active slot, so the held state is re-applied even if
         * something else changed it in between.
         */
        private void apply(boolean canHoldTargets) {
            KeyMapping targetKey = resolveTarget();

            if (targetKey == null) {
                setActive(false);
                return;
            }

            targetKey.m_7249_(active && canHoldTargets);
        }

        private void release() {
            KeyMapping targetKey = resolveTarget();

            if (targetKey != null) {
                targetKey.m_7249_(false);
            }

            setActive(false);
        }

        private void setActive(boolean newState) {
            boolean oldState = active;
            active = newState;
            adjustActiveSlotCount(oldState, newState);
        }

        /**
         * Looks the name up again when nothing is cached or the cached mapping's name differs.
         * findTargetByName may rebuild the whole cache, which re-resolves every slot, this one
         * included.
         */
        private KeyMapping resolveTarget() {
            if (targetName.isBlank()) {
                return null;
            }

            if (target == null || !targetName.equals(target.m_90860_())) {
                target = findTargetByName(targetName);
            }

            return target;
        }

        private void sendSingleClick(KeyMapping mapping) {
            try {
                InputConstants.Key key = mapping.getKey();
                // A target still on the default key that createKey gives to new mappings gets no
                // click.
                if (key != InputConstants.f_84822_) {
                    KeyMapping.m_90835_(key);
                }
            } catch (RuntimeException exception) {
                Toggle_keybind.LOGGER.debug("No se pudo enviar click único para {}", mapping.m_90860_(), exception);
            }
        }
    }
}
