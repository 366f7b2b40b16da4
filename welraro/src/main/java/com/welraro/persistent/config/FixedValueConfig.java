package com.welraro.persistent.config;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.util.text.TextBlock;

/**
 * A config choosing one constant of an enum; the config menu cycles through the constants.
 */
public class FixedValueConfig<E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>>
        extends GenericConfig<E, GenericDataField<E>, FixedValueConfig<E>> {

    /**
     * The default must be non-null, as it is one of the enum's constants.
     */
    public FixedValueConfig(String key, E defaultValue) {
        super(key, defaultValue);
    }

    /**
     * Identity comparison is exact for enum constants.
     */
    public boolean is(E value) {
        return get() == value;
    }

    /**
     * What the config menu shows for a constant: its name, and a description as plain text or as
     * a text block.
     */
    public interface FixedValueEnum<E> {
        String getName();

        /**
         * Empty for constants without a plain description.
         */
        default String getDescription() {
            return "";
        }

        /**
         * Null when the constant has no block description.
         */
        default TextBlock getTextDescription() {
            return null;
        }
    }
}
