/*
 * Runs every PacketRoundTrip test against a Forge game.
 */
package my.quasarex.org.network;

import org.junit.jupiter.api.BeforeAll;

/** Mycel's packets under Forge. */
class ForgePacketTest extends PacketRoundTrip {
    @BeforeAll
    static void boot() {
        start("forge");
    }
}
