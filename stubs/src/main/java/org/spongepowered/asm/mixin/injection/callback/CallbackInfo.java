// Stand-in for Mixin's CallbackInfo: handed to an @Inject handler; cancel() makes the target return early.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String id;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String id, boolean cancellable) {
        this.id = id;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() { return cancelled; }

    public void cancel() {
        // Mixin throws its CancellationException here instead.
        if (!cancellable) throw new IllegalStateException("callback " + id + " is not cancellable");
        cancelled = true;
    }
}
