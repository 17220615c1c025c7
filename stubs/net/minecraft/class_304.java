// Stand-in for Minecraft's key binding (class_304), with the keyboard handler's press and release.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {

    private static final Map<Integer, class_304> BY_KEY_CODE = new HashMap<>();

    private boolean pressed;

    public class_304(String translationKey, class_3675.class_307 type, int keyCode, String category) {
        BY_KEY_CODE.put(keyCode, this);
    }

    // the game's keyboard handler, on a key event
    public static void setKeyPressed(int keyCode, boolean pressed) {
        class_304 binding = BY_KEY_CODE.get(keyCode);
        if (binding != null) {
            binding.pressed = pressed;
        }
    }

    public boolean method_1434() {
        return pressed;
    }
}
