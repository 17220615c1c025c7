// Stand-in for Minecraft's client (class_310): the player, the open screen and the window.
package net.minecraft;

public class class_310 {

    public Object field_1724; // the player; null when not in a world
    public Object field_1755; // the open screen; null when none

    private final class_1041 window;

    public class_310(class_1041 window) {
        this.window = window;
    }

    public class_1041 method_22683() {
        return window;
    }
}
