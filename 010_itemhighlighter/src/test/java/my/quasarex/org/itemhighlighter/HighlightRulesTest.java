/*
 * Checks the rules beneath the commands and screens: how HighlightKeys builds type and exact keys,
 * and which strings HighlightColor.parse and parseLenient accept. It also covers the HSV
 * conversion both ways over every preset, the time curves of HighlightEffect, and how
 * HighlightStore drops bad entries, trims to 256 and falls back on a broken file.
 */
package my.quasarex.org.itemhighlighter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** The rules under the jobs: highlight keys, color parsing, effects and the store's file. */
class HighlightRulesTest {
    @TempDir
    Path dir;

    @Test
    void aKeyIsTheTypeIdOrTheTypeIdWithTheSortedComponentDiff() {
        ItemStack plain = new ItemStack(Items.DIAMOND_SWORD);
        ItemStack worked = plain.copy();
        // The two components are set with repair cost first, but the exact key lists custom_name
        // before repair_cost, so the diff is sorted rather than kept in insertion order.
        worked.set(DataComponents.REPAIR_COST, 3);
        worked.set(DataComponents.CUSTOM_NAME, Component.literal("Blade"));
        String exact = HighlightKeys.exactKeyFor(worked);

        assertEquals("minecraft:diamond_sword{minecraft:custom_name=Blade;minecraft:repair_cost=3}", exact);
        assertEquals("minecraft:diamond_sword", HighlightKeys.exactKeyFor(plain));
        assertTrue(HighlightKeys.isExactKey(exact));
        assertFalse(HighlightKeys.isExactKey(HighlightKeys.typeId(worked)));
        assertEquals("minecraft:diamond_sword", HighlightKeys.displayId(exact));
        // type-only until the config says otherwise (not built here)
        assertEquals("minecraft:diamond_sword", HighlightKeys.keyFor(worked));
        // An empty stack has no key and yields the empty string rather than null.
        assertEquals("", HighlightKeys.keyFor(ItemStack.EMPTY));
    }

    @Test
    void parseTakesOnlyAWholeColourWhileParseLenientReadsAPrefix() {
        // Accepted whole forms: a single ampersand or section-sign code in either case, a #RRGGBB
        // that may carry surrounding spaces, and &#RRGGBB.
        assertEquals(0x55FF55, HighlightColor.parse("&a"));
        assertEquals(0xFF5555, HighlightColor.parse("§C"));
        assertEquals(0xE6B422, HighlightColor.parse(" #e6b422 "));
        assertEquals(0xE6B422, HighlightColor.parse("&#E6B422"));
        // Rejected: five digits, trailing text, a two-letter code, an unknown code letter, a
        // colour name and hex without its prefix.
        for (String bad : new String[] {"#E6B42", "#E6B422x", "&ab", "&z", "red", "E6B422"}) {
            assertNull(HighlightColor.parse(bad), bad);
        }
        assertNull(HighlightColor.parse(null));

        // parseLenient stops after a valid prefix and ignores what follows, so #E6B422zz still
        // gives 0xE6B422 and &ax gives the &a colour.
        assertEquals(0xE6B422, HighlightColor.parseLenient("#E6B422zz"));
        assertEquals(0x55FF55, HighlightColor.parseLenient("&ax"));
        assertEquals(0x123456, HighlightColor.parseLenient("§#123456789"));
        // The prefix itself must be complete: five hex digits, a bad digit, a bare name, hex
        // without a prefix or a lone ampersand all give null.
        for (String bad : new String[] {"#12345", "#12345G", "sea green", "3498DB", "&"}) {
            assertNull(HighlightColor.parseLenient(bad), bad);
        }
        // toHex drops the top byte: 0xFFFFA657 becomes #FFA657.
        assertEquals("#FFA657", HighlightColor.toHex(0xFFFFA657));
    }

    @Test
    void hsvConvertsBothWays() {
        assertEquals(0xFF0000, HighlightColor.hsv(0F, 1F, 1F));
        assertEquals(0x0000FF, HighlightColor.hsv(2 / 3F, 1F, 1F));
        // Hue 1 wraps around to the same red as hue 0.
        assertEquals(0xFF0000, HighlightColor.hsv(1F, 1F, 1F));
        // With saturation 0 the hue does not matter: value 128/255 gives 128, or 0x80, in each
        // channel.
        assertEquals(0x808080, HighlightColor.hsv(0.3F, 0F, 128 / 255F));
        // Each preset must survive toHsv followed by hsv unchanged; there are 24 presets.
        for (HighlightColor.Preset preset : HighlightColor.PRESETS) {
            float[] hsv = HighlightColor.toHsv(preset.rgb());
            assertEquals(preset.rgb(), HighlightColor.hsv(hsv[0], hsv[1], hsv[2]), preset.name());
        }
        assertEquals(24, HighlightColor.PRESETS.length);
    }

    @Test
    void effectsAreSteadyPulsingOrIgnoreTheColour() {
        assertEquals(0x123456, HighlightEffect.SOLID.outline(0x123456, 777));
        assertFalse(HighlightEffect.SOLID.varies());
        // PULSE follows 0.675 + 0.325 cos(phase) over a 1600 ms period. At 0 ms the phase is 0,
        // giving 1. At 800 ms the phase is half a period, cos is -1, giving 0.35.
        assertEquals(1F, HighlightEffect.PULSE.strength(0));
        assertEquals(0.35F, HighlightEffect.PULSE.strength(800), 1e-6);
        // The outline scales each channel by strength: 0xB7 is 183, and 183 times 0.35 is 64.05,
        // which rounds to 64, or 0x40.
        assertEquals(0x404040, HighlightEffect.PULSE.outline(0xB7B7B7, 800));
        assertFalse(HighlightEffect.RAINBOW.usesColor());
        assertEquals(HighlightEffect.RAINBOW.tint(0x000000, 500), HighlightEffect.RAINBOW.tint(0xFFFFFF, 500));
        // At time 0, ring position 0 has hue 0, while position 16 of the 32 steps adds half a
        // turn, so the two border colours differ.
        assertTrue(HighlightEffect.RAINBOW.border(0, 0, 0) != HighlightEffect.RAINBOW.border(0, 16, 0));
    }

    @Test
    void theStoreSkipsBadEntriesKeepsTheNewest256AndTheLastUsedLook() throws Exception {
        // Of the three entries, only stone is valid: dirt has rgb -1 and stick names an unknown
        // effect, so only stone should survive load.
        Files.writeString(dir.resolve(HighlightStore.FILE_NAME), "{\"highlights\": {"
                + "\"minecraft:stone\": {\"rgb\": 255, \"effect\": \"PULSE\"},"
                + "\"minecraft:dirt\": {\"rgb\": -1, \"effect\": \"SOLID\"},"
                + "\"minecraft:stick\": {\"rgb\": 1, \"effect\": \"SPARKLE\"}},"
                + "\"lastUsed\": {\"rgb\": 16, \"effect\": \"RAINBOW\"}}");
        HighlightStore.load(dir);
        assertEquals(List.of("minecraft:stone"), List.copyOf(HighlightStore.entries().keySet()));
        assertEquals(new Highlight(16, HighlightEffect.RAINBOW), HighlightStore.lastUsed());
        assertEquals(255, HighlightStore.getColor("minecraft:stone"));

        // Each setColor stores the lastUsed effect, RAINBOW, with the new colour, makes that the
        // new lastUsed look and writes the file. The reload then reads back what was written.
        for (int i = 0; i < 300; i++) {
            HighlightStore.setColor("k" + i, i);
        }
        HighlightStore.load(dir);
        // There are 301 entries in all, stone plus k0 to k299. Keeping the newest 256 drops stone
        // and k0 to k43, so k44 to k299 remain.
        assertEquals(256, HighlightStore.entries().size());
        assertNull(HighlightStore.get("minecraft:stone"));
        assertNull(HighlightStore.get("k43"));
        assertEquals(new Highlight(299, HighlightEffect.RAINBOW), HighlightStore.get("k299"));
        assertEquals(HighlightStore.get("k299"), HighlightStore.lastUsed());

        // An unparseable file leaves no entries, and lastUsed falls back to the default colour
        // with SOLID.
        Files.writeString(dir.resolve(HighlightStore.FILE_NAME), "{not json");
        HighlightStore.load(dir);
        assertTrue(HighlightStore.entries().isEmpty());
        assertEquals(new Highlight(ItemHighlighterMod.DEFAULT_COLOR_FALLBACK, HighlightEffect.SOLID), HighlightStore.lastUsed());
    }
}
