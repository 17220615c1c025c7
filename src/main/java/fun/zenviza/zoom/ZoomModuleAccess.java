package fun.zenviza.zoom;

/**
 * Bridge between the ZoomModule instance and the GameRendererMixin.
 */
public class ZoomModuleAccess {

    private static ZoomModule instance;

    public static void setInstance(ZoomModule module) {
        instance = module;
    }

    /**
     * Called by GameRendererMixin to compute the FOV override.
     * Returns the new FOV value, or -1.0 if the zoom is not active.
     */
    public static double getModifiedFov(double currentFov) {
        // Before setInstance runs, both queries report no zoom.
        if (instance == null) {
            return -1.0;
        }
        return instance.getModifiedFov(currentFov);
    }

    /**
     * Called by GameRendererMixin to check if zoom system should be active.
     * Returns true when animating in, zoomed, or animating out — so the FOV
     * override keeps firing each frame during the ease-out transition.
     */
    public static boolean isZooming() {
        // Stays true through the zoom-out, so the override keeps firing until the FOV is back to
        // normal.
        return instance != null && instance.isZooming();
    }
}
