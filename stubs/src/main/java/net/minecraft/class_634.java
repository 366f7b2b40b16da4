// Stand-in for Minecraft's class_634 (client.network.ClientPlayNetworkHandler): only what the mod uses.
// What the client sends to the server is recorded: chat messages as typed and commands with a
// leading "/" in getSent(); the static hook `sendListener` (if set)
// gets each chat message or command as it is sent, and each slot click. The method_NNNN(packet)
// handlers are the server's packets arriving: the console host builds a packet and calls its
// handler. The world (field_3699) is set with setWorld; the tab list with addPlayerListEntry.
package net.minecraft;

import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

public class class_634 {
    public static Consumer<String> sendListener;

    private final class_310 client;
    private class_638 field_3699;
    private class_642 serverInfo;
    private final Map<UUID, class_640> playerList = new LinkedHashMap<>();
    private final List<String> sent = new ArrayList<>();

    public class_634(class_310 client, class_642 serverInfo) {
        this.client = client;
        this.serverInfo = serverInfo;
    }

    public void setWorld(class_638 world) { this.field_3699 = world; }

    public class_642 method_45734() { return serverInfo; }

    public Collection<class_640> method_2880() { return playerList.values(); }

    public void addPlayerListEntry(class_640 entry) { playerList.put(entry.method_2966().getId(), entry); }

    public List<String> getSent() { return sent; }

    private void send(String line) {
        sent.add(line);
        if (sendListener != null) sendListener.accept(line);
    }

    public void method_45729(String message) { send(message); }

    /** Fabric's command API runs a client command here first; anything else goes to the server. */
    public void method_45730(String command) {
        if (!ClientCommandInternals.executeCommand(command)) send("/" + command);
    }

    /** Sends a command without signing; true when it was sent (or run as a client command). */
    public boolean method_45731(String command) {
        // Always true here; the game's sendCommand returns false and sends nothing for a command
        // with signed arguments.
        method_45730(command);
        return true;
    }

    /** Slot clicks are also shown to the sendListener, as "click slot N button B". */
    public void method_52787(class_2596<?> packet) {
        // Only slot clicks reach the listener and nothing goes further; the game's sendPacket
        // sends every packet to the server.
        if (sendListener != null && packet instanceof class_2813 click)
            sendListener.accept("click slot " + click.slot() + " button " + click.button());
    }

    // ---- packets from the server ----
    // Each handler starts as the game's does (NetworkThreadUtils.forceMainThread): a packet handled on
    // the network thread is handed to the client thread and handled again there.

    private boolean offThread(Runnable again) {
        if (client.isOnThread()) return false;
        client.execute(again);
        return true;
    }

    /** onGameMessage */
    public void method_43596(class_7439 packet) {
        if (offThread(() -> method_43596(packet))) return;
        client.getMessageHandler().method_44736(packet.comp_763(), packet.comp_906());
    }

    /** onOverlayMessage */
    public void method_34076(class_5894 packet) {
        if (offThread(() -> method_34076(packet))) return;
        client.field_1705.method_1758(packet.text(), false);
    }

    /** onTitle */
    public void method_34083(class_5904 packet) {
        if (offThread(() -> method_34083(packet))) return;
        client.field_1705.method_34004(packet.text());
    }

    /** onBossBar */
    public void method_11078(class_2629 packet) {
        if (offThread(() -> method_11078(packet))) return;
        client.field_1705.handleBossBar(packet);
    }

    /** onPlaySound */
    public void method_11146(class_2767 packet) {
        if (offThread(() -> method_11146(packet))) return;
        if (field_3699 == null) return;
        field_3699.method_8465(client.field_1724, packet.x(), packet.y(), packet.z(), packet.sound(),
                packet.category(), packet.volume(), packet.pitch(), packet.seed());
    }

    /** onOpenScreen */
    public void method_17587(class_3944 packet) {
        if (offThread(() -> method_17587(packet))) return;
        class_3929.method_17541(packet.type(), client, packet.syncId(), packet.name());
    }

    /** onScreenHandlerSlotUpdate: sync id 0 is the player's own inventory handler. */
    public void method_11109(class_2653 packet) {
        if (offThread(() -> method_11109(packet))) return;
        class_746 player = client.field_1724;
        if (player == null) return;
        // Sync ids -1 (cursor) and -2 (inventory), which the game handles, are dropped here by the
        // id check.
        class_1703 handler = packet.method_11452() == 0 ? player.playerScreenHandler : player.field_7512;
        if (handler.field_7763 == packet.method_11452() && handler.method_40442(packet.method_11450()))
            handler.setStackInSlot(packet.method_11450(), packet.method_37439(), packet.method_11449());
    }

    /** onEntityTrackerUpdate: applies the packet's custom name and display text to the entity. */
    public void method_11093(class_2739 packet) {
        if (offThread(() -> method_11093(packet))) return;
        class_1297 entity = field_3699 == null ? null : field_3699.method_8469(packet.comp_1127());
        if (entity != null) {
            if (packet.customName() != null) entity.setCustomName(packet.customName());
            if (packet.text() != null && entity instanceof class_8113.class_8123 display) display.setText(packet.text());
        }
    }

    /** onScoreboardScoreUpdate */
    public void method_11118(class_2757 packet) {
        if (offThread(() -> method_11118(packet))) return;
        if (field_3699 == null) return;
        field_3699.method_8428().setScore(packet.comp_2122(), packet.comp_2123(), packet.comp_2124());
    }

    /** onScoreboardScoreReset: a null objective resets all of the holder's scores. */
    public void method_55450(class_9006 packet) {
        if (offThread(() -> method_55450(packet))) return;
        if (field_3699 == null) return;
        field_3699.method_8428().resetScore(packet.comp_2120(), packet.comp_2121());
    }
}
