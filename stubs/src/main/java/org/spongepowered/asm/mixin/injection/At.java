// Stand-in for Mixin's @At: an injection point (HEAD, TAIL, RETURN, INVOKE with a target).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface At {
    String value();
    String target() default "";
}
