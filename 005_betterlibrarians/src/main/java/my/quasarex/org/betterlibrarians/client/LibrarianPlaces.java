/*
 * Turns a stored villager position into text and sort keys relative to the local player, and names
 * the current world. describe gives a dimension label when the villager is in another dimension,
 * the "here" text within 2 blocks, and otherwise a rounded horizontal distance with one of eight
 * compass points. distance gives a squared 3D distance for sorting, and pushes other or unknown
 * dimensions to the end.
 */
package my.quasarex.org.betterlibrarians.client;

import my.quasarex.org.villagerenchants.VillagerDataStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Client-side place math for the library list: "right here" when close, otherwise the
 * distance and a compass bearing. Villagers in another dimension show that dimension's name.
 */
final class LibrarianPlaces {
    /** Fallback compass names, one per 45° sector starting at south. */
    private static final String[] COMPASS = {"S", "SW", "W", "NW", "N", "NE", "E", "SE"};

    private LibrarianPlaces() {}

    /**
     * World key that scopes stored data: the server address in multiplayer, the level name in
     * singleplayer, and "unknown" otherwise.
     */
    static String currentWorld(Minecraft minecraft) {
        ServerData server = minecraft.getCurrentServer();
        if (server != null) {
            return "server:" + server.ip;
        }
        return minecraft.getSingleplayerServer() != null
                ? "world:" + minecraft.getSingleplayerServer().getWorldData().getLevelName()
                : "unknown";
    }

    static String dimension(Entity entity) {
        return entity.level().dimension().identifier().toString();
    }

    static String describe(LocalPlayer player, VillagerDataStore.StoredVillager villager) {
        if (villager.dimension == null) {
            return "";
        }
        if (!villager.dimension.equals(dimension(player))) {
            return switch (villager.dimension) {
                case "minecraft:the_nether" -> LibrarianScreen.tr("place.nether");
                case "minecraft:the_end" -> LibrarianScreen.tr("place.end");
                case "minecraft:overworld" -> LibrarianScreen.tr("place.overworld");
                default -> LibrarianScreen.tr("place.other");
            };
        }
        // Distance is measured from the centre of the stored block, and height is ignored.
        double dx = villager.x + 0.5 - player.getX();
        double dz = villager.z + 0.5 - player.getZ();
        long distance = Math.round(Math.sqrt(dx * dx + dz * dz));
        if (distance < 2) {
            return LibrarianScreen.tr("place.here");
        }
        // Minecraft yaw convention: 0 = south (+z), 90 = west (-x).
        int sector = (int) Math.floorMod(Math.round(Math.toDegrees(Math.atan2(-dx, dz)) / 45.0), 8L);
        // The sector is atan2(-dx, dz) in 45° steps, wrapped into 0..7. A villager 10 blocks east
        // gives dx=10, dz=0, then -90°, then -2, which wraps to sector 6, "E". The translated list
        // is used only when it splits into exactly eight names.
        String[] compass = LibrarianScreen.tr("place.compass").split(",");
        return LibrarianScreen.tr("place.distance", distance,
                (compass.length == 8 ? compass : COMPASS)[sector].trim());
    }

    static double distance(LocalPlayer player, VillagerDataStore.StoredVillager villager) {
        // Other and unknown dimensions get Double.MAX_VALUE, so a nearest-first sort puts them
        // last.
        return villager.dimension == null || !villager.dimension.equals(dimension(player))
                ? Double.MAX_VALUE
                : player.distanceToSqr(villager.x + 0.5, villager.y, villager.z + 0.5);
    }
}
