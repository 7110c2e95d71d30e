package my.quasarex.org.betterlibrarians.restock;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.betterlibrarians.mixin.VillagerAccessor;
import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.timeline.Timelines;

/**
 * Collects the villagers around each player once per second and sends them
 * their restocking state.
 */
public final class RestockServer {

	/**
	 * How close to the job site centre a villager counts as at its workstation.
	 */
	static final double WORK_REACH = 1.73;

	/**
	 * How far around the player villagers are collected.
	 */
	static final double RANGE = 12;

	/**
	 * Nothing is sent while this is null.
	 */
	public static PacketDefinition<RestockPacket> packet;

	private RestockServer() {
	}

	public static void tick(MinecraftServer server) {
		// This runs once every 20 server ticks, about once per second.
		if (server == null || packet == null || server.getTickCount() % 20 != 0 || !BetterLibrariansMod.restockTimer()) {
			return;
		}

		for (ServerPlayer player : server.getPlayerList().getPlayers()) {
			// A failure for one player only skips that player; the rest are still served.
			try {
				if (!MycelNetwork.canSend(player, packet)) {
					continue;
				}

				List<RestockInfo> list = around(player);
				if (!list.isEmpty()) {
					MycelNetwork.sendToPlayer(player, packet, new RestockPacket(list));
				}
			} catch (RuntimeException ex) {
				// skip this player and go on with the rest
			}
		}
	}

	private static List<RestockInfo> around(ServerPlayer player) {
		ServerLevel level = player.level();
		AABB box = player.getBoundingBox().inflate(RANGE);
		List<Villager> villagers = level.getEntitiesOfClass(Villager.class, box,
				candidate -> !candidate.isRemoved() && !candidate.isBaby());
		// Sorting comes before the cap, so the packet keeps the closest villagers.
		villagers.sort(Comparator.comparingDouble(player::distanceToSqr));

		List<RestockInfo> out = new ArrayList<>();
		for (Villager villager : villagers) {
			if (out.size() >= RestockPacket.MAX) {
				break;
			}

			RestockInfo info = info(level, villager);
			if (info != null) {
				out.add(info);
			}
		}

		return out;
	}

	/**
	 * Null when the villager has no offers.
	 */
	static RestockInfo info(ServerLevel level, Villager villager) {
		// A villager without offers is left out of the list instead of being sent with all counts
		// at zero.
		if (villager.getOffers().isEmpty()) {
			return null;
		}

		int trades = 0;
		int soldOut = 0;
		int used = 0;
		for (MerchantOffer offer : villager.getOffers()) {
			trades++;
			if (offer.isOutOfStock()) {
				soldOut++;
			}
			if (offer.needsRestock()) {
				used++;
			}
		}

		VillagerAccessor counters = (VillagerAccessor) villager;
		long gameTime = level.getGameTime();
		// This comes out negative when the stored restock time is ahead of the game time; write()
		// sends it as zero.
		long since = gameTime - counters.betterlibrarians$lastRestock();

		// A new day is due when over half a day has passed since the last
		// restock or the overworld day is later than the last checked one.
		long day = level.registryAccess().get(Timelines.OVERWORLD_DAY)
				.map(timeline -> timeline.value().getPeriodCount(level.clockManager())).orElse(0);
		long lastDay = counters.betterlibrarians$lastCheckDay();
		// A last check day of 0 never counts for the day rule, so only the half-day gap can mark a
		// new day then.
		boolean newDay = since > RestockRules.HALF_DAY || lastDay > 0 && day > lastDay;

		Optional<GlobalPos> site = villager.getBrain().getMemory(MemoryModuleType.JOB_SITE);
		boolean hasSite = site.isPresent();
		// A job site in another dimension still sets hasSite, but gives distance -1, no block and
		// never at.
		boolean here = hasSite && site.get().dimension() == level.dimension();
		boolean at = here && site.get().pos().closerToCenterThan(villager.position(), WORK_REACH);
		int distance = here ? (int) Math.round(Math.sqrt(
				Vec3.atCenterOf(site.get().pos()).distanceToSqr(villager.position()))) : -1;

		String block = "";
		// The block is only read when its chunk is loaded; otherwise it stays empty.
		if (here && level.isLoaded(site.get().pos())) {
			Identifier key = BuiltInRegistries.BLOCK.getKey(level.getBlockState(site.get().pos()).getBlock());
			block = key == null ? "" : key.toString();
		}

		return new RestockInfo(
				villager.getUUID(), trades, soldOut, used, counters.betterlibrarians$restocksToday(),
				since, newDay, hasSite, at, distance, block);
	}

}
