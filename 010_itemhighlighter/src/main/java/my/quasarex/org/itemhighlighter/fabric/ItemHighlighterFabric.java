/*
 * Fabric common entry point: if the mycel mod is absent it logs once and returns with nothing
 * initialized; otherwise it opens ModGate and only then runs ItemHighlighterMod.init.
 */
package my.quasarex.org.itemhighlighter.fabric;

import my.quasarex.org.itemhighlighter.ItemHighlighterMod;
import my.quasarex.org.itemhighlighter.MissingMycel;
import my.quasarex.org.itemhighlighter.ModGate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class ItemHighlighterFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		if (!FabricLoader.getInstance().isModLoaded("mycel")) {
			// Missing dependency: log once and skip initialization
			MissingMycel.logOnce();
			return;
		}
		ModGate.open();
		ItemHighlighterMod.init();
	}
}
