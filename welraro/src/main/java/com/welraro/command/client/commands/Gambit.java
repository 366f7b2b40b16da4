/*
 * Prints the current gambits from GambitFeature's shared gambitMap. Each gambit shows its title
 * with an enabled or disabled mark, and its lore appears on hover. For one to three enabled
 * gambits it adds a line with the matching aspect and reward pull counts. The map must already be
 * filled, or the command only reports an error.
 */
package com.welraro.command.client.commands;

import com.welraro.command.WynnCommand;
import com.welraro.feature.GambitFeature;
import com.welraro.util.general.McUtils;
import com.welraro.util.welraro.Whitelist;

import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;

@Environment(EnvType.CLIENT)
public class Gambit {
    public static final WynnCommand COMMAND = WynnCommand.of("gambit")
            .description("Shows today's gambit and which one you've selected, you must have opened raid menu this session to use this")
            .executes(context -> {
                gambitCmd();
                return 1;
            });

    private static void gambitCmd() {
        // A null permission result aborts silently, before any data is read.
        if (Whitelist.permissionCheck(true) == null) return;

        // An empty map means no gambit data has been collected yet, so nothing is printed except
        // the error.
        if (GambitFeature.gambitMap.isEmpty()) {
            McUtils.sendError("No data! Open the raid menu to fetch gambit data");
            return;
        }

        // The fallback is stored back into GambitFeature, so it stays in place for later calls
        // until that field is set again.
        if (GambitFeature.refreshText == null) {
            GambitFeature.refreshText = class_2561.method_43470("§8Refresh time unknown");
        }

        class_2561 result = class_2561.method_43470("\n§2Today's gambits:  §7Enabled §8(§a✔§8) §7Disabled §8(§c✖§8)");
        result = result.method_27661().method_27693("\n§7Hover gambit text to view gambit description");
        result = result.method_27661().method_27693("\n§8-----§r").method_10852(GambitFeature.refreshText).method_27693("§8------");

        int gambitCount = 0;
        for (String outKey : GambitFeature.gambitMap.keySet()) {
            class_2561 gambitText = class_2561.method_43470("");
            class_2561 gambitLore = class_2561.method_43470("");

            // Each entry must hold "title" as text, "enabled" as a boolean and "lore" as a list of
            // text. A missing "enabled" value fails on unboxing, and a wrongly typed value fails
            // on the cast.
            HashMap<String, Object> map = GambitFeature.gambitMap.get(outKey);

            class_2561 title = (class_2561) map.get("title");
            boolean enabled = (boolean) map.get("enabled");
            List<class_2561> lore = (List<class_2561>) map.get("lore");

            if (enabled) gambitCount++;

            gambitText = gambitText.method_27661().method_10852(title);
            gambitText = gambitText.method_27661().method_27693(enabled ? " §a✔" : " §c✖");


            // The hover text repeats the title, then each lore line, then an enabled or disabled
            // status line.
            gambitLore = gambitLore.method_27661().method_10852(title);
            for (class_2561 line : lore) {
                gambitLore = gambitLore.method_27661().method_27693("\n").method_10852(line);
            }
            gambitLore = gambitLore.method_27661().method_27693("\n");
            gambitLore = gambitLore.method_27661().method_27693(enabled ? "§2✔ §aEnabled" : "§4✖ §cDisabled");

            // The hover lambda needs an effectively final copy, because gambitLore is reassigned
            // in the loop.
            class_2561 finalGambitLore = gambitLore;
            gambitText = gambitText.method_27661().method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, finalGambitLore)));

            result = result.method_27661().method_27693("\n").method_10852(gambitText);
        }
        // The copy exists only so the hover lambda below can read the count.
        int finalGambitCount = gambitCount;
        // Zero enabled gambits, or more than three, adds no pull summary.
        switch (gambitCount) {
            case 1, 2, 3 -> {
                int aspect = 0;
                int reward = 0;

                switch (gambitCount) {
                    // Counts map to pulls as 1 to 1 aspect and 1 reward, 2 to 3 and 4, and 3 to 6
                    // and 9.
                    case 1 -> {
                        aspect = 1;
                        reward = 1;
                    }
                    case 2 -> {
                        aspect = 3;
                        reward = 4;
                    }
                    case 3 -> {
                        aspect = 6;
                        reward = 9;
                    }
                }
                // The "s" suffix is added only for counts above 1, so two enabled gambits read "+3
                // Aspect Pulls, +4 Reward Pulls".
                result = result.method_27661().method_10852(class_2561.method_43470("\n\n§8(§f+" + aspect + " §aAspect Pull" + (aspect > 1 ? "s" : "") + "§7, §f+" + reward + " §aReward Pull" + (reward > 1 ? "s" : "") + "§8)")
                        .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342,
                                class_2561.method_43470("§f" + finalGambitCount + " §aGambits Enabled")))));
            }
        }

        result = result.method_27661().method_27693("\n§8------------------------------");
        McUtils.sendRaw(result);
    }
}
