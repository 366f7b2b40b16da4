/*
 * Turns client ticks into scoreboard events in two stages. At the end of each client tick the
 * current scoreboard is published through ScoreboardEvents.Update. A listener on that event turns
 * the scoreboard's holders into a TextBlock and publishes it through
 * ScoreboardEvents.ScoreHolders. While a world is loaded, ScoreHolders listeners therefore get a
 * fresh block once per tick.
 */
package com.welraro.event.invoker;

import com.welraro.event.events.ScoreboardEvents;
import com.welraro.util.text.TextBlock;

import java.util.Collection;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_269;
import net.minecraft.class_638;
import net.minecraft.class_9015;

@Environment(EnvType.CLIENT)
public class ScoreboardEventInvoker {
    public static void register() {
        updateRegister();
        scoreHoldersRegister();
    }

    public static void updateRegister() {
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            class_638 world = client.field_1687;
            // With no world there is no scoreboard, so ticks outside a world fire nothing.
            if (world == null) {
                return;
            }
            class_269 scoreboard = world.method_8428();
            ScoreboardEvents.Update.EVENT.invoker().invoke(scoreboard);
        });
    }

    public static void scoreHoldersRegister() {
        ScoreboardEvents.Update.EVENT.register(scoreboard -> {
            if (scoreboard == null) {
                return;
            }
            Collection<class_9015> holders = scoreboard.method_1178();
            TextBlock block = new TextBlock();
            // Each holder adds one line, in the collection's iteration order; an empty collection
            // still fires with an empty block.
            holders.forEach(holder -> {
                block.addLine(holder.method_55423());
            });
            ScoreboardEvents.ScoreHolders.EVENT.invoker().invoke(block);
        });
    }
}
