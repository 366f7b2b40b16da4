// Stand-in for Minecraft's class_3414 (sound.SoundEvent): only what the mod uses.
package net.minecraft;

/** A sound, named by its identifier (comp_3319). */
public record class_3414(class_2960 comp_3319) {
    /** of: the sound of that identifier. */
    public static class_3414 method_47908(class_2960 id) { return new class_3414(id); }

    @Override public String toString() { return comp_3319.toString(); }
}
