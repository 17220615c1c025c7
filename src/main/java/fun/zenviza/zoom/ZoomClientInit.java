package fun.zenviza.zoom;

import fun.zenviza.core.module.ModuleRegistry;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entry point for the Zoom module.
 * Registers the module with ZenviZaCore.
 */
public class ZoomClientInit implements ClientModInitializer {

    /**
     * The module is enabled and handed to the bridge before registration, so the renderer hook has
     * a live instance to query.
     */
    @Override
    public void onInitializeClient() {
        ZoomModule zoom = new ZoomModule();
        zoom.setEnabled(true);
        ZoomModuleAccess.setInstance(zoom);
        ModuleRegistry.register(zoom);
    }
}
