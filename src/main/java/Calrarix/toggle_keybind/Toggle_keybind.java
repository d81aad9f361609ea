/*
 * Mod entry point: building it loads ToggleKeybindConfig before anything else and logs a startup
 * message.
 */
package Calrarix.toggle_keybind;

import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;

import org.slf4j.Logger;

@Mod(Toggle_keybind.MODID)
public class Toggle_keybind {
    public static final String MODID = "toggle_keybind";
    public static final Logger LOGGER = LogUtils.getLogger();

    public Toggle_keybind() {
        // The configuration is loaded when the mod instance is constructed.
        ToggleKeybindConfig.load();
        LOGGER.info("Toggle Keybind cargado");
    }
}
