package com.welraro.feature.communication.functions;

import com.welraro.WelraroClient;
import com.welraro.config.Config;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Cipher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3965;

/**
 * WorldPing.java
 * <p>Handles world ping functionality, allowing players to send and receive ping messages in the game world.</p>
 */
@Environment(EnvType.CLIENT)
public class WorldPing {

    /**
     * Shared between the caller's thread and the executor threads that remove expired pings; a
     * copy-on-write list lets them mutate it while it is iterated.
     */
    public static List<class_243> pingList = new CopyOnWriteArrayList<>();
    /**
     * A cached pool starts a thread per concurrent ping that is asleep, so up to about 31 removal
     * tasks can sleep at once.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Outputs a ping to the world based on the player's look direction and configuration settings.
     */
    public static void outputPing() {
        if (!Config.receivePing) return;

        class_310 client = class_310.method_1551();

        // The cast assumes the raycast returns a block hit; the third argument also lets fluids
        // count as hits.
        class_3965 blockHitResult = (class_3965) client
                .field_1724.method_5745(Config.pingMaxDistance, 0, true);
        // Steps one block out from the hit face, so the ping marks the open space in front of the
        // surface, not the solid block.
        class_2338 foundBlockPos = blockHitResult.method_17777()
                .method_10093(blockHitResult.method_17780());

        // Adding 0.5 centres the ping in its block, e.g. block (10, 64, -3) becomes (10.5, 64.5,
        // -2.5).
        class_243 foundBlockVec = new class_243(foundBlockPos.method_10263() + 0.5, foundBlockPos.method_10264() + 0.5,
                foundBlockPos.method_10260() + 0.5);
        // Pipe-separated so getVecFromString can split it back into exactly three parts.
        String vecInfo = foundBlockVec.field_1352 + "|" + foundBlockVec.field_1351 + "|" + foundBlockVec.field_1350;

        String preEncryptedString = "{wmcomms=true, function=ping, context=" + vecInfo + "}";
        // The encrypted payload is wrapped between wmcom' and wmeoc' markers and sent as a "p"
        // chat command.
        String encryptedString = "wmcom'" + Cipher.encrypt(preEncryptedString, WelraroClient.key) + " wmeoc'";

        client.field_1724.field_3944.method_45731("p " + encryptedString);
    }

    /**
     * Processes an incoming ping message and adds it to the list of active pings.
     *
     * @param pingVec The string representation of the ping's position vector.
     */
    public static void pingWorld(String pingVec) {
        if (!Config.receivePing) return;
        // Caps active pings; the check is size > 30, so a 31st ping is still accepted before
        // further ones are dropped.
        class_243 pingLocation = getVecFromString(pingVec);
        synchronized (pingList) {
            if (pingList.size() > 30) return;
            pingList.add(pingLocation);
        }

        if (Config.pingPlaySound)
            McUtils.playSound(class_3417.field_14627, 1, 1.8f);

        executor.submit(() -> {
            try {
                TimeUnit.SECONDS.sleep(Config.pingDuration);
            } catch (InterruptedException e) {
                // Interrupted early; the ping is still removed below
            } finally {
                // Removes the same vector instance added above; removal runs in finally so an
                // interrupt cannot leave the ping behind.
                pingList.remove(pingLocation);
            }
        });
    }

    /**
     * Converts a string representation of a vector into a vector object.
     *
     * @param vecString The string representation of the vector.
     * @return A vector object representing the vector.
     */
    public static class_243 getVecFromString(String vecString) {
        String[] vecList = vecString.split("\\|");
        // Any input without exactly three parts maps to the origin rather than failing;
        // non-numeric parts still throw NumberFormatException.
        if (vecList.length != 3) return new class_243(0, 0, 0);

        double vecX = Double.parseDouble(vecList[0]);
        double vecY = Double.parseDouble(vecList[1]);
        double vecZ = Double.parseDouble(vecList[2]);

        return new class_243(vecX, vecY, vecZ);
    }
}
