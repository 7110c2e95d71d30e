// Stand-in for Minecraft's Options: the settings the code reads.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    /** Use item / place block: the right mouse button (mouse buttons count from 1). */
    public final KeyMapping keyUse = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 3, KeyMapping.Category.GAMEPLAY);
}
