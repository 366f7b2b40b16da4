/*
 * Keeps raid statistics for the current session on screen and resets them on a schedule the user
 * picks. The constructor registers config entries that drive three paths. The order string is
 * parsed by DisplayStats.buildOrderList into displayOrder. The overlay display function passes
 * live counts and optional streak data into getOverlay. The auto-reset settings feed
 * AutoReset.nextReset, and updateTimer turns that delay into one scheduled reset task, which
 * resets the session and calls updateTimer again. The static helpers reach the configs through
 * getInstance, so the feature must already be registered when they run.
 */
package com.welraro.feature.raid;

import com.welraro.constant.ColorInteger;
import com.welraro.core.ListenerComponent;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.event.ConfigInitializeEvent;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.config.setting.DurationSettingBuilder;
import com.welraro.screen.config.setting.LocalTimeSettingBuilder;
import com.welraro.service.Services;
import com.welraro.service.vision.api.player.dto.VisionRaidData;
import com.welraro.service.vision.api.player.dto.VisionUserData;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.TimeUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.raid.RaidState;
import com.welraro.wynncraft.raid.RaidType;

import java.time.Duration;
import java.time.Instant;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

public class RaidSessionFeature extends Feature
{
    /**
     * Selects which AutoReset strategy computes the next reset; the two configs below are only
     * shown in the menu for the strategy that reads them.
     */
    private final FixedValueConfig<AutoReset> autoReset;
    private final Config<Duration> inactiveThreshold;
    private final Config<LocalTime> dailyResetTime;

    private final OverlayConfig overlay;
    private final Config<Boolean> inRaidOnly;
    private final Config<Boolean> showSessionTime;
    private final Config<Boolean> showNextReset;
    private final Config<String> statOrder;
    private final Config<Boolean> hideEmpty;

    /**
     * This is the parsed stat order that getOverlay uses. Its literal starts as "c/sk/f/sr", which
     * differs from the statOrder default, until Init or a statOrder change rebuilds it from the
     * saved value.
     */
    private List<DisplayNode> displayOrder = DisplayStats.buildOrderList("c/sk/f/sr");

    /**
     * The event listener is registered by the `new Init()` at the end of the constructor.
     */
    public class Init extends ListenerComponent
    {
        @EventHandler(phase = Phase.POST)
        public void afterConfigInit(ConfigInitializeEvent _e)
        {
            // This runs in the POST phase of config initialization, after saved values are loaded,
            // so displayOrder then reflects the stored statOrder and no longer the field's literal
            // default.
            updateOrder();
        }
    }

    public RaidSessionFeature(Feature _parent)
    {
        super("Raid Session", "Tracks your session raid statistics", true, _parent);

        this.addAuthors("ExampleAuthor");

        this.createTitle("Raid Session Data");
        // Only the session data and the overlay are touched here; any pending reset task stays
        // scheduled as it was.
        this.createTextButton(class_2561.method_30163("Reset Session"), ColorInteger.LIGHT_RED, ColorInteger.RED, (tb) -> {
            Wynncraft.raid.resetSessionData();
            refreshOverlay();
        })
                .setDisplayName("Reset Raid Session")
                .setDescription("Click the button to reset your raid session\nResetting raid session does not affect raid streak");

        this.autoReset = this.createFixedValueConfig("autoReset", AutoReset.GAMBIT)
                .modify((m) -> m.onSuccessfulSet((v, o) -> {
                    // Repopulating the screen re-evaluates the menu display requirements, so
                    // inactiveThreshold or dailyResetTime appears or disappears. The timer is then
                    // rescheduled under the new strategy.
                    ConfigScreen.repopulateSettings();
                    updateTimer();
                    refreshOverlay();
                }))
                .setDisplayName("Auto Reset")
                .setDescription("When should the session data reset");

        // The threshold defaults to 4 hours with a floor of 1 second and is stepped by 1 hour in
        // the menu. Each accepted change reschedules the timer, because INACTIVITY reads this
        // value directly.
        this.inactiveThreshold = this.createConfig("inactiveThreshold", Duration.ofHours(4L))
                .setMenuDisplayRequirement((c) -> autoReset.is(AutoReset.INACTIVITY))
                .modify((GenericDataField<Duration> m) -> m
                        .min(Duration.ofSeconds(1L))
                        .onSuccessfulSet((v, o) -> updateTimer())
                )
                .modifyBuilder((DurationSettingBuilder b) -> b
                        .setDelta(Duration.ofHours(1L))
                )
                .setDisplayName("Inactive Threshold")
                .setDescription("Duration without raid participation required to reset your session");

        // DAILY reads this wall-clock time in the system default zone; the menu steps it by 30
        // minutes.
        this.dailyResetTime = this.createConfig("dailyResetTime", LocalTime.of(0, 0))
                .setMenuDisplayRequirement((c) -> autoReset.is(AutoReset.DAILY))
                .modify((GenericDataField<LocalTime> m) -> m
                        .onSuccessfulSet(($, $$) -> updateTimer())
                )
                .modifyBuilder((LocalTimeSettingBuilder b) -> b
                        .setDelta(Duration.ofMinutes(30L))
                )
                .setDisplayName("Daily Time")
                .setDescription("Which time of the day should the session reset");

        this.createTitle("Overlay");
        // For the sample preview, fixed VisionRaidData is passed so the streak columns appear.
        // Session time and reset lines are forced on and hideEmpty off, while the live completion,
        // fail and score counts are still used.
        this.overlay = this.createOverlayConfig("overlay", true, 0.0d, 0.3d, 1.0d, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START, OverlayConfig.Alignment.START)
                .setDisplayName("Raid Statistic Overlay")
                .setDescription("Overlay for displaying session raid statistics")
                .setSampleOverlayConstructor(() -> getOverlay(
                        displayOrder,
                        Wynncraft.raid.getCompleted(),
                        Wynncraft.raid.getFailed(),
                        Wynncraft.raid.getScore(),
                        new VisionRaidData(Map.of(
                            "total", new VisionRaidData.Row(0, 0, 10, 12),
                            "tna", new VisionRaidData.Row(0, 0, 10, 12)
                        )),
                        true,
                        true,
                        false
                ));
        this.inRaidOnly = this.createConfig("overlayInRaid", true)
                .setDisplayName("In Raid Only")
                .setDescription("Only render the overlay when in a raid");
        this.showSessionTime = this.createConfig("showSessionTime", true)
                .modify((m) -> m.onSuccessfulSet((v, o) -> refreshOverlay()))
                .setDisplayName("Show Session Timer")
                .setDescription("Displays the session duration");
        this.showNextReset = this.createConfig("showNextReset", false)
                .modify((m) -> m.onSuccessfulSet((v, o) -> refreshOverlay()))
                .setDisplayName("Show Reset Timer")
                .setDescription("Displays how long until next reset");
        // Changes rebuild displayOrder through updateOrder. Unknown keywords are dropped by
        // buildOrderList, and any run of non-letter characters counts as a separator.
        this.statOrder = this.createConfig("statOrder", "c/f/sr/sk")
                .modify((m) -> m.onSuccessfulSet((v,o) -> {
                    refreshOverlay();
                    updateOrder();
                }))
                .setDisplayName("Display Order")
                .setDescription("""
                                Display order for stats
                                
                                Stats: c(Completion), f(Fail), sr(Score), sk(Streak)
                                Highest Stats: Prefix "h" on stats (hc, hf, hsr, hsk)
                                
                                Accepted separators: Any non-English character
                                
                                Example input: c/f/sr/sk"""
                );
        this.hideEmpty = this.createConfig("hideEmpty", false)
                .modify((m) -> m.onSuccessfulSet((v,o) -> refreshOverlay()))
                .setDisplayName("Hide Empty")
                .setDescription("Hide raid statistic line which all values are 0");

        // The function returns an empty Optional to hide the overlay and returns a freshly built
        // TextBlock otherwise.
        this.overlay.setDisplayFunction((__) ->
        {
            if(!this.shouldFunction())
            {
                return Optional.empty();
            }
            // The overlay is hidden only when inRaidOnly is on and the player is not in a raid.
            if(!(Wynncraft.raid.isInRaid() ||  !inRaidOnly.get()))
            {
                return Optional.empty();
            }
            // When the vision service has no client data, raidData is null and getOverlay leaves
            // out every streak stat.
            return Optional.of(getOverlay(
                    displayOrder,
                    Wynncraft.raid.getCompleted(),
                    Wynncraft.raid.getFailed(),
                    Wynncraft.raid.getScore(),
                    Services.vision.getClientData().map(VisionUserData::getRaids).orElse(null),
                    showSessionTime.get(),
                    showNextReset.get(),
                    hideEmpty.get()
            ));
        });

        new Init();
    }

    /**
     * Here separator is the text that followed this stat's keyword in the order string, and
     * buildLine places it before the next stat.
     */
    private record DisplayNode(DisplayStats order, String separator)
    {
    }
    private record ValueNode(int value, int color) {}

    /**
     * Each constant's name is the keyword accepted in statOrder, and the "h" variants select
     * highest values.
     */
    private enum DisplayStats implements NameLinkedEnum<DisplayStats>
    {
        COMPLETION("c"),
        HIGHEST_COMPLETION("hc"),
        STREAK("sk"),
        HIGHEST_STREAK("hsk"),
        FAIL("f"),
        HIGHEST_FAIL("hf"),
        SCORE("sr"),
        HIGHEST_SCORE("hsr");

        private final String name;

        DisplayStats(String _name)
        {
            this.name = _name;
        }

        /**
         * For "c/f/sr/sk" the regex yields c+"/", f+"/", sr+"/" and sk+"", which gives four nodes
         * with the last separator empty. An empty string yields an empty list.
         */
        private static List<DisplayNode> buildOrderList(String cfg)
        {
            List<DisplayNode> result = new ArrayList<>();
            // Group 1 is a run of letters (the keyword) and group 2 is the non-letter run after it
            // (the separator). Leading non-letters before the first keyword are skipped by find.
            Pattern pattern = Pattern.compile("([a-zA-Z]+)([^a-zA-Z]*)");

            Matcher matcher = pattern.matcher(cfg);
            while (matcher.find()) {
                String keyword = matcher.group(1);
                String separator = matcher.group(2);

                // Keywords that match no constant are dropped, and repeated keywords are kept, so
                // a stat can appear twice on a line.
                Optional<DisplayStats> stat = NameLinkedEnum.fromName(DisplayStats.class, keyword);

                stat.ifPresent(s -> {
                    result.add(new DisplayNode(s, separator));
                });
            }
            return result;
        }


        @Override
        public String getName()
        {
            return this.name;
        }
    }


    private void updateOrder()
    {
        this.displayOrder = DisplayStats.buildOrderList(statOrder.get());
    }

    public static RaidSessionFeature getInstance()
    {
        return Feature.getInstance(RaidSessionFeature.class);
    }

    /**
     * After session data changes, the overlay is redrawn and the reset delay is recomputed,
     * because lastModify or lastReset may have moved.
     */
    public static void afterSessionUpdate()
    {
        refreshOverlay();
        updateTimer();
    }

    public static void refreshOverlay()
    {
        getInstance().overlay.refresh();
    }

    /**
     * This colour is shared by every score and highest-score value.
     */
    private static final int scoreColor = 0xFFF2B9;

    /**
     * The method builds one "Total" line and then one line per RaidType, each from a map of stat
     * to value and colour rendered in the given order. Header, session time and reset lines are
     * then pushed above them.
     */
    private static TextBlock getOverlay(
            List<DisplayNode> order,
            RaidState.RaidStatistics completed,
            RaidState.RaidStatistics failed,
            RaidState.RaidStatistics score,
            @Nullable VisionRaidData raidData,
            boolean showSessionTime,
            boolean showNextReset,
            boolean hideEmpty
    )
    {
        TextBlock block = new TextBlock();
        // Streak values come only from raidData, so without it STREAK and HIGHEST_STREAK are
        // absent from the maps and buildLine skips them.
        boolean showStreak = raidData != null;


        //Total Block
        EnumMap<DisplayStats, ValueNode> totalNodes = new EnumMap<>(DisplayStats.class);
        // The total line uses fixed colours, while the per-raid lines below colour completions
        // with each raid's own text colour.
        totalNodes.put(DisplayStats.COMPLETION, new ValueNode(completed.getTotal(), ColorInteger.DARK_RED));
        if(showStreak)
        {
            totalNodes.put(DisplayStats.STREAK, new ValueNode(raidData.getTotalRaidData().streak(), ColorInteger.RAID));
        }
        totalNodes.put(DisplayStats.FAIL, new ValueNode(failed.getTotal(), ColorInteger.RED));
        totalNodes.put(DisplayStats.SCORE, new ValueNode(score.getTotal(), scoreColor));
        totalNodes.put(DisplayStats.HIGHEST_COMPLETION, new ValueNode(completed.getHighestTotal(), ColorInteger.DARK_RED));
        if(showStreak)
        {
            totalNodes.put(DisplayStats.HIGHEST_STREAK, new ValueNode(raidData.getTotalRaidData().highestStreak(), ColorInteger.PURE_RED));
        }
        totalNodes.put(DisplayStats.HIGHEST_FAIL, new ValueNode(failed.getHighestTotal(), ColorInteger.RED));
        totalNodes.put(DisplayStats.HIGHEST_SCORE, new ValueNode(score.getHighestTotal(), scoreColor));
        // A null line means hideEmpty is on and every shown value is 0, so the whole row is left
        // out.
        class_2561 totalText = buildLine(totalNodes, order, hideEmpty);
        if (totalText != null)
        {
            block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Total", ColorInteger.WHITE)
                    .method_27693(" ")
                    .method_10852(totalText)
            );
        }

        //Raid Blocks
        for(RaidType raid : RaidType.values())
        {
            //Statistics Line
            EnumMap<DisplayStats, ValueNode> nodes = new EnumMap<>(DisplayStats.class);
            nodes.put(DisplayStats.COMPLETION, new ValueNode(completed.get(raid), raid.getTextColor()));
            if(showStreak)
            {
                nodes.put(DisplayStats.STREAK, new ValueNode(raidData.getRaidData(raid).streak(), ColorInteger.RAID));
            }
            nodes.put(DisplayStats.FAIL, new ValueNode(failed.get(raid), ColorInteger.RED));
            nodes.put(DisplayStats.SCORE, new ValueNode(score.get(raid), scoreColor));
            nodes.put(DisplayStats.HIGHEST_COMPLETION, new ValueNode(completed.getHighest(raid), raid.getTextColor()));
            if(showStreak)
            {
                nodes.put(DisplayStats.HIGHEST_STREAK, new ValueNode(raidData.getRaidData(raid).highestStreak(), ColorInteger.PURE_RED));
            }
            nodes.put(DisplayStats.HIGHEST_FAIL, new ValueNode(failed.getHighest(raid), ColorInteger.RED));
            nodes.put(DisplayStats.HIGHEST_SCORE, new ValueNode(score.getHighest(raid), scoreColor));
            class_2561 line = buildLine(nodes, order, hideEmpty);

            if(line != null)
            {
                block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(raid.getOverlayName(), ColorInteger.WHITE)
                        .method_27693(" ").method_10852(line)
                );
            }
        }

        // This fallback is reached only when buildLine returned null for the total and for every
        // raid.
        if(block.isEmpty())
        {
            block.addLine(class_2561.method_43470("Empty Raid Statistic!").method_54663(ColorInteger.RED));
        }

        // The addFirst calls stack in reverse, so the final order is header, session time, reset
        // time, and then the statistic lines.
        if(showNextReset)
        {
            block.addFirst(WynncraftFontTexts.OverlayTexts.makeOverlayText("Resets In", ColorInteger.DARK_GRAY)
                    .method_27693(" ")
                    .method_10852(getResetFormatted().method_27661().method_54663(ColorInteger.DARK_GRAY))
            );
        }

        if(showSessionTime)
        {
            // The session time is measured from the last reset, not from the last raid activity.
            String duration = TimeUtils.formatMillisDiff(Wynncraft.raid.getLastReset());
            block.addFirst(WynncraftFontTexts.OverlayTexts.makeOverlayText("Session Time", ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(" " + duration).method_54663(ColorInteger.GRAY))
            );
        }
        block.addFirst(
                WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Raid Statistics", ColorInteger.RAID, ColorInteger.BLACK, WynncraftFontTexts.BannerEnds.RIBBON)
        );
        return block;
    }

    /**
     * The method returns null only when hideEmpty is set and no present stat is nonzero, so an
     * order that matches nothing in the map also yields null under hideEmpty.
     */
    private static @Nullable class_2561 buildLine(EnumMap<DisplayStats, ValueNode> map, List<DisplayNode> displayOrder, boolean hideEmpty)
    {
        class_5250 line = class_2561.method_43473();
        boolean empty = true;
        class_2561 lastSeparator = class_2561.method_43473();
        for(DisplayNode displayNode : displayOrder)
        {
            DisplayStats stat = displayNode.order;
            String separator = displayNode.separator;
            // Stats not in the map, such as streaks without raidData, add no value, but their
            // separator still becomes lastSeparator.
            ValueNode node = map.get(stat);
            if(node != null)
            {
                if(node.value != 0)
                {
                    empty = false;
                }
                // lastSeparator starts empty and is then always the separator of the previous
                // order entry, whether or not that entry was rendered.
                line.method_10852(lastSeparator)
                        .method_10852(class_2561.method_43470(String.valueOf(node.value)).method_54663(node.color));
            }
            // An empty separator, as after the last keyword, falls back to "/".
            lastSeparator = class_2561.method_43470("\u00A78" + (separator.isEmpty() ? "/" : separator));
        }
        if(hideEmpty && empty)
        {
            return null;
        }
        return line;
    }
    /**
     * Each strategy returns the milliseconds until the next reset. A null result means no timed
     * reset, and zero or a negative value means updateTimer schedules nothing.
     */
    public enum AutoReset implements FixedValueConfig.FixedValueEnum<AutoReset>
    {
        MINECRAFT_SESSION("Minecraft Session", "Resets on minecraft launch") {
            @Override
            public @Nullable Long nextReset(long lastModify, long lastReset, long current)
            {
                // Null is returned here because this reset is not time-based, so no timer is
                // scheduled and getNextResetFormatted is overridden to avoid formatting a null.
                return null;
            }

            @Override
            public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current)
            {
                return WynncraftFontTexts.OverlayTexts.makeOverlayText("New MC Session", ColorInteger.GOLD);
            }
        },
        INACTIVITY("Inactivity", "Resets after a configurable amount of time of not participating in raids") {
            @Override
            public @Nullable Long nextReset(long lastModify, long lastReset, long current)
            {
                long threshold = getInactiveThreshold().toMillis();
                // With lastModify at T, a 4h threshold and current at T+1h, the result is 3h =
                // 10,800,000 ms. It goes negative once the threshold has passed.
                return lastModify + threshold - current;
            }
        },
        DAILY("Daily", "Resets at a configurable time daily") {
            @Override
            public @Nullable Long nextReset(long lastModify, long lastReset, long current)
            {
                return AutoReset.getNextReset(lastReset, current, getDailyResetTime(), ZoneId.systemDefault());
            }
        },
        GAMBIT("Gambit Reset", "Resets when gambit refreshes") {
            @Override
            public @Nullable Long nextReset(long lastModify, long lastReset, long current)
            {
                // The reset time is fixed at 13:00 in the America/Toronto zone, whatever the
                // system zone is.
                return AutoReset.getNextReset(lastReset,  current, LocalTime.of(13, 0), ZoneId.of("America/Toronto"));
            }
        },
        DISABLED("Disabled", "Do not reset automatically") {
            @Override
            public @Nullable Long nextReset(long lastModify, long lastReset, long current)
            {
                return null;
            }

            @Override
            public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current)
            {
                return WynncraftFontTexts.OverlayTexts.makeOverlayText("Never", ColorInteger.RED);
            }
        }
        ;

        private final String name;
        private final String description;

        AutoReset(String _name, String _description)
        {
            this.name = _name;
            this.description = _description;
        }

        /**
         * The method first finds the first reset time at or after lastReset. If that time is not
         * after now, a reset was missed and -1 is returned; otherwise it returns the milliseconds
         * from current to the next reset time on or after now.
         */
        public static Long getNextReset(long lastReset, long current, LocalTime resetTime, ZoneId zone)
        {
            ZonedDateTime now = Instant.ofEpochMilli(current).atZone(zone);
            ZonedDateTime last = Instant.ofEpochMilli(lastReset).atZone(zone);

            ZonedDateTime firstReset = last.withHour(resetTime.getHour())
                    .withMinute(resetTime.getMinute())
                    .withSecond(resetTime.getSecond())
                    .withNano(0);
            // With resetTime 13:00 and lastReset at 15:00 on day D, the first reset after it is
            // 13:00 on D+1.
            if (last.toLocalTime().isAfter(resetTime))
            {
                firstReset = firstReset.plusDays(1);
            }

            // A reset time has already passed since the last reset
            if (!firstReset.isAfter(now))
            {
                // This -1 falls under updateTimer's non-positive check, so no task is scheduled
                // from this result.
                return -1L;
            }

            ZonedDateTime nextReset = now.withHour(resetTime.getHour())
                    .withMinute(resetTime.getMinute())
                    .withSecond(resetTime.getSecond())
                    .withNano(0);

            // With resetTime 13:00 and now at 12:00 on D, the result is 13:00 on D, which is
            // 3,600,000 ms away. At 14:00 it rolls to 13:00 on D+1.
            if (now.isAfter(nextReset))
            {
                nextReset = nextReset.plusDays(1);
            }
            return nextReset.toInstant().toEpochMilli() - current;
        }

        public abstract @Nullable Long nextReset(long lastModify, long lastReset, long current);

        /**
         * Time-based strategies inherit this formatter; the two that return null from nextReset
         * override it.
         */
        public class_2561 getNextResetFormatted(long lastModify, long lastReset, long current)
        {
            return class_2561.method_43470(TimeUtils.formatDuration(Duration.ofMillis(nextReset(lastModify,lastReset,current))));
        }

        @Override
        public String getName() { return name; }

        @Override
        public String getDescription() { return description; }
    }

    public static AutoReset getAutoReset()
    {
        return getInstance().autoReset.get();
    }

    private static Duration getInactiveThreshold()
    {
        return getInstance().inactiveThreshold.get();
    }

    private static LocalTime getDailyResetTime()
    {
        return getInstance().dailyResetTime.get();
    }

    /**
     * resetTask holds the one pending reset this class tracks, and it is replaced on each
     * updateTimer call.
     */
    private static final ScheduledExecutorService SCHEDULER = Services.scheduler.getScheduler();
    private static ScheduledFuture<?> resetTask;

    public static void updateTimer()
    {
        if (resetTask != null)
        {
            // Passing false does not interrupt a reset that is already running; it only prevents a
            // pending one from starting.
            resetTask.cancel(false);
            resetTask = null;
        }

        Long delay = getResetMillis();
        // A null delay (no timed reset) or a non-positive one (already due or missed) leaves no
        // task scheduled.
        if (delay == null || delay <= 0)
        {
            return;
        }

        // After resetting, the task calls updateTimer so the following reset is scheduled from the
        // new lastReset.
        resetTask = SCHEDULER.schedule(() ->
        {
            Wynncraft.raid.resetSessionData();
            updateTimer();
        }, delay, TimeUnit.MILLISECONDS);
    }

    private static @Nullable Long getResetMillis()
    {
        long lastModify = Wynncraft.raid.getLastModify();
        long lastReset = Wynncraft.raid.getLastReset();
        // nextReset is given the current wall-clock millis, so the delay is relative to the moment
        // this method is called.
        return getAutoReset().nextReset(lastModify, lastReset, System.currentTimeMillis());
    }

    private static class_2561 getResetFormatted()
    {
        long lastModify = Wynncraft.raid.getLastModify();
        long lastReset = Wynncraft.raid.getLastReset();
        return getAutoReset().getNextResetFormatted(lastModify, lastReset, System.currentTimeMillis());
    }
}
