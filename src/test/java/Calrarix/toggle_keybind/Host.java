package Calrarix.toggle_keybind;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;

import launcher.Launcher;

/**
 * A new run of the game: the launcher in stubs/, with the mod and the stand-ins loaded afresh, on a game dir of its
 * own under target/, whose config file holds the given lines.
 */
final class Host {
    static final String OPEN_MENU = "press key.toggle_keybind.open_menu";
    /**
     * Target rows are drawn at x 190, white, or green for the target of the selected slot; the
     * grey hint and detail lines at that x do not match.
     */
    private static final Pattern TARGET_ROW = Pattern.compile("(?m)^190 \\d+ #(?:FFFFFF|90FF90) (.*)$");

    final Path configFile;
    private final Object launcher;
    private final Method run;

    Host(String name, String... configLines) throws Exception {
        Path gameDirectory = Path.of("target", "test-run", name);
        this.configFile = gameDirectory.resolve("config").resolve("toggle_keybind-slots.properties");
        Files.createDirectories(this.configFile.getParent());
        // Replaces what an earlier run of the same name left; with no lines the file is empty.
        Files.write(this.configFile, List.of(configLines));

        URL classes = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
        // Child first: classes from the launcher's directory, the mod's among them, are defined
        // anew here, so each Host has its own statics; the rest come from the parent.
        ClassLoader loader = new URLClassLoader(new URL[] {classes}, Host.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                synchronized (this.getClassLoadingLock(name)) {
                    Class<?> loaded = this.findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : this.findClass(name);
                    } catch (ClassNotFoundException exception) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        Class<?> launcherClass = loader.loadClass(Launcher.class.getName());
        this.launcher = launcherClass.getConstructor(Path.class).newInstance(gameDirectory);
        this.run = launcherClass.getMethod("run", String.class);
    }

    /** What the commands print, one after another. */
    String run(String... commands) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String command : commands) {
            out.append((String) this.run.invoke(this.launcher, command));
        }
        return out.toString();
    }

    String config() throws Exception {
        return Files.readString(this.configFile);
    }

    /** The action of each target row that a "show" printed, from the top. */
    static List<String> targetRows(String shown) {
        return TARGET_ROW.matcher(shown).results().map(result -> result.group(1)).toList();
    }
}
