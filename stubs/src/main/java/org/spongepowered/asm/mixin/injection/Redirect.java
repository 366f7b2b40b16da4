// Stand-in for Mixin's @Redirect: replaces one call in the target method by a call to the handler.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Redirect {
    String[] method() default {};
    At at();
}
