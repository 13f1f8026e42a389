// Stand-in for Mixin (org.spongepowered.asm.mixin.injection): where an injection goes ("TAIL" is supported).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface At {
	String value();
}
