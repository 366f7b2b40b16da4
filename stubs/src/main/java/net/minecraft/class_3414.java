// Stand-in for Minecraft's class_3414 (sound.SoundEvent): only what the mod uses.
package net.minecraft;

/** A sound, named by its identifier (comp_3319). */
public record class_3414(class_2960 comp_3319) {
    @Override public String toString() { return comp_3319.toString(); }
}
