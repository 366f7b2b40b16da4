package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.util.Locale;

/**
 * Stored as the constant's name. Reading accepts any case and the snake case that the config
 * manager turns camel-case names into, e.g. "minecraftSession" stored as "minecraft_session" reads
 * as MINECRAFT_SESSION.
 */
public class EnumDataSetting<E extends Enum<E>> extends DataSetting<E> {
    private final Class<E> enumClass;

    public EnumDataSetting(Class<E> enumClass) {
        this.enumClass = enumClass;
    }

    @Override
    public E parse(JsonElement element) {
        String name = element.getAsString();
        try {
            // Locale.ROOT keeps upper-casing independent of the default locale, where a Turkish
            // locale would turn "i" into a dotted capital.
            return Enum.valueOf(enumClass, name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            // Names written with separators in other places still match, e.g. "MINECRAFTSESSION".
            String plain = name.replace("_", "");
            for (E constant : enumClass.getEnumConstants()) {
                if (constant.name().replace("_", "").equalsIgnoreCase(plain)) return constant;
            }
            // The first exception is rethrown when no constant matches even with case and
            // underscores ignored.
            throw e;
        }
    }

    @Override
    public E applyConstraint(E attemptValue, E currentValue) {
        return attemptValue;
    }
}
