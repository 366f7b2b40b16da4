// Stand-in for Fabric API's WorldRenderContext (rendering.v1, 1.21.4 era): passed to world render callbacks.
package net.fabricmc.fabric.api.client.rendering.v1;

public interface WorldRenderContext {
}
