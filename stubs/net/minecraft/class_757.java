// Stand-in for Minecraft's game renderer (class_757): getFov returns the game's own FOV.
package net.minecraft;

public class class_757 {

    public float fov = 70.0f;

    public float getFov(class_4184 camera, float tickDelta, boolean changingFov) {
        return fov;
    }
}
