// Stand-in for Minecraft's class_2596 (network.packet.Packet): only what the mod uses.
// T is the listener that handles the packet (class_634 for packets from the server).
package net.minecraft;

/**
 * Declares no methods here, unlike the game's Packet, whose apply(listener) hands the packet to
 * its handler.
 */
public interface class_2596<T> {
}
