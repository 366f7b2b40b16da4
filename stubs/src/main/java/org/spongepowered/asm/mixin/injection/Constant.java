// Stand-in for Mixin's @Constant: selects a constant in the target method.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Constant {
}
