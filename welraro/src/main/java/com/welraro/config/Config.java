/*
 * Keeps every setting as a public static field of Config and stores them as pretty-printed JSON in
 * welraro/wmcfg.json through Gson. Fields are reached by reflection from the names in settings, so
 * each name there must match a field exactly. Defaults and min/max bounds come from
 * ConfigScreen.settingsMap, which needs an entry for each name before anything here runs.
 * loadConfig fills in defaults, overlays the file with clamped values and then calls saveConfig,
 * which copies the statics into a ConfigData for Gson. configCommand changes one setting from a
 * chat command and saves.
 */
package com.welraro.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.welraro.feature.GambitFeature;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.wynncraft.item.WynncraftItemUtils;
import com.welraro.util.welraro.Whitelist;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(value = EnvType.CLIENT)
public class Config {

    /**
     * This is the only List setting; loading and resetting replace the list object instead of
     * editing it.
     */
    public static List<String> lbTypeFavoriteList = new ArrayList<>();
    public static boolean scanOnRaidEntry;
    public static boolean holdingItemTag;
    public static boolean holdingItemDetail;
    public static boolean holdingItemRaidOnly;
    public static boolean hideDisguisedTag;
    public static boolean receivePing;
    public static boolean pingDistanceIndicator;
    public static boolean pingHideChat;
    public static boolean pingPlaySound;
    /**
     * Has no same-named field in ConfigData, so saveConfig never writes it; loadConfig still reads
     * it if it is listed in settings and present in the file.
     */
    public static boolean publicParty;
    public static boolean renderEnabledGambits;
    public static boolean gambitInRaidsOnly;
    public static boolean gluttonWarn;
    public static boolean copyChat;
    public static boolean avoidSpecialChar;
    public static boolean embedCopy;
    public static boolean hoverOverride;
    public static boolean onlyWarn2Buff;
    public static boolean nameTagRank;
    public static boolean gluttonWarnWithCow;
    public static boolean statsNumberInstead;
    public static boolean partyScanAlwaysFetch;
    public static boolean abilityTreeFull;
    public static boolean shinySwapReminder;
    public static boolean shinySwapTitle;
    public static boolean wearingArmorTag;
    public static boolean wearingArmorDetail;
    public static boolean wearingArmorRaidOnly;
    public static boolean wearingArmorHoveredOnly;
    public static boolean holdingItemHoveredOnly;
    public static boolean colorLerp;
    public static boolean copyOriginalMessage;
    public static boolean useEmoji;
    public static boolean itemNameOverlay;
    public static boolean itemOaTextOverlay;
    public static boolean itemOaBackgroundOverlay;
    public static boolean itemOaLabelOverlay;
    public static boolean tmPriceOverlay;
    public static boolean tmPriceOlOverride;
    public static boolean tmPriceOlDetail;
    public static boolean tmPriceOlFull;
    public static int pingMaxDistance;
    public static int pingDuration;
    public static int pingDistanceIndColor;
    public static int pingChatColor;
    public static int itemStatsDecimalPlace;
    public static int itemNameOverlayMaxLength;
    public static int tmPriceOldThreshold;
    public static float renderGambitX;
    public static float renderGambitY;
    public static float wearingArmorTagScale;
    public static float holdingItemTagScale;
    public static String chatHotkey1;
    public static String chatHotkey2;
    public static String chatHotkey3;
    public static String chatHotkey4;
    public static String chatHotkey5;
    public static String chatHotkey6;


    /**
     * Mirrors the statics in boxed types for Gson. A field left null is omitted from the JSON,
     * since this Gson is not set to serialize nulls.
     */
    @Environment(value = EnvType.CLIENT)
    public static class ConfigData {
        /**
         * Starts as an empty list rather than null, so if the constructor doesn't overwrite it the
         * file gets [] instead of no key.
         */
        public List<String> lbTypeFavoriteList = new ArrayList<>();

        public Boolean scanOnRaidEntry;
        public Boolean holdingItemTag;
        public Boolean holdingItemDetail;
        public Boolean holdingItemRaidOnly;
        public Boolean hideDisguisedTag;
        public Boolean receivePing;
        public Boolean pingDistanceIndicator;
        public Boolean pingHideChat;
        public Boolean pingPlaySound;
        public Boolean renderEnabledGambits;
        public Boolean gambitInRaidsOnly;
        public Boolean gluttonWarn;
        public Boolean copyChat;
        public Boolean avoidSpecialChar;
        public Boolean embedCopy;
        public Boolean hoverOverride;
        public Boolean onlyWarn2Buff;
        public Boolean nameTagRank;
        public Boolean gluttonWarnWithCow;
        public Boolean statsNumberInstead;
        public Boolean partyScanAlwaysFetch;
        public Boolean abilityTreeFull;
        public Boolean shinySwapReminder;
        public Boolean shinySwapTitle;
        public Boolean wearingArmorTag;
        public Boolean wearingArmorDetail;
        public Boolean wearingArmorRaidOnly;
        public Boolean wearingArmorHoveredOnly;
        public Boolean holdingItemHoveredOnly;
        public Boolean colorLerp;
        public Boolean copyOriginalMessage;
        public Boolean useEmoji;

        public Boolean itemNameOverlay;
        public Boolean itemOaTextOverlay;
        public Boolean itemOaBackgroundOverlay;
        public Boolean itemOaLabelOverlay;
        public Boolean tmPriceOverlay;
        public Boolean tmPriceOlOverride;
        public Boolean tmPriceOlDetail;
        public Boolean tmPriceOlFull;

        public Integer pingMaxDistance;
        public Integer pingDuration;
        public Integer pingDistanceIndColor;
        public Integer pingChatColor;
        public Integer itemStatsDecimalPlace;
        public Integer itemNameOverlayMaxLength;
        public Integer tmPriceOldThreshold;

        public Float renderGambitX;
        public Float renderGambitY;
        public Float wearingArmorTagScale;
        public Float holdingItemTagScale;

        public String chatHotkey1;
        public String chatHotkey2;
        public String chatHotkey3;
        public String chatHotkey4;
        public String chatHotkey5;
        public String chatHotkey6;


        
        /**
         * For each name in settings, copies the map value onto the same-named field. Names with no
         * field here are skipped, and names missing from the map set their field to null.
         */
        public ConfigData(HashMap<String,Object> configsHm) {
            for (String setting : Config.settings) {
                try {
                    Field field = ConfigData.class.getDeclaredField(setting);
                    field.setAccessible(true);
                    field.set(this, configsHm.get(setting));
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException ignore) {}
            }
        }
    }

    /**
     * Setting names in processing order. Each must name a static field of Config, or
     * resetConfigToDefaults throws and loadConfig stops early.
     */
    public static final ArrayList<String> settings = new ArrayList<>();

    /**
     * A relative path, resolved against the process's working directory.
     */
    private static final Path CONFIG_PATH = Paths.get("welraro", "wmcfg.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // With all == false only booleans are touched (switched off); other types keep their values
    public static void resetConfigToDefaults(boolean all) {
        try {
            for (String setting : settings) {
                Field field = Config.class.getDeclaredField(setting);
                field.setAccessible(true);
                if (field.getType() == boolean.class) {
                    // With all == false every boolean becomes false. With all == true it takes the
                    // "default" entry, which must be a Boolean or the cast throws
                    // ClassCastException.
                    boolean boolValue = all ? (boolean) ((HashMap<?, ?>) ConfigScreen.settingsMap.get(setting)).get("default") : false;
                    field.setBoolean(null, boolValue);
                } else if (field.getType() == int.class && all) {
                    // The int, float and String branches run only for a full reset. Their defaults
                    // must be an Integer, a Float and a String respectively, so a Double default
                    // for a float field would fail the cast.
                    int intValue = (int) ((HashMap<?, ?>) ConfigScreen.settingsMap.get(setting)).get("default");
                    field.setInt(null, intValue);
                } else if (field.getType() == float.class && all) {
                    float floatValue = (float) ((HashMap<?, ?>) ConfigScreen.settingsMap.get(setting)).get("default");
                    field.setFloat(null, floatValue);
                } else if (field.getType() == List.class && all) {
                    // The default list is assigned by reference, so the field and settingsMap's
                    // default share one list object.
                    List<String> listValue = (List<String>) ((HashMap<?, ?>) ConfigScreen.settingsMap.get(setting)).get("default");
                    field.set(null, listValue);
                } else if (field.getType() == String.class && all) {
                    String strValue = (String) ((HashMap<?, ?>) ConfigScreen.settingsMap.get(setting)).get("default");
                    field.set(null, strValue);
                }
                field.setAccessible(false);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }


    public static void loadConfig() {
        // Resetting first means a key missing from the file, or rejected below, keeps its default
        // value.
        resetConfigToDefaults(true);
        // Without a file nothing is read, and saveConfig writes the defaults out, creating the
        // file.
        if (Files.exists(CONFIG_PATH)) {
            try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
                JsonObject jsonObject = GSON.fromJson(reader, JsonObject.class);
                // An empty file parses to null, which also skips straight to the save.
                if (jsonObject != null) {
                    for (String key : settings) {
                        Field field = Config.class.getDeclaredField(key);
                        field.setAccessible(true);
                        // Keys in the file that are not listed in settings are ignored, and a
                        // value of the wrong type keeps its default.
                        if (jsonObject.has(key)) try {
                            if (field.getType().equals(boolean.class)) {
                                field.set(null, jsonObject.get(key).getAsBoolean());
                            } else if (field.getType().equals(int.class)) {
                                HashMap<String, String> settingMap = (HashMap<String, String>) ConfigScreen.settingsMap.get(key);
                                // The bounds are stored as strings in settingsMap and parsed here.
                                // With min "0" and max "100", 150 is stored as 100 and -5 as 0.
                                int min = Integer.parseInt(settingMap.get("min"));
                                int max = Integer.parseInt(settingMap.get("max"));
                                int intValue = jsonObject.get(key).getAsInt();
                                intValue = Math.min(max, Math.max(min, intValue));
                                field.set(null, intValue);
                            } else if (field.getType().equals(float.class)) {
                                HashMap<String, String> settingMap = (HashMap<String, String>) ConfigScreen.settingsMap.get(key);
                                float min = Float.parseFloat(settingMap.get("min"));
                                float max = Float.parseFloat(settingMap.get("max"));
                                float floatValue = jsonObject.get(key).getAsFloat();
                                // Floats are clamped the same way: with min "0.5" and max "2", a
                                // stored 3.0 becomes 2.0.
                                floatValue = Math.min(max, Math.max(min, floatValue));
                                field.set(null, floatValue);
                            } else if (field.getType().equals(List.class)) {
                                List<String> listValue = new ArrayList<>();
                                // Every element is read with getAsString. A value that is not an
                                // array throws IllegalStateException and leaves the default list.
                                jsonObject.get(key).getAsJsonArray().forEach((e -> listValue.add(e.getAsString())));
                                field.set(null, listValue);
                            } else field.set(null, jsonObject.get(key).getAsString());
                        } catch (IllegalStateException | UnsupportedOperationException | NumberFormatException ignore) {}
                        field.setAccessible(false);
                    }
                }
            } catch (IOException | JsonSyntaxException | NoSuchFieldException | IllegalAccessException e) {
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                String exceptionAsString = sw.toString();
                // A file that can't be read is kept as it is, not overwritten with defaults.
                return;
            }
        }
        // The file is rewritten after loading, so it ends up holding clamped values and any newly
        // added keys.
        saveConfig();
    }

    public static void saveConfig() {
        try {
            // This creates the "welraro" folder on first save. Any IOException is swallowed, so a
            // failed save leaves no trace.
            Files.createDirectories(CONFIG_PATH.getParent());

            // Takes a snapshot of the current statics keyed by setting name, with primitives boxed
            // by field.get.
            HashMap<String, Object> configsHm = new HashMap<>();
            for (String key : settings) {
                try {
                    Field field = Config.class.getDeclaredField(key);
                    field.setAccessible(true);
                    Object value = field.get(null);
                    configsHm.put(key, value);
                    field.setAccessible(false);
                } catch (NoSuchFieldException | IllegalAccessException ignore) {}
            }

            // The ConfigData constructor decides what reaches the file: only names that have a
            // ConfigData field of the same name are written.
            ConfigData configData = new ConfigData(configsHm);

            // FileWriter truncates the file, so each save replaces its whole content.
            try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
                GSON.toJson(configData, writer);
            }
        } catch (IOException e) {
        }
    }


    /**
     * Returns 1 on every path, so the command always reports success; errors and rejected input
     * show no message.
     */
    public static int configCommand(CommandContext<FabricClientCommandSource> context) throws IOException {
        // Without permission nothing changes.
        if (Whitelist.permissionCheck(true) == null) return 1;
        String value = "";
        String settingValue = StringArgumentType.getString(context, "setting");
        // With only a setting given, value stays "". That gives false for a boolean, fails parsing
        // for a number and sets a String to empty.
        try { value = StringArgumentType.getString(context, "value"); } catch (Exception ignored) {}
        // Keywords are matched case-insensitively and before the field lookup. DEFAULT restores
        // every default, while DISABLE switches off only the booleans; both save at once.
        if (settingValue.equalsIgnoreCase("DEFAULT")) {
            resetConfigToDefaults(true);
            saveConfig();
            // The chat confirmation appears only while ConfigScreen.currentScreen is null.
            if (ConfigScreen.currentScreen == null) class_310.method_1551().field_1724.method_7353(class_2561.method_43470("§2✔ §aReset to default!"), false);
            return 1;
        } else if (settingValue.equalsIgnoreCase("DISABLE")) {
            resetConfigToDefaults(false);
            saveConfig();
            if (ConfigScreen.currentScreen == null) class_310.method_1551().field_1724.method_7353(class_2561.method_43470("§2✔ §aDisabled all!"), false);
            return 1;
        } else if (settingValue.equalsIgnoreCase("list") || settingValue.equalsIgnoreCase("help") || settingValue.equalsIgnoreCase("settings") ) {
            // "list", "help" and "settings" print a short header pointing to /wmcfg without
            // listing any values.
            class_310.method_1551().field_1724.method_7353(class_2561.method_43470("\n                    ").method_27693("§e Settings\n§dUse §f/wmcfg").method_27693("§r\n"), false);
            return 1;
        }
        try {
            // The lookup is by exact, case-sensitive field name, not by membership in settings. So
            // "useemoji" or any unknown name throws NoSuchFieldException and is swallowed by the
            // catch below.
            Field field = Config.class.getDeclaredField(settingValue);
            field.setAccessible(true);
            String returnValue = "§2" + value;
            if (field.getType() == boolean.class) {
                // Only "true", in any case, gives true; "yes" or "1" gives false.
                boolean boolValue = Boolean.parseBoolean(value);
                // Changing nameTagRank clears player name badges, and changing colorLerp clears
                // the item text cache; both happen before the new value is set.
                switch (settingValue) {
                    case "nameTagRank" -> MinecraftPlayer.clearNameBadges();
                    case "colorLerp" -> WynncraftItemUtils.itemDataTextCache.clear();
                }
                field.setBoolean(null, boolValue);
            } else if (field.getType() == int.class) {
                // Math.abs runs before the clamp, so with min 0 and max 10 an input of -5 becomes
                // 5 rather than 0, and 25 becomes 10.
                int intValue = Math.abs( Integer.parseInt(value) );
                // Clamping happens only when settingsMap has an entry; otherwise the absolute
                // value is stored as given.
                if (ConfigScreen.settingsMap.get(settingValue) != null) {
                    HashMap<String, String> settingMap = (HashMap<String, String>) ConfigScreen.settingsMap.get(settingValue);
                    int min = Integer.parseInt(settingMap.get("min"));
                    int max = Integer.parseInt(settingMap.get("max"));
                    intValue = Math.min(max, Math.max(min, intValue));
                }
                switch (settingValue) {
                    case "itemStatsDecimalPlace" -> WynncraftItemUtils.itemDataTextCache.clear();
                }
                field.setInt(null, intValue);
            } else if (field.getType() == float.class) {
                // Negative floats are flipped the same way, so "-1.5" becomes 1.5 before clamping.
                float floatValue = Math.abs( Float.parseFloat(value) );
                if (ConfigScreen.settingsMap.get(settingValue) != null) {
                    HashMap<String, String> settingMap = (HashMap<String, String>) ConfigScreen.settingsMap.get(settingValue);
                    float min = Float.parseFloat(settingMap.get("min"));
                    float max = Float.parseFloat(settingMap.get("max"));
                    floatValue = Math.min(max, Math.max(min, floatValue));
                }
                field.setFloat(null, floatValue);
                // Unlike the cache clears above, the gambit render list is updated after the new
                // position is written.
                switch (settingValue) {
                    case "renderGambitX", "renderGambitY" -> GambitFeature.updateRenderList();
                }
            } else if (field.getType() == String.class) {
                field.set(null, value);
            } else {
                if (ConfigScreen.currentScreen == null) {}
                return 1;
            }
            // Reached only after a field was changed, so rejected input never rewrites the file.
            saveConfig();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            String exceptionAsString = sw.toString();
            if (ConfigScreen.currentScreen == null) {}
            return 1;
        }
        return 1;
    }

}
