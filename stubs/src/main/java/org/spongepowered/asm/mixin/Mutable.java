// Stand-in for Mixin's @Mutable: a shadowed final field the mixin may assign.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Mutable {
}
