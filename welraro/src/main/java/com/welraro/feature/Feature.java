/*
 * Provides the base for features that can be switched on and off, arranged as a tree of parents
 * and children, each with the config settings it shows in the settings menu. Each constructor
 * registers the instance with the shared feature manager under its runtime class. It can also
 * create a boolean toggle config whose successful change refreshes the GUI builders, re-registers
 * event listeners down the subtree and then runs onEnable or onDisable unless bypass is set. A
 * feature counts as enabled only if its own toggle and every ancestor are enabled. Favorites live
 * on root features only, and match/evaluate rank features for search by Relation order.
 */
package com.welraro.feature;

import com.welraro.core.event.EventBus;
import com.welraro.core.manager.Managers;
import com.welraro.persistent.config.ColorConfigImpl;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.DoubleColorConfig;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.SpectrumConfig;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.persistent.config.component.FeatureBooleanConfig;
import com.welraro.persistent.config.component.FeatureEnabledSetting;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.config.setting.FeatureSettingBuilder;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.setting.TextButtonSettingBuilder;
import com.welraro.screen.config.setting.TitleSettingBuilder;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.AbstractRenderNode;
import com.welraro.util.welraro.Cooldown;
import com.welraro.util.welraro.WelraroUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_2561;

import org.slf4j.Logger;

public abstract class Feature {

    /*
        Static Fields
    */

    protected static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Read once when the class is initialised, so it must already be set before the first Feature
     * is constructed, because every constructor calls register on it.
     */
    protected static final FeatureManager manager = Managers.feature;

    /*
        Fields
    */

    // feature fields
    private Feature parent;
    private AbstractRenderNode<?> icon;
    /**
     * Derived from the display name in the constructor and package-private so FeatureManager can
     * read it; it prefixes every config key this feature creates and keys both the toggle cooldown
     * and the favorites list.
     */
    final String id;
    private final String displayName;
    private final String description;
    private final List<String> authors = new ArrayList<>();
    // feature setting fields
    private Config<Boolean> featureToggle;
    /**
     * Null together with featureToggle when the feature has no toggle of its own.
     */
    private FeatureEnabledSetting settingFeatureToggle;
    /**
     * Built with a false second argument when no toggle is registered.
     */
    private final FeatureSettingBuilder settingBuilder;
    // metadata (computing children all the time would be too slow)
    private final List<Feature> children = new ArrayList<>();
    /**
     * When a toggle exists, the toggle setting is added first, so index 0 is the toggle;
     * createSettingLine depends on that position.
     */
    private final List<ConfigSetting<?>> settings = new ArrayList<>();
    // extra
    boolean favorite = false; // root parent field!
    private boolean alwaysListen = false;
    private int color = -1;
    // enable/disable logic
    protected int toggleCooldown = 0; // amount of time player cannot toggle this property after changed
    /**
     * Set by enable/disable(bypass) right before the toggle is set; internalAllowChange then
     * allows the change, and the change callback skips the hooks and clears the flag.
     */
    protected boolean bypass = false; // by bypassing the check, it will not call enable/disable on toggle

    /*
        Constructors
     */

    // with feature as parent
    public Feature(String displayName, String description, boolean defaultEnabled, Feature parent) {
        // A child never passes a category, so only addChild links it into the tree; parent is
        // assigned after the toggle is built, so hasParent is false for the rest of construction.
        this(displayName, description, defaultEnabled, null, true);
        parent.addChild(this);
    }

    // with feature as parent and no own feature toggle
    public Feature(String displayName, String description, Feature parent) {
        // Without its own toggle, isSelfEnabled is always true and the child simply follows its
        // parent's enabled state.
        this(displayName, description, true, null, false);
        parent.addChild(this);
    }

    // with parent as category
    public Feature(String displayName, String description, boolean defaultEnabled, ConfigCategory category) {
        this(displayName, description, defaultEnabled, category, true);
    }

    // parent field will always be null
    protected Feature(String displayName, String description, boolean defaultEnabled, ConfigCategory category, boolean registerFeatureToggle) {
        this(null, displayName, description, defaultEnabled, category, registerFeatureToggle);
    }

    // full constructor
    // parent field will always be null
    protected Feature(AbstractRenderNode<?> icon, String displayName, String description, boolean defaultEnabled, ConfigCategory category, boolean registerFeatureToggle) {
        // Runs before any field is set; the map key is the concrete class, so a second instance of
        // the same class replaces the first one.
        manager.register(this.getClass(), this);

        // ======= class fields =========
        this.icon = icon;
        this.displayName = displayName;
        this.id = TextUtils.toCamelCase(this.displayName);
        this.description = description;
        // ======= feature toggle =======
        if (registerFeatureToggle) {
            // Stored under the id plus "_Feature". On a successful set, the GUI is refreshed and
            // listeners are updated before onEnable/onDisable, so an enabled feature is already
            // registered on the event bus when onEnable runs.
            this.featureToggle = new Config<>(this.getId() + "_Feature", defaultEnabled)
                    .setDisplayName(this.displayName)
                    .modify(self -> self.onSuccessfulSet((enabled, previous) -> {
                        this.sync();
                        updateListener();
                        // With bypass on, the hooks are skipped and the flag is cleared, so only
                        // this one change is bypassed.
                        if (!bypass) {
                            if (enabled) {
                                this.onEnable();
                            } else {
                                this.onDisable();
                            }
                        } else {
                            bypass = false;
                        }
                    }).setChangeRequirement(this::internalAllowChange));
            this.settingBuilder = new FeatureSettingBuilder(this);
            // The toggle config reuses the feature's own builder, so the menu shows the feature
            // row as its toggle.
            this.featureToggle.setSettingBuilder(config -> settingBuilder);
            // Wrapped as a setting and placed at index 0 of settings.
            this.settingFeatureToggle = new FeatureEnabledSetting(featureToggle);
            // automatically add the feature toggle setting
            this.settings.add(settingFeatureToggle);
        } else {
            this.settingBuilder = new FeatureSettingBuilder(this, false);
        }
        // =========== category =========
        if (category != null) {
            // Only constructors that receive a category register here.
            category.registerFeature(this);
        }
    }

    /*
        Statics
    */

    public static <T extends Feature> T getInstance(Class<T> clazz) {
        // The lookup uses the exact class, so asking for a superclass of a registered feature
        // returns null and throws.
        T feature = manager.getInstance(clazz);
        if (feature == null) {
            // the requested feature has not been constructed yet
            throw new FeatureNotInitializedException("Feature not loaded: " + clazz.getCanonicalName());
        }
        return feature;
    }

    /*
        Logic
    */

    // sync config state with gui
    private void sync() {
        // Both builders are refreshed because the toggle is shown through the config and through
        // the FeatureEnabledSetting wrapper.
        this.featureToggle.getSettingBuilder().refresh();
        this.settingFeatureToggle.getSettingBuilder().refresh();
    }

    // add child
    private void addChild(Feature feature) {
        children.add(feature);
        feature.parent = this;
    }

    // does this feature has a child feature
    public boolean hasChild() {
        return getChildren() != null && !getChildren().isEmpty();
    }

    // update listener
    protected void updateListener() {
        // A feature is unregistered when it is disabled and not set to always listen. Recursing
        // into children matters because a child's enabled state depends on its parent: if the
        // parent turns off, a self-enabled child becomes disabled and is unregistered too.
        if (!this.isEnabled() && !alwaysListen) {
            EventBus.getInstance().unregister(this);
        } else {
            EventBus.getInstance().register(this);
        }
        for (Feature child : children) {
            child.updateListener();
        }
    }

    // don't remove feature when disabled
    protected void alwaysListen() {
        // Only read by updateListener, so it takes effect at the next config init or toggle
        // change.
        this.alwaysListen = true;
    }

    // for config menu registration
    public void registerSelfAndChildren(ConfigCategory category) {
        category.registerFeature(this, false);
        // Sorts the real children list in place, so every level is alphabetical by display name
        // and is registered depth-first, parent before its children.
        children.sort(Comparator.comparing(Feature::getDisplayName));
        for (Feature child : children) {
            child.registerSelfAndChildren(category);
        }
    }

    /*
        Parent Feature
     */

    // get the depth at which this feature is from a root feature
    public int getDepth() {
        // Counts parent links up to the root: a root gives 0, its child 1, a grandchild 2.
        int i = 0;
        Feature current = this;
        while (current.hasParent()) {
            ++i;
            current = current.parent;
        }
        return i;
    }

    public boolean hasParent() {
        return this.parent != null;
    }

    // gets the root parent from any depth
    public Feature getRootParent() {
        if (this.hasParent()) {
            return this.parent.getRootParent();
        }
        return this;
    }

    // returns if all parents are enabled
    public boolean isParentsEnabled() {
        // parent.isEnabled also checks its own parents, so this covers the whole chain up to the
        // root.
        return (!this.hasParent() || this.parent.isEnabled());
    }

    public boolean isSelfEnabled() {
        // A feature without its own toggle counts as enabled by itself.
        if (this.featureToggle == null) {
            return true;
        }
        return this.featureToggle.get();
    }

    /*
        Enable/Disable Methods
    */

    // is enabled
    public boolean isEnabled() {
        return this.isSelfEnabled() && this.isParentsEnabled();
    }

    // should we allow this feature to create events/do tasks/run compute
    public boolean shouldFunction() {
        // Also needs the global WelraroUtils gate, so an enabled feature can still be held idle.
        return this.isEnabled() && WelraroUtils.shouldFunction();
    }

    public void enable() {
        this.enable(false);
    }

    // enable feature
    public void enable(boolean bypass) {
        // Features without a toggle ignore this, and bypass is left unchanged.
        if (this.featureToggle == null) {
            return;
        }
        // Set before set() so the change requirement and the change callback both see it.
        this.bypass = bypass;
        this.featureToggle.set(true);
    }

    public void disable() {
        this.disable(false);
    }

    // disable feature
    public void disable(boolean bypass) {
        if (this.featureToggle == null) {
            return;
        }
        this.bypass = bypass;
        this.featureToggle.set(false);
    }

    // should probably have functionality but not really required to be overwritten
    protected void onEnable() {}
    protected void onDisable() {}

    private boolean internalAllowChange(boolean attemptValue) {
        // A bypassed change skips the cooldown and every allowChange check, including the
        // children's.
        if (this.bypass) {
            return true;
        }
        if (this.toggleCooldown != 0) {
            // On cooldown, the change is refused and the player gets an error message with the
            // remaining cooldown phrase.
            if (Cooldown.isOnCooldown(this.id, this.toggleCooldown)) {
                McUtils.sendError("This feature toggle is on cooldown! "
                        + Cooldown.getCooldownPhrase(this.id, this.toggleCooldown));
                return false;
            }
        }
        return this.allowChange(attemptValue);
    }

    // user debounce functionality for overwrites
    protected boolean allowChange(boolean attemptValue) {
        // By default, each child is asked through its own internalAllowChange, so a child on
        // cooldown or a child veto blocks the parent's change; an override that doesn't call this
        // skips those child checks.
        for (Feature child : children) {
            if (!child.internalAllowChange(attemptValue)) {
                return false;
            }
        }
        return true;
    }

    /*
        Favorite Methods
     */

    // is favoritable, true if a root element
    public boolean canFavorite() {
        return !this.hasParent();
    }

    public boolean isFavorite() {
        return this.getRootParent().favorite;
    }

    // sets this feature as a favorite
    public void setFavorite(boolean favorite) {
        // Calls on non-root features are ignored.
        if (!canFavorite()) {
            return;
        }
        // Updates both the in-memory flag and the persisted favorites list through the manager,
        // keyed by id.
        this.favorite = favorite;
        if (favorite) {
            manager.addFav(id);
        } else {
            manager.removeFav(id);
        }
    }

    /*
        Feature fields methods
    */

    // add misc authors these features were written by
    protected void addAuthors(String... authors) {
        // Appends, so duplicates are kept.
        this.authors.addAll(Arrays.asList(authors));
    }

    // add a setting this feature uses
    protected void addSetting(ConfigSetting<?> setting) {
        this.settings.add(setting);
    }

    // get gui object for gui menus
    private SettingBuilder getFeatureBuilder() {
        return settingBuilder;
    }

    /*
        Utility Methods
     */

    // lists the display names of this feature's settings (without the main toggle) as Setting1, Setting2, etc.
    public String createSettingLine() {
        StringBuilder builder = new StringBuilder();
        boolean hasMainToggle = this.featureToggle != null;
        // Starts at 1 to skip the toggle at index 0. With settings [toggle, Color, Scale], the
        // result is "Color, Scale"; with only the toggle, the loop adds nothing and the fallback
        // below is used.
        for (int i = (hasMainToggle ? 1 : 0); i < settings.size(); i++) {
            builder.append(settings.get(i).getDisplayName());
            // Only the last entry gets no trailing separator.
            if (i != settings.size() - 1) {
                builder.append(", ");
            }
        }
        if (builder.isEmpty()) {
            builder.append("Config for ").append(this.getDisplayName());
        }
        return builder.toString();
    }

    /*
        Utility Element Setting Methods
    */

    // bool config
    protected FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue) {
        return createBoolConfig(name, defaultValue, this);
    }

    protected static FeatureBooleanConfig createBoolConfig(String name, boolean defaultValue, Feature feature) {
        // The key is the feature id plus "_" plus name; this static form lets code add a setting
        // to a different feature's list.
        FeatureBooleanConfig config = new FeatureBooleanConfig(feature.getId() + "_" + name, defaultValue, feature);
        feature.addSetting(config);
        return config;
    }

    // any config
    protected <T> Config<T> createConfig(String name, T defaultValue) {
        return createConfig(name, defaultValue, this);
    }

    protected static <T> Config<T> createConfig(String name, T defaultValue, Feature feature) {
        Config<T> config = new Config<>(feature.getId() + "_" + name, defaultValue);
        feature.addSetting(config);
        return config;
    }

    // overlay config and create method
    protected OverlayConfig createOverlayConfig(String name, boolean enabled) {
        OverlayConfig config = new OverlayConfig(this.getId() + "_" + name, enabled);
        addSetting(config);
        return config;
    }

    protected OverlayConfig createOverlayConfig(String name, boolean enabled, double defaultX, double defaultY, double defaultScale, OverlayConfig.Alignment defaultXAlign, OverlayConfig.Alignment defaultYAlign, OverlayConfig.Alignment defaultTextAlignment) {
        OverlayConfig config = new OverlayConfig(this.getId() + "_" + name, enabled, defaultX, defaultY, defaultScale, defaultXAlign, defaultYAlign, defaultTextAlignment);
        addSetting(config);
        return config;
    }

    // color config and create method
    protected ColorConfigImpl createColorConfig(String name, int color) {
        // Alpha defaults to 255.
        return createColorConfig(name, color, 255);
    }

    protected ColorConfigImpl createColorConfig(String name, int color, int alpha) {
        ColorConfigImpl config = new ColorConfigImpl(this.getId() + "_" + name, color, alpha);
        addSetting(config);
        return config;
    }

    // double color config and create methods
    protected DoubleColorConfig createDoubleColorConfig(String name, int color, int color2) {
        // Both colors get alpha 255.
        return createDoubleColorConfig(name, color, 255, color2, 255);
    }

    protected DoubleColorConfig createDoubleColorConfig(String name, int color, int alpha, int color2, int alpha2) {
        DoubleColorConfig config = new DoubleColorConfig(this.getId() + "_" + name, color, alpha, color2, alpha2);
        addSetting(config);
        return config;
    }

    // spectrum color config and create methods
    protected SpectrumConfig createSpectrumConfig(String name, int color, int color2, SpectrumConfig.Node... nodes) {
        return createSpectrumConfig(name, color, 255, color2, 255, nodes);
    }

    protected SpectrumConfig createSpectrumConfig(String name, int color, int alpha, int color2, int alpha2, SpectrumConfig.Node... nodes) {
        SpectrumConfig config = new SpectrumConfig(this.getId() + "_" + name, color, alpha, color2, alpha2, nodes);
        addSetting(config);
        return config;
    }

    // fixed config and create method
    protected <E extends Enum<E> & FixedValueConfig.FixedValueEnum<E>> FixedValueConfig<E> createFixedValueConfig(String name, E value) {
        FixedValueConfig<E> config = new FixedValueConfig<>(this.getId() + "_" + name, value);
        addSetting(config);
        return config;
    }

    protected VolatileConfigSetting<?> createTextButton(class_2561 text, int idleColor, int selectedColor, Consumer<TextButtonWidget> onPress) {
        // The anonymous setting owns a builder that was built from the setting itself, which is
        // why it is created inside the class body.
        VolatileConfigSetting<?> config = new VolatileConfigSetting<>() {
            private final TextButtonSettingBuilder sb = new TextButtonSettingBuilder(this, text, idleColor, selectedColor, onPress);
            @Override
            public SettingBuilder getSettingBuilder() {
                return sb;
            }
        };
        addSetting(config);
        return config;
    }

    protected void createTitle(String title) {
        createTitle(title, "");
    }

    protected void createTitle(String title, String description) {
        VolatileConfigSetting<?> config = new VolatileConfigSetting<>() {
            private final TitleSettingBuilder sb = new TitleSettingBuilder(this);
            @Override
            public SettingBuilder getSettingBuilder() {
                return sb;
            }
        };
        // Title and description count as a setting's name and description for search, and the
        // title shows in createSettingLine.
        config.setDisplayName(title).setDescription(description);
        addSetting(config);
    }

    /*
        Search logic
    */

    public Relation match(String matcher) {
        // A root is ranked by itself and its subtree. A non-root that doesn't match gives NONE;
        // one that does match returns its root's result, which covers the whole subtree and so is
        // at least as good as the child's own match.
        if (!this.hasParent()) {
            return this.evaluate(matcher);
        } else {
            // a matching child is ranked by its root parent
            Relation r = this.evaluate(matcher);
            if (r.equals(Relation.NONE)) {
                return r;
            } else {
                return this.getRootParent().match(matcher);
            }
        }
    }

    // best relation of this feature and all of its children
    private Relation evaluate(String matcher) {
        // Returns FAVORITE, the best rank, for any query, and for every node whose root is a
        // favorite.
        if (this.isFavorite()) return Relation.FAVORITE;
        Relation selfRelation = this.evaluate(matcher, this.getDisplayName(), this.getDescription());
        // For a blank query the child baseline starts at LOW, so any feature ends up at LOW or
        // better. Example: "  " against name "Emoji" fails all text checks, but the feature still
        // ranks LOW.
        Relation bestChildRelation = matcher.isBlank() ? Relation.LOW : Relation.NONE;
        for (Feature child : this.getChildren()) {
            Relation childRelation = child.evaluate(matcher);
            // A lower ordinal is a better match: FAVORITE is 0 and NONE is 5.
            if (childRelation.ordinal() < bestChildRelation.ordinal()) {
                bestChildRelation = childRelation;
            }
        }
        return selfRelation.ordinal() < bestChildRelation.ordinal() ? selfRelation : bestChildRelation;
    }

    private Relation evaluate(String query, String name, String description) {
        // All three strings are lowercased, so matching ignores case.
        query = query.toLowerCase();
        name = name.toLowerCase();
        description = description.toLowerCase();
        // ++high priority
        if (name.equals(query)) return Relation.EXACT;
        if (name.contains(query)) return Relation.HIGH;
        if (description.contains(query)) return Relation.MODERATE;
        // ++low priority
        for (ConfigSetting<?> setting : this.settings) {
            // The first setting whose name or description contains the query returns LOW; null
            // names and descriptions are skipped.
            if (setting.getDisplayName() != null && setting.getDisplayName().toLowerCase().contains(query)) return Relation.LOW;
            if (setting.getDescription() != null && setting.getDescription().getString().toLowerCase().contains(query)) return Relation.LOW;
        }
        return Relation.NONE;
    }

    /*
        Getters
    */

    public Feature getParent() {
        return parent;
    }

    public AbstractRenderNode<?> getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getAuthors() {
        // Returns the live list, not a copy.
        return authors;
    }

    public Config<Boolean> getFeatureToggle() {
        return featureToggle;
    }

    public FeatureEnabledSetting getSettingFeatureToggle() {
        return settingFeatureToggle;
    }

    public FeatureSettingBuilder getSettingBuilder() {
        return settingBuilder;
    }

    public List<Feature> getChildren() {
        // Returns the live list that registerSelfAndChildren sorts.
        return children;
    }

    public List<ConfigSetting<?>> getSettings() {
        return settings;
    }

    public boolean isAlwaysListen() {
        return alwaysListen;
    }

    public int getColor() {
        return color;
    }

    public int getToggleCooldown() {
        return toggleCooldown;
    }

    public boolean isBypass() {
        return bypass;
    }

    /*
        Setters
    */

    public Feature setIcon(AbstractRenderNode<?> icon) {
        this.icon = icon;
        return this;
    }

    public Feature setColor(int color) {
        this.color = color;
        return this;
    }

    /*
        Enum
     */
    public enum Relation {
        FAVORITE,
        EXACT,
        HIGH,
        MODERATE,
        LOW,
        NONE;

        public static Map<Relation, List<Feature>> constructMap() {
            // Gives each relation its own empty list, so callers can group features by relation
            // without null checks.
            Map<Relation, List<Feature>> map = new HashMap<>();
            for (Relation relation : values()) {
                map.put(relation, new ArrayList<>());
            }
            return map;
        }
    }
}
