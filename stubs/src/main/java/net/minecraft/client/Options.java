// Stand-in for Minecraft's Options: the settings the code reads.
package net.minecraft.client;

public class Options {
    public String languageCode = "en_us";
}
