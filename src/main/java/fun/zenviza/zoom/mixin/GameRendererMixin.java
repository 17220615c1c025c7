/*
 * Hooks the renderer's FOV result and, while the zoom module reports zooming, replaces it with the
 * module's value, which is the game FOV divided by the current eased zoom.
 */
package fun.zenviza.zoom.mixin;

import fun.zenviza.zoom.ZoomModuleAccess;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into GameRenderer.getFov() to modify the FOV when zoom is active.
 */
@Mixin(class_757.class)
public class GameRendererMixin {

    /**
     * Injecting at RETURN lets the hook read the FOV the game already computed; cancellable allows
     * setReturnValue.
     */
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void zenviza_modifyFov(class_4184 camera,
                                        float tickDelta,
                                        boolean changingFov,
                                        CallbackInfoReturnable<Float> cir) {
        if (!ZoomModuleAccess.isZooming()) {
            return;
        }

        double modified = ZoomModuleAccess.getModifiedFov(cir.getReturnValue());
        // A negative result means zoom has settled near 1x, so the game's FOV stays; for example,
        // 70 at zoom 4 becomes 17.5.
        if (modified >= 0) {
            cir.setReturnValue((float) modified);
        }
    }
}
