/*
 * Catalogues gatherable profession materials, each with a gathering type, a level, a display
 * prefix, a color, and the material types produced on left and right click. Ordinary constants
 * take both click types from their gathering type; constants built with a true special flag hold
 * SPECIAL on both sides and are identified by their whole prefix. An item stack is resolved in
 * stages: resolveProfMat reads the star tier from a custom model data string and the name from the
 * custom name, itemFrom splits the name into a prefix word and a type word, and fromTypeAndName
 * picks the constant whose matching side holds that type. The nested Type and Tier enums describe
 * what a material becomes and its star grade, and the inner Item class binds one constant to a
 * type, tier and count.
 */
package com.welraro.wynncraft.professions.enums;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.component.PersistableKey;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.item.parser.parsers.CustomName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

public enum GatheringMaterial {
    COPPER(GatheringType.MINING, 1, 12078355),
    GRANITE(GatheringType.MINING, 10, 13473132),
    GOLD(GatheringType.MINING, 20, 13674826),
    SANDSTONE(GatheringType.MINING, 30, 15918489),
    IRON(GatheringType.MINING, 40, 10263190),
    SILVER(GatheringType.MINING, 50, 14345957),
    COBALT(GatheringType.MINING, 60, 5806291),
    KANDERSTONE(GatheringType.MINING, 70, 10276797),
    DIAMOND(GatheringType.MINING, 80, 7922153),
    /**
     * With false, the click types still come from the gathering type; the prefix Molten is shared
     * with MOLTEN_EEL and Dernic with three others, so a prefix alone does not identify a
     * constant.
     */
    MOLTEN_ORE(GatheringType.MINING, 90, "Molten", false, 12590875),
    VOIDSTONE(GatheringType.MINING, 100, 14648027),
    DERNIC_ORE(GatheringType.MINING, 105, "Dernic", false, 11296198),
    TITANIUM(GatheringType.MINING, 110, 10265799),
    CINNABAR(GatheringType.MINING, 115, 15881067),
    /**
     * Levels are not in ascending order within a group (this 105 follows 115), so code that needs
     * level order must sort the constants itself.
     */
    LARBONIC_GEODE(GatheringType.MINING, 105, "Foul Larbonic Shell", true, 13091479),

    OAK(GatheringType.WOODCUTTING, 1, 8216378),
    BIRCH(GatheringType.WOODCUTTING, 10, 14599038),
    WILLOW(GatheringType.WOODCUTTING, 20, 4148786),
    ACACIA(GatheringType.WOODCUTTING, 30, 9392935),
    SPRUCE(GatheringType.WOODCUTTING, 40, 6507310),
    JUNGLE(GatheringType.WOODCUTTING, 50, 9331781),
    DARK(GatheringType.WOODCUTTING, 60, 4007446),
    LIGHT(GatheringType.WOODCUTTING, 70, 9931116),
    PINE(GatheringType.WOODCUTTING, 80, 5258796),
    AVO(GatheringType.WOODCUTTING, 90, 9933648),
    SKY(GatheringType.WOODCUTTING, 100, 7112341),
    DERNIC_WOOD(GatheringType.WOODCUTTING, 105, "Dernic", false, 6440306),
    MAPLE(GatheringType.WOODCUTTING, 110, 16553031),
    REDWOOD(GatheringType.WOODCUTTING, 115, 11352106),
    INDUSTREE(GatheringType.WOODCUTTING, 133, 16777215),
    BAMBOO(GatheringType.WOODCUTTING, 80, "Bamboo", true, 7702048),
    FLERISI_TREE(GatheringType.WOODCUTTING, 85, "Smouldering Wood", true, 9188640),
    FLERISI_TRUNK(GatheringType.WOODCUTTING, 85, "Smouldering Chunk", true, 3028098),

    WHEAT(GatheringType.FARMING, 1, 15448664),
    BARLEY(GatheringType.FARMING, 10, 15650713),
    OAT(GatheringType.FARMING, 20, 7374118),
    MALT(GatheringType.FARMING, 30, 14326057),
    HOPS(GatheringType.FARMING, 40, 6059826),
    RYE(GatheringType.FARMING, 50, 7628117),
    MILLET(GatheringType.FARMING, 60, 9794332),
    DECAY(GatheringType.FARMING, 70, 6968610),
    RICE(GatheringType.FARMING, 80, 15718797),
    SORGHUM(GatheringType.FARMING, 90, 13925952),
    HEMP(GatheringType.FARMING, 100, 4807190),
    DERNIC_SEED(GatheringType.FARMING, 105, "Dernic", false, 7490432),
    JUTE(GatheringType.FARMING, 110, 8808004),
    HEATHER(GatheringType.FARMING, 115, 11688632),

    MUSHROOM(GatheringType.FARMING, 1, "Mushroom", true, 8662574),
    VOIDGLOOM(GatheringType.FARMING, 105, "Gloomy Rose", true, 7216212),

    GUDGEON(GatheringType.FISHING, 1, 9350077),
    TROUT(GatheringType.FISHING, 10, 3035461),
    SALMON(GatheringType.FISHING, 20, 12860182),
    CARP(GatheringType.FISHING, 30, 11045718),
    ICEFISH(GatheringType.FISHING, 40, 7256535),
    PIRANHA(GatheringType.FISHING, 50, 4349054),
    KOI(GatheringType.FISHING, 60, 14309432),
    GYLIA(GatheringType.FISHING, 70, 12146876),
    BASS(GatheringType.FISHING, 80, 10794335),
    MOLTEN_EEL(GatheringType.FISHING, 90, "Molten", false, 15080461),
    STARFISH(GatheringType.FISHING, 100, 11224845),
    DERNIC_FISH(GatheringType.FISHING, 105, "Dernic", false, 10586018),
    STURGEON(GatheringType.FISHING, 110, 6578530),
    MAHSEER(GatheringType.FISHING, 115, 8548390),
    ABYSSAL_MATTER(GatheringType.FISHING, 90, "Abyssal Matter", true, 7245736);

    // extracts the star tier from the custom model data string
    private static final Pattern CMD_TIER_PATTERN = Pattern.compile("profession_tier_(?<tier>\\d+)");

    private final GatheringType gatheringType;
    private final int level;
    /**
     * Not final because the five-argument constructor lets the three-argument one fill these from
     * the gathering type and then may overwrite them with SPECIAL.
     */
    private Type leftMaterial;
    private Type rightMaterial;
    private String displayPrefix;
    private final int color;

    /**
     * Chains to the three-argument constructor, then replaces the default title-cased prefix; a
     * special flag sets both click types to SPECIAL, which is what specialOf, fromTypeAndName and
     * getTypeMaterialName use to single out special constants.
     */
    GatheringMaterial(GatheringType gatheringType, int level, String displayPrefix, boolean special, int color) {
        this(gatheringType, level, color);
        this.displayPrefix = displayPrefix;
        if (special) {
            this.leftMaterial = Type.SPECIAL;
            this.rightMaterial = Type.SPECIAL;
        }
    }

    /**
     * Passes an empty prefix down and then restores the default one, so the net result is the
     * default prefix with an optional SPECIAL flag.
     */
    GatheringMaterial(GatheringType gatheringType, int level, boolean special, int color) {
        this(gatheringType, level, "", special, color);
        this.displayPrefix = defaultDisplay();
    }

    /**
     * Every constructor chain ends here, so gatheringType, level and color are set once; the
     * prefix defaults to the constant name with underscores turned into spaces and title case
     * applied.
     */
    GatheringMaterial(GatheringType gatheringType, int level, int color) {
        this.gatheringType = gatheringType;
        this.level = level;
        this.displayPrefix = defaultDisplay();
        this.leftMaterial = gatheringType.getLeftMaterial();
        this.rightMaterial = gatheringType.getRightMaterial();
        this.color = color;
    }

    private String defaultDisplay() {
        return TextUtils.toTitleCase(this.name().replace('_', ' '));
    }

    public Type[] possibleTypes() {
        List<Type> types = this.gatheringType.getMaterialTypes();
        types.add(Type.SPECIAL);
        return types.toArray(Type[]::new);
    }

    /**
     * Returns null for a different gathering type; a special constant needs the whole name to
     * equal its prefix, while an ordinary one needs the last word to parse as a non-SPECIAL type
     * and the remaining words to rejoin to exactly the prefix, e.g. Copper Ingot for COPPER gives
     * INGOT, and a bare Copper gives null.
     */
    private @Nullable Type getTypeMaterialName(GatheringType gatheringType, String name) {
        if (!this.gatheringType.equals(gatheringType)) {
            return null;
        }
        if (this.leftMaterial.equals(Type.SPECIAL)) {
            if (displayPrefix.equals(name)) {
                return Type.SPECIAL;
            }
        } else if (name.contains(displayPrefix)) {
            // A mutable copy is needed because removeLast shrinks the list; the parsed type is not
            // compared with this constant's own click types.
            List<String> words = new ArrayList<>(Arrays.stream(name.split(" ")).toList());
            Type type = Type.fromString(words.removeLast());

            if (!type.equals(Type.SPECIAL) && displayPrefix.equals(String.join(" ", words))) {
                return type;
            }
        }
        return null;
    }


    public Type getMaterialType(boolean leftClick) {
        return leftClick ? leftMaterial : rightMaterial;
    }

    /**
     * Only SPECIAL has an empty toString, so special constants return the prefix alone and others
     * append the gathering type's material name for the clicked side.
     */
    public String getMaterialName(boolean leftClick) {
        String matTypeName = getMaterialType(leftClick).toString();
        if (matTypeName.isEmpty()) {
            return displayPrefix;   // special case: just {displayPrefix}
        }
        return displayPrefix + " " + gatheringType.getMaterial(leftClick);
    }

    public static Optional<Item> fromItemStack(class_1799 itemStack) {
        return Optional.ofNullable(resolveProfMat(itemStack));
    }

    private static @Nullable Item resolveProfMat(class_1799 stack) {
        // Each missing piece returns null, so fromItemStack gives an empty Optional for a stack
        // lacking the component, the tier string, a tier match, a name or a parsable custom name.
        class_9280 cmd = stack.method_65359().method_58694(class_9334.field_49637);
        if (cmd == null) return null;

        String tierCmd = cmd.method_65366(1);
        if (tierCmd == null) return null;

        Matcher matcher = CMD_TIER_PATTERN.matcher(tierCmd);
        // find rather than matches, so the marker may sit inside a longer string; a tier outside 1
        // to 3 is rejected later by itemFrom.
        if (!matcher.find()) return null;
        int tier = GeneralUtils.parseIntSafe(matcher.group("tier"), 1);

        class_2561 textComponent = stack.method_65130();
        if (textComponent == null) return null;

        CustomName customName = CustomName.parse(stack.method_65130()).orElse(null);
        if (customName == null) return null;

        // The value from method_7947 is passed on as the item count.
        return itemFrom(customName.itemName(), tier, stack.method_7947()).orElse(null);
    }

    public static Optional<GatheringMaterial> fromTypeAndName(Type type, String displayPrefix) {
        for (GatheringMaterial material : GatheringMaterial.values()) {
            // Left-side types compare against the constant's left type and all others against its
            // right type; special constants hold SPECIAL on both sides, so they match only a
            // SPECIAL type.
            if (!type.equals(material.getMaterialType(type.isLeftMaterial()))) {
                continue;
            }
            // Since prefixes repeat, the type check above is what separates constants; the first
            // constant in declaration order passing both checks wins.
            if (material.displayPrefix.equals(displayPrefix)) {
                return Optional.of(material);
            }
        }

        return Optional.empty();
    }

    /**
     * Only special constants of the given gathering type are searched, and the whole prefix must
     * match exactly and case-sensitively, e.g. FARMING with Gloomy Rose gives VOIDGLOOM.
     */
    public static Optional<GatheringMaterial> specialOf(GatheringType type, String name) {
        for (GatheringMaterial material : Arrays.stream(GatheringMaterial.values())
                .filter(m -> m.getGatheringType() == type)
                .filter(m -> m.getLeftMaterial() == Type.SPECIAL).toList()
        ) {
            if (material.displayPrefix.equals(name)) {
                return Optional.of(material);
            }
        }

        return Optional.empty();
    }

    public static Optional<Item> itemFrom(String rawName, int tier, int count) {
        // Needs at least two words; the last must be a known type and the tier must be 1 to 3, so
        // Copper Ingot with tier 2 becomes a TWO item of whichever constant has prefix Copper and
        // INGOT on its left side.
        String[] split = rawName.split(" ");
        if (split.length < 2) return Optional.empty();
        Type type = Type.fromString(split[split.length - 1]);
        if (type == Type.SPECIAL) return Optional.empty();
        Tier t = Tier.fromStarCount(tier);
        if (t == Tier.NONE) return Optional.empty();

        // Only the first word is used as the prefix, which fits ordinary constants because all
        // their prefixes are single words.
        Optional<GatheringMaterial> matOpt = GatheringMaterial.fromTypeAndName(type, split[0]);
        return matOpt.map(mat -> mat.new Item(type, t, count));
    }

    public static Optional<Item> specialItemFrom(GatheringType type, String name, int itemCount) {
        return specialOf(type, name).map(m -> {
            // MUSHROOM and BAMBOO get ZERO, whose toString adds a star bracket to the display
            // name; every other special gets NONE, which adds nothing.
            Tier tier = (m == MUSHROOM || m == BAMBOO) ? Tier.ZERO : Tier.NONE;
            return m.new Item(Type.SPECIAL, tier, itemCount);
        });
    }

    @Override
    public String toString() {
        // Returns the prefix, not the constant name, so several constants print as Dernic; name()
        // is what keeps them apart, as in persistKey.
        return this.displayPrefix;
    }

    public GatheringType getGatheringType() {
        return this.gatheringType;
    }

    public int getLevel() {
        return this.level;
    }

    public Type getLeftMaterial() {
        return this.leftMaterial;
    }


    public Type getRightMaterial() {
        return this.rightMaterial;
    }

    public String getDisplayPrefix() {
        return this.displayPrefix;
    }

    public int getColor() {
        return this.color;
    }

    /**
     * toString gives the title-cased constant name while getDisplayName gives the display text,
     * and the two differ for WOOD, whose display name is Plank.
     */
    public enum Type {
        INGOT("Ingot", CraftingType.WEAPONSMITHING, CraftingType.ARMOURING, CraftingType.TAILORING),
        GEM("Gem", CraftingType.JEWELING),
        WOOD("Plank", CraftingType.WEAPONSMITHING, CraftingType.WOODWORKING),
        PAPER("Paper", CraftingType.ARMOURING, CraftingType.SCRIBING),
        STRING("String", CraftingType.TAILORING, CraftingType.WOODWORKING),
        GRAINS("Grains", CraftingType.COOKING, CraftingType.ALCHEMISM),
        OIL("Oil", CraftingType.WOODWORKING, CraftingType.JEWELING, CraftingType.ALCHEMISM, CraftingType.SCRIBING),
        MEAT("Meat", CraftingType.COOKING),
        /**
         * The empty display name and empty toString are how Item and getMaterialName detect that
         * no type word belongs in a name.
         */
        SPECIAL("") {
            @Override
            public String toString() {
                return "";
            }
        },
        ;

        private final CraftingType[] utilization;

        private final String displayName;

        Type(String displayName, CraftingType... utilization) {
            this.utilization = utilization;
            this.displayName = displayName;
        }

        /**
         * Matches display names case-insensitively and returns SPECIAL when nothing matches, so
         * SPECIAL doubles as the not-found result: plank gives WOOD, Copper gives SPECIAL.
         */
        public static Type fromString(String string) {
            for (Type type : Type.values()) {
                if (type.getDisplayName().equalsIgnoreCase(string)) {
                    return type;
                }
            }
            return SPECIAL;
        }

        @Override
        public String toString() {
            return TextUtils.toTitleCase(this.name());
        }

        public Tier[] possibleTiers() {
            return this == SPECIAL ? new Tier[]{Tier.NONE, Tier.ZERO} : new Tier[]{Tier.ONE, Tier.TWO, Tier.THREE};
        }

        /**
         * Chooses which side fromTypeAndName compares; SPECIAL returns false, so special constants
         * are checked on their right side.
         */
        public boolean isLeftMaterial() {
            return switch (this) {
                case INGOT, WOOD, STRING, OIL -> true;
                default -> false;
            };
        }

        /**
         * SPECIAL maps to UNKNOWN because special constants exist under all four gathering types.
         */
        public GatheringType getGatheringType() {
            return switch (this) {
                case INGOT, GEM -> GatheringType.MINING;
                case WOOD, PAPER -> GatheringType.WOODCUTTING;
                case STRING, GRAINS -> GatheringType.FARMING;
                case OIL, MEAT -> GatheringType.FISHING;
                default -> GatheringType.UNKNOWN;
            };
        }

        public CraftingType[] getUtilization() {
            return this.utilization;
        }

        public String getDisplayName() {
            return this.displayName;
        }

    }

    /**
     * The estimated probabilities of ONE, TWO and THREE (0.89, 0.1, 0.01) add up to 1; NONE and
     * ZERO carry 0.
     */
    public enum Tier {
        NONE(0.0f, ColorInteger.GRAY),
        ZERO(0.0f, ColorInteger.DARK_GRAY),
        ONE(0.89f, ColorInteger.YELLOW),
        TWO(0.1f, ColorInteger.LIGHT_PURPLE),
        THREE(0.01f, ColorInteger.AQUA),
        ;

        private final float estimatedProbability;
        private final int color;

        Tier(float estimatedProbability, int color) {
            this.estimatedProbability = estimatedProbability;
            this.color = color;
        }

        /**
         * Callable from the outer enum because nested members share access; any count other than
         * 1, 2 or 3, including 0 or a negative count, gives NONE, which itemFrom treats as
         * failure.
         */
        private static Tier fromStarCount(int starCount) {
            if (starCount == 1) {
                return Tier.ONE;
            } else if (starCount == 2) {
                return Tier.TWO;
            } else if (starCount == 3) {
                return Tier.THREE;
            }
            return Tier.NONE;
        }

        /**
         * Matches constant names, not display text, and returns NONE for unknown input.
         */
        public static Tier fromString(String string) {
            for (Tier tier : Tier.values()) {
                if (tier.name().equalsIgnoreCase(string)) {
                    return tier;
                }
            }
            return NONE;
        }

        @Override
        public String toString() {
            // §r at the end of the result resets the formatting
            return switch (this) {
                // The number of stars following the §e code equals the tier, and ZERO shows all
                // three stars under §8 instead.
                case ZERO -> "§6[§8✫✫✫§6]§r";
                case ONE -> "§6[§e✫§8✫✫§6]§r";
                case TWO -> "§6[§e✫✫§8✫§6]§r";
                case THREE -> "§6[§e✫✫✫§6]§r";
                // NONE yields an empty string, which the Item constructor detects with isBlank so
                // that it skips the separating space.
                default -> "";
            };
        }

        public float getEstimatedProbability() {
            return this.estimatedProbability;
        }

        public int getColor() {
            return this.color;
        }
    }

    /**
     * Non-static inner class, so each instance is tied to the constant that created it; material
     * simply stores that enclosing constant.
     */
    public class Item implements PersistableKey {
        private final GatheringMaterial material = GatheringMaterial.this;
        private final Type type;
        private final Tier tier;
        private final int count;
        private final String displayName;

        public Item(Type type, Tier tier) {
            this(type, tier, 0);
        }

        public Item(Type type, Tier tier, int count) {
            this.type = type;
            this.tier = tier;
            this.count = count;

            String typeName = type.toString();
            String tierName = tier.toString();
            // Spaces go only before non-blank parts: MUSHROOM with SPECIAL and NONE gives just
            // Mushroom, and with ZERO it gives Mushroom, a space and the star bracket; ordinary
            // types insert their toString, not their display name.
            this.displayName = GatheringMaterial.this.displayPrefix +
                    (typeName.isBlank() ? "" : " ") + typeName +
                    (tierName.isBlank() ? "" : " ") + tierName;
        }

        // keeps an already built display name, used by ofCount
        protected Item(Type type, Tier tier, int count, String displayName) {
            this.type = type;
            this.tier = tier;
            this.count = count;
            this.displayName = displayName;
        }

        /**
         * Leaves out the tier and uses the display name, so a WOOD item reads as the prefix plus
         * Plank, and a SPECIAL item gives the prefix alone.
         */
        public String getName() {
            String typeName = this.type.getDisplayName();
            return GatheringMaterial.this.displayPrefix +
                    (this.type.getDisplayName().isBlank() ? "" : " ") + typeName;
        }

        public boolean sameMaterial(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item other)) return false;
            return this.material.equals(other.material);
        }

        /**
         * Ignores count and displayName, so stacks of different sizes of the same material, type
         * and tier count as the same item.
         */
        public boolean sameItem(Object o) {
            if (this == o) return true;
            if (!(o instanceof Item other)) return false;
            return material.equals(other.material) && tier.equals(other.tier) && type.equals(other.type);
        }

        /**
         * Reuses the built displayName; the new inner instance has the same enclosing constant, so
         * material is unchanged.
         */
        public Item ofCount(int count) {
            return new Item(type, tier, count, displayName);
        }

        @Override
        public String toString() {
            return "Item{" +
                    "material=" + material +
                    ", type=" + type +
                    ", tier=" + tier +
                    ", count=" + count +
                    ", displayName='" + displayName + '\'' +
                    '}';
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that sameItem compares, leaving count out.
            return Objects.hash(this.material, this.tier, this.type);
        }

        @Override
        public String persistKey() {
            // Joins constant names with colons, e.g. COPPER:INGOT:ONE, with no count; names stay
            // distinct where prefixes such as Dernic repeat.
            return material.name() + ":" + type.name() + ":" + tier.name();
        }

        public GatheringMaterial getMaterial() {
            return this.material;
        }

        public Type getType() {
            return this.type;
        }

        public Tier getTier() {
            return this.tier;
        }

        public int getCount() {
            return this.count;
        }

        public String getDisplayName() {
            return this.displayName;
        }
    }
}
