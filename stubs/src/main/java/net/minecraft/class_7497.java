// Stand-in for Minecraft's class_7497 (util.ApiServices): only what the mod uses.
// Holds the session service: by default one that joins through the session server.
package net.minecraft;

import com.mojang.authlib.minecraft.MinecraftSessionService;

public record class_7497(MinecraftSessionService comp_837) {
}
