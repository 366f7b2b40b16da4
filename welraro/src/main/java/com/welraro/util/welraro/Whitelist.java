package com.welraro.util.welraro;

import com.welraro.WelraroClient;
import com.welraro.util.general.McUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Restrict which functions can be used and which cannot.
 * Add whitelist requirement to new methods here.
 * */
@Environment(EnvType.CLIENT)
public class Whitelist {

    /**
     * Returns null when not permitted and an empty string when permitted, so callers should test
     * the result for null.
     */
    public static String permissionCheck(boolean allowAlert) {
        if (!WelraroClient.permitted) {
            class_310 client = class_310.method_1551();
            // The alert needs field_1724 non-null and allowAlert true; null is returned either
            // way.
            if (client.field_1724 != null) {
                if (allowAlert) {
                    McUtils.sendError("You don't have permission to do that!");
                }
            }
            return null;
        }
        return "";
    }
}
