// Example host: plays the Fabric loader's, the core mod's and the game's part to start and drive the mod.
package example;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fun.zenviza.core.api.ModuleSetting;
import fun.zenviza.core.api.ZenviZaModule;
import fun.zenviza.core.module.ModuleRegistry;

import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Arrays;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1041;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class ZoomExample {

    private static final class_310 client = new class_310(new class_1041(0L));
    private static final class_757 renderer = new class_757();
    private static Object mixin;
    private static Method handler;

    public static void main(String[] args) throws Exception {
        // The loader: the client entrypoint and the mixin that fabric.mod.json names
        JsonObject mod = read("fabric.mod.json");
        // Only the first client entrypoint is run, while the Fabric loader runs every one listed.
        String entrypoint = mod.getAsJsonObject("entrypoints").getAsJsonArray("client").get(0).getAsString();
        ((ClientModInitializer) Class.forName(entrypoint).getConstructor().newInstance()).onInitializeClient();
        // Only the first mixin config and the first client mixin in it are loaded.
        JsonObject config = read(mod.getAsJsonArray("mixins").get(0).getAsString());
        Class<?> mixinClass = Class.forName(config.get("package").getAsString() + "."
            + config.getAsJsonArray("client").get(0).getAsString());
        mixin = mixinClass.getConstructor().newInstance();
        // The @Inject handler is called by reflection with a CallbackInfoReturnable built per
        // frame, where Mixin would weave it into getFov itself.
        handler = Arrays.stream(mixinClass.getDeclaredMethods())
            .filter(method -> method.isAnnotationPresent(Inject.class)).findFirst().orElseThrow();
        handler.setAccessible(true);
        System.out.println("Loader: ran " + entrypoint + ", mixin " + mixinClass.getName() + "." + handler.getName());

        // The core mod: its menu, and its settings screen setting the zoom factor
        for (ZenviZaModule module : ModuleRegistry.getModules()) {
            System.out.println("Core: " + module.getModuleId() + " (" + module.getDisplayName() + ": "
                + module.getDescription() + "), enabled " + module.isEnabled());
            for (ModuleSetting<?> setting : module.getSettings()) {
                String line = "  " + setting.getName() + " = " + setting.getValue();
                if (args.length > 0 && setting.getName().equals("Zoom Factor")) {
                    ((ModuleSetting<Float>) setting).setValue(Float.parseFloat(args[0]));
                    line += ", set to " + args[0] + ": " + setting.getValue();
                }
                System.out.println(line);
            }
        }

        // The game: a player in a world, no screen, the renderer's own FOV
        client.field_1724 = new Object();
        renderer.fov = args.length > 1 ? Float.parseFloat(args[1]) : 70.0f;
        class_304.setKeyPressed(GLFW.GLFW_KEY_C, true);
        play("C pressed");
        class_304.setKeyPressed(GLFW.GLFW_KEY_C, false);
        play("C released");
        client.field_1755 = new Object();
        class_304.setKeyPressed(GLFW.GLFW_KEY_C, true);
        play("C pressed, screen open");
        client.field_1755 = null;
        ZenviZaModule zoom = ModuleRegistry.getModules().get(0);
        zoom.setEnabled(false);
        zoom.onDisable();
        play("C pressed, module off");
    }

    /** About half a second: a frame every 16 ms, a client tick every third frame. */
    private static void play(String step) throws Exception {
        StringBuilder line = new StringBuilder("Game: " + step + ", FOV");
        class_4184 camera = new class_4184();
        for (int frame = 0; frame < 30; frame++) {
            if (frame % 3 == 0) {
                ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            }
            CallbackInfoReturnable<Float> cir = new CallbackInfoReturnable<>("getFov", true,
                renderer.getFov(camera, 1.0f, true));
            handler.invoke(mixin, camera, 1.0f, true, cir);
            if (frame % 6 == 0) {
                line.append(String.format(" %.1f", cir.getReturnValue()));
            }
            Thread.sleep(16);
        }
        System.out.println(line);
    }

    private static JsonObject read(String resource) throws Exception {
        try (InputStreamReader reader = new InputStreamReader(ZoomExample.class.getResourceAsStream("/" + resource))) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }
}
