// Stand-in for Mixin's CallbackInfoReturnable: a CallbackInfo that also carries the target's return value.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfoReturnable<R> extends CallbackInfo {
    private R returnValue;

    public CallbackInfoReturnable(String id, boolean cancellable) { super(id, cancellable); }

    public CallbackInfoReturnable(String id, boolean cancellable, R returnValue) {
        super(id, cancellable);
        this.returnValue = returnValue;
    }

    /** Sets the value the target returns, and cancels (the target returns it at once). */
    public void setReturnValue(R returnValue) {
        cancel();
        this.returnValue = returnValue;
    }

    /**
     * Mixin also has getReturnValueI and similar getters.
     */
    public R getReturnValue() { return returnValue; }
}
