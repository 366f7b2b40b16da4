// Stand-in for Mixin's @Inject: calls the handler at the given points of the target method(s).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Inject {
    String[] method() default {};
    At[] at();
    boolean cancellable() default false;
}
