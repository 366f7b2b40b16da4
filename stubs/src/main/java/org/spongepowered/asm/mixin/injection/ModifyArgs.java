// Stand-in for Mixin's @ModifyArgs: lets the handler read and change the arguments of one call in the target.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ModifyArgs {
    String[] method() default {};
    At at();
}
