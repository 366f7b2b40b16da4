/*
 * Fluent base for config settings, where every setter returns self() cast to C so that chained
 * calls keep the subclass type. A description can be set directly, or deferred through a supplier
 * that registers the instance on the event bus. When the resource-loading event arrives, the
 * supplied text becomes the description and the instance unregisters. Menu visibility comes from
 * an optional requirement function, and without one the setting is always shown.
 */
package com.welraro.persistent.config.component;

import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.mixin.events.FinishLoadingResourcesEvent;
import com.welraro.screen.config.setting.SettingBuilder;
import com.welraro.screen.config.widget.SettingEntryList;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.class_2561;

public abstract class ConfigSettingImpl<C extends ConfigSettingImpl<C>> implements ConfigSetting<C> {
    protected String displayName = "Config Setting";
    protected class_2561 description;

    protected Supplier<class_2561> descriptionConstructor;
    private SettingEntryList.SettingEntry parentEntry;

    private Function<? super C, Boolean> displayRequirement;

    /**
     * The unchecked cast holds only when subclasses pass their own type as C.
     */
    protected C self() {
        //noinspection unchecked
        return (C) this;
    }

    @Override
    public C setDisplayName(String displayName) {
        this.displayName = displayName;
        return self();
    }

    @Override
    public C setDescription(String description) {
        // A plain string is wrapped as literal text and coloured gray.
        return setDescription(class_2561.method_43470(description).method_54663(ColorInteger.GRAY));
    }

    @Override
    public C setDescription(class_2561 description) {
        this.description = description;
        return self();
    }

    public C setDescriptionConstructor(Supplier<class_2561> description) {
        this.descriptionConstructor = description;
        // The instance stays registered until onResourcesLoaded runs, which is how the supplier
        // gets called later.
        EventBus.getInstance().register(this);
        return self();
    }

    @EventHandler(phase = Phase.POST, alwaysInvoke = true)
    public void onResourcesLoaded(FinishLoadingResourcesEvent event) {
        // The supplier is called here, not in the setter, so the description is built when this
        // event arrives.
        if (descriptionConstructor != null) {
            setDescription(descriptionConstructor.get());
        }

        // Unregister, this only needs to happen once (when descriptionConstructor is first set and the initial load event fires)
        EventBus.getInstance().unregister(this);
    }

    @Override
    public abstract SettingBuilder getSettingBuilder();

    @Override
    public abstract void toDefault();

    public List<EntryChild> buildWidgets() {
        return getSettingBuilder().buildWidgets();
    }

    @Override
    public void setParentEntry(SettingEntryList.SettingEntry entry) {
        this.parentEntry = entry;
    }

    @Override
    public boolean shouldDisplayInMenu() {
        // The requirement receives this setting, so it can check the setting's own state.
        if (displayRequirement != null) {
            return displayRequirement.apply(self());
        } else {
            return true;
        }
    }

    public C setMenuDisplayRequirement(Function<? super C, Boolean> requirement) {
        this.displayRequirement = requirement;
        return self();
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public class_2561 getDescription() {
        return description;
    }

    public Supplier<class_2561> getDescriptionConstructor() {
        return descriptionConstructor;
    }

    public SettingEntryList.SettingEntry getParentEntry() {
        return parentEntry;
    }

    public Function<? super C, Boolean> getDisplayRequirement() {
        return displayRequirement;
    }
}
