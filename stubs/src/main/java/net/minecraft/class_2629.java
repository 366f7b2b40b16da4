// Stand-in for Minecraft's class_2629 (network.packet.s2c.play.BossBarS2CPacket): only what the mod uses.
// One boss bar's state: a null name removes the bar.
package net.minecraft;

import java.util.UUID;

public class class_2629 implements class_2596<class_634> {
    private final UUID uuid;
    private final class_2561 name;
    private final float percent;

    public class_2629(UUID uuid, class_2561 name, float percent) {
        this.uuid = uuid;
        this.name = name;
        this.percent = percent;
    }

    public UUID getUuid() { return uuid; }

    public class_2561 getName() { return name; }

    public float getPercent() { return percent; }
}
