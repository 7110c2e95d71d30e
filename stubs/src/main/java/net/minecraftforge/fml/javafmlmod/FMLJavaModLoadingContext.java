// Stand-in for Forge's FMLJavaModLoadingContext: handed to each @Mod constructor.
package net.minecraftforge.fml.javafmlmod;

public class FMLJavaModLoadingContext {
}
