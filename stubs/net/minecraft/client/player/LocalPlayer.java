// Plain stand-in for Minecraft 1.20.1 (not the game's code): the player in the world, which the mod only tests for.
package net.minecraft.client.player;

public class LocalPlayer {
}
