/*
 * Collects the current party members by sending party list commands and splitting the captured
 * chat text. getPartyList resets the shared public fields and sets catch_update. Its loop ends
 * early only once catch_update reads false, so another thread clearing it ends the wait, and it
 * then reads chat_log or notInParty.
 */
package com.welraro.feature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class PartyScan {
    public static boolean catch_update = false;
    public static String chat_log = "";
    private static String chatLine;
    public static boolean notInParty = false;

    public static void setChatLine(String chatLine) {
        PartyScan.chatLine = chatLine;
    }

    public static String getChatLine() {
        return chatLine;
    }

    public static List<String> getPartyList() throws InterruptedException {
        chat_log = "";
        notInParty = false;
        catch_update = true;

        // Sends the command at most five times, one second apart, so the calling thread can block
        // for about five seconds.
        for (int i = 0; (i < 5) && catch_update; ++i) {
            class_310.method_1551().field_1724.field_3944.method_45730("party list");
            TimeUnit.SECONDS.sleep(1);
        }

        catch_update = false;

        if (notInParty) return new ArrayList<>();
        List<String> party_members = new ArrayList<>();
        String regex = "";
        String[] temp_split = chat_log.split(regex);

        Collections.addAll(party_members, temp_split);
        // Drops header words, the word "and" and empty pieces left by the split, leaving only
        // names.
        party_members.removeIf(s -> s.equals("Party") || s.contains("")
                || s.contains("") || s.contains("members:")
                || s.equals("and") || s.isEmpty());
        return party_members;
    }
}
