// Stand-in for Mixin's @Slice: narrows the region of a method an injector searches.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Slice {
    At from() default @At("HEAD");
    At to() default @At("TAIL");
}
