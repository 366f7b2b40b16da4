// Stand-in for Minecraft's class_5568 (world.entity.EntityLike): only what the mod uses.
package net.minecraft;

import java.util.UUID;

public interface class_5568 {
    UUID method_5667();
}
