package my.quasarex.org.betterlibrarians.restock;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;

/**
 * Restocking state of one villager, read on the server.
 *
 * @param villager      the villager's UUID
 * @param trades        total offers
 * @param soldOut       offers that are out of stock
 * @param used          offers that need a restock
 * @param restocksToday restocks done today
 * @param sinceRestock  game time since the last restock
 * @param newDayPending whether the restock counter is due for a new day
 * @param workstation   whether the job-site memory is set
 * @param atWorkstation whether the villager is close to the job site
 * @param distance      blocks from the job site, -1 when unknown
 * @param workBlock     registry id of the job site block, empty when unknown
 */
public record RestockInfo(
		UUID villager,
		int trades,
		int soldOut,
		int used,
		int restocksToday,
		long sinceRestock,
		boolean newDayPending,
		boolean workstation,
		boolean atWorkstation,
		int distance,
		String workBlock) {

	/**
	 * The field order here must match read() exactly, since nothing in the stream marks where a
	 * field starts.
	 */
	public void write(FriendlyByteBuf buf) {
		buf.writeUUID(villager);
		buf.writeVarInt(trades);
		buf.writeVarInt(soldOut);
		buf.writeVarInt(used);
		buf.writeVarInt(restocksToday);
		// A last restock time ahead of the game time gives a negative gap, which is sent as zero.
		buf.writeVarLong(Math.max(0, sinceRestock));
		// Bit 1 is newDayPending, bit 2 is workstation and bit 4 is atWorkstation, the same masks
		// read() tests.
		buf.writeByte((newDayPending ? 1 : 0) | (workstation ? 2 : 0) | (atWorkstation ? 4 : 0));
		// This is shifted by one so the -1 for unknown goes out as 0 and stays a short
		// non-negative VarInt.
		buf.writeVarInt(distance + 1);
		// The 128-character limit must match the one in read().
		buf.writeUtf(workBlock, 128);
	}

	public static RestockInfo read(FriendlyByteBuf buf) {
		UUID id = buf.readUUID();
		int trades = buf.readVarInt();
		int soldOut = buf.readVarInt();
		int used = buf.readVarInt();
		int restocks = buf.readVarInt();
		long since = buf.readVarLong();
		int flags = buf.readByte();
		int distance = buf.readVarInt() - 1;
		String block = buf.readUtf(128);
		return new RestockInfo(
				id, trades, soldOut, used, restocks, since,
				(flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0, distance, block);
	}

}
