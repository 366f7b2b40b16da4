// Stand-in for Fabric API's FabricClientCommandSource: the source of a client-side command.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.class_2172;
import net.minecraft.class_310;

public interface FabricClientCommandSource extends class_2172 {
    class_310 getClient();
}
