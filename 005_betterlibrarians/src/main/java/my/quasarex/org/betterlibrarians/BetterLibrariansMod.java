package my.quasarex.org.betterlibrarians;

import my.quasarex.org.Mycel;
import my.quasarex.org.betterlibrarians.client.RestockClient;
import my.quasarex.org.betterlibrarians.restock.RestockPacket;
import my.quasarex.org.betterlibrarians.restock.RestockServer;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

/**
 * Shared setup of Better Librarians: registers the mod with Mycel, declares its
 * config options, starts its stats and registers the restock packet.
 */
public final class BetterLibrariansMod {

    /** Stable mod identifier. */
    public static final String ID = "betterlibrarians";

    /** Mod metadata, surfaced through {@code Mycel.registerMod}. */
    public static final ModMetadata META =
            ModMetadata.builder(ID, "Better Librarians", "1.0.0")
                    .author("Example Studio")
                    .build();

    /** The option handles stay null until init() runs. */
    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Boolean> showLevel;
    public static ConfigValue<Boolean> highlightMaxLevel;
    public static ConfigValue<Integer> maxBooks;
    public static ConfigValue<Boolean> showUncataloguedHint;
    public static ConfigValue<Boolean> restockTimer;
    public static ConfigValue<Boolean> restockAllJobs;

    /** The built config handle. */
    public static MycelConfig config;

    private BetterLibrariansMod() {}

    public static void init() {
        // Mycel is initialised before the mod is registered and its config is built.
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether the look-at card and the restock panel are shown.");
        showLevel = builder.booleanValue("showLevel", true, "Append the enchantment level (e.g. \"Sharpness V\").");
        highlightMaxLevel = builder.booleanValue("highlightMaxLevel", true,
                "Draw max-level books in gold, lower levels in white.");
        maxBooks = builder.intValue("maxBooks", 6, 1, 12, "Maximum enchanted books listed on the card.");
        showUncataloguedHint = builder.booleanValue("showUncataloguedHint", true,
                "Show a \"trade once to catalogue\" hint for librarians whose books are unknown.");
        restockTimer = builder.booleanValue("restockTimer", true,
                "Show when a villager restocks, on the card, under the trade screen and in the browser.");
        restockAllJobs = builder.booleanValue("restockAllJobs", true,
                "Show the restock card for every profession, not only librarians.");
        config = builder.build();

        LibrarianStats.start();

        // The server sends each player the restock state of the villagers around them.
        RestockServer.packet = PacketDefinition.toClient(RestockPacket.TYPE, RestockPacket.CODEC,
                (packet, context) -> RestockClient.receive(packet));
        MycelNetwork.register(META, RestockServer.packet);
    }

    /** @return whether the mod is enabled in Mycel and by its own config */
    public static boolean isModEnabled() {
        return Mycel.isEnabled(ID) && enabled.get();
    }

    public static boolean restockTimer() {
        return restockTimer.get();
    }
}
