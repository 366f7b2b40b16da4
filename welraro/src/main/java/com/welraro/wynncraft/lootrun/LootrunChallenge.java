/*
 * Models one lootrun challenge as a Beacon paired with a double aqua modifier, which it can write
 * to a Gson JsonObject or format as a single line of text. Nested types describe challenge camps:
 * ChallengeType sorts camps into kinds, each tied to an icon texture and a label prefix, and
 * CampChallenge gives each camp a display name, coordinates and kind. Seven region enums implement
 * CampChallenge with fixed entries, and each ends in an UNKNOWN entry that pairs Integer.MAX_VALUE
 * coordinates with ChallengeType.UNKNOWN. The two Fruma enums also offer a static isPresent check
 * that scans their entries against a LootrunState.Loc.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonObject;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.TextureNode;

import net.minecraft.class_243;
import net.minecraft.class_2960;

import org.jetbrains.annotations.NotNull;

public class LootrunChallenge {
    /**
     * Neither instance field is written outside the constructor, so a challenge keeps the beacon
     * and aqua modifier it was built with for as long as it lives.
     */
    private Beacon beacon;
    /**
     * No range is enforced on this value; toJson writes it as a JSON number and toString prints it
     * through %f.
     */
    private double aquaMod = 1;
    /**
     * These icon fields are public and not final. ChallengeType's constants read them once, while
     * that enum initializes, so replacing a field later changes only code that reads the field
     * directly, never a ChallengeType texture. Reading them from ChallengeType also forces this
     * outer class to initialize first, so the constants never see a null field.
     */
    public static TextureNode CHEST_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/chest.png"));
    public static TextureNode SHIELD_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/shield.png"));
    public static TextureNode SKULL_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/skull.png"));
    public static TextureNode SWORD_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/sword.png"));
    public static TextureNode TARGET_ICON = TextureNode.of(class_2960.method_60655("welraro", "textures/wynncraft/icons/target.png"));

    /**
     * Neither argument is checked: a null beacon is stored as given and fails only later, with a
     * NullPointerException when toJson or toString calls its methods.
     */
    public LootrunChallenge(Beacon beacon, double aquaMod) {
        this.aquaMod = aquaMod;
        this.beacon = beacon;
    }

    /**
     * Builds an object with two members, "beacon" holding whatever Beacon.toJson returns and
     * "aquaMod" as a number, so an aqua modifier of 1.5 appears as "aquaMod":1.5.
     */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        json.add("beacon", beacon.toJson());
        json.addProperty("aquaMod", aquaMod);
        return json;
    }

    /**
     * %f prints the aqua modifier with six decimals in the default locale, so 1.5 reads as
     * 1.500000 (with a comma in some locales), and %b prints the vibrant flag as true or false;
     * the beacon type is shown through its name().
     */
    public String toString() {
        return String.format("Beacon type: %s, Vibrant: %b, Aqua mod: %f", beacon.getType().name(), beacon.isVibrant(), aquaMod);
    }

    /**
     * Hands back the stored reference itself; no copy is made here.
     */
    public Beacon getBeacon() {
        return beacon;
    }

    /**
     * Kinds of camp challenge, each carrying the icon drawn for it; UNKNOWN and DESTROY share the
     * skull icon, so the icon alone cannot tell those two apart.
     */
    public enum ChallengeType {
        UNKNOWN(SKULL_ICON),
        SLAY(SWORD_ICON),
        TARGET(TARGET_ICON),
        DEFEND(SHIELD_ICON),
        SPELUNK(CHEST_ICON),
        DESTROY(SKULL_ICON);

        /**
         * Set once per constant from an outer icon field when the enum initializes, and never
         * reassigned.
         */
        @NotNull
        private final TextureNode texture;

        /**
         * Builds a label prefix from the constant's name(), title-cased by TextUtils; every branch
         * ends with " at " including its trailing space.
         */
        public String toString() {
            String s;
            // Because it uses case null, this switch must be exhaustive, which is what lets the
            // compiler accept s as assigned at the return; adding a constant without a case here
            // stops the file from compiling.
            switch (this) {
                // These four use the bare title-cased name: DEFEND gives toTitleCase("DEFEND")
                // followed by " at ".
                case UNKNOWN, DEFEND, SPELUNK, DESTROY -> s = String.format("%s at ", TextUtils.toTitleCase(name()));
                // SLAY inserts " Mobs" after the name, giving toTitleCase("SLAY") followed by "
                // Mobs at ".
                case SLAY -> s = String.format("%s Mobs at ", TextUtils.toTitleCase(name()));
                // TARGET puts "Slay " before the name, giving "Slay " plus toTitleCase("TARGET")
                // plus " at ".
                case TARGET -> s = String.format("Slay %s at ", TextUtils.toTitleCase(name()));
                case null -> throw new NullPointerException();
            }

            return s;
        }

        /**
         * Enum constructors are implicitly private, so the only callers are the constant
         * declarations above, each running once during enum initialization.
         */
        ChallengeType(@NotNull TextureNode texture) {
            this.texture = texture;
        }


        /**
         * Returns the node captured at initialization, the same instance on every call.
         */
        public @NotNull TextureNode getTexture() {
            return texture;
        }
    }


    /**
     * Common view of every region's camp entries, so callers can handle camps from any region
     * alike through name, coordinates and kind.
     */
    public interface CampChallenge {
        String getName();
        class_243 getCoords();
        ChallengeType getType();
    }


    /**
     * values() and ordinal() follow declaration order, so inserting or reordering entries changes
     * both.
     */
    public enum COTLChallenge implements CampChallenge {
        CRAG("Voltaic Crag", new class_243(632, 44, -4947), ChallengeType.SPELUNK),
        PERIL("Rocky Peril", new class_243(330, 64, -4916), ChallengeType.SPELUNK),
        SEISMIC("Seismic Bore Hole", new class_243(638, 54, -4719), ChallengeType.SPELUNK),
        CAVERN("Chiseler's Cavern", new class_243(622, 28, -4695), ChallengeType.SPELUNK),
        DERBY("Demolition Derby", new class_243(590, 25, -4625), ChallengeType.SPELUNK),
        DELVE("Burning Delve", new class_243(346, 31, -4606), ChallengeType.SPELUNK),
        CRANNY("Runaway Fleris Cranny", new class_243(323, 65, -4633), ChallengeType.SPELUNK),
        ARMORY("The Armory", new class_243(334, 81, -4515), ChallengeType.SLAY),
        ALCOVE("Mycelial Alcove", new class_243(438, 72, -4391), ChallengeType.SLAY),
        RAVE("Sorcerer's Rave", new class_243(306, 93, -4980), ChallengeType.SLAY),
        TROLL("Troll Den", new class_243(537, 24, -4927), ChallengeType.SLAY),
        SYNAPSE("Colossal Synapse", new class_243(535, 50, -4448), ChallengeType.TARGET),
        SLIME("Absorbing Slime", new class_243(474, 28, -4995), ChallengeType.DESTROY),
        CORE("Rogue Intel Core", new class_243(292, 136, -4686), ChallengeType.DESTROY),
        HARVEST("Farmer's Harvest", new class_243(385, 28, -4896), ChallengeType.DEFEND),
        SPRING("Elemental Spring", new class_243(526, 110, -4801), ChallengeType.DEFEND),
        /**
         * UNKNOWN closes the list with ChallengeType.UNKNOWN and Integer.MAX_VALUE on all three
         * axes, far from every listed camp's coordinates.
         */
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        /**
         * A private field called name sits beside Enum's final name() without clashing:
         * CRAG.getName() returns "Voltaic Crag" while CRAG.name() still returns "CRAG".
         */
        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        COTLChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            // Returns the object stored at construction, the same one on every call.
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }


    /**
     * Same layout as COTLChallenge: each constant fixes a display name, coordinates and kind, with
     * UNKNOWN last; the getters return the stored values unchanged.
     */
    public enum MOLTENChallenge implements CampChallenge {
        ATHAENAEUM("Azer Athaenaeum", new class_243(1511, 46, -5176), ChallengeType.SPELUNK),
        COVERT("Cryovern Covert", new class_243(1527, 63, -5427), ChallengeType.SPELUNK),
        DOOM("Cave of Doom", new class_243(1405, 25, -5067), ChallengeType.SPELUNK),
        DRAGON("Dragon Delta", new class_243(1244, 48, -5343), ChallengeType.SPELUNK),
        NEST("Nest & Bones", new class_243(1462, 44, -5575), ChallengeType.SPELUNK),
        ALTAR("Shadow Altar", new class_243(1271, 92, -5427), ChallengeType.SPELUNK),
        ARSENAL("Azer Arsenal", new class_243(1422, 47, -5210), ChallengeType.SLAY),
        GRAVEYARD("Draconic Graveyard", new class_243(1433, 10, -5481), ChallengeType.SLAY),
        FLAMMAGENITUS("Flammagenitus", new class_243(1290, 26, -5544), ChallengeType.SLAY),
        ELEMENTALS("Entombed Elementals", new class_243(1057, 39, -5297), ChallengeType.TARGET),
        HOLLOW("Frigid Hollow", new class_243(1481, 17, -5388), ChallengeType.TARGET),
        ANTHILL("Pyreant Anthill", new class_243(1229, 22, -5312), ChallengeType.DESTROY),
        MAGMA("Overflowing Magma", new class_243(1465, 21, -5108), ChallengeType.DESTROY),
        SAPLING("Flerisi Sapling", new class_243(1321, 7, -5427), ChallengeType.DEFEND),
        WAGON("Supply Wagon", new class_243(1309, 9, -5191), ChallengeType.DEFEND),
        BONE("Rare Dragon Bone", new class_243(1352, 7, -5284), ChallengeType.DEFEND),
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        MOLTENChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }
        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }

    /**
     * Constant names are scoped to their own enum, so SKYChallenge.NEST, MOLTENChallenge.NEST,
     * CORKUSChallenge.NEST and FRUMA_EASTChallenge.NEST are distinct values that never compare
     * equal and must be named with their enum when ambiguous.
     */
    public enum SKYChallenge implements CampChallenge {
        FALLS("Angel Falls", new class_243(1026, 107, -4693), ChallengeType.SPELUNK),
        LAMPROPHIS("Lamprophis Lair", new class_243(1054, 44, -4961), ChallengeType.SPELUNK),
        MYCOLITE("Mycolite Mountain", new class_243(1015, 101, -4355), ChallengeType.SPELUNK),
        RUBBLE("Overgrown Rubble", new class_243(742, 85, -4890), ChallengeType.SPELUNK),
        SHROOM("Sky Shroom", new class_243(1199, 104, -4289), ChallengeType.SPELUNK),
        DONJON("The Donjon", new class_243(900, 95, -4408), ChallengeType.SPELUNK),
        TEMPLE("Windwalker Temple", new class_243(1358, 105, -4743), ChallengeType.SPELUNK),
        EXCAVATION("Forgotten Excavation", new class_243(988, 63, -4978), ChallengeType.SPELUNK),
        INGRESS("Scarred Ingress", new class_243(1264, 146, -4646), ChallengeType.SPELUNK),
        AZURITE("Azurite Island", new class_243(953, 139, -4761), ChallengeType.SPELUNK),
        OVINE("Ovine Spire", new class_243(779, 79, -4720), ChallengeType.SPELUNK),
        ANGELIC("Angelic Site", new class_243(1068, 106, -4748), ChallengeType.SLAY),
        DEBRIS("Debris of Furcation", new class_243(1427, 1, -4866), ChallengeType.SLAY),
        AERIE("Floating Aerie", new class_243(1274, 162, -4626), ChallengeType.SLAY),
        PLAZA("Raiders' Plaza", new class_243(1443, 83, -4353), ChallengeType.SLAY),
        BEANSTALK("Kandon-Beda Beanstalk", new class_243(731, 147, -4574), ChallengeType.SLAY),
        COMET("Astralaus' Comet", new class_243(1189, 129, -4930), ChallengeType.TARGET),
        COLOSSUS("Colossus Islet", new class_243(1428, 141, -4579), ChallengeType.TARGET),
        PHANTASMIC("Phantasmic Field", new class_243(977, 38, -4454), ChallengeType.TARGET),
        RUNE("Colossi Rune", new class_243(924, 108, -4689), ChallengeType.DESTROY),
        SATELLITE("Wybel Satellite", new class_243(1327, 82, -4624), ChallengeType.DEFEND),
        WYBEL("Scared Wybel", new class_243(1223, 142, -4419), ChallengeType.DEFEND),
        NEST("Empty Nest", new class_243(1088, 169, -5003), ChallengeType.DEFEND),
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        SKYChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }


    /**
     * Entries are grouped by kind in the order SPELUNK, SLAY, TARGET, DESTROY, DEFEND and then
     * UNKNOWN, which is the order values() returns them in.
     */
    public enum CORKUSChallenge implements CampChallenge {
        AQUIFER("Aquaculture Aquifer", new class_243(-1930, 83, -3325), ChallengeType.SPELUNK),
        TOTEM("Avos Animation Totem", new class_243(-1759, 35, -2450), ChallengeType.SPELUNK),
        BUILDER("Builder-Bot Central", new class_243(-1674, 52, -3060), ChallengeType.SPELUNK),
        QUARRY("Corkus Quarry", new class_243(-1365, 93, -2736), ChallengeType.SPELUNK),
        PIT("Junk Pit", new class_243(-1782, 61, -2569), ChallengeType.SPELUNK),
        LATTICE("Pirate Lattice", new class_243(-1394, 63, -2393), ChallengeType.SPELUNK),
        STEAMWORKS("Steamworks", new class_243(-1471, 61, -2376), ChallengeType.SPELUNK),
        WAREHOUSE("The Warehouse", new class_243(-1847, 39, -2641), ChallengeType.SPELUNK),
        HIDEAWAY("Brigands' Hideaway", new class_243(-1775, 60, -2704), ChallengeType.SLAY),
        NEST("Fanatic Nest", new class_243(-1867, 77, -3172), ChallengeType.SLAY),
        UNDERPASS("Relos Underpass", new class_243(-1740, 63, -2452), ChallengeType.SLAY),
        COOLERS("Cable Coolers", new class_243(-1447, 47, -3161), ChallengeType.TARGET),
        CORKIA("Fort Corkia", new class_243(-1317, 104, -2252), ChallengeType.TARGET),
        PIRATES("Robot Pirates", new class_243(-1440, 69, -2438), ChallengeType.TARGET),
        MONOPOLE("Communication Monopole", new class_243(-1565, 75, -2206), ChallengeType.DESTROY),
        SHACKLES("Shackles of the Past", new class_243(-1686, 60, -3291), ChallengeType.DESTROY),
        FRUIT("Fruit Crate", new class_243(-1759, 73, -2769), ChallengeType.DEFEND),
        SANITIZING("Sanitizing Robots", new class_243(-1757, 73, -2608), ChallengeType.DEFEND),
        TROVE("Treasure Trove", new class_243(-1603, 36, -3438), ChallengeType.DEFEND),
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        CORKUSChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }

    /**
     * Unlike most regions, entries here are not grouped by kind: NECROPOLIS (SLAY) comes before
     * PUPPETRY (DESTROY) and STATUE (DEFEND), so iterating values() yields the kinds interleaved.
     */
    public enum SEChallenge implements CampChallenge {
        NECROPOLIS("Statue Necropolis", new class_243(602, 85, -407), ChallengeType.SLAY),
        PUPPETRY("Puppetry Performance", new class_243(695, 88, -496), ChallengeType.DESTROY),
        STATUE("City Statue", new class_243(691, 92, -375), ChallengeType.DEFEND),
        GAUNTLET("Eyeball Gauntlet", new class_243(1088, 137, -345), ChallengeType.SPELUNK),
        SPITEFUL("Spiteful Crossing", new class_243(854, 81, -668), ChallengeType.SPELUNK),
        OPENING("Statue Opening", new class_243(826, 79, -429), ChallengeType.SPELUNK),
        GWANARI("The Gwanari", new class_243(983, 38, -470), ChallengeType.SPELUNK),
        CONDENSED("The Place Condensed", new class_243(1038, 84, -692), ChallengeType.SPELUNK),
        GROVE("Reject Grove", new class_243(895, 78, -527), ChallengeType.SLAY),
        SPIRE("Spire of Eyes", new class_243(957, 93, -410), ChallengeType.DESTROY),
        LIBRARY("Forlorn Library", new class_243(866, 101, -331), ChallengeType.DEFEND),
        HAZE("Haze Cave", new class_243(948, 93, -1049), ChallengeType.SPELUNK),
        SYMPOSIUM("Loot Symposium", new class_243(775, 153, -950), ChallengeType.SPELUNK),
        COALESCED("The Place Coalesced", new class_243(879, 79, -803), ChallengeType.SPELUNK),
        LOCUS("Sludge Locus", new class_243(885, 125, -1013), ChallengeType.TARGET),
        PASSAGE("Collapsed Passage", new class_243(822, 123, -903), ChallengeType.DEFEND),
        MELTING("Melting Architecture", new class_243(1014, 94, -1053), ChallengeType.DEFEND),
        BURROW("Blind Burrow", new class_243(1393, 163, -1055), ChallengeType.SPELUNK),
        CAGED("Caged Creatures", new class_243(1132, 132, -1127), ChallengeType.SPELUNK),
        ABODE("The Lantern Keeper's Abode", new class_243(1285, 103, -1060), ChallengeType.SPELUNK),
        CONGLOMERATED("The Place Conglomerated", new class_243(1313, 144, -1048), ChallengeType.SPELUNK),
        GARDEN("Exiled Garden", new class_243(1093, 135, -1137), ChallengeType.SLAY),
        RESPITE("False Respite", new class_243(1121, 103, -1092), ChallengeType.TARGET),
        GRAVEYARD("Graveyard of the Thousand", new class_243(1117, 86, -992), ChallengeType.TARGET),
        GATEWAY("Gateway to Nothing", new class_243(1147, 78, -954), ChallengeType.DESTROY),
        /**
         * As in the other regions, UNKNOWN is declared last and so has the highest ordinal.
         */
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        SEChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }

    /**
     * Besides the three CampChallenge getters, this enum and FRUMA_EASTChallenge add a static
     * isPresent check over their own entries.
     */
    public enum FRUMA_WESTChallenge implements CampChallenge {
        ARTHROPODS("Ancient Arthropods", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        OUTPOST("Electrifying Outpost", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        LUMBERMILL("Auburn Lumbermill", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        TOWER("Water Tower", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        STEELWORKS("Abandoned Steelworks", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        FACTORY("Weapons Factory", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        INTERCHANGE("Freight Interchange", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        FLUSH("The Flush", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        PATROL("Auburn Patrol", new class_243(0, 0, 0), ChallengeType.SLAY),
        SPIRITS("Bogged Spirits", new class_243(0, 0, 0), ChallengeType.SLAY),
        AMBUSH("Thug Ambush", new class_243(0, 0, 0), ChallengeType.SLAY),
        ASSAULT("Marsh Assault", new class_243(0, 0, 0), ChallengeType.TARGET),
        RUINS("Autumnal Ruins", new class_243(0, 0, 0), ChallengeType.TARGET),
        FURNACE("Railway Furnace", new class_243(0, 0, 0), ChallengeType.DESTROY),
        VENTILATION("Pesticide Ventilation", new class_243(0, 0, 0), ChallengeType.DESTROY),
        VANDAL("Propaganda Vandal", new class_243(0, 0, 0), ChallengeType.DEFEND),
        OVERGROWTH("Biofilm Overgrowth", new class_243(0, 0, 0), ChallengeType.DEFEND),
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        FRUMA_WESTChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        /**
         * Returns true as soon as any entry lies strictly less than 10 blocks from the location.
         * The check stops at the first entry that is that close.
         */
        public static boolean isPresent(LootrunState.Loc loc) {
            // values() returns a fresh array on each call, and the loop walks it in declaration
            // order, UNKNOWN included.
            for(FRUMA_WESTChallenge chal : values()) {
                // loc.vec() is called again for each entry, so a null loc fails with a
                // NullPointerException on the first pass instead of returning false.
                if(chal.getCoords().method_1022(loc.vec()) < 10) {
                    return true;
                }
            }

            // Reached only after every entry, UNKNOWN included, has failed the test.
            return false;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }

    /**
     * Its isPresent has the same shape as FRUMA_WESTChallenge's but scans this enum's entries.
     */
    public enum FRUMA_EASTChallenge implements CampChallenge {
        PLACE("Nesting Place", new class_243(-1541, 52, -549), ChallengeType.SPELUNK),
        CATACOMBS("Citadel Catacombs", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        TAKEOVER("Entozoon Takeover", new class_243(-1185, 47, -639), ChallengeType.SPELUNK),
        GALLERY("Estalis Gallery", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        MANOR("Krisa Manor", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        CASTLE("Liftal Castle", new class_243(-1442, 107, -1032), ChallengeType.SPELUNK),
        STABLES("Tericen Stables", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        SALTPETRE("Saltpetre Mine", new class_243(-1286, 85, -1318), ChallengeType.SPELUNK),
        GLACIER("Glacier Tunnels", new class_243(-1020, 124, -1332), ChallengeType.SPELUNK),
        OUTPOST("Northern Outpost", new class_243(0, 0, 0), ChallengeType.SPELUNK),
        AMBUSH("Canopy Ambush", new class_243(-1151, 57, -869), ChallengeType.SLAY),
        HEGEA("Fort Hegea Defense", new class_243(-1147, 62, -757), ChallengeType.SLAY),
        GATEKEEPERS("Aelumia Gatekeepers", new class_243(-1491, 109, -1003), ChallengeType.TARGET),
        NEST("Hornet Nest", new class_243(-1301, 48, -597), ChallengeType.DESTROY),
        STATUE("Queen's Statue", new class_243(-1391, 97, -1087), ChallengeType.DESTROY),
        WAGON("Guard Supply Wagon", new class_243(-1220, 78, -1188), ChallengeType.DESTROY),
        INVASION("Aldwell Invasion", new class_243(-1300, 42, -755), ChallengeType.DEFEND),
        FOX("Sleeping Fox", new class_243(-1466, 51, -610), ChallengeType.DEFEND),
        UNKNOWN("Unknown", new class_243(Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE), ChallengeType.UNKNOWN);

        private final String name;
        private final class_243 coords;
        private final ChallengeType type;

        FRUMA_EASTChallenge(String name, class_243 coords, ChallengeType type) {
            this.name = name;
            this.coords = coords;
            this.type = type;
        }

        /**
         * Returns true on the first entry whose method_1022 result against loc.vec() is below 10,
         * and false when none is; a result of exactly 10 does not count as a match.
         */
        public static boolean isPresent(LootrunState.Loc loc) {
            // Declaration order only decides which entry ends the scan; the returned value is the
            // same whichever entry matches.
            for(FRUMA_EASTChallenge chal : values()) {
                // Entries whose coordinates are equal give the same result here, so listing such
                // entries more than once changes nothing about the outcome.
                if(chal.getCoords().method_1022(loc.vec()) < 10) {
                    return true;
                }
            }

            // Reached only once all entries, UNKNOWN included, have missed.
            return false;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public class_243 getCoords() {
            return coords;
        }

        @Override
        public ChallengeType getType() {
            return type;
        }
    }

}
