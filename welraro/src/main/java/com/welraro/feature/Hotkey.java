package com.welraro.feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
public class Hotkey {
    public static void hotkeySudo(String message) {
        // A leading slash sends the rest as a command; anything else is sent as chat.
        if (message.isBlank()) return;
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) {
            if (message.startsWith("/")) {
                player.field_3944.method_45731(message.substring(1));
            } else {
                player.field_3944.method_45729(message);
            }
        }
    }
}
