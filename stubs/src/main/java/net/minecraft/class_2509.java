// Stand-in for Minecraft's class_2509 (nbt.NbtOps): only what the mod uses.
// Builds NBT values (class_2487 compounds, class_2520 records) and turns them into another format.
package net.minecraft;

import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_2509 implements DynamicOps<class_2520> {
    public static final class_2509 field_11560 = new class_2509();

    protected class_2509() {}

    @Override public class_2520 empty() { return new class_2520.End(); }
    @Override public class_2520 createNumeric(Number value) { return new class_2520.Num(value); }
    @Override public class_2520 createString(String value) { return new class_2520.Str(value); }
    @Override public class_2520 createBoolean(boolean value) { return new class_2520.Num((byte) (value ? 1 : 0)); }
    @Override public class_2520 createList(Stream<class_2520> values) { return new class_2520.Lst(values.toList()); }

    @Override
    public class_2520 createMap(Map<class_2520, class_2520> entries) {
        class_2487 compound = new class_2487();
        entries.forEach((k, v) -> compound.put(k instanceof class_2520.Str s ? s.value() : k.toString(), v));
        return compound;
    }

    public <U> U method_29146(DynamicOps<U> outOps, class_2520 input) {
        return switch (input) {
            case null -> outOps.empty();
            case class_2520.Str s -> outOps.createString(s.value());
            // Hands every number to createNumeric whatever its kind, whereas the game's NbtOps
            // calls the matching createByte, createShort, createInt, createLong, createFloat or
            // createDouble.
            case class_2520.Num n -> outOps.createNumeric(n.value());
            case class_2520.Lst l -> outOps.createList(l.values().stream().map(e -> method_29146(outOps, e)));
            case class_2487 c -> {
                Map<U, U> map = new LinkedHashMap<>();
                c.entries().forEach((k, v) -> map.put(outOps.createString(k), method_29146(outOps, v)));
                yield outOps.createMap(map);
            }
            default -> outOps.empty();
        };
    }

    @Override public String toString() { return "NBT"; }
}
