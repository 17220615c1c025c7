package fun.zenviza.zoom;

import fun.zenviza.core.api.ModuleSetting;
import fun.zenviza.core.api.ZenviZaModule;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Zenviza Zoom — smooth zoom with eased animation.
 *
 * Hold a configurable key (default: C) to zoom in, release to zoom out.
 * Zoom amount and animation speed are configurable.
 */
public class ZoomModule implements ZenviZaModule {

    /**
     * The multiplier divides the FOV: at 4.0, a base FOV of 70 renders at 17.5. The range is 1.0
     * to 10.0.
     */
    private final ModuleSetting<Float> zoomFactor = new ModuleSetting<>(
        "Zoom Factor", "How much to zoom in", 4.0f, 1.0f, 10.0f, Float.class);

    private final ModuleSetting<Float> animDuration = new ModuleSetting<>(
        "Anim Duration", "Zoom animation duration (seconds)", 0.12f, 0.03f, 0.5f, Float.class);

    private boolean enabled = false;

    // Animation state (written on render thread, read on render thread via getModifiedFov)
    private float currentZoom = 1.0f;
    private float targetZoom = 1.0f;
    private long animStartTime;
    private float animStartZoom;
    private float lastTarget;

    // Key state
    private int toggleKeyCode = -1; // -1 = no toggle key bound
    private boolean wasToggleKeyPressed = false;
    private boolean toggledOn = false;

    // Hold keybinding (via Fabric API)
    private class_304 holdKeyBinding;

    /**
     * The key binding and tick handler are registered once here, which is why onEnable does
     * nothing.
     */
    public ZoomModule() {
        // Register key binding for hold-to-zoom
        holdKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
            "key.zenviza.zoom.hold",
            class_3675.class_307.field_1668,
            GLFW.GLFW_KEY_C,
            "category.zenviza"
        ));

        // Tick handler for toggle-key polling
        ClientTickEvents.END_CLIENT_TICK.register(this::onTick);
    }

    @Override
    public String getModuleId() {
        return "zenviza-zoom";
    }

    @Override
    public String getDisplayName() {
        return "Zoom";
    }

    @Override
    public String getDescription() {
        return "Smooth camera zoom";
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onEnable() {
        // No-op — key bindings are registered in constructor
    }

    @Override
    public void onDisable() {
        resetZoom();
    }

    @Override
    public List<ModuleSetting<?>> getSettings() {
        return List.of(zoomFactor, animDuration);
    }

    // ── Tick logic ────────────────────────────────────────────────────

    private void onTick(class_310 client) {
        // While disabled, or when client.field_1724 is null, nothing is polled and targetZoom
        // keeps its last value.
        if (!enabled || client.field_1724 == null) {
            return;
        }

        // Toggle-key polling via GLFW
        boolean toggleKeyPressed = false;
        // A code of -1 or 0 means no toggle key, so GLFW is never queried with it.
        if (toggleKeyCode > 0 && client.field_1755 == null) {
            long window = client.method_22683().method_4490();
            toggleKeyPressed = GLFW.glfwGetKey(window, toggleKeyCode) == GLFW.GLFW_PRESS;
        }
        // Flips only on the press edge, so holding the key does not toggle every tick.
        if (toggleKeyPressed && !wasToggleKeyPressed) {
            toggledOn = !toggledOn;
            animateTo(toggledOn ? zoomFactor.getValue() : 1.0f);
        }
        wasToggleKeyPressed = toggleKeyPressed;

        // Hold-key logic (via Fabric-registered key binding)
        float target;
        // An active toggle wins over both an open screen and the hold key.
        if (toggledOn) {
            target = zoomFactor.getValue();
        } else if (client.field_1755 != null) {
            // Any screen is open — zoom back out
            target = 1.0f;
        } else {
            target = holdKeyBinding.method_1434() ? zoomFactor.getValue() : 1.0f;
        }
        targetZoom = target;
    }

    private void animateTo(float target) {
        animStartZoom = currentZoom;
        lastTarget = target;
        animStartTime = System.nanoTime();
    }

    // ── Public API (called by renderer every frame) ────────────────────

    /**
     * Returns the FOV to render with, or a negative value if zoom is inactive.
     */
    public double getModifiedFov(double currentFov) {
        if (!enabled) {
            return -1.0;
        }

        float target = targetZoom;
        // Restarting from currentZoom rather than the old start lets a reversal mid-animation
        // continue smoothly without a jump.
        if (target != lastTarget) {
            // Target changed — start new animation from current position
            animStartZoom = currentZoom;
            lastTarget = target;
            animStartTime = System.nanoTime();
        }

        // Time-based eased animation (monotonic toward target, no overshoot)
        long now = System.nanoTime();
        // The floor keeps the division below from dividing by zero.
        float duration = Math.max(0.001f, animDuration.getValue());
        float elapsed = (now - animStartTime) / 1_000_000_000f;
        float t = Math.min(1.0f, elapsed / duration);
        // Cubic ease-out: 1 - (1-t)^3 — always rises from start to target, no overshoot
        t = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
        currentZoom = animStartZoom + (target - animStartZoom) * t;
        // Snaps to the exact target so float rounding cannot leave a residue.
        if (t >= 1.0f) {
            currentZoom = target;
        }

        // Return negative if no zoom is active
        if (currentZoom <= 1.001f) {
            return -1.0;
        }

        return currentFov / currentZoom;
    }

    /**
     * True when the zoom system should be active (animating or zoomed in).
     */
    public boolean isZooming() {
        // The targetZoom check covers the first frame after a press, when currentZoom is still
        // 1.0.
        return enabled && (currentZoom > 1.001f || targetZoom > 1.0f || toggledOn);
    }

    public void setToggleKeyCode(int keyCode) {
        this.toggleKeyCode = keyCode;
    }

    public int getToggleKeyCode() {
        return toggleKeyCode;
    }

    /**
     * Puts every animation field back at rest, so the next frame returns -1 and isZooming is
     * false.
     */
    private void resetZoom() {
        currentZoom = 1.0f;
        targetZoom = 1.0f;
        lastTarget = 1.0f;
        toggledOn = false;
        animStartZoom = 1.0f;
        animStartTime = System.nanoTime();
    }
}
