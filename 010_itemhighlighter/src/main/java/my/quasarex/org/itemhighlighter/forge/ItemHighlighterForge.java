/*
 * Forge entry point that does nothing useful unless the "mycel" mod is loaded. Without it, the
 * constructor logs once and, on the client, hands each post client tick to MissingMycel. Then it
 * returns. With it, the constructor opens ModGate, runs common init and, on the client only,
 * registers a config screen and the client event wiring.
 */
package my.quasarex.org.itemhighlighter.forge;

import my.quasarex.org.client.ClientHooks;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;
import my.quasarex.org.itemhighlighter.MissingMycel;
import my.quasarex.org.itemhighlighter.ModGate;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("itemhighlighter")
public final class ItemHighlighterForge {

	public ItemHighlighterForge(FMLJavaModLoadingContext loadingContext) {
		if (!ModList.isLoaded("mycel")) {
			MissingMycel.logOnce();
			if (FMLEnvironment.dist == Dist.CLIENT) {
				TickEvent.ClientTickEvent.Post.BUS.addListener(e -> MissingMycel.tick(Minecraft.getInstance()));
			}
			// This early return skips ModGate.open(), which the mixins check before acting.
			return;
		}
		// The gate is opened before init, so anything init starts already sees it open.
		ModGate.open();
		ItemHighlighterMod.init();

		if (FMLEnvironment.dist == Dist.CLIENT) {
			// The factory ignores the Minecraft instance and builds the shared config screen for
			// this mod id, returning to the given parent.
			ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
					() -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) ->
							ClientHooks.createConfigScreen(parent, "itemhighlighter")));
			ClientItemHighlighter.register();
		}
	}

}
