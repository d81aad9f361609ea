// Plain stand-in for the host (not Minecraft's or Forge's code): does their part for the mod and no more. It finds
// the mod among the compiled classes by its annotations, constructs it, registers its event subscribers, loads its
// lang file, makes the client with a player in the world, then takes the commands in ../shared/JOBS.md, one a line
// on standard input, each followed by one client tick.
package launcher;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

public final class Launcher {
    private final Map<Mod.EventBusSubscriber.Bus, List<Method>> listeners = new EnumMap<>(Mod.EventBusSubscriber.Bus.class);
    private final Minecraft minecraft = new Minecraft();
    private int mouseX;
    private int mouseY;

    public Launcher(Path gameDirectory) throws Exception {
        FMLPaths.setGameDirectory(gameDirectory);

        for (Mod.EventBusSubscriber.Bus bus : Mod.EventBusSubscriber.Bus.values()) {
            this.listeners.put(bus, new ArrayList<>());
        }

        List<Class<?>> modClasses = new ArrayList<>();
        Path classes = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());

        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : (Iterable<Path>) files.filter(path -> path.toString().endsWith(".class"))::iterator) {
                String name = classes.relativize(file).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                Class<?> type = Class.forName(name, false, Launcher.class.getClassLoader());

                if (type.isAnnotationPresent(Mod.class)) {
                    modClasses.add(type);
                }

                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    for (Method method : type.getDeclaredMethods()) {
                        if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())) {
                            this.listeners.get(subscriber.bus()).add(method);
                        }
                    }
                }
            }
        }

        for (Class<?> modClass : modClasses) {
            modClass.getDeclaredConstructor().newInstance();
            this.loadLanguage(modClass.getAnnotation(Mod.class).value());
        }

        this.minecraft.f_91074_ = new LocalPlayer();
        int gameMappings = this.minecraft.f_91066_.f_92059_.length;
        this.post(Mod.EventBusSubscriber.Bus.MOD, new RegisterKeyMappingsEvent(this.minecraft.f_91066_));

        for (KeyMapping mapping : Arrays.copyOfRange(this.minecraft.f_91066_.f_92059_, gameMappings, this.minecraft.f_91066_.f_92059_.length)) {
            System.out.println("key mapping registered: " + mapping.m_90860_() + " in " + mapping.m_90858_());
        }
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher(Path.of(args.length > 0 ? args[0] : "run"));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));

        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                System.out.print(launcher.run(line));
            } catch (NumberFormatException exception) {
                System.out.println("not a number: " + exception.getMessage());
            }
        }
    }

    /** Carries out one command, then lets one client tick pass; returns what the command prints. */
    public String run(String line) throws Exception {
        String[] words = line.trim().split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        Screen screen = this.minecraft.f_91080_;
        StringBuilder out = new StringBuilder();

        switch (words[0]) {
            case "press" -> {
                KeyMapping mapping = this.findMapping(argument);
                if (mapping == null) {
                    out.append("no key mapping is named ").append(argument).append('\n');
                } else {
                    // A press here only adds a click and never sets the mapping down, whereas the
                    // game's keyboard handler both counts a click and marks the mapping down while
                    // the key is held.
                    mapping.click();
                }
            }
            case "click", "scroll", "type", "key", "show" -> {
                if (screen == null) {
                    out.append("no screen is open\n");
                } else {
                    this.useScreen(screen, words[0], argument, out);
                }
            }
            // Leaving only drops the player and posts no event, whereas Forge posts
            // ClientPlayerNetworkEvent.LoggingOut when the player leaves.
            case "leave" -> this.minecraft.f_91074_ = null;
            case "join" -> this.minecraft.f_91074_ = new LocalPlayer();
            case "held" -> {
                for (KeyMapping mapping : this.minecraft.f_91066_.f_92059_) {
                    if (mapping.isDown() || mapping.clicksNotTaken() > 0) {
                        out.append(mapping.m_90860_()).append(mapping.isDown() ? " held" : "")
                                .append(mapping.clicksNotTaken() > 0 ? ", clicks not taken: " + mapping.clicksNotTaken() : "")
                                .append('\n');
                    }
                }
                if (out.isEmpty()) {
                    out.append("nothing held\n");
                }
            }
            case "tick", "" -> {
            }
            default -> out.append("unknown command: ").append(words[0]).append('\n');
        }

        // Time passes only through commands, with one START and one END client tick after each,
        // whereas the game ticks the client twenty times a second.
        this.post(Mod.EventBusSubscriber.Bus.FORGE, new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        this.post(Mod.EventBusSubscriber.Bus.FORGE, new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        return out.toString();
    }

    private void useScreen(Screen screen, String command, String argument, StringBuilder out) {
        String[] numbers = argument.split("\\s+");

        if (command.equals("click") || command.equals("scroll")) {
            this.mouseX = Integer.parseInt(numbers[0]);
            this.mouseY = Integer.parseInt(numbers[1]);
        }

        switch (command) {
            case "click" -> screen.m_6375_(this.mouseX, this.mouseY, 0);
            case "scroll" -> screen.m_6050_(this.mouseX, this.mouseY, Double.parseDouble(numbers[2]));
            case "type" -> argument.chars().forEach(character -> screen.charTyped((char) character));
            case "key" -> screen.m_7933_(Integer.parseInt(argument), 0, 0);
            default -> {
                GuiGraphics guiGraphics = new GuiGraphics();
                screen.m_88315_(guiGraphics, this.mouseX, this.mouseY, 0);
                guiGraphics.drawnTexts.forEach(text -> out.append(text).append('\n'));
            }
        }
    }

    private KeyMapping findMapping(String name) {
        for (KeyMapping mapping : this.minecraft.f_91066_.f_92059_) {
            if (mapping.m_90860_().equals(name)) {
                return mapping;
            }
        }

        return null;
    }

    private void post(Mod.EventBusSubscriber.Bus bus, Object event) throws Exception {
        for (Method method : this.listeners.get(bus)) {
            // Listeners run in the order the class walk found them and are chosen by first
            // parameter type alone; Forge's bus also orders them by priority and lets events be
            // cancelled.
            if (method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(null, event);
            }
        }
    }

    private void loadLanguage(String modId) throws Exception {
        try (InputStream stream = Launcher.class.getResourceAsStream("/assets/" + modId + "/lang/en_us.json")) {
            if (stream != null) {
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    Component.LANGUAGE.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        }
    }
}
