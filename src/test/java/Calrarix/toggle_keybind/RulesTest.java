/*
 * Checks the rules behind the jobs. The first test calls ToggleKeybindConfig directly, on a
 * directory it sets through FMLPaths, and the rest drive the mod through a Host. Slots are
 * zero-based in calls and one-based in the file.
 */
package Calrarix.toggle_keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

import org.junit.jupiter.api.Test;

/** The rules that the jobs rest on. */
class RulesTest {
    @Test
    void configFileHoldsTrimmedOneBasedNamesAndIsWrittenOnlyOnARealChange() throws Exception {
        FMLPaths.setGameDirectory(Path.of("target", "test-run", "config"));
        Path file = FMLPaths.CONFIGDIR.get().resolve("toggle_keybind-slots.properties");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "slot_2_target=  key.use \n");

        ToggleKeybindConfig.load();
        assertEquals("", ToggleKeybindConfig.getTargetName(0));
        assertEquals("key.use", ToggleKeybindConfig.getTargetName(1));

        // Clearing index 1 must drop its line, and setting index 7 must write the trimmed name;
        // lines starting with # are skipped, so only the slot lines are compared.
        ToggleKeybindConfig.setTargetName(1, "");
        ToggleKeybindConfig.setTargetName(7, " key.jump ");
        assertEquals(List.of("slot_8_target=key.jump"), Files.readAllLines(file).stream().filter(line -> !line.startsWith("#")).toList());

        Files.delete(file);
        // With the file gone, an unchanged name and index 8, past the eighth slot, are both
        // expected to leave it unwritten.
        ToggleKeybindConfig.setTargetName(7, "key.jump");
        ToggleKeybindConfig.setTargetName(8, "key.use");
        assertFalse(Files.exists(file));

        ToggleKeybindConfig.load();
        assertEquals("", ToggleKeybindConfig.getTargetName(7));
    }

    @Test
    void searchWithNoMatchShowsTheNoResultsLineUntilTheBoxIsEmptied() throws Exception {
        Host host = new Host("no-results");
        String shown = host.run(Host.OPEN_MENU, "click 300 46", "type zz", "show");
        assertEquals(List.of(), Host.targetRows(shown));
        assertTrue(shown.contains("No key mapping matches the search\n"));

        // Key 259 is backspace, so two of them empty "zz" and the full count returns.
        shown = host.run("key 259", "key 259", "show");
        assertTrue(shown.contains("186 302 #A0A0A0 21 of 21 shown\n"));
    }

    @Test
    void wheelStopsAtBothEndsOfTheList() throws Exception {
        Host host = new Host("scroll");
        assertEquals("key.attack", Host.targetRows(host.run(Host.OPEN_MENU, "scroll 300 100 1", "show")).get(0));

        // Twenty notches are more than the 12 needed (21 rows less the 9 that fit), so the last
        // nine must show, with key.inventory on top.
        for (int notch = 0; notch < 20; notch++) {
            host.run("scroll 300 100 -1");
        }
        assertEquals(List.of("key.inventory", "key.back", "key.forward", "key.jump", "key.left", "key.right",
                "key.sneak", "key.sprint", "key.chat"), Host.targetRows(host.run("show")));
    }

    @Test
    void slotWithAStoredNameThatNoMappingHasIsMissingAndItsKeyDoesNothing() throws Exception {
        Host host = new Host("missing", "slot_1_target=key.gone");
        // Nothing is held, so the toggle's own click must be taken even though its target is
        // missing.
        assertEquals("nothing held\n", host.run("press key.toggle_keybind.toggle_slot_1", "held"));
        assertTrue(host.run(Host.OPEN_MENU, "show").contains("> 1: Missing: key.gone\n"));
    }

    @Test
    void openScreenLetsGoOfTheTargetUntilItCloses() throws Exception {
        Host host = new Host("screen-open", "slot_1_target=key.jump");
        // Opening the menu lets go of key.jump but keeps its click; Escape closes the screen, and
        // the hold must come back.
        assertEquals("key.jump, clicks not taken: 1\n", host.run("press key.toggle_keybind.toggle_slot_1", Host.OPEN_MENU, "held"));
        assertEquals("key.jump held, clicks not taken: 1\n", host.run("key 256", "held"));
    }
}
