package my.quasarex.org.itemhighlighter.neoforge;

import my.quasarex.org.client.ClientHooks;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;
import my.quasarex.org.itemhighlighter.MissingMycel;
import my.quasarex.org.itemhighlighter.ModGate;

import net.minecraft.client.Minecraft;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

/**
 * NeoForge entry point for the item highlighter. Without the mycel mod it only
 * reports the missing dependency; otherwise it initializes the mod and, on the
 * client, registers the config screen and the client wiring.
 */
@Mod("itemhighlighter")
public final class ItemHighlighterNeoForge {

    public ItemHighlighterNeoForge(IEventBus modBus, ModContainer container) {
        // Checked before any mycel-backed code runs. Returning early leaves the gate closed and
        // skips init.
        if (!ModList.get().isLoaded("mycel")) {
            MissingMycel.logOnce();
            // Minecraft.getInstance exists only on the client, so the tick reminder is registered
            // only there.
            if (FMLEnvironment.getDist().isClient()) {
                NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> MissingMycel.tick(Minecraft.getInstance()));
            }
            return;
        }
        // The gate is opened before init.
        ModGate.open();
        ItemHighlighterMod.init();
        if (FMLEnvironment.getDist().isClient()) {
            ModLoadingContext.get().registerExtensionPoint(
                    IConfigScreenFactory.class,
                    () -> (ignored, parent) -> ClientHooks.createConfigScreen(parent, "itemhighlighter"));
            ClientItemHighlighter.register(modBus);
        }
    }
}
