/*
 * Keeps one target name per slot in memory and stores them in a properties file in the Forge
 * config directory. load replaces every entry from the file, and a missing or unreadable file
 * leaves all slots empty. setTargetName rewrites the whole file only when a value actually
 * changes.
 */
package Calrarix.toggle_keybind;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Properties;

import net.minecraftforge.fml.loading.FMLPaths;

public final class ToggleKeybindConfig {

    public static final int SLOT_COUNT = 8;

    private static final Path CONFIG_PATH =
            FMLPaths.CONFIGDIR.get().resolve("toggle_keybind-slots.properties");

    /**
     * Entries are never null; an empty string means the slot has no target.
     */
    private static final String[] TARGETS = new String[SLOT_COUNT];

    static {
        Arrays.fill(TARGETS, "");
    }

    private ToggleKeybindConfig() {
    }

    public static void load() {
        // Resets every entry before reading, so keys removed from the file don't linger and a
        // failed read leaves every slot empty.
        Arrays.fill(TARGETS, "");

        if (!Files.isRegularFile(CONFIG_PATH)) {
            return;
        }

        Properties properties = new Properties();

        try (InputStream input = Files.newInputStream(CONFIG_PATH)) {
            properties.load(input);
        } catch (IOException exception) {
            Toggle_keybind.LOGGER.warn("No se pudo leer la configuración de Toggle Keybind", exception);
            return;
        }

        for (int i = 0; i < SLOT_COUNT; i++) {
            String raw = properties.getProperty(slotKey(i), "");
            TARGETS[i] = cleanTargetName(raw);
        }
    }

    public static String getTargetName(int index) {
        if (index < 0 || index >= SLOT_COUNT) {
            return "";
        }

        return TARGETS[index];
    }

    public static void setTargetName(int index, String targetName) {
        if (index < 0 || index >= SLOT_COUNT) {
            return;
        }

        String cleaned = cleanTargetName(targetName);

        // An unchanged value returns before save, so nothing is written to disk.
        if (TARGETS[index].equals(cleaned)) {
            return;
        }

        TARGETS[index] = cleaned;
        save();
    }

    /**
     * Blank entries are left out, so the file lists only assigned slots; the whole file is
     * rewritten each time. An I/O failure is only logged, and the in-memory values stay as set.
     */
    private static void save() {
        Properties properties = new Properties();

        for (int i = 0; i < SLOT_COUNT; i++) {
            String value = TARGETS[i];

            if (value != null && !value.isBlank()) {
                properties.setProperty(slotKey(i), value);
            }
        }

        try {
            Files.createDirectories(CONFIG_PATH.getParent());

            try (OutputStream output = Files.newOutputStream(CONFIG_PATH)) {
                properties.store(output,
                        "Toggle Keybind slot assignments. Values are Minecraft key mapping translation keys.");
            }
        } catch (IOException exception) {
            Toggle_keybind.LOGGER.warn("No se pudo guardar la configuración de Toggle Keybind", exception);
        }
    }

    private static String cleanTargetName(String targetName) {
        return targetName == null ? "" : targetName.trim();
    }

    private static String slotKey(int index) {
        // Keys are numbered from 1, so index 0 maps to "slot_1_target".
        return "slot_" + (index + 1) + "_target";
    }
}
