package com.welraro.core.persistent.field;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.DataSettings;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * A keyed data field holding a current and a default value, with constraints and change callbacks
 *
 * @param <T> Type of the stored value
 */
public abstract class GenericDataField<T> implements Cloneable {
    /**
     * The key is not final so clone(String) can give the copy a new key.
     */
    protected String key; // field key used to store config
    protected final T defaultValue; // default value
    protected ParentData parent;
    protected DataSetting<T> dataSetting; // manipulates data
    protected BiConsumer<T, T> attemptAction; // every set() after constraint applied current: newValue, previous: oldValue
    protected BiConsumer<T, T> successfulAction; // when previous values is different from current and previous: newValue, previous: oldValue
    protected BiConsumer<T, T> failAction; // passing change requirements but same value
    protected Function<T, Boolean> changeRequirement; // require a boolean to confirm change
    protected T currentValue; // the current value this field contains
    private boolean initialized = false;

    /**
     * Constructor used for default data fields
     *  @param key     JSON key for the code
     * @param defaultValue internal default value
     */
    public GenericDataField(String key, T defaultValue) {
        this(key, defaultValue, DataSettings.getSettingFromValue(defaultValue));
    }

    /**
     * Registers with the manager only after the full construction chain has run.
     */
    public GenericDataField(String key, T defaultValue, DataManager manager) {
        this(key, defaultValue);
        manager.addField(this);
    }

    /**
     * Constructor used for child classes
     *  @param key     JSON key for the code
     * @param defaultValue initial value
     * @param dataSetting    the data setting used to manipulate this field
     */
    protected GenericDataField(String key, T defaultValue, DataSetting<T> dataSetting) {
        this.key = key;
        this.dataSetting = dataSetting;
        // The setting may adjust the default value, and the current value starts from that
        // adjusted value.
        this.defaultValue = this.dataSetting.initDefault(defaultValue);
        this.currentValue = this.defaultValue;
    }

    protected GenericDataField(String key, T defaultValue, DataSetting<T> dataSetting, DataManager manager) {
        this(key, defaultValue, dataSetting);
        manager.addField(this);
    }

    /**
     * @return The current value of this field
     */
    public T get() {
        return currentValue;
    }

    /**
     * Initialization applies the JSON without change requirements or success and fail callbacks; a
     * second call throws.
     */
    public void init(JsonElement element) {
        if (!this.initialized) {
            this.initialized = true;
            this.updateFromElement(element, true);
        } else
            throw new UnsupportedOperationException("Cannot initialize twice, use setFromElement() to update the field with JsonElement!");
    }

    /**
     * If this field is treated as empty
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Set the field with element
     *
     * @param element the JsonElement
     */
    protected void setFromElement(JsonElement element) {
        this.updateFromElement(element, false);
    }

    /**
     * Set the field with element
     *
     * @param element        the JsonElement
     * @param initialization if this is the first time loading the data, this field will bypass all change requirement
     */
    private void updateFromElement(JsonElement element, boolean initialization) {
        // Parse or set errors are only logged, so a bad element leaves the current value as it
        // was.
        try {
            this.set(dataSetting.parse(element), initialization);
        } catch (Throwable e) {
            DataManager.LOGGER.warn("Cannot update field {} from JsonElement {}!", this, element, e);
        }
    }

    /**
     * @return the JsonElement form of this field
     */
    public JsonElement toJsonElement() {
        return DataManager.GSON.toJsonTree(this.get());
    }

    /**
     * Set the field with value
     *
     * @param value data to set
     */
    public void set(T value) {
        this.set(value, false);
    }

    /**
     * Set the field with value
     *
     * @param value          data to set
     * @param initialization if this is the first time loading the data, this field will bypass all change requirement
     */
    protected void set(T value, boolean initialization) {
        // Null values are dropped without any callback; the change requirement is skipped only
        // during initialization.
        if (value == null) return;
        if (!initialization && changeRequirement != null && !changeRequirement.apply(value))
            return;

        // record the value before application of constraint
        T previousValue = this.currentValue;
        // Constraints get the old value as well, so they may clamp against it or keep it.
        T newValue = dataSetting.applyConstraint(value, this.currentValue);
        this.currentValue = newValue;
        // The attempt callback fires on every accepted set, including initialization and sets that
        // make no change.
        this.invokeAttemptAction(newValue, previousValue);

        // actions as class callbacks
        if (!initialization) {
            // previousValue is never null here, because the default value passed through
            // initDefault and null values are rejected above.
            if (!previousValue.equals(newValue)) this.invokeSuccessAction(newValue, previousValue);
            else this.invokeFailedAction(newValue, previousValue);
            // The parent is marked dirty even when the value did not change.
            this.markDirtyParent();
        }
    }

    protected void markDirtyParent() {
        if (this.hasParent()) this.parent.markDirty();
    }

    /**
     * Set the field to default value
     */
    public void toDefault() {
        // Goes through the normal set(), so change requirements and constraints also apply when
        // resetting.
        this.set(this.defaultValue);
    }

    /* ************************** Data Setting Methods ************************** */

    public GenericDataField<T> setting(Consumer<DataSetting<T>> setting) {
        // The DataSetting is shared with clones, so changing a clone's setting changes the
        // original as well.
        setting.accept(this.dataSetting);
        return this;
    }

    public GenericDataField<T> min(T v) {
        this.dataSetting.min(v);
        return this;
    }

    public GenericDataField<T> max(T v) {
        this.dataSetting.max(v);
        return this;
    }

    /* ************************** Actions ************************** */

    protected void invokeAttemptAction(T value, T previousValue) {
        if (this.attemptAction != null) this.attemptAction.accept(value, previousValue);
    }

    protected void invokeSuccessAction(T value, T previousValue) {
        if (this.successfulAction != null) this.successfulAction.accept(value, previousValue);
    }

    protected void invokeFailedAction(T value, T previousValue) {
        if (this.failAction != null) this.failAction.accept(value, previousValue);
    }

    public GenericDataField<T> onSuccessfulSet(BiConsumer<T, T> action) {
        this.successfulAction = action;
        return this;
    }

    public GenericDataField<T> onFailSet(BiConsumer<T, T> action) {
        this.failAction = action;
        return this;
    }

    public GenericDataField<T> onAttemptSet(BiConsumer<T, T> action) {
        this.attemptAction = action;
        return this;
    }

    /* ************************** Internal Implementations ************************** */

    public boolean hasParent() {
        return this.parent != null;
    }

    public void checkBound() throws IllegalArgumentException {
        if (this.hasParent())
            throw new IllegalArgumentException("Field '" + this.getKey() + "' already bounded to a parent");
    }

    /* ************************** Override Methods ************************** */

    @Override
    public String toString() {
        return super.toString() + " key: " + this.key;
    }

    /**
     * Clone this field with a new key
     *
     * @param key the key name
     * @return the cloned field
     */
    public GenericDataField<T> clone(String key) {
        // Gives a copy with no parent and not yet initialized, which can be added to another
        // parent.
        GenericDataField<T> result = this.clone();
        result.key = key;
        return result;
    }

    @SuppressWarnings({"unchecked", "MethodDoesntCallSuperMethod"})
    @Override
    public GenericDataField<T> clone() {
        // clone the field but don't create a clone of values
        try {
            // super.clone() is shallow, so the current and default values are shared with the
            // original and not copied.
            GenericDataField<T> clone = (GenericDataField<T>) super.clone();
            clone.dataSetting = this.dataSetting;
            clone.attemptAction = this.attemptAction;
            clone.failAction = this.failAction;
            clone.successfulAction = this.successfulAction;
            clone.changeRequirement = this.changeRequirement;
            // Cleared so checkBound() passes when the clone is added to a parent.
            clone.parent = null;
            clone.initialized = false;
            return clone;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since this class implements Cloneable.
            throw new AssertionError();
        }
    }

    public String getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    /* ************************** Internal Setters ************************** */

    public GenericDataField<T> setParent(ParentData parent) {
        // This does not check for an existing parent; ParentData.addField calls checkBound()
        // before it.
        this.parent = parent;
        return this;
    }

    public GenericDataField<T> setChangeRequirement(Function<T, Boolean> changeRequirement) {
        this.changeRequirement = changeRequirement;
        return this;
    }
}
