/*
 * Checks ChatVoice's tag, chevron and outcome colours, its header forms, TextUtil's button command
 * and role colours, and CommandHelper's permission mapping and player checks. Styles are read by
 * walking sibling indices, so changing the order in which pieces are appended breaks these tests.
 */
package my.quasarex.org.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import my.quasarex.org.command.CommandHelper;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

class TextTest {
    /**
     * Only for coloured components: on an unstyled one getColor() is null.
     */
    private static int color(Component component) {
        return component.getStyle().getColor().getValue();
    }

    @Test
    void theVoicePrefixesItsTagAndTintsByOutcome() {
        ChatVoice voice = TextUtil.voice("Pets");
        Component ok = voice.ok("Found ", Component.literal("Rex"));
        assertEquals("Pets » Found Rex", ok.getString());
        // The first sibling is the prefix, and the prefix's first sibling is the tag, which must
        // be bold.
        Component mark = ok.getSiblings().get(0).getSiblings().get(0);
        assertTrue(mark.getStyle().isBold());
        Component body = ok.getSiblings().get(1);
        // The second sibling is the body; ok tints its string parts 0x4ADE80 and fail tints them
        // 0xF87171.
        assertEquals(0x4ADE80, color(body.getSiblings().get(0)));
        // a Component part keeps its own style
        assertEquals(null, body.getSiblings().get(1).getStyle().getColor());
        assertEquals(0xF87171, color(voice.fail("x").getSiblings().get(1).getSiblings().get(0)));
    }

    @Test
    void aHeaderStartingWithTheTagDropsTheChevron() {
        ChatVoice voice = TextUtil.voice("MC");
        // A header already starting with the tag is shown as is; an extra part is joined after a
        // dash.
        assertEquals("MC Stats", voice.header("MC Stats").getString());
        assertEquals("MC » Stats - today", voice.header("Stats", "today").getString());
    }

    @Test
    void theButtonRunsItsCommandAndTheRolesHaveTheirColours() {
        Component button = TextUtil.button("Show all", "/mycel mods", "See all");
        assertEquals("[Show all]", button.getString());
        // Index 1 is the label between the faint brackets that button appends before and after it.
        Component label = button.getSiblings().get(1);
        assertEquals(new ClickEvent.RunCommand("/mycel mods"), label.getStyle().getClickEvent());
        // The role colours are Mycel's theme inks with the alpha byte masked off.
        assertEquals(0xF4F4F5, color(TextUtil.body("b")));
        assertEquals(0xC4C4CC, color(TextUtil.muted("m")));
        assertEquals(0x9A9AA3, color(TextUtil.faint("f")));
        // 1 becomes its String.valueOf text and the Component is appended unchanged.
        assertEquals("a1b", TextUtil.msg("a", 1, Component.literal("b")).getString());
    }

    @Test
    void permissionLevelsMapToTheEnginesLevels(@TempDir Path dir) {
        MinecraftServer server = new MinecraftServer(dir);
        // A source with permission level 1, and no player entity.
        CommandSourceStack moderator = new CommandSourceStack(null, server, 1);
        assertTrue(CommandHelper.permission(moderator, 0));
        assertTrue(CommandHelper.permission(moderator, 1));
        assertFalse(CommandHelper.permission(moderator, 2));
        // anything out of 0..3 asks for the owner level
        assertFalse(CommandHelper.permission(new CommandSourceStack(null, server, 3), 7));
        // Level 4 satisfies any requested level, including out-of-range values such as -1.
        assertTrue(CommandHelper.permission(new CommandSourceStack(null, server, 4), -1));
        // With no player behind the source, isPlayer is false and player throws
        // CommandSyntaxException.
        assertFalse(CommandHelper.isPlayer(moderator));
        assertThrows(CommandSyntaxException.class, () -> CommandHelper.player(moderator));
    }
}
