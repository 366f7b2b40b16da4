// Stand-in for Minecraft's class_3417 (sound.SoundEvents): only what the mod uses.
// Sounds whose game name the code shows (thorns hit, puffer fish hurt) carry it; the others are named
// after their field.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14612 = of("field_14612");
    public static final class_3414 field_14627 = of("field_14627");
    public static final class_3414 field_14663 = of("enchant.thorns.hit");
    public static final class_3414 field_14748 = of("entity.puffer_fish.hurt");
    public static final class_3414 field_14780 = of("field_14780");
    public static final class_3414 field_14785 = of("field_14785");
    public static final class_3414 field_14833 = of("field_14833");
    public static final class_3414 field_14857 = of("field_14857");
    public static final class_3414 field_14882 = of("field_14882");
    public static final class_3414 field_15029 = of("field_15029");
    public static final class_3414 field_15224 = of("field_15224");
    public static final class_3414 field_17481 = of("field_17481");

    private static class_3414 of(String path) { return new class_3414(class_2960.method_60656(path)); }
}
