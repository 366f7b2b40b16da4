// Stand-in for Minecraft's class_1657 (entity.player.PlayerEntity): only what the mod uses.
// A player has a GameProfile (its UUID and name), an inventory, and a screen handler: the open one
// (field_7512), which is its own inventory handler (playerScreenHandler, sync id 0) when no container
// is open. The main-hand stack is the inventory's selected hotbar stack; armor is the inventory's.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory;
    public final class_1703 playerScreenHandler;
    public class_1703 field_7512;
    private boolean spectator;

    public class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.PLAYER, world);
        this.profile = profile;
        this.uuid = profile.getId();
        this.inventory = new class_1661(this);
        this.playerScreenHandler = class_1703.forPlayer(inventory);
        this.field_7512 = playerScreenHandler;
    }

    public GameProfile method_7334() { return profile; }

    public class_1661 method_31548() { return inventory; }

    /** Back to the player's own inventory handler. */
    public void closeHandledScreen() { field_7512 = playerScreenHandler; }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    @Override
    public class_1799 method_6047() { return inventory.getMainHandStack(); }

    @Override
    public Iterable<class_1799> method_5661() { return inventory.armor; }

    @Override
    public boolean method_7325() { return spectator; }

    /** A message for this player; only the client's own player shows it (class_746). */
    public void method_7353(class_2561 message, boolean overlay) {
    }
}
