// Plain stand-in for Forge 47 (not Forge's code): each registered mapping is added to the options' key mappings,
// as a new array.
package net.minecraftforge.client.event;

import java.util.Arrays;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;

public class RegisterKeyMappingsEvent {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping mapping) {
        KeyMapping[] mappings = Arrays.copyOf(this.options.f_92059_, this.options.f_92059_.length + 1);
        mappings[mappings.length - 1] = mapping;
        this.options.f_92059_ = mappings;
    }
}
