// Stand-in for Fabric API's WorldRenderContext (rendering.v1.world, 1.21.9 era): only passed through by the mod.
package net.fabricmc.fabric.api.client.rendering.v1.world;

public interface WorldRenderContext {
}
