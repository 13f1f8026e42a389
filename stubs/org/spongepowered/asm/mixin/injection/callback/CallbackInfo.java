// Stand-in for Mixin (org.spongepowered.asm.mixin.injection.callback): the object each injected handler receives.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * This is empty here; Mixin's CallbackInfo can also cancel the target method.
 */
public class CallbackInfo {
}
