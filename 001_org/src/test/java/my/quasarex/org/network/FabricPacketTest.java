/*
 * Runs every PacketRoundTrip test against a Fabric game started once for the class.
 */
package my.quasarex.org.network;

import org.junit.jupiter.api.BeforeAll;

/** Mycel's packets under Fabric. */
class FabricPacketTest extends PacketRoundTrip {
    @BeforeAll
    static void boot() {
        start("fabric");
    }
}
