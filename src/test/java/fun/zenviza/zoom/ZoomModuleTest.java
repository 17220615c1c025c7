/*
 * Tests the zoom module without a running game. load() runs ZoomClientInit once. Each test drives
 * the module by firing the end-tick event on a stub client and by calling the mixin's handler
 * through reflection, which stands for one rendered frame. The client, key state, module and
 * settings are static and shared, so atRest resets them after every test. The renderer's own FOV
 * is 70, so the default factor of 4 settles at 70 / 4 = 17.5.
 */
package fun.zenviza.zoom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_C;
import static org.lwjgl.glfw.GLFW.GLFW_KEY_Z;
import static org.lwjgl.glfw.GLFW.GLFW_PRESS;
import static org.lwjgl.glfw.GLFW.GLFW_RELEASE;
import static org.mockito.Mockito.mockStatic;

import fun.zenviza.core.api.ModuleSetting;
import fun.zenviza.core.module.ModuleRegistry;
import fun.zenviza.zoom.mixin.GameRendererMixin;

import java.lang.reflect.Method;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.mockito.MockedStatic;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ZoomModuleTest {

    /**
     * Window handle 1 is the handle the mocked glfwGetKey is matched against in
     * toggleKeyFlipsOnEachPressOnly.
     */
    private static final class_310 client = new class_310(new class_1041(1L));
    private static final class_757 renderer = new class_757();
    private static final class_4184 camera = new class_4184();
    private static final GameRendererMixin mixin = new GameRendererMixin();
    private static Method handler;
    private static ZoomModule zoom;

    @BeforeAll
    static void load() throws Exception {
        new ZoomClientInit().onInitializeClient();
        zoom = (ZoomModule) ModuleRegistry.getModules().get(0);
        // The mixin's first declared method is taken as the handler and made accessible so it can
        // be invoked directly.
        handler = GameRendererMixin.class.getDeclaredMethods()[0];
        handler.setAccessible(true);
        // A non-null player puts the client in a world; with null, ticks do not start the zoom.
        client.field_1724 = new Object();
    }

    @AfterEach
    void atRest() {
        class_304.setKeyPressed(GLFW_KEY_C, false);
        client.field_1755 = null;
        // -1 leaves the module with no toggle key, so no GLFW reads happen.
        zoom.setToggleKeyCode(-1);
        zoom.setEnabled(true);
        // onDisable drops any zoom at once, so the next test starts at 70.
        zoom.onDisable();
        setting(0).setValue(4.0f);
        setting(1).setValue(0.12f);
    }

    @Test
    void loadRegistersTheModuleAndHandsItToTheBridge() throws Exception {
        assertEquals(List.of(zoom), ModuleRegistry.getModules());
        assertTrue(zoom.isEnabled());
        assertEquals(List.of(4.0f, 0.12f), List.of(setting(0).getValue(), setting(1).getValue()));
        class_304.setKeyPressed(GLFW_KEY_C, true);
        tick();
        assertTrue(ZoomModuleAccess.isZooming());
        // With no instance behind the bridge, the handler leaves the FOV at 70 even though zooming
        // was on; finally restores the instance for later tests.
        ZoomModuleAccess.setInstance(null);
        try {
            assertEquals(70.0f, fov());
        } finally {
            ZoomModuleAccess.setInstance(zoom);
        }
    }

    @Test
    void holdingCEasesInAndReleasingEasesOut() throws Exception {
        class_304.setKeyPressed(GLFW_KEY_C, true);
        client.field_1724 = null;
        tick();
        assertFalse(ZoomModuleAccess.isZooming());
        client.field_1724 = new Object();
        tick();
        assertEquals(17.5f, settled());
        class_304.setKeyPressed(GLFW_KEY_C, false);
        tick();
        // Right after release the frame may lie anywhere between the two FOVs. settled() left the
        // duration at 0.03, so 50 ms later the ease-out is over.
        float between = fov();
        assertTrue(between >= 17.5f && between <= 70.0f);
        Thread.sleep(50);
        assertEquals(70.0f, fov());
        assertFalse(ZoomModuleAccess.isZooming());
    }

    @Test
    void openScreenZoomsBackOut() throws Exception {
        class_304.setKeyPressed(GLFW_KEY_C, true);
        tick();
        assertEquals(17.5f, settled());
        // An open screen eases the zoom back out although C stays held.
        client.field_1755 = new Object();
        tick();
        assertEquals(70.0f, settled());
    }

    @Test
    void toggleKeyFlipsOnEachPressOnly() throws Exception {
        try (MockedStatic<GLFW> glfw = mockStatic(GLFW.class)) {
            // 0 and -1 both mean no toggle key; verifyNoInteractions checks that neither makes a
            // GLFW read.
            for (int noKey : new int[] {0, -1}) {
                zoom.setToggleKeyCode(noKey);
                tick();
            }
            glfw.verifyNoInteractions();
            zoom.setToggleKeyCode(GLFW_KEY_Z);
            // Successive reads answer PRESS, PRESS, RELEASE, PRESS, and Mockito repeats the last
            // answer after that.
            glfw.when(() -> GLFW.glfwGetKey(1L, GLFW_KEY_Z))
                .thenReturn(GLFW_PRESS, GLFW_PRESS, GLFW_RELEASE, GLFW_PRESS);
            tick();
            tick();
            client.field_1755 = new Object();
            tick();
            tick();
            // Two pressed reads flipped the zoom on only once, and the toggled zoom outlasts an
            // open screen, unlike a held C.
            assertEquals(17.5f, settled());
            client.field_1755 = null;
            tick();
            tick();
            // After the screen closes, two more ticks turn the toggle off again.
            assertEquals(70.0f, settled());
        }
    }

    @Test
    void zoomFactorSettingSetsTheFovReached() throws Exception {
        class_304.setKeyPressed(GLFW_KEY_C, true);
        setting(0).setValue(1.0f);
        tick();
        // A factor of 1 gives 70 / 1 = 70, and the module does not count as zooming.
        assertEquals(70.0f, settled());
        assertFalse(ZoomModuleAccess.isZooming());
        setting(0).setValue(5.0f);
        tick();
        // 70 / 5 = 14.
        assertEquals(14.0f, settled());
    }

    @Test
    void turnedOffLeavesTheFovAndOnDisableResetsAtOnce() throws Exception {
        class_304.setKeyPressed(GLFW_KEY_C, true);
        tick();
        assertEquals(17.5f, settled());
        zoom.onDisable();
        // onDisable resets without animation, so a single frame already shows 70.
        assertEquals(70.0f, fov());
        zoom.setEnabled(false);
        tick();
        // A disabled module ignores the held C.
        assertEquals(70.0f, settled());
    }

    private static void tick() {
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    /** A frame: the handler called at getFov's return, as Mixin weaves it. */
    private static float fov() throws Exception {
        // The callback carries the renderer's 70 as its return value, which the handler may
        // replace. The value read back is what the frame would use.
        CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("getFov", true,
            renderer.getFov(camera, 1.0f, true));
        handler.invoke(mixin, camera, 1.0f, true, cir);
        return cir.getReturnValue();
    }

    /** Anim Duration set to its minimum, a frame that starts the animation and one after its end. */
    private static float settled() throws Exception {
        // The duration stays at 0.03 until atRest sets 0.12 again.
        setting(1).setValue(0.03f);
        fov();
        Thread.sleep(50);
        return fov();
    }

    @SuppressWarnings("unchecked")
    private static ModuleSetting<Float> setting(int index) {
        return (ModuleSetting<Float>) zoom.getSettings().get(index);
    }
}
