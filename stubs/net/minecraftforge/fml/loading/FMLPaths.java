// Plain stand-in for Forge 47 (not Forge's code): folders under the game dir, which the host sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private static Path gameDirectory;

    private final String relativePath;

    FMLPaths(String relativePath) {
        this.relativePath = relativePath;
    }

    public static void setGameDirectory(Path directory) {
        gameDirectory = directory;
    }

    public Path get() {
        return gameDirectory.resolve(this.relativePath);
    }
}
