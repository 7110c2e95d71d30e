/*
 * Defines a client-to-server Ping and a server-to-client Flag, registers both under the mod
 * nettest before the game starts, and records what each handler receives in shared lists. Each
 * subclass calls start from its own @BeforeAll with its loader's name. The tests expect a packet
 * to be handled only on the next tick, to arrive as a newly decoded object, to carry its sender on
 * the server side and null on the client side, and to be dropped for a player whose client has no
 * channel.
 */
package my.quasarex.org.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import standin.Game;

/**
 * A mod's packets through Mycel under one loader (a subclass each): written to
 * bytes, read back on the other side and handled on that side's thread.
 */
abstract class PacketRoundTrip {
    @TempDir
    static Path dir;
    static Game game;

    record Ping(String text, int count) implements CustomPacketPayload {
        static final Type<Ping> TYPE = new Type<>(Identifier.fromNamespaceAndPath("nettest", "ping"));
        /**
         * Both sides write and read text then count in that order with the same 32-character
         * limit; the count is a VarInt, so 300 takes two bytes.
         */
        static final StreamCodec<FriendlyByteBuf, Ping> CODEC = StreamCodec.of((buf, ping) -> {
            buf.writeUtf(ping.text, 32);
            buf.writeVarInt(ping.count);
        }, buf -> new Ping(buf.readUtf(32), buf.readVarInt()));

        @Override
        public Type<Ping> type() {
            return TYPE;
        }
    }

    record Flag(boolean on) implements CustomPacketPayload {
        static final Type<Flag> TYPE = new Type<>(Identifier.fromNamespaceAndPath("nettest", "flag"));
        /**
         * A single boolean, read back through the record's constructor.
         */
        static final StreamCodec<FriendlyByteBuf, Flag> CODEC = StreamCodec.composite(ByteBufCodecs.BOOL, Flag::on, Flag::new);

        @Override
        public Type<Flag> type() {
            return TYPE;
        }
    }

    /**
     * Filled by the handlers on the receiving side; never cleared, and each test asserts on a
     * different list.
     */
    static final List<Object> atServer = new ArrayList<>();
    static final List<Object> atClient = new ArrayList<>();
    /**
     * Arrays.asList, not List.of, because the sender can be null and List.of rejects null
     * elements.
     */
    static final PacketDefinition<Ping> PING = PacketDefinition.toServer(Ping.TYPE, Ping.CODEC, (ping, ctx) -> atServer.addAll(Arrays.asList(ping, ctx.sender())));
    static final PacketDefinition<Flag> FLAG = PacketDefinition.toClient(Flag.TYPE, Flag.CODEC, (flag, ctx) -> atClient.addAll(Arrays.asList(flag, ctx.sender())));

    /** Registers the packets as a mod does while the loader starts the mods, then joins a world. */
    static void start(String loader) {
        MycelNetwork.register(ModMetadata.builder("nettest", "Net Test", "1.0.0").build(), PING, FLAG);
        game = Game.start(loader, dir);
    }

    @Test
    void aPacketFromTheClientReachesTheServerHandlerDecodedWithItsSender() {
        // The accented character checks that the text survives UTF-8 writing and reading.
        Ping sent = new Ping("héllo", 300);
        MycelNetwork.sendToServer(PING, sent);
        assertTrue(atServer.isEmpty(), "handed to the server thread, for its next tick");
        game.tick();
        assertEquals(Arrays.asList(sent, game.player), atServer);
        // A different object than the one sent proves it went through the codec.
        assertNotSame(sent, atServer.get(0));
    }

    @Test
    void aPacketToAPlayerReachesTheClientHandlerOnlyWhenItsClientHasTheChannel() {
        assertTrue(MycelNetwork.canSend(game.player, FLAG));
        MycelNetwork.sendToPlayer(game.player, FLAG, new Flag(true));
        game.tick();
        // A client-side handler receives no sender.
        assertEquals(Arrays.asList(new Flag(true), null), atClient);

        // a player whose client lacks the mod registered no channel
        ServerPlayer guest = new ServerPlayer(game.server, game.server.overworld(), "Guest");
        assertFalse(MycelNetwork.canSend(guest, FLAG));
        MycelNetwork.sendToPlayer(guest, FLAG, new Flag(false));
        game.tick();
        // Still 2: nothing reached the client handler for the guest, and the send did not throw.
        assertEquals(2, atClient.size());
    }
}
