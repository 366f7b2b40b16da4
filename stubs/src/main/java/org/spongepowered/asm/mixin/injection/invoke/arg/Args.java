// Stand-in for Mixin's Args: the arguments of one call, given to a @ModifyArgs handler to read and change.
package org.spongepowered.asm.mixin.injection.invoke.arg;

/**
 * Unlike Mixin's Args, this has no size or setAll methods.
 */
public class Args {
    protected final Object[] values;

    public Args(Object[] values) { this.values = values; }

    @SuppressWarnings("unchecked")
    public <T> T get(int index) { return (T) values[index]; }

    public <T> void set(int index, T value) { values[index] = value; }
}
