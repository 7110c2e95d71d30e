// Stand-in host test: the agent applies a mixin from a test-only config to a stand-in class.
package standin.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.network.chat.TextColor;
import org.junit.jupiter.api.Test;

class MixinAgentTest {
    @Test
    void mixinChangesStandInResult() {
        assertTrue(MixinAgent.configs().contains("mixintest.mixins.json"), "config found: " + MixinAgent.configs());
        assertEquals(0x123456, TextColor.fromRgb(0x123456).getValue());
        assertEquals(0xFFFFFF, TextColor.fromRgb(0x00C0DE).getValue());
    }
}
