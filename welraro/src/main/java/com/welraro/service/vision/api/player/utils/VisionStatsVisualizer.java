/*
 * Turns VisionUserData into class_2561 values for display: a coloured star, an optional title, and
 * a star carrying a hover built from a compressed info block. Two predicates compare Vision's
 * last-online time with the player's last Wynncraft join, to decide whether the Vision data is
 * current enough to use. The info block is assembled line by line through a local Stat helper and
 * is returned with its title centred.
 */
package com.welraro.service.vision.api.player.utils;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class VisionStatsVisualizer {
    private VisionStatsVisualizer() {
    }

    /**
     * True when Vision reports the user online. Otherwise true only if the last Wynncraft join is
     * earlier than one day after Vision's last-online time: a join 23 hours after it passes, and
     * one 25 hours after it fails. An unknown join time gives false here.
     */
    public static boolean shouldShowCosmetic(@NotNull VisionUserData data, @NotNull WynncraftPlayerInfo info) {
        if (data.isOnline()) {
            return true;
        }
        ZonedDateTime lastWynncraftOnline = getLastJoinFromInfo(info);
        if (lastWynncraftOnline == null) {
            return false;
        }
        return lastWynncraftOnline.isBefore(data.getLastOnline().plusDays(1));
    }

    /**
     * Same test as shouldShowCosmetic, except that an unknown last join counts as true, so users
     * without Wynncraft join data are kept.
     */
    public static boolean shouldConsiderUser(@NotNull VisionUserData data, @NotNull WynncraftPlayerInfo info) {
        if (data.isOnline()) {
            return true;
        }
        ZonedDateTime lastWynncraftOnline = getLastJoinFromInfo(info);
        if (lastWynncraftOnline == null) {
            return true;
        }
        return lastWynncraftOnline.isBefore(data.getLastOnline().plusDays(1));
    }

    private static @Nullable ZonedDateTime getLastJoinFromInfo(WynncraftPlayerInfo info) {
        String lastJoin = info.getLastJoin();
        // ZonedDateTime.parse expects ISO-8601 text with an offset and throws
        // DateTimeParseException otherwise; only a null string maps to null.
        return lastJoin == null ? null : ZonedDateTime.parse(lastJoin);
    }

    public static class_2561 makeStar(@NotNull VisionUserData data) {
        VisionUserData.Star star = data.getStar();
        if (star.isCustom()) {
            // custom stars are shown as emojis when one is available
            Optional<class_2561> opt = Managers.emoji.emojiOf(star.getText());
            // With no matching emoji, the custom star falls through to the plain-text branch
            // below.
            if (opt.isPresent()) {
                return class_2561.method_43473().method_10852(opt.get()).method_54663(star.getColor());
            }
        }
        return class_2561.method_43470(star.getText()).method_54663(star.getColor());
    }

    public static class_2561 makeStarHoverInfo(@NotNull VisionUserData data) {
        // The info block is rebuilt on every call, so the hover reflects the data at the moment
        // this is built.
        return class_2561.method_43473()
                .method_10852(makeStar(data))
                .method_27694((s) -> s.method_10949(
                        new class_2568.class_10613(makeCompressedInfoBlock(data).toText())
                ));
    }

    public static Optional<class_2561> makeTitle(@NotNull VisionUserData data) {
        VisionUserData.Title title = data.getTitle();
        // Users without a title produce an empty Optional, which also drops the Title line from
        // the info block.
        if (title == null) {
            return Optional.empty();
        }
        return Optional.of(
                class_2561.method_43470(title.getText())
                        .method_27694((s) -> s.method_10982(true))
                        .method_54663(title.getColor())
        );
    }

    private static TextBlock makeCompressedInfoBlock(@NotNull VisionUserData data) {
        // one "name: value" line of the info block
        class Stat {
            private final String name;
            private final class_2561 value;

            Stat(String name, class_2561 value) {
                this.name = name;
                this.value = value;
            }

            Stat(String name, String value) {
                this(name, class_2561.method_43470(value));
            }

            Stat(String name, String value, int color) {
                this(name, class_2561.method_43470(value).method_54663(color));
            }

            void line(TextBlock block) {
                block.addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470(name + ": ").method_54663(ColorInteger.GRAY))
                        .method_10852(value));
            }
        }

        // Line order: banner, star and username, rank, optional description, optional title,
        // version, playtime, a blank line, the first-use date, another blank line, then ONLINE or
        // OFFLINE.
        TextBlock block = new TextBlock();

        VisionUserData.Rank rank = data.getRank();

        block
                .addTitle(WynncraftFontTexts.makeWynncraftBanner("Welraro User Info", ColorInteger.DARK_GREEN));
        {
            block.addTitle(class_2561.method_43473()
                    .method_10852(makeStar(data))
                    .method_27693(" ")
                    .method_10852(class_2561.method_43470(data.getUsername()).method_54663(ColorInteger.YELLOW))
            );
        }

        new Stat("Rank", TextUtils.toTitleCase(rank.getName()), rank.getColor()).line(block);

        String description = rank.getDescription();
        // A blank description adds nothing; otherwise it gets its own block, wrapped at width 160,
        // which is then appended.
        if (!description.isBlank()) {
            block.appendBlock(
                    new TextBlock()
                            .addLine(
                                    class_2561.method_43470(description).method_54663(ColorInteger.DARK_GRAY)
                            )
                            .wrapLine(160)
            );
        }

        makeTitle(data).ifPresent(text -> new Stat("Title", text).line(block));
        new Stat("Version", data.getVersion()).line(block);
        new Stat("Playtime", TimeUtils.formatSeconds(data.getPlaytime())).line(block);

        // The first-join instant is shifted to the system default zone before only its date is
        // formatted, so the day shown follows the local clock.
        block
                .addLine()
                .addLine(class_2561.method_43473()
                        .method_10852(class_2561.method_43470("Using welraro since ").method_54663(ColorInteger.GRAY))
                        .method_10852(class_2561.method_43470(
                                        TimeUtils.formatZonedDateTimeOnlyDate(data.getFirstJoin().withZoneSameInstant(ZoneId.systemDefault()))
                                ).method_54663(ColorInteger.AQUA)
                        )).addLine()
                .addLine(data.isOnline() ?
                        WynncraftFontTexts.translateToFiveFont("ONLINE", ColorInteger.GREEN) :
                        WynncraftFontTexts.translateToFiveFont("OFFLINE", ColorInteger.RED)
                );

        // centralizeTitle runs last, after every title and line is in place.
        return block.centralizeTitle();
    }
}
