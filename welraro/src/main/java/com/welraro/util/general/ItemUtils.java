package com.welraro.util.general;

import com.welraro.util.text.TextUtils;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

public class ItemUtils {

    /**
     * The stack's lore lines; empty, never null, when it has no lore.
     */
    public static List<class_2561> getLore(class_1799 stack) {
        // A null from TextUtils becomes an empty list, so callers can iterate without checking.
        List<class_2561> lore = TextUtils.getLore(stack);
        return lore != null ? lore : List.of();
    }
}
