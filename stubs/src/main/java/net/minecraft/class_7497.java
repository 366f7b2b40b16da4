// Stand-in for Minecraft's class_7497 (util.ApiServices): only what the mod uses.
// Holds the session service the host gives it (class_310.setApiServices); null until then.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record class_7497(MinecraftSessionService comp_837) {
}
