/*
 * Carries the restock state of nearby villagers from server to client as one custom payload,
 * written as a count followed by each entry in list order, while the reader caps how many entries
 * it decodes.
 */
package my.quasarex.org.betterlibrarians.restock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * The villagers near one player, at most {@link #MAX}.
 *
 * @param villagers the nearby ones, closest first
 */
public record RestockPacket(List<RestockInfo> villagers) implements CustomPacketPayload {

	public static final int MAX = 48;

	public static final Type<RestockPacket> TYPE = new Type<>(
			Identifier.fromNamespaceAndPath("betterlibrarians", "restock"));

	public static final StreamCodec<FriendlyByteBuf, RestockPacket> CODEC = StreamCodec.of(
			(buf, packet) -> {
				buf.writeVarInt(packet.villagers.size());
				for (RestockInfo info : packet.villagers) {
					info.write(buf);
				}
			},
			buf -> {
				// Caps the decoded count at MAX so a large count cannot allocate a huge list, and
				// any entries beyond MAX stay unread in the buffer.
				int size = Math.min(MAX, buf.readVarInt());
				List<RestockInfo> list = new ArrayList<>(size);
				for (int i = 0; i < size; i++) {
					list.add(RestockInfo.read(buf));
				}
				return new RestockPacket(list);
			});

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}

}
