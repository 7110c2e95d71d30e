// Stand-in for Minecraft's Options: the settings the code reads.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
    /** Show "(Hidden)" instead of server addresses. */
    public boolean hideServerAddress;
    private boolean useNativeTransport = true;

    public boolean useNativeTransport() {
        return useNativeTransport;
    }
    /** Use item / place block: the right mouse button (mouse buttons count from 1). */
    public final KeyMapping keyUse = new KeyMapping("key.use", com.mojang.blaze3d.platform.InputConstants.Type.MOUSE, 3, KeyMapping.Category.GAMEPLAY);
    /** Open or close the inventory: E. */
    public final KeyMapping keyInventory = new KeyMapping("key.inventory", com.mojang.blaze3d.platform.InputConstants.Type.KEYBOARD, 8, KeyMapping.Category.INVENTORY);
    /** The key bindings listed under Controls: the game's, then those the mods registered. */
    public final java.util.List<KeyMapping> keyMappings = new java.util.concurrent.CopyOnWriteArrayList<>(java.util.List.of(keyUse, keyInventory));
}
