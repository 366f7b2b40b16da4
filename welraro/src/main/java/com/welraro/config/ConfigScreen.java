/*
 * Builds and shows a client-side settings screen from a static description table. hmInit fills
 * settingsMap with one map per setting key, registers each value-bearing key in Config.settings,
 * and groups the keys ending in "Complex" into the category lists held in screens. method_25426
 * reads the static navigation state (currentScreen, currentSetting and the two page counters) and
 * lays out a category row, a paged column of groups on the left and a paged column of the chosen
 * group's rows on the right, reading live values from Config fields by reflection. Each change is
 * sent as a "wmbtbc" chat command and sets WelraroClient.openConfig so a fresh screen is built;
 * method_25394 then draws the widgets and the scaled labels queued in textList. Until hmInit has
 * run, screens is empty and only the three bottom buttons appear.
 */
package com.welraro.config;

import com.welraro.WelraroClient;
import com.welraro.keybind.Keybinds;
import com.welraro.util.general.MapUtils;
import com.welraro.util.general.GeneralUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_5251;
import net.minecraft.class_7919;

/**
 * Navigation state lives in static fields, so it survives the screen being rebuilt after every
 * click, while the widget lists and textList belong to each instance and are refilled by each run
 * of method_25426.
 */
@Environment(EnvType.CLIENT)
public class ConfigScreen extends class_437 {

	/**
	 * Maps each setting key to its description map. Keys this class reads are "name",
	 * "description", "function" (the row kind), "default", "min" and "max" (stored as strings),
	 * "keybind" (a key of Keybinds.keyBindingMap), "volatile" (only its presence matters),
	 * "broken", and for groups "main" and "subSettings". It is public and replaced wholesale by
	 * hmInit, so other code should read it only after that call.
	 */
	public static HashMap<Object, Object> settingsMap = new HashMap<>();
	/**
	 * Holds "category" mapped to the list of category names, plus each category name mapped to its
	 * list of group keys; method_25426 looks up the list for currentScreen here.
	 */
	private static HashMap<Object, Object> screens = new HashMap<>();
	private class_342 integerInput;
	/**
	 * Added to and then removed from each listed widget's Y inside method_25394; it starts at 0
	 * and no shown code changes it.
	 */
	private int scrollOffset = 0;
	private int maxScrollOffset;
	/**
	 * Widgets collected during method_25426 so method_25394 can draw them with the scroll shift;
	 * their count also feeds maxScrollOffset. The "?" help buttons are not put in this list.
	 */
	private final List<class_4185> buttons = new ArrayList<>();
	/**
	 * Name of the selected category, or null when none is chosen. Category buttons set it, while
	 * the Done button and Esc clear it.
	 */
	public static String currentScreen = null;
	/**
	 * Key of the group whose rows fill the right column; null or blank shows the "Select a
	 * setting" hint instead.
	 */
	public static String currentSetting = null;
	/**
	 * One-based page of the left column, where page p starts at index 7p - 7, so page 1 starts at
	 * 0 and page 2 at 7. It goes back to 1 whenever a category button is clicked.
	 */
	public static int settingPage = 1;
	/**
	 * One-based page of the right column, reset to 1 whenever a group button is clicked.
	 */
	public static int subSettingPage = 1;
	/**
	 * Each entry is a three-element list of the label text, its x and its y in full-screen
	 * coordinates. method_25394 casts by position, so every entry must keep that order and these
	 * element types.
	 */
	public ArrayList<ArrayList<Object>> textList = new ArrayList<>();
	/**
	 * Text fields for integer, color, float and string rows. They are registered with method_25429
	 * only, so the loop at the end of method_25394 is what draws them.
	 */
	public ArrayList<class_342> integerBoxList = new ArrayList<>();
	/**
	 * Appended to the label colour and tooltip of any entry whose map has "broken" set to true; no
	 * entry in hmInit currently sets it.
	 */
	private final static String brokenMessage = "§4⚠ §cThis feature may not work or function properly!";
	/**
	 * Help block appended to the tooltip of "color" rows; it shows the nine-digit RRRGGGBBB input
	 * form that the color branch of method_25426 decodes.
	 */
	private final static String colorText = "§dColor Field\n§7Input a RGB value\n§cR(§70-255§c) §aG(§70-255§a) §bB(§70-255§b)\n§8\n§8Black §7(§fRGB= §c0§7, §a0§7, §b0§7)\n§7➜ Input §c000§a000§b000\n§8\n§8White §7(§fRGB= §c255§7, §a255§7, §b255§7)\n§7➜ Input §c255§a255§b255\n§8\n§8Dark Blue §7(§fRGB= §c5§7, §a50§7, §b150§7)\n§7➜ Input §c005§a050§b150\n";
	private final static String keybindText = "§e\uD83D\uDD11 §7Keybind available for this feature\n§7Input a RGB value\n\n§7Option §8➜ §7Controls §8➜ §7Key Binds §8➜ §7wynnmod\n";
	/**
	 * Added to tooltips of entries whose map has a "volatile" key, whatever value that key holds;
	 * "publicParty" is the only such entry here.
	 */
	private final static String volatileText = "\n\n§cVolatile\n§7This field does not save its value and returns to its default value every session";
	/**
	 * xAxisText and yAxisText are appended to the tooltips of rows whose function is "x" or "y",
	 * in the float branch of method_25426.
	 */
	private final static String xAxisText = "\n\n§bX Axis\n§7This field is correlated to the screen width or left/right in percentage\n§7§oMost-left ➜ 0\n§7§oMost-right ➜ 1\n§8Formula:\n§8§o(Screen Width) * (This Value)";
	private final static String yAxisText = "\n\n§bY Axis\n§7This field is correlated to the screen height or top/bottom in percentage\n§7§oMost-top ➜ 0\n§7§oMost-bottom ➜ 1\n§8Formula:\n§o(Screen Height) * (This Value)";
	/**
	 * A single-glyph text styled with the "minecraft:keybind" font, appended after clickable
	 * labels and inside tooltips as a click marker. Being static, it is built once when the class
	 * loads and shared by every label that appends it.
	 */
	public static class_2561 leftClickText = class_2561.method_43470("\uE000").method_10862(class_2583.field_24360.method_27704(class_2960.method_60655("minecraft", "keybind")));

	public ConfigScreen(class_2561 title) {
		super(title);
	}

	/**
	 * Rebuilds settingsMap and screens from scratch, with each map written as alternating key and
	 * value arguments to MapUtils.createMap. A group's "subSettings" lists its rows in display
	 * order: "text" rows are headings, "space" is an empty row and "skip" ends the current page.
	 * Defaults are typed to match the Config field the row reads (Boolean, Integer, Float or
	 * String), while min and max stay strings that method_25426 parses. Every call adds keys to
	 * Config.settings again.
	 */
	public static void hmInit() {
		settingsMap = MapUtils.createMap(
			"space", MapUtils.createMap(
				"name", "space",
				"description", "space",
				"function", "space")
		,
			"skip", MapUtils.createMap(
				"name", "skip",
				"description", "skip",
				"function", "skip")
		,
			"scanOnRaidEntryComplex", MapUtils.createMap(
				"name", "Scan Party",
				"description", "Config for behavior of scan party",
				"function", "complex",
				"main", "scanOnRaidEntry",
				"subSettings", new ArrayList<>(List.of(
					"scanOnRaidEntryText",
					"scanOnRaidEntry",
					"partyScanAlwaysFetch"
				))
			)
		,
			"scanOnRaidEntryText", MapUtils.createMap(
				"name", "Scan Party",
				"function", "text"
			),
			"scanOnRaidEntry", MapUtils.createMap(
				"name", "Raid Entry",
				"description", "Show raid members' stats on raid entry (Automatically run /scanparty on raid entry)",
				"function", "boolean",
				"default", true
			),
			"itemScanText", MapUtils.createMap(
				"name", "Holding Item",
				"function", "text"
			),
			"partyScanAlwaysFetch", MapUtils.createMap(
				"name", "Fetch Everytime",
				"description", "Use (/ri fetch) instead of (/ri cache)",
				"function", "boolean",
				"default", false
			),
			"nameTagComplex", MapUtils.createMap(
				"name", "Player Name Tag",
				"description", "Config for player name tag",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"nameTagText",
					"nameTagRank",
					"space",
					"hideDisguisedTagText",
					"hideDisguisedTag",
					"skip",
					"space",
					"holdingItemTagText",
					"holdingItemTag",
					"holdingItemDetail",
					"holdingItemTagScale",
					"holdingItemRaidOnly",
					"holdingItemHoveredOnly",
					"skip",
					"wearingArmorTagText",
					"wearingArmorTag",
					"wearingArmorDetail",
					"wearingArmorTagScale",
					"wearingArmorRaidOnly",
					"wearingArmorHoveredOnly",
					"skip"
				))
			),
			"nameTagText", MapUtils.createMap(
				"name", "Name Tag",
				"function", "text"
			),
			"nameTagRank", MapUtils.createMap(
				"name", "Rank",
				"description", "Show players' wynncraft ranks on their name tags",
				"function", "boolean",
				"default", true
			),
			"holdingItemTagText", MapUtils.createMap(
				"name", "Held Item",
				"function", "text"
			),
			"holdingItemTag", MapUtils.createMap(
				"name", "Holding Item Tag",
				"description", "Render a tag showing holding item above player",
				"function", "boolean",
				"default", false
			),
			"holdingItemDetail", MapUtils.createMap(
				"name", "Item Percentage",
				"description", "Render the tag with the item's percentage",
				"function", "boolean",
				"default", true
			),
			"holdingItemTagScale", MapUtils.createMap(
				"name", "Tag Scale",
				"description", "Tag scale for item tag",
				"function", "float",
				"min", "0.3",
				"max", "1.5",
				"default", 0.75f
			),
			"holdingItemRaidOnly", MapUtils.createMap(
				"name", "In Raid Only",
				"description", "Only render the item tag when in raids",
				"function", "boolean",
				"default", false
			),
			"holdingItemHoveredOnly", MapUtils.createMap(
				"name", "On Hover Only",
				"description", "Only render the item tag when the player is hovered",
				"function", "boolean",
				"default", false
			),
			"wearingArmorTagText", MapUtils.createMap(
				"name", "Armor",
				"function", "text"
			),
			"wearingArmorTag", MapUtils.createMap(
				"name", "Armor Tag",
				"description", "Render tags showing wearing armor above player",
				"function", "boolean",
				"default", false
			),
			"wearingArmorDetail", MapUtils.createMap(
				"name", "Armor Percentage",
				"description", "Render the tags with the armor's percentage",
				"function", "boolean",
				"default", true
			),
			"wearingArmorTagScale", MapUtils.createMap(
				"name", "Tag Scale",
				"description", "Tag scale for armor tags",
				"function", "float",
				"min", "0.3",
				"max", "1.5",
				"default", 0.45f
			),
			"wearingArmorRaidOnly", MapUtils.createMap(
				"name", "In Raid Only",
				"description", "Only render the armor tags when in raids",
				"function", "boolean",
				"default", false
			),
			"wearingArmorHoveredOnly", MapUtils.createMap(
				"name", "On Hover Only",
				"description", "Only render the armor tags when the player is hovered",
				"function", "boolean",
				"default", true
			),
			"hideDisguisedTagText", MapUtils.createMap(
				"name", "Disguised",
				"function", "text"
			),
			"hideDisguisedTag", MapUtils.createMap(
				"name", "Hide Disguised Tag",
				"description", "Hide the [Disguised] tag of disguised players",
				"function", "boolean",
				"default", false
			),
			"chatHotkeyComplex", MapUtils.createMap(
				"name", "Hotkey",
				"description", "Config for behavior of hotkeys",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"chatHotkeyText",
					"chatHotkey1",
					"chatHotkey2",
					"chatHotkey3",
					"chatHotkey4",
					"chatHotkey5",
					"chatHotkey6"
				))
			),
			"chatHotkeyText", MapUtils.createMap(
				"name", "Hotkey",
				"function", "text"
			),
			"chatHotkey1", MapUtils.createMap(
				"name", "Hotkey 1",
				"description", "Chat message to send for chat hotkey 1 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey1",
				"default", ""
			),
			"chatHotkey2", MapUtils.createMap(
				"name", "Hotkey 2",
				"description", "Chat message to send for chat hotkey 2 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey2",
				"default", ""
			),
			"chatHotkey3", MapUtils.createMap(
				"name", "Hotkey 3",
				"description", "Chat message to send for chat hotkey 3 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey3",
				"default", ""
			),
			"chatHotkey4", MapUtils.createMap(
				"name", "Hotkey 4",
				"description", "Chat message to send for chat hotkey 4 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey4",
				"default", ""
			),
			"chatHotkey5", MapUtils.createMap(
				"name", "Hotkey 5",
				"description", "Chat message to send for chat hotkey 5 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey5",
				"default", ""
			),
			"chatHotkey6", MapUtils.createMap(
				"name", "Hotkey 6",
				"description", "Chat message to send for chat hotkey 6 \n(You can add prefix \"/\" to send a command)",
				"function", "string",
				"keybind", "keybindHotkey6",
				"default", ""
			),
			"pingComplex", MapUtils.createMap(
				"name", "Ping System",
				"description", "Config for rendering Welraro Ping System (You must be in a party to use this feature)",
				"function", "complex",
				"main", "receivePing",
				"subSettings", new ArrayList<>(List.of(
					"pingText",
					"receivePing",
					"pingMaxDistance",
					"pingDuration",
					"pingDistanceIndicatorText",
					"pingDistanceIndicator",
					"pingDistanceIndColor",
					"pingChatText",
					"pingHideChat",
					"pingChatColor",
					"pingSoundText",
					"pingPlaySound"
				))
			),
			"pingText", MapUtils.createMap(
				"name", "Render Pings",
				"function", "text"
			),
			"receivePing", MapUtils.createMap(
				"name", "Allow Ping",
				"description", "Use ping system, must be true to send or receive pings from other users (You must be in a party to use this feature!)",
				"function", "boolean",
				"keybind", "keyBindPingWorld",
				"default", true
			),
			"pingMaxDistance", MapUtils.createMap(
				"name", "Max Distance",
				"description", "Maximum distance of ping distance you can reach",
				"function", "integer",
				"min", "10",
				"max", "300",
				"keybind", "keyBindPingWorld",
				"default", 100
			),
			"pingDuration", MapUtils.createMap(
				"name", "Duration",
				"description", "Duration of pings in second",
				"function", "integer",
				"min", "3",
				"max", "30",
				"default", 10
			),
			"pingDistanceIndicatorText", MapUtils.createMap(
				"name", "Distance Indicator",
				"function", "text"
			),
			"pingDistanceIndicator", MapUtils.createMap(
				"name", "Distance Indicator",
				"description", "Render a distance indicator above pings",
				"function", "boolean",
				"default", true
			),
			"pingDistanceIndColor", MapUtils.createMap(
				"name", "Color",
				"description", "Color of distance indicator",
				"function", "color",
				"min", "0",
				"max", "999999999",
				"default", 255255255
			),
			"pingChatText", MapUtils.createMap(
				"name", "Chat",
				"function", "text"
			),
			"pingHideChat", MapUtils.createMap(
				"name", "Hide Ping Message",
				"description", "Hide the ping message",
				"function", "boolean",
				"default", false
			),
			"pingChatColor", MapUtils.createMap(
				"name", "Color",
				"description", "Color of ping chat message",
				"function", "color",
				"min", "0",
				"max", "999999999",
				"default", 255100220
			),
			"pingSoundText", MapUtils.createMap(
				"name", "Sound",
				"function", "text"
			),
			"pingPlaySound", MapUtils.createMap(
				"name", "Play Sound",
				"description", "Play a sound to indicate new pings",
				"function", "boolean",
				"default", true
			),
			"publicPartyComplex", MapUtils.createMap(
				"name", "Public Party",
				"description", "Config for public party",
				"function", "complex",
				"main", "publicParty",
				"subSettings", new ArrayList<>(List.of(
					"publicPartyText",
					"publicParty"
				))
			),
			"publicPartyText", MapUtils.createMap(
				"name", "Public Party",
				"function", "text"
			),
			"publicParty", MapUtils.createMap(
				"name", "Public Party",
				"description", "Toggles public party\n" +
					"If enabled, automatic invitations will be sent when receiving direct messages \"!pme\"\n" +
					"⚠ Make sure you're the party leader!\n\n" +
					"\"!pme\" works on nicknamed players!",
				"function", "boolean",
				"default", false,
				"volatile", "true"
			),
			"gambitComplex", MapUtils.createMap(
				"name", "Gambit",
				"description", "Config for gambits",
				"function", "complex",
				"main", "renderEnabledGambits",
				"subSettings", new ArrayList<>(List.of(
					"renderGambitText",
					"renderEnabledGambits",
					"renderGambitX",
					"renderGambitY",
					"gambitInRaidsOnly",
					"skip",
					"space",
					"gluttonGambitText",
					"gluttonWarn",
					"onlyWarn2Buff",
					"gluttonWarnWithCow"
				))
			),
			"renderGambitText", MapUtils.createMap(
				"name", "Gambit",
				"function", "text"
			),
			"renderEnabledGambits", MapUtils.createMap(
				"name", "Show Gambit",
				"description", "Render enabled gambits on your screen",
				"function", "boolean",
				"default", true
			),
			"gambitInRaidsOnly", MapUtils.createMap(
				"name", "In Raid Only",
				"description", "Only render the enabled gambit text in raids",
				"function", "boolean",
				"default", true
			),
			"renderGambitX", MapUtils.createMap(
				"name", "X Axis",
				"description", "X axis for rendering gambits",
				"function", "x",
				"min", "0",
				"max", "1",
				"default", 0.1f
			),
			"renderGambitY", MapUtils.createMap(
				"name", "Y Axis",
				"description", "Y axis for rendering gambits",
				"function", "y",
				"min", "0",
				"max", "1",
				"default", 0.01f
			),
			"gluttonGambitText", MapUtils.createMap(
				"name", "Glutton's Gambit",
				"function", "text"
			),
			"gluttonWarn", MapUtils.createMap(
				"name", "Glutton Warn",
				"description", "If Glutton's Gambit is enabled, entering buff room will warn you with how many buff you've taken",
				"function", "boolean",
				"default", true
			),
			"onlyWarn2Buff", MapUtils.createMap(
				"name", "Only Warn 3rd",
				"description", "Only warn when you have already taken 2 buffs",
				"function", "boolean",
				"default", false
			),
			"gluttonWarnWithCow", MapUtils.createMap(
				"name", "Moooo...",
				"description", "Mooo... Moooooooo! Moo?",
				"function", "boolean",
				"default", false
			),
			"copyChatComplex", MapUtils.createMap(
				"name", "Copy Chat",
				"description", "Config for copy chat",
				"function", "complex",
				"main", "copyChat",
				"subSettings", new ArrayList<>(List.of(
					"copyChatText",
					"copyChat",
					"copyOriginalMessage",
					"avoidSpecialChar"
				))
			),
			"copyChatText", MapUtils.createMap(
				"name", "Copy Chat",
				"function", "text"
			),
			"copyChat", MapUtils.createMap(
				"name", "Copy Chat",
				"description", "When right-clicking a chat line, copy the string to your clipboard",
				"function", "boolean",
				"default", true
			),
			"copyOriginalMessage", MapUtils.createMap(
				"name", "Original Message",
				"description", "Copies the original message in whole, instead of the literal chat line",
				"function", "boolean",
				"default", true
			),
			"avoidSpecialChar", MapUtils.createMap(
				"name", "No Special Char.",
				"description", "Avoid copying special characters",
				"function", "boolean",
				"default", true
			),
			"playerStatsComplex", MapUtils.createMap(
				"name", "Player Statistics",
				"description", "Config for /stats command",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"playerStatsText",
					"statsNumberInstead"
				))
			),
			"playerStatsText", MapUtils.createMap(
				"name", "Player Stats",
				"function", "text"
			),
			"statsNumberInstead", MapUtils.createMap(
				"name", "Numbers Preview",
				"description", "Preview the total count for Profession, Dungeon and Raid",
				"function", "boolean",
				"default", false
			),
			"wynncraftItemsComplex", MapUtils.createMap(
				"name", "Wynncraft Items",
				"description", "Config for wynncraft items",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"itemsText",
					"colorLerp",
					"itemStatsDecimalPlace"
				))
			),
			"itemsText", MapUtils.createMap(
				"name", "Wynncraft Items",
				"function", "text"
			),
			"colorLerp", MapUtils.createMap(
				"name", "Color Lerp",
				"description", "Use color lerp",
				"function", "boolean",
				"default", true
			),
			"itemStatsDecimalPlace", MapUtils.createMap(
				"name", "Decimal Place",
				"description", "Amount of decimal place for wynncraft item stats percentage",
				"function", "integer",
				"min", "0",
				"max", "10",
				"default", 1
			),
			"abilityTreeComplex", MapUtils.createMap(
				"name", "Ability Tree",
				"description", "Config for ability tree",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"abilityTreeText",
					"abilityTreeFull"
				))
			),
			"abilityTreeText", MapUtils.createMap(
				"name", "Ability Tree",
				"function", "text"
			),
			"abilityTreeFull", MapUtils.createMap(
				"name", "Show Full",
				"description", "When printing ability tree in chat, prints the full tree instead of printing in pages",
				"function", "boolean",
				"default", false
			),
			"raidCompletedComplex", MapUtils.createMap(
				"name", "Completion Reminder",
				"description", "Config for raid completion",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"raidCompletedText",
					"shinySwapReminder",
					"shinySwapTitle"
				))
			),
			"raidCompletedText", MapUtils.createMap(
				"name", "Shiny Swap",
				"function", "text"
			),
			"shinySwapReminder", MapUtils.createMap(
				"name", "Shiny Swap",
				"description", "Sends a reminder to hold your shiny raid won item when a raid is completed",
				"function", "boolean",
				"default", true
			),
			"shinySwapTitle", MapUtils.createMap(
				"name", "Title",
				"description", "Sends an additional title reminder",
				"function", "boolean",
				"default", false
			),
			"lbTypeFavoriteList", MapUtils.createMap(
				"function", "list",
				"default", new ArrayList<>(List.of())
			),
			"emojiComplex", MapUtils.createMap(
				"name", "Emoji",
				"description", "Config for welraro emoji",
				"function", "complex",
				"main", "useEmoji",
				"subSettings", new ArrayList<>(List.of(
					"emojiText",
					"useEmoji"
				))
			),
			"emojiText", MapUtils.createMap(
				"name", "Emoji",
				"function", "text"
			),
			"useEmoji", MapUtils.createMap(
				"name", "Use Emojis",
				"description", "Use welraro emojis (\"/welraro emoji\" to view list and usage)",
				"function", "boolean",
				"default", true
			),
			"itemOverlayComplex", MapUtils.createMap(
				"name", "Item Overlay",
				"description", "Config for item overlay",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"itemOverlayText",
					"itemNameOverlay",
					"itemNameOverlayMaxLength",
					"itemOAOverlayText",
					"itemOaTextOverlay",
					"itemOaBackgroundOverlay",
					"itemOaLabelOverlay"
				))
			),
			"itemOverlayText", MapUtils.createMap(
				"name", "Item Overlay",
				"function", "text"
			),
			"itemNameOverlay", MapUtils.createMap(
				"name", "Item Name",
				"description", "Render item name overlay for Wynncraft items",
				"function", "boolean",
				"default", true
			),
			"itemNameOverlayMaxLength", MapUtils.createMap(
				"name", "Max Length",
				"description", "Maximum length before cutting off the string when rendering the item name",
				"function", "integer",
				"min", "1",
				"max", "15",
				"default", 5
			),
			"itemOAOverlayText", MapUtils.createMap(
				"name", "Overall",
				"function", "text"
			),
			"itemOaTextOverlay", MapUtils.createMap(
				"name", "Text",
				"description", "Render item overall percentage text overlay for Wynncraft items",
				"function", "boolean",
				"default", true
			),
			"itemOaBackgroundOverlay", MapUtils.createMap(
				"name", "Background Color",
				"description", "Render item overall percentage background color overlay for Wynncraft items",
				"function", "boolean",
				"default", false
			),
			"itemOaLabelOverlay", MapUtils.createMap(
				"name", "Label",
				"description", "Render item overall percentage label on the item's top right for Wynncraft items",
				"function", "boolean",
				"default", true
			),
			"tardeMarketComplex", MapUtils.createMap(
				"name", "Trade Market",
				"description", "Config for Trade Market utilities",
				"function", "complex",
				"main", "none",
				"subSettings", new ArrayList<>(List.of(
					"priceOverlayText",
					"tmPriceOverlay",
					"tmPriceOlDetail",
					"tmPriceOlFull",
					"tmPriceOldThreshold",
					"tmPriceOlOverride"
				))
			),
			"priceOverlayText", MapUtils.createMap(
				"name", "Price Overlay",
				"function", "text"
			),
			"tmPriceOverlay", MapUtils.createMap(
				"name", "Price Overlay",
				"description", "Render item price overlay when using the Trade Market",
				"function", "boolean",
				"default", true
			),
			"tmPriceOlDetail", MapUtils.createMap(
				"name", "Price Detail",
				"description", "Render item price overlay with higher precision",
				"function", "boolean",
				"default", false
			),
			"tmPriceOlFull", MapUtils.createMap(
				"name", "Full Price",
				"description", "Render item price overlay with exact price",
				"function", "boolean",
				"default", false
			),
			"tmPriceOldThreshold", MapUtils.createMap(
				"name", "Threshold",
				"description", "Minimum cost of an item for rendering an item price overlay",
				"function", "integer",
				"min", "0",
				"max", "999999999",
				"default", 2048
			),
			"tmPriceOlOverride", MapUtils.createMap(
				"name", "Text Override",
				"description", "Override other item text overlay logics and only render the price",
				"function", "boolean",
				"default", true
			)
		);
		// Gathers every group key so that the "All" category can list them all.
		ArrayList<String> complexSettings = new ArrayList<>();
		// The value-bearing row kinds. A key whose "function" is one of these is added to
		// Config.settings, while "complex", "text", "space" and "skip" entries are not; for
		// example "pingDuration" ("integer") is added and "pingText" ("text") is not.
		ArrayList<String> settingTypes = new ArrayList<>(Arrays.asList(
			"boolean",
			"integer",
			"color",
			"x",
			"y",
			"string",
			"float",
			"list"
		));
		// HashMap iteration order is unspecified, so keys reach Config.settings in no fixed order;
		// only the group list is sorted below.
		for (Object obj : settingsMap.keySet()) {
			@SuppressWarnings("unchecked")
			HashMap<Object, Object> hm = (HashMap<Object, Object>) settingsMap.get(obj);
			// Every key in settingsMap is a String, so this cast holds. Group status depends only
			// on the "Complex" suffix, not on the "function" value.
			if (((String) obj).endsWith("Complex")) {
				complexSettings.add((String) obj);
			}
			// The map's "function" must be a String or absent; an absent value is simply not
			// contained in settingTypes, so that key is skipped.
			if (settingTypes.contains((String) hm.get("function"))) {
				Config.settings.add((String) obj);
			}
		}
		// A null comparator means natural String order, so "All" lists the groups alphabetically
		// and case-sensitively, from "abilityTreeComplex" to "wynncraftItemsComplex". With 14
		// groups and 7 rows per page, "All" spans exactly two pages.
		complexSettings.sort(null);
		// The "category" list fixes the left-to-right order of the category buttons, and each of
		// its names must match a key here exactly, because currentScreen is looked up in this map.
		// A new group appears in "All" automatically but in the other categories only if listed by
		// hand; "emojiComplex", for instance, is reachable only through "All".
		screens = MapUtils.createMap(
			"category", new ArrayList<>(List.of(
				"All",
				"General",
				"Wynncraft",
				"Raid"
			)),
			"All", new ArrayList<>(complexSettings),
			"General", new ArrayList<>(
				List.of(
					"publicPartyComplex",
					"copyChatComplex",
					"nameTagComplex",
					"playerStatsComplex",
					"chatHotkeyComplex",
					"pingComplex"
				)
			),
			"Wynncraft", new ArrayList<>(
				List.of(
					"wynncraftItemsComplex",
					"itemOverlayComplex",
					"tardeMarketComplex",
					"abilityTreeComplex"
				)
			),
			"Raid", new ArrayList<>(
				List.of(
					"scanOnRaidEntryComplex",
					"gambitComplex",
					"raidCompletedComplex"
				)
			)
		);
	}

	/**
	 * Rebuilds every widget from the static state. The buttons use WelraroClient.openConfig = true
	 * to ask for a fresh screen after each change, instead of editing widgets in place.
	 */
	@Override
	protected void method_25426() {
		// Clearing first stops widgets and labels from piling up, since this method runs again
		// each time the screen is built.
		buttons.clear();
		textList.clear();
		integerBoxList.clear();
		// Labels in textList are drawn at this factor in method_25394: 1 at a height of 240 and 2
		// at a height of 480.
		float scale = field_22790 / 240f;

		// The Done button is centered: its left edge is W/2 - W/16 with width W/8, its top is H -
		// H/10 and its height is H/16. At 960 by 480 that gives x 420, y 432 and a 120 by 30
		// button.
		class_4185 returnButton = class_4185.method_46430(class_2561.method_43470("Done"), button -> {
			// Clears the tab as Esc does (method_25422), so /wmbtbc confirms in chat again.
			currentScreen = null;
			method_25419();
		})
			.method_46434(field_22789 / 2 - (int) (field_22789 * 0.0625), field_22790 - (int) (field_22790 * 0.1), (int) (field_22789 * 0.125), (int) (field_22790 * 0.0625)).method_46431()
		;
		buttons.add(returnButton);
		method_37063(returnButton);

		// Sends the DISABLE form of the wmbtbc command and then asks for a rebuild, so every
		// toggle on the new screen reflects the result. At a width of 960 the button starts at 192
		// - 144 = 48 and is 192 wide.
		class_4185 disableButton = class_4185.method_46430(class_2561.method_43470("§cDisable All"), button -> {
			class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc DISABLE");
			WelraroClient.openConfig = true;
		})
			.method_46434(field_22789 / 5 - (int) (field_22789 * 0.15), field_22790 - (int) (field_22790 * 0.1), (int) (field_22789 * 0.2), (int) (field_22790 * 0.0625)).method_46431()
		;
		buttons.add(disableButton);
		method_37063(disableButton);

		// Sends the DEFAULT form of the same command and asks for a rebuild; at a width of 960 it
		// starts at 768 - 48 = 720, mirroring Disable All on the right.
		class_4185 defaultButton = class_4185.method_46430(class_2561.method_43470("§cReset to Default"), button -> {
			class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc DEFAULT");
			WelraroClient.openConfig = true;
		})
			.method_46434(field_22789 / 5 * 4 - (int) (field_22789 * 0.05), field_22790 - (int) (field_22790 * 0.1), (int) (field_22789 * 0.2), (int) (field_22790 * 0.0625)).method_46431()
		;
		buttons.add(defaultButton);
		method_37063(defaultButton);

		// One try covers the whole layout. An exception anywhere stops the remaining widgets from
		// being built, while widgets already added stay on screen.
		try {
			// The category list must exist, which holds only after hmInit has filled screens.
			List<Object> categoryItems = (ArrayList<Object>) screens.get("category");
			int totalButtons = categoryItems.size();
			// Worked example at a width of 960 with four categories: buttonWidth rounds 216,
			// spacing rounds 14.4 to 14, totalWidth is 864 + 42 = 906 and startX is 27, which
			// centres the row.
			int buttonWidth = (int) Math.round((field_22789 * 0.9) / totalButtons);
			int spacing = (int) Math.round(field_22789 * 0.015);
			int totalWidth = (buttonWidth * totalButtons) + (spacing * (totalButtons - 1));
			int startX = (field_22789 - totalWidth) / 2;

// --- Category Buttons ---
			for (int i = 0; i < totalButtons; i++) {
				Object field = categoryItems.get(i);
				String buttonDisplayName = "";
				// The selected category is drawn in bold, underlined white and the others in gray;
				// the comparison is exact and case-sensitive.
				if (((String) field).equals(currentScreen)) {
					buttonDisplayName = "§f§l§n" + field;
				} else {
					buttonDisplayName = "§7" + field;
				}

				class_4185 settingButton = class_4185.method_46430(
						class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText),
						button -> {
							try {
								// Switching category closes the open group and returns to page 1,
								// because the old page number may not exist in the new list.
								currentScreen = (String) field;
								currentSetting = null;
								settingPage = 1;
								WelraroClient.openConfig = true;
							} catch (Exception e) {
								StringWriter sw1 = new StringWriter();
								e.printStackTrace(new PrintWriter(sw1));
								sw1.toString();
							}
						}
					)
					.method_46434(startX + i * (buttonWidth + spacing), field_22790 / 6 - (int) (field_22790 * 0.0625), buttonWidth, (int) (field_22790 * 0.0625)).method_46431();
				buttons.add(settingButton);
				method_37063(settingButton);
			}

// --- Setting Buttons (Setting Function Button) ---
			int buttonLine = 0;
			// Seven rows per page, shared by the left and the right column.
			int maxPerPage = 7;
			// When currentScreen is null, HashMap.get returns null and the size call below throws,
			// and the outer catch ends the layout. So with no category chosen, only the bottom and
			// category buttons appear.
			ArrayList<Object> settingList = (ArrayList<Object>) screens.get(currentScreen);
			int settingSize = settingList.size();
			// Zero-based index of the first row on this page: 0 for page 1 and 7 for page 2.
			int firstIndex = maxPerPage * settingPage - maxPerPage;
			// The bound gives 7 rows on a full page and the remainder on the last page; for "All"
			// with 14 groups, page 2 shows indices 7 to 13. If settingPage points past the end,
			// the bound is zero or negative and no row is drawn.
			for (int i = 0; i < Math.min(maxPerPage, settingSize - firstIndex); i++) {
				Object field = ((ArrayList<Object>) screens.get(currentScreen)).get(firstIndex + i);
				@SuppressWarnings("unchecked")
				HashMap<Object, Object> fieldHm = (HashMap<Object, Object>) settingsMap.get(field);
				String function = (String) fieldHm.get("function");
				String name = (String) fieldHm.get("name");
				String mainSetting = (String) fieldHm.get("main");
				String description = (String) fieldHm.get("description");
				// An absent "broken" key counts as false; when present, the value must be a
				// Boolean or the cast throws.
				boolean broken = false;
				if (fieldHm.containsKey("broken")) {
					broken = (boolean) fieldHm.get("broken");
				}

				String buttonDisplayName = "";
				if (((String) field).equals(currentSetting)) {
					buttonDisplayName = (broken ? "§c§l§n" : "§f§l§n") + name;
				} else {
					buttonDisplayName = (broken ? "§c" : "§7") + name;
				}
				// Tooltip header with the name and description; the broken warning is appended
				// only for entries flagged broken.
				String hoverText = "§f§n" + name + "\n\n§eDescription\n§f" + description + (broken ? "\n\n" + brokenMessage : "") + "\n\n";
				// A group whose "main" is "none" gets one wide button. Any other value splits the
				// row into a narrow toggle for that main Boolean and a shifted, narrower group
				// button. Each group map must carry "main", because a missing value makes equals
				// throw and ends the layout through the outer catch.
				if (mainSetting.equals("none")) {
					class_4185 settingButton = class_4185.method_46430(
							class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText),
							button -> {
								try {
									// Only the "complex" kind reacts to a click, so a row of
									// another kind placed in a category list would render but do
									// nothing.
									switch (function) {
										case "complex" -> {
											currentSetting = (String) field;
											subSettingPage = 1;
											WelraroClient.openConfig = true;
										}
									}
								} catch (Exception e) {
									StringWriter sw1 = new StringWriter();
									e.printStackTrace(new PrintWriter(sw1));
									sw1.toString();
								}
							}
						)
						.method_46436(class_7919.method_47407(
							class_2561.method_43470(hoverText)
								.method_10852(leftClickText)
								.method_27693("  ")
								.method_27693("§aClick this to view sub-settings!")
						))
						.method_46434(field_22789 / 4 - (int) (field_22789 * 0.12), field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.25), (int) (field_22790 * 0.0625)).method_46431();
					buttons.add(settingButton);
					method_37063(settingButton);
				} else {
					// The "main" value must name a declared Boolean field of Config and also be a
					// key of settingsMap for the tooltip. getDeclaredField throws for an unknown
					// name, and setAccessible lets the read reach a non-public field.
					Field mainSettingField = Config.class.getDeclaredField(mainSetting);
					mainSettingField.setAccessible(true);
					// The value is read through a new Config instance and captured by the click
					// handler, which sends its negation; for example, true sends "wmbtbc
					// receivePing false". The rebuild that follows captures the new value.
					Boolean value = (Boolean) mainSettingField.get(new Config());
					@SuppressWarnings("unchecked")
					HashMap<Object, Object> mainSettingMap = (HashMap<Object, Object>) settingsMap.get(mainSetting);
					String mainSettingName = (String) mainSettingMap.get("name");
					String mainSettingDescription = (String) mainSettingMap.get("description");
					boolean keybind = mainSettingMap.containsKey("keybind");
					boolean volatileField = mainSettingMap.containsKey("volatile");

					// Stays empty unless the main setting's map has "keybind". In that case the
					// tooltip shows the binding's translation key and its current key, both taken
					// from Keybinds.keyBindingMap.
					class_2561 keybindDescription = class_2561.method_43470("");
					if (keybind) {
						String kbName = (String) mainSettingMap.get("keybind");
						class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
						keybindDescription = keybindDescription.method_27661().method_27693(
							"\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e" + kbNode.method_1431() + "§f)" +
							"\n§8Currently Bounded: §6" + kbNode.method_16007().getString() +
							"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod"
						);
					}

					// The toggle shows a check or a cross and is 0.035W wide, starting at the same
					// left edge that a "none" group button uses.
					class_4185 booleanButton = class_4185.method_46430(
							value ? class_2561.method_43470("§2✔") : class_2561.method_43470("§4✘"),
							button -> {
								try {
									class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc " + mainSetting + " " + !value);
									WelraroClient.openConfig = true;
								} catch (Exception e) {
									StringWriter sw1 = new StringWriter();
									e.printStackTrace(new PrintWriter(sw1));
									sw1.toString();
								}
							}
						)
						.method_46436(class_7919.method_47407(
							class_2561.method_43470("§6§n" + mainSettingName + "\n§8§oMain Setting of " + name + (volatileField ? volatileText : ""))
								.method_10852(keybindDescription)
								.method_27693("\n\n§eDescription\n§f" + mainSettingDescription + "\n\n" + (value ? "§2✔ §aEnabled" : "§4✘ §cDisabled") + " §8(")
								.method_10852(leftClickText)
								.method_27693(" §8Click to toggle)" + (broken ? "\n\n" + brokenMessage : ""))
						))
						.method_46434(field_22789 / 4 - (int) (field_22789 * 0.12), field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.035), (int) (field_22790 * 0.0625)).method_46431();
					buttons.add(booleanButton);
					method_37063(booleanButton);
					// The group button starts 0.04W further right than a "none" button and is
					// 0.04W narrower, which makes room for the toggle. At a width of 960 the
					// toggle covers 125 to 158 and this button starts at 164 with a width of 201.
					class_4185 settingButton = class_4185.method_46430(
							class_2561.method_43470(buttonDisplayName).method_27693("  ").method_10852(leftClickText),
							button -> {
								try {
									switch (function) {
										case "complex" -> {
											currentSetting = (String) field;
											subSettingPage = 1;
											WelraroClient.openConfig = true;
										}
									}
								} catch (Exception e) {
									StringWriter sw1 = new StringWriter();
									e.printStackTrace(new PrintWriter(sw1));
									sw1.toString();
								}
							}
						)
						.method_46436(class_7919.method_47407(
							class_2561.method_43470(hoverText)
								.method_10852(leftClickText)
								.method_27693("  ")
								.method_27693("§aClick this to view sub-settings!")
						))
						.method_46434(field_22789 / 4 - (int) (field_22789 * 0.08), field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.21), (int) (field_22790 * 0.0625)).method_46431();
					buttons.add(settingButton);
					method_37063(settingButton);
				}
				// The left column has no skip rows, so every entry advances one line and the
				// arrows sit just under the last row.
				buttonLine++;
			}
			// Center of the left column, a quarter of the screen width, which the arrows and the
			// page label are placed around.
			int middle = field_22789 / 4;
			// The next arrow appears only when entries remain past this page. For "All", page 1
			// has 14 - 0 = 14 > 7 and shows it, while page 2 has 14 - 7 = 7 and does not.
			if (settingSize - firstIndex > maxPerPage) {
				class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l➡"),
						button -> {
							settingPage++;
							WelraroClient.openConfig = true;
						}
					)
					.method_46434(middle + (int) (field_22789 * 0.068), field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0725), (int) (field_22789 * 0.0625), (int) (field_22790 * 0.0425)).method_46431();
				buttons.add(settingButton);
				method_37063(settingButton);
			}
			// The previous arrow appears on any page after the first, regardless of how many
			// entries remain.
			if (settingPage > 1) {
				class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l⬅"),
						button -> {
							settingPage--;
							WelraroClient.openConfig = true;
						}
					)
					.method_46434(middle - (int) (field_22789 * 0.12), field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0725), (int) (field_22789 * 0.0425), (int) (field_22790 * 0.0425)).method_46431();
				buttons.add(settingButton);
				method_37063(settingButton);
			}
			// The page label is shown only when there is more than one page, using the same two
			// tests as the arrows.
			if (settingPage > 1 || settingSize - firstIndex > maxPerPage) {
				String pageName = "Page " + settingPage;
				// Halves the unscaled text width and then multiplies by scale, giving the
				// half-width as drawn after method_25394 scales the label, so the label centers on
				// middle.
				int pageNameWidth = (int) (field_22793.method_1727(pageName) / 2 * scale);
				textList.add(new ArrayList<>(List.of(
					class_2561.method_43470(pageName),
					middle - pageNameWidth,
					field_22790 / 6 + buttonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.076)
				)));
			}

// --- Sub Setting CheckBoxes (Display Setting) ---
			if (currentSetting != null && !currentSetting.isBlank()) {
				// Right-column rows are counted separately from the left column's buttonLine, so
				// both columns start at the same top line.
				int subButtonLine = 0;
				@SuppressWarnings("unchecked")
				ArrayList<Object> subSettingList = (ArrayList<Object>) ((HashMap<Object, Object>) settingsMap.get(currentSetting)).get("subSettings");
				// The current group must list its rows under "subSettings"; each listed key must
				// be in settingsMap, or reading its map throws and ends the layout.
				int subSettingSize = subSettingList.size();
				// Same index rule as the left column: page 1 starts at index 0, page 2 at 7 and
				// page 3 at 14.
				int subFirstIndex = maxPerPage * subSettingPage - maxPerPage;
				// Set by a "skip" row, which ends the loop, so the remaining entries of this
				// page's slice are never drawn. For nameTagComplex, page 1 stops at the "skip" at
				// index 5, the "space" at index 6 never shows, and page 2 starts at index 7.
				boolean skip = false;

				// As on the left, the bound is seven rows on full pages and the remainder on the
				// last, unless a skip row ends the page early.
				for (int i = 0; i < Math.min(maxPerPage, subSettingSize - subFirstIndex); i++) {
					Object field = subSettingList.get(subFirstIndex + i);
					@SuppressWarnings("unchecked")
					HashMap<Object, Object> fieldHm = (HashMap<Object, Object>) settingsMap.get(field);
					String function = (String) fieldHm.get("function");
					String description = (String) fieldHm.get("description");
					String buttonDisplayName = (String) fieldHm.get("name");
					boolean broken = false;
					if (fieldHm.containsKey("broken")) {
						broken = (boolean) fieldHm.get("broken");
					}

					// The row kind picks the widgets. A kind with no case here draws nothing but
					// still takes a line, because subButtonLine advances after the switch.
					switch (function) {
						case "boolean" -> {
							boolean volatileField = fieldHm.containsKey("volatile");
							boolean keybind = fieldHm.containsKey("keybind");

							// The setting key must equal a field name declared on Config, and that
							// field's type must match the cast on the next line.
							Field settingField = Config.class.getDeclaredField((String) field);
							settingField.setAccessible(true);
							// Captured by the click handler, which sends the negation, so each
							// click flips the stored value and then triggers a rebuild.
							Boolean value = (Boolean) settingField.get(new Config());
							class_4185 BoolButton = class_4185.method_46430(
									value ? class_2561.method_43470("§2✔") : class_2561.method_43470("§4✘"),
									button -> {
										try {
											class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc " + field + " " + !value);
											WelraroClient.openConfig = true;
										} catch (Exception e) {
											StringWriter sw1 = new StringWriter();
											e.printStackTrace(new PrintWriter(sw1));
											sw1.toString();
										}
									}
								)
								.method_46434(field_22789 / 8 * 7 - (int) (field_22789 * 0.035), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.035), (int) (field_22790 * 0.0625)).method_46431();
							buttons.add(BoolButton);
							method_37063(BoolButton);
							// Empty unless this row's map has "keybind", in which case it names
							// the bound key and the menu path in the tooltip.
							class_2561 keybindDescription = class_2561.method_43470("");
							if (keybind) {
								String kbName = (String) fieldHm.get("keybind");
								class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
								keybindDescription = keybindDescription.method_27661().method_27693(
									"\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e" + kbNode.method_1431() + "§f)" +
									"\n§8Currently Bounded: §6" + kbNode.method_16007().getString() +
									"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod"
								);
							}
							// The label starts at 0.535W and sits slightly lower than the widgets
							// (0.075H against 0.0625H), so it lines up within the button height.
							textList.add(new ArrayList<>(List.of(
								class_2561.method_43470((broken ? "§c" : "") + buttonDisplayName),
								field_22789 / 2 + (int) (field_22789 * 0.035),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.075)
							)));
							// A "?" button with no action, used only for its tooltip. It is added
							// through method_37063 but not to buttons, so scrollOffset does not
							// shift it and maxScrollOffset does not count it; its width and height
							// are both 0.022W, which makes it square.
							method_37063(
								class_4185.method_46430(
									class_2561.method_43470("?"), button -> {}
								)
								.method_46436(class_7919.method_47407(
									class_2561.method_43470("§6§n" + buttonDisplayName + "§r\n§8§oDefaults as §7" + fieldHm.get("default") + (volatileField ? volatileText : "") + "§r\n\n§6Boolean Field")
										.method_10852(keybindDescription)
										.method_27693("§r\n\n§eDescription§r\n" + description + (broken ? "\n\n" + brokenMessage : ""))
								))
								.method_46434(field_22789 / 2 + (int) (field_22789 * 0.01), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.07), (int) (field_22789 * 0.022), (int) (field_22789 * 0.022)).method_46431()
							);
						}
						// Color rows share the integer handling; the value is one Integer that
						// holds three decimal triplets.
						case "integer", "color" -> {
							boolean keybind = fieldHm.containsKey("keybind");
							boolean color = function.equalsIgnoreCase("color");
							// min and max are stored as strings and parsed here only to show "min
							// - max" in the tooltip, for example "10 - 300" for pingMaxDistance; a
							// non-numeric string throws and ends the layout.
							int min = Integer.parseInt((String) fieldHm.get("min"));
							int max = Integer.parseInt((String) fieldHm.get("max"));
							String acceptedValue = min + " - " + max;
							Field settingField = Config.class.getDeclaredField((String) field);
							settingField.setAccessible(true);
							// The field must be an Integer, because the cast applies to both
							// integer and color rows.
							Integer value = (Integer) settingField.get(new Config());
							class_342 integerInput = new class_342(
								field_22793,
								field_22789 / 4 * 3 + (int) (field_22789 * 0.015),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625),
								(int) (field_22789 * 0.07),
								(int) (field_22790 * 0.0625),
								class_2561.method_43470("Integer Value")
							);
							// Prefills the box with the current value, so submitting without edits
							// resends the same value.
							integerInput.method_1852(String.valueOf(value));
							// Registered without a drawable entry, so method_25394 draws the box
							// through integerBoxList.
							method_25429(integerInput);
							integerBoxList.add(integerInput);
							class_4185 submitButton = class_4185.method_46430(
									class_2561.method_43470("§a§l\uD83D\uDDD8"),
									button -> {
										try {
											// Reads the box at click time and trims it, so typing
											// "  12 " sends "wmbtbc pingDuration 12". The accepted
											// range appears only in the tooltip.
											class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc " + field + " " + integerInput.method_1882().trim());
											WelraroClient.openConfig = true;
										} catch (Exception e) {
											StringWriter sw1 = new StringWriter();
											e.printStackTrace(new PrintWriter(sw1));
											sw1.toString();
										}
									}
								)
								.method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
								.method_46434(field_22789 / 8 * 7 - (int) (field_22789 * 0.035), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.035), (int) (field_22790 * 0.0625)).method_46431();
							buttons.add(submitButton);
							method_37063(submitButton);
							class_2561 displayText = class_2561.method_43470((broken ? "§c" : "") + buttonDisplayName);
							class_2561 currentColor = class_2561.method_43470("");
							if (color) {
								// Zero padding gives fixed three-digit slots: 5050150 becomes
								// "005050150", which splits into R 5, G 50 and B 150, and
								// 255100220 splits into 255, 100 and 220.
								String nineDigitString = String.format("%09d", value); // RRRGGGBBB
								String redString = nineDigitString.substring(0, 3);
								String greenString = nineDigitString.substring(3, 6);
								String blueString = nineDigitString.substring(6, 9);
								// Parsing each triplet drops leading zeros for the RGB display,
								// while the padded strings keep the form the user types.
								int red = Integer.parseInt(redString);
								int green = Integer.parseInt(greenString);
								int blue = Integer.parseInt(blueString);
								// Builds the colour preview line. When any triplet is above 255, a
								// warning is added and the offending letters are drawn darker; for
								// example, 300000000 flags R.
								currentColor = currentColor.method_27661().method_10852(class_2561.method_43470("\nColor").method_54663(class_5251.method_27717(GeneralUtils.convertToRGBInt(value)).method_27716()
								)).method_27693(" §7(§fRGB= §c" + red + "§7, §a" + green + "§7, §b" + blue +
									"§7)" +
									"\n§7➜ Input §c" + redString + "§a" + greenString + "§b" + blueString +
									((red <= 255 && green <= 255 && blue <= 255) ? ""
										:
										"\n§4⚠ " + (red > 255 ? "§4" : "§c") + "R" +
											(green > 255 ? "§4" : "§c") + "G" +
											(blue > 255 ? "§4" : "§c") + "B §cvalue out of range!")
								);
								// The row label itself takes the configured colour, converted
								// through GeneralUtils.convertToRGBInt.
								displayText = displayText.method_27661().method_54663(class_5251.method_27717(GeneralUtils.convertToRGBInt(value)).method_27716());
							}
							class_2561 keybindDescription = class_2561.method_43470("");
							if (keybind) {
								String kbName = (String) fieldHm.get("keybind");
								class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
								keybindDescription = keybindDescription.method_27661().method_27693(
									"\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e" + kbNode.method_1431() + "§f)" +
									"\n§8Currently Bounded: §6" + kbNode.method_16007().getString() +
									"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod"
								);
							}
							// Each integer and color row queues its label in textList, to be drawn
							// scaled in method_25394.
							textList.add(new ArrayList<>(List.of(
								displayText,
								field_22789 / 2 + (int) (field_22789 * 0.035),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.075)
							)));
							method_37063(
								class_4185.method_46430(
									class_2561.method_43470("?"), button -> {}
								)
								.method_46436(class_7919.method_47407(
									class_2561.method_43470("§3§n" + buttonDisplayName + "§r\n§8§oDefaults as §7" + fieldHm.get("default") + "§r\n\n§3Integer Field\n§7Accepted Range: (" + acceptedValue +
											")\n§8Please use the update button next to the input field to update the field's value"
										+ (color ? "§r\n\n" + colorText : "")
									)
									.method_10852(currentColor)
									.method_10852(keybindDescription)
									.method_27693("§r\n\n§eDescription§r\n" + description + (broken ? "\n\n" + brokenMessage : ""))
								))
								.method_46434(field_22789 / 2 + (int) (field_22789 * 0.01), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.07), (int) (field_22789 * 0.022), (int) (field_22789 * 0.022)).method_46431()
							);
						}
						// Float, x and y rows share this handling; x and y add only the axis help
						// to the tooltip.
						case "float", "x", "y" -> {
							boolean keybind = fieldHm.containsKey("keybind");
							boolean x = function.equalsIgnoreCase("x");
							boolean y = function.equalsIgnoreCase("y");
							// Parsed values are printed through Float.toString, so the "0" and "1"
							// of an axis row show as "0.0 - 1.0", while tag scales show "0.3 -
							// 1.5".
							float min = Float.parseFloat((String) fieldHm.get("min"));
							float max = Float.parseFloat((String) fieldHm.get("max"));
							String acceptedValue = min + " - " + max;
							Field settingField = Config.class.getDeclaredField((String) field);
							settingField.setAccessible(true);
							// The field must be a Float, and the box is prefilled with its Float
							// string, such as 0.75.
							Float value = (Float) settingField.get(new Config());
							class_342 integerInput = new class_342(
								field_22793,
								field_22789 / 4 * 3 + (int) (field_22789 * 0.015),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625),
								(int) (field_22789 * 0.07),
								(int) (field_22790 * 0.0625),
								class_2561.method_43470("Integer Value")
							);
							integerInput.method_1852(String.valueOf(value));
							method_25429(integerInput);
							integerBoxList.add(integerInput);
							class_4185 submitButton = class_4185.method_46430(
									class_2561.method_43470("§a§l\uD83D\uDDD8"),
									button -> {
										try {
											// Sends the trimmed box text after the key, the same
											// way integer rows do.
											class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc " + field + " " + integerInput.method_1882().trim());
											WelraroClient.openConfig = true;
										} catch (Exception e) {
											StringWriter sw1 = new StringWriter();
											e.printStackTrace(new PrintWriter(sw1));
											sw1.toString();
										}
									}
								)
								.method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
								.method_46434(field_22789 / 8 * 7 - (int) (field_22789 * 0.035), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.035), (int) (field_22790 * 0.0625)).method_46431();
							buttons.add(submitButton);
							method_37063(submitButton);
							class_2561 displayText = class_2561.method_43470((broken ? "§c" : "") + buttonDisplayName);
							class_2561 currentColor = class_2561.method_43470("");
							class_2561 keybindDescription = class_2561.method_43470("");
							if (keybind) {
								String kbName = (String) fieldHm.get("keybind");
								class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
								keybindDescription = keybindDescription.method_27661().method_27693(
									"\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e" + kbNode.method_1431() + "§f)" +
									"\n§8Currently Bounded: §6" + kbNode.method_16007().getString() +
									"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod"
								);
							}
							textList.add(new ArrayList<>(List.of(
								displayText,
								field_22789 / 2 + (int) (field_22789 * 0.035),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.075)
							)));
							method_37063(
								class_4185.method_46430(
									class_2561.method_43470("?"), button -> {}
								)
								.method_46436(class_7919.method_47407(
									class_2561.method_43470("§9§n" + buttonDisplayName + "§r\n§8§oDefaults as §7" + fieldHm.get("default") + "§r\n\n§9Float Field\n§7Accepted Range: (" + acceptedValue +
											")\n§8Please use the update button next to the input field to update the field's value"
										+ (x ? xAxisText : "") + (y ? yAxisText : "")
									)
									.method_10852(currentColor)
									.method_10852(keybindDescription)
									.method_27693("§r\n\n§eDescription§r\n" + description + (broken ? "\n\n" + brokenMessage : ""))
								))
								.method_46434(field_22789 / 2 + (int) (field_22789 * 0.01), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.07), (int) (field_22789 * 0.022), (int) (field_22789 * 0.022)).method_46431()
							);
						}
						// A string row uses a wider box (0.15W), starting 0.07W left of 3W/4, so
						// it ends just before the submit button.
						case "string" -> {
							boolean keybind = fieldHm.containsKey("keybind");
							Field settingField = Config.class.getDeclaredField((String) field);
							settingField.setAccessible(true);
							// String.valueOf on a null field would put the text "null" into the
							// box.
							String value = (String) settingField.get(new Config());
							class_342 stringInput = new class_342(
								field_22793,
								field_22789 / 4 * 3 - (int) (field_22789 * 0.07),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625),
								(int) (field_22789 * 0.15),
								(int) (field_22790 * 0.0625),
								class_2561.method_43470("Integer Value")
							);
							stringInput.method_1852(String.valueOf(value));
							method_25429(stringInput);
							integerBoxList.add(stringInput);
							class_4185 submitButton = class_4185.method_46430(
									class_2561.method_43470("§a§l\uD83D\uDDD8"),
									button -> {
										try {
											// This text is not trimmed, so leading or trailing
											// spaces and an empty box are passed on to the command
											// exactly as typed.
											class_310.method_1551().field_1724.field_3944.method_45731("wmbtbc " + field + " " + stringInput.method_1882());
											WelraroClient.openConfig = true;
										} catch (Exception e) {
											StringWriter sw1 = new StringWriter();
											e.printStackTrace(new PrintWriter(sw1));
											sw1.toString();
										}
									}
								)
								.method_46436(class_7919.method_47407(class_2561.method_43470("§aUpdate value")))
								.method_46434(field_22789 / 8 * 7 - (int) (field_22789 * 0.035), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625), (int) (field_22789 * 0.035), (int) (field_22790 * 0.0625)).method_46431();
							buttons.add(submitButton);
							method_37063(submitButton);
							class_2561 displayText = class_2561.method_43470((broken ? "§c" : "") + buttonDisplayName);
							textList.add(new ArrayList<>(List.of(
								displayText,
								field_22789 / 2 + (int) (field_22789 * 0.035),
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.075)
							)));
							class_2561 keybindDescription = class_2561.method_43470("");
							if (keybind) {
								String kbName = (String) fieldHm.get("keybind");
								class_304 kbNode = Keybinds.keyBindingMap.get(kbName);
								keybindDescription = keybindDescription.method_27661().method_27693(
									"\n\n§e\uD83D\uDD11 §7Keybind Available §f(§e" + kbNode.method_1431() + "§f)" +
									"\n§8Currently Bounded: §6" + kbNode.method_16007().getString() +
									"\n§7Options §8➜ §7Controls §8➜ §7Keybinds §8➜ §7wynnmod"
								);
							}
							method_37063(
								class_4185.method_46430(
									class_2561.method_43470("?"), button -> {}
								)
								.method_46436(class_7919.method_47407(
									class_2561.method_43470("§a§n" + buttonDisplayName + "§r\n§8§oDefaults as §7\"" + fieldHm.get("default") + "\"§r\n\n§aString Field\n§8Please use the update button next to the input field to update the field's value")
										.method_10852(keybindDescription)
										.method_27693("§r\n\n§eDescription§r\n" + description + (broken ? "\n\n" + brokenMessage : ""))
								))
								.method_46434(field_22789 / 2 + (int) (field_22789 * 0.01), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.07), (int) (field_22789 * 0.022), (int) (field_22789 * 0.022)).method_46431()
							);
						}
						// A heading is centered on 70% of the width by subtracting half its scaled
						// width; float division keeps the half-width from being truncated before
						// scaling.
						case "text" -> {
							int textWidth = (int) (field_22793.method_1727(buttonDisplayName) * scale / 2f);
							textList.add(new ArrayList<>(List.of(
								class_2561.method_43470((broken ? "§n§c" : "§n") + buttonDisplayName),
								field_22789 * 14 / 20 - textWidth,
								field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0625)
							)));
						}
						// An empty row that takes up a line without drawing anything.
						case "space" -> {
						}
						case "skip" -> {
							skip = true;
						}
					}
					// The loop breaks before the increment, so a skip row adds no line and the
					// arrows go right under the last drawn row.
					if (skip) {
						break;
					}
					subButtonLine++;
				}
				// Center of the right column, at 70% of the width (672 at a width of 960), shared
				// with the headings.
				int subMiddle = field_22789 * 14 / 20;
				// Same next-arrow rule as the left column. nameTagComplex has 21 entries, so page
				// 2 shows an arrow (21 - 7 = 14 > 7) and page 3 does not (21 - 14 = 7).
				if (subSettingSize - subFirstIndex > maxPerPage) {
					class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l➡"),
							button -> {
								subSettingPage++;
								WelraroClient.openConfig = true;
							}
						)
						.method_46434(subMiddle + (int) (field_22789 * 0.068), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0725), (int) (field_22789 * 0.0425), (int) (field_22790 * 0.0425)).method_46431();
					buttons.add(settingButton);
					method_37063(settingButton);
				}
				// The previous arrow appears on any sub-page after the first.
				if (subSettingPage > 1) {
					class_4185 settingButton = class_4185.method_46430(class_2561.method_43470("§l⬅"),
							button -> {
								subSettingPage--;
								WelraroClient.openConfig = true;
							}
						)
						.method_46434(subMiddle - (int) (field_22789 * 0.12), field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.0725), (int) (field_22789 * 0.0425), (int) (field_22790 * 0.0425)).method_46431();
					buttons.add(settingButton);
					method_37063(settingButton);
				}
				// A sub-page label is shown only when the group spans more than one page.
				if (subSettingPage > 1 || subSettingSize - subFirstIndex > maxPerPage) {
					String subPageName = "Page " + subSettingPage;
					int subPageNameWidth = (int) (field_22793.method_1727(subPageName) / 2 * scale);
					textList.add(new ArrayList<>(List.of(
						class_2561.method_43470(subPageName),
						subMiddle - subPageNameWidth,
						field_22790 / 6 + subButtonLine * (int) (field_22790 * 0.084) + (int) (field_22790 * 0.076)
					)));
				}
			} else {
				// Shown when no group is chosen, placed right of center at about mid-height.
				textList.add(new ArrayList<>(List.of(
					class_2561.method_43470("← Select a setting ")
						.method_10852(leftClickText),
					field_22789 / 2 + (int) (field_22789 * 0.035),
					field_22790 / 2 + (int) (field_22790 * 0.042)
				)));
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
		}

		// Counts 24 pixels per listed button against the height minus 40, never below zero. For
		// example, 20 buttons at a height of 480 give 480 - 440 = 40.
		maxScrollOffset = Math.max(0, buttons.size() * 24 - (field_22790 - 40));
	}

	/**
	 * Draws a dim full-screen fill, then the registered widgets, the title at H/20, the scaled
	 * labels, and finally the listed buttons and the text boxes shifted by scrollOffset.
	 */
	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		int opacity = 0x25000000; // 15% opacity black
		context.method_25294(0, 0, field_22789, field_22790, opacity);
		// Runs after the fill, so the widgets added with method_37063 are drawn on top of the
		// darkened background.
		super.method_25394(context, mouseX, mouseY, delta);
		drawCenteredText(context, class_2561.method_43470("Welraro Configuration"), field_22790 / 20);

		try {
			for (ArrayList<Object> textBlock : textList) {
				class_4587 matrices = context.method_51448();
				// Uses the same factor as method_25426. Stored positions are divided by it so
				// that, once the matrix is scaled, they land back on screen coordinates; at a
				// height of 480, an x of 300 becomes 150 and is drawn at 2x, ending at 300.
				float scale = field_22790 / 240f;
				float rescale = 1f / scale;

				int x = (int) ((int) textBlock.get(1) * rescale);
				int y = (int) ((int) textBlock.get(2) * rescale);

				// Scales the shared matrix in place, so the reverse scale after drawing is needed;
				// without it, each later label and widget would be scaled again.
				matrices.method_22905(scale, scale, scale);

				drawText(context, (class_2561) textBlock.get(0), x, y);

				matrices.method_22905(rescale, rescale, rescale);
			}
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			sw.toString();
		}

		for (class_4185 button : buttons) {
			// Y is shifted only while drawing and then restored, so the stored positions stay as
			// laid out for the next frame.
			button.method_46419(button.method_46427() + scrollOffset);
			button.method_25394(context, mouseX, mouseY, delta);
			button.method_46419(button.method_46427() - scrollOffset);
		}
		// The text boxes are drawn here because they were registered without a drawable entry.
		for (class_342 integerInput : integerBoxList) {
			integerInput.method_46419(integerInput.method_46427() + scrollOffset);
			integerInput.method_25394(context, mouseX, mouseY, delta);
			integerInput.method_46419(integerInput.method_46427() - scrollOffset);

		}
	}

	/**
	 * Clears the category so the next opening starts with none selected, and returns true, so Esc
	 * still closes the screen.
	 */
	@Override
	public boolean method_25422() {
		currentScreen = null;
		return true;
	}

	/**
	 * Centers the text using its measured width and draws it opaque white with a shadow.
	 */
	private void drawCenteredText(class_332 context, class_2561 text, int y) {
		int textWidth = this.field_22793.method_27525(text);
		int x = (this.field_22789 - textWidth) / 2;
		context.method_51439(this.field_22793, text, x, y, 0xFFFFFFFF, true);
	}

	/**
	 * Draws at the given point in the current matrix space without centering, so a caller under a
	 * scaled matrix passes coordinates already divided by the scale.
	 */
	private void drawText(class_332 context, class_2561 text, int x, int y) {
		context.method_51439(this.field_22793, text, x, y, 0xFFFFFFFF, true);
	}


	/**
	 * Returns the width in unscaled text units, before any matrix scaling is applied.
	 */
	public int getTextWidth(class_2561 text) {
		return this.field_22793.method_27525(text);
	}
}
