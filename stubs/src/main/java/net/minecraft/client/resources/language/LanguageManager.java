// Stand-in for Minecraft's LanguageManager: the selected language, from the options.
package net.minecraft.client.resources.language;

import net.minecraft.client.Options;

public class LanguageManager {
    private final Options options;

    public LanguageManager(Options options) {
        this.options = options;
    }

    public String getSelected() {
        return options.languageCode;
    }
}
