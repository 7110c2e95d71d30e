/*
 * Runs every PacketRoundTrip test against a NeoForge game started once.
 */
package my.quasarex.org.network;

import org.junit.jupiter.api.BeforeAll;

/** Mycel's packets under NeoForge. */
class NeoForgePacketTest extends PacketRoundTrip {
    @BeforeAll
    static void boot() {
        start("neoforge");
    }
}
