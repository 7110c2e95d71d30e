// Stand-in for Forge's FMLJavaModLoadingContext: handed to each @Mod constructor.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
    private final String modId;

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
    }

    public String modId() {
        return modId;
    }
}
