/*
 * Drives the mod one job a test, as a user would: each test starts a Host on its own directory
 * under target/test-run, seeds slot targets with config lines, sends launcher commands and checks
 * what "show" and "held" print or what the config file holds. Coordinates are GUI pixels, and each
 * drawn text prints as "x y #colour text", so a centred label shows its left edge.
 */
package Calrarix.toggle_keybind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Each job of ../shared/JOBS.md, as the user types it into the launcher. */
class JobsTest {
    @Test
    void startLogsRegistersTheKeysInOrderAndRestoresTheSlots() throws Exception {
        // Loading the mod prints its log and the mapping list, so both streams are captured only
        // around the constructor and restored even if it throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(printed, true));
        Host host;
        try {
            host = new Host("start", "slot_2_target=key.jump");
        } finally {
            System.setOut(out);
            System.setErr(err);
        }

        // Joined into one block, the expected lines prove that all ten mappings were registered
        // and in this order, since the launcher prints them in the order they were appended.
        StringBuilder registered = new StringBuilder();
        for (String key : List.of("open_menu", "toggle_slot_1", "toggle_slot_2", "toggle_slot_3", "toggle_slot_4",
                "toggle_slot_5", "toggle_slot_6", "toggle_slot_7", "toggle_slot_8", "release_all")) {
            registered.append("key mapping registered: key.toggle_keybind.").append(key)
                    .append(" in key.categories.toggle_keybind").append(System.lineSeparator());
        }
        assertTrue(printed.toString().contains("Toggle Keybind cargado"));
        assertTrue(printed.toString().contains(registered));
        // Slot 2 starts as key.jump, so its toggle key must hold and click it; no line for the
        // toggle mapping means the mod took that press.
        assertEquals("key.jump held, clicks not taken: 1\n", host.run("press key.toggle_keybind.toggle_slot_2", "held"));
    }

    @Test
    void menuKeyOpensTheScreen() throws Exception {
        Host host = new Host("open");
        assertEquals("no screen is open\n", host.run("show"));

        String shown = host.run(Host.OPEN_MENU, "show");
        // Slot labels are centred on x 95 and sit 24 pixels apart from y 42: "> 1: (empty)" is 72
        // pixels wide, so it starts at 95 − 36 = 59, and slot 8 sits at 42 + 7 × 24 = 210.
        for (String text : List.of("278 12 #FFFFFF Toggle Keybind", "59 42 #FFFFFF > 1: (empty)", "65 210 #FFFFFF 8: (empty)",
                "190 42 #707070 Search by name, category, key or mod", "190 65 #FFFFFF key.attack",
                "65 314 #FFFFFF Clear slot", "77 338 #FFFFFF Reload", "568 338 #FFFFFF Done")) {
            assertTrue(shown.contains(text + "\n"), text);
        }
    }

    @Test
    void targetListIsSortedCountedScrolledAndSearched() throws Exception {
        Host host = new Host("find");
        String shown = host.run(Host.OPEN_MENU, "show");
        // The rows are expected sorted by category, then by name. Only the game's 21 mappings
        // count, not the mod's ten, and nine rows fit.
        assertEquals(List.of("key.attack", "key.use", "key.drop", "key.hotbar.1", "key.hotbar.2", "key.hotbar.3",
                "key.hotbar.4", "key.hotbar.5", "key.hotbar.6"), Host.targetRows(shown));
        assertTrue(shown.contains("190 76 #A0A0A0 key.categories.gameplay  •  Key: Left Button\n"));
        assertTrue(shown.contains("186 302 #A0A0A0 21 of 21 shown\n"));

        assertEquals("key.use", Host.targetRows(host.run("scroll 300 100 -3", "show")).get(0));

        // "SpÁCE" must find key.jump through its key name, Space, so the search is expected to
        // ignore case and the accent.
        shown = host.run("click 300 46", "type SpÁCE", "show");
        assertEquals(List.of("key.jump"), Host.targetRows(shown));
        assertTrue(shown.contains("186 302 #A0A0A0 1 of 21 shown\n"));
    }

    @Test
    void clickingASlotThenARowAssignsTheTarget() throws Exception {
        Host host = new Host("assign");
        // y 90 is the third slot row, 42 + 2 × 24, and y 70 falls on the first target row,
        // key.attack, drawn at y 65.
        String shown = host.run(Host.OPEN_MENU, "click 50 90", "click 300 70", "show");
        assertTrue(shown.contains("50 90 #FFFFFF > 3: key.attack\n"));
        assertTrue(shown.contains("20 236 #A0A0A0 Selected slot: 3\n"));
        assertTrue(shown.contains("190 65 #90FF90 key.attack\n"));
        assertTrue(host.config().contains("slot_3_target=key.attack"));
    }

    @Test
    void clearEmptiesTheSelectedSlot() throws Exception {
        Host host = new Host("clear", "slot_1_target=key.jump", "slot_2_target=key.use");
        String shown = host.run(Host.OPEN_MENU, "click 50 318", "show");
        assertTrue(shown.contains("59 42 #FFFFFF > 1: (empty)\n"));
        assertFalse(host.config().contains("slot_1_target"));
        assertTrue(host.config().contains("slot_2_target=key.use"));
    }

    @Test
    void reloadPutsTheEditedNamesOnTheirSlots() throws Exception {
        Host host = new Host("reload");
        host.run(Host.OPEN_MENU);
        Files.writeString(host.configFile, "slot_1_target=key.use\nslot_2_target=key.gone\n");

        String shown = host.run("click 50 342", "show");
        assertTrue(shown.contains("> 1: key.use\n"));
        assertTrue(shown.contains("2: Missing: key.gone\n"));
    }

    @Test
    void doneAndEscapeCloseTheMenu() throws Exception {
        Host host = new Host("close");
        // "Done" is 24 pixels wide and starts at 568, so the button's centre is 580, where this
        // click lands; key 256 is GLFW's Escape.
        assertEquals("no screen is open\n", host.run(Host.OPEN_MENU, "click 580 340", "show"));
        assertEquals("no screen is open\n", host.run(Host.OPEN_MENU, "key 256", "show"));
    }

    @Test
    void slotKeyHoldsAndClicksItsTargetThenLetsGo() throws Exception {
        Host host = new Host("toggle", "slot_1_target=key.jump");
        assertEquals("key.jump held, clicks not taken: 1\n", host.run("press key.toggle_keybind.toggle_slot_1", "held"));
        // The second press only lets go, and the click stays untaken because nothing reads
        // key.jump's clicks. Slot 2 has no target, so its press changes nothing.
        assertEquals("key.jump, clicks not taken: 1\n", host.run("press key.toggle_keybind.toggle_slot_1", "held"));
        assertEquals("key.jump, clicks not taken: 1\n", host.run("press key.toggle_keybind.toggle_slot_2", "held"));
    }

    @Test
    void releaseAllKeyAndLeavingTheWorldLetGoOfEveryTarget() throws Exception {
        Host host = new Host("release", "slot_1_target=key.jump", "slot_2_target=key.sneak");
        // Each press leaves an untaken click on its target, so a target still down would print
        // "held,"; the bare word would also match "nothing held".
        assertFalse(host.run("press key.toggle_keybind.toggle_slot_1", "press key.toggle_keybind.toggle_slot_2",
                "press key.toggle_keybind.release_all", "held").contains("held,"));
        assertFalse(host.run("press key.toggle_keybind.toggle_slot_1", "leave", "held").contains("held,"));
    }
}
