package com.welraro.service.keybind.keybindings;

import com.welraro.service.keybind.KeybindingService;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;

/**
 * A key binding that reports a press at most once per cooldown window, however many presses
 * arrive.
 */
@Environment(EnvType.CLIENT)
public class CooldownKeyBinding extends class_304 {

    /** The cooldown duration in milliseconds between allowed key presses. */
    private final long cooldown;

    /** Timestamp indicating when the next key press is allowed. */
    private long nextAllowedPressTimestamp = -1;

    /**
     * An unbound binding in the mod's category, registered with the keybinding service, which
     * posts a KeyBindPressedEvent for each accepted press.
     */
    public CooldownKeyBinding(long cooldown, String translationKey) {
        this(cooldown, translationKey, -1, KeybindingService.CATEGORY);
        KeybindingService.register(this);
    }

    /**
     * Constructs a new CooldownKeyBinding.
     *
     * @param cooldown        The cooldown duration in milliseconds between allowed key presses.
     * @param translationKey  The translation key used for the key binding.
     * @param code            The key code associated with this key binding.
     * @param category        The category under which this key binding falls.
     */
    public CooldownKeyBinding(long cooldown, String translationKey, int code, String category) {
        super(translationKey, code, category);
        this.cooldown = cooldown;
    }

    /**
     * Checks if the key binding is pressed and if it's allowed to be pressed again after the cooldown period.
     *
     * @return True if the key is pressed and allowed, otherwise false.
     */
    @Override
    public boolean method_1436() {
        boolean wasPressed = super.method_1436();
        if (wasPressed) {
            long currentTime = System.currentTimeMillis();
            // The initial value of -1 is always below the current time, so the very first press is
            // accepted.
            if (nextAllowedPressTimestamp <= currentTime) {
                // Presses inside the window are consumed by super.method_1436() and discarded
                // rather than queued. With a 500 ms cooldown, a press at t=1000 blocks every press
                // until t=1500.
                nextAllowedPressTimestamp = currentTime + cooldown;
                return true;
            }
        }
        return false;
    }

    /**
     * Compares this key binding with another object.
     *
     * @param o The object to compare with.
     * @return The result of comparison.
     */
    public int compareTo(Object o) {
        // Delegates to the base comparison; throws ClassCastException if o is not a class_304.
        return super.method_1430((class_304) o);
    }
}
