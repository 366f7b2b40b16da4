/*
 * Registers the client's chat emoji with WelraroChatEmoji, pairing each chat name with a png under
 * the "welraro" namespace. Static emoji default to 8×8 unless a size is given; animated ones also
 * pass a frame count and an interval, and their frames are read from one sheet stacked vertically.
 * register() only appends to WelraroChatEmoji's lookup list and listing block, so it must run once
 * before any chat text is parsed; a second call would add every entry and listing line again.
 */
package com.welraro.util.text.emoji;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
public class EmojiRegistry {

    /**
     * Registration order is also the order of the listing lines, and on a repeated name the
     * earlier entry is the one lookups find. With the 8×8 default, the nerd sheet must be 8 px
     * wide and 8 × 23 = 184 px tall, and its 23 frames at interval 2 loop every 46 ticks; pixelfox
     * is hidden, so :pixelfox: works in chat but gets no listing line.
     */
    public static void register() {
        // chat emoji

        // wynn icon
        WelraroChatEmoji.register(
                "wynn",
                class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_icon.png")
        );
        // digital wynn logo
        WelraroChatEmoji.register(
                "wynncraft",
                class_2960.method_60655("welraro", "textures/wynncraft/wynncraft_logo.png"),
                23,
                8
        );

        // yummy cow
        WelraroChatEmoji.register(
                "cow",
                class_2960.method_60655("welraro", "textures/minecraft/cow.png")
        );

        // common emoji
        List<String> emojis = List.of(
                "sad_shrug",
                "skull",
                "thumbsup",
                "thumbsdown",
                "fire",
                "exploding_head"
        );
        // Each name is both the chat name and the file stem, so "skull" is typed as :skull: and
        // read from textures/emoji/skull.png.
        for (String emoji : emojis) {
            WelraroChatEmoji.register(
                    emoji,
                    class_2960.method_60655("welraro", "textures/emoji/" + emoji + ".png")
            );
        }

        // animated emoji
        // glasses :nerd:
        WelraroChatEmoji.registerAnimation(
                "nerd",
                class_2960.method_60655("welraro", "textures/emoji/nerd.png"),
                23,
                2
        );
        // despair :despair:
        WelraroChatEmoji.registerAnimation(
                "despair",
                class_2960.method_60655("welraro", "textures/emoji/despair.png"),
                48,
                1
        );

        // items from wynn
        // emerald :emerald:
        WelraroChatEmoji.register(
                "emerald",
                class_2960.method_60655("welraro", "textures/wynncraft/item/emerald.png")
        );
        // emerald block :eb:
        WelraroChatEmoji.register(
                "eb",
                class_2960.method_60655("welraro", "textures/wynncraft/item/emerald_block.png")
        );
        // liquid emerald :le:
        WelraroChatEmoji.register(
                "le",
                class_2960.method_60655("welraro", "textures/wynncraft/item/liquid_emerald.png")
        );
        // stacks :stx:
        WelraroChatEmoji.register(
                "stx",
                class_2960.method_60655("welraro", "textures/wynncraft/item/stacks.png")
        );

        // greg :greg:
        WelraroChatEmoji.register(
                "greg",
                class_2960.method_60655("welraro", "textures/wynncraft/entity/greg.png")
        );
        // time for despair :saltroll:
        WelraroChatEmoji.register(
                "saltroll",
                class_2960.method_60655("welraro", "textures/wynncraft/entity/saltroll.png")
        );

        // custom emoji (hidden)
        WelraroChatEmoji.registerAnimation(
                "pixelfox",
                class_2960.method_60655("welraro", "textures/player/pixelfox_animation.png"),
                8,
                8,
                8,
                5,
                true
        );

        // special
        // colorful sheep
        WelraroChatEmoji.registerAnimation(
                "rainbow_sheep",
                class_2960.method_60655("welraro", "textures/minecraft/rainbow_sheep.png"),
                30,
                1
        );
    }
}
