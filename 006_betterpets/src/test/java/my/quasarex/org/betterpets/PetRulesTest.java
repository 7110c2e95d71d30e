/*
 * Checks PetBrain's pure helpers and PetNameFormat's parsing without starting a game: query
 * matching, argument quoting and name cleaning, the short texts, and the styled runs a name format
 * yields. Records are built by pet, which sets only the name and the type.
 */
package my.quasarex.org.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;

/** The rules under the commands: PetBrain's matching and texts, and the pet-name format. */
class PetRulesTest {
    static PetRecord pet(String name) {
        PetRecord pet = new PetRecord(UUID.randomUUID(), "minecraft:wolf");
        pet.name = name;
        return pet;
    }

    @Test
    void aQueryMeansAFullNameThenAListNumberThenANamePrefix() {
        PetRecord rex = pet("Rex"), rexy = pet("Rexy"), two = pet("2"), unnamed = pet(null);
        List<PetRecord> pets = List.of(rex, rexy, two, unnamed);
        assertEquals(List.of(rex), PetBrain.resolve(pets, "rEX"));
        assertEquals(List.of(rex, rexy), PetBrain.resolve(pets, "re"));
        // "4" is not a name, is all digits and lies within the four pets, so it picks pets.get(3),
        // the unnamed one. "2" is also a name, so the full-name step returns that pet before the
        // number could pick rexy. "5" passes the digit check but exceeds the size, so the method
        // returns empty without trying prefixes. " " strips to nothing.
        assertEquals(List.of(unnamed), PetBrain.resolve(pets, "4"));
        assertEquals(List.of(two), PetBrain.resolve(pets, "2"));
        assertEquals(List.of(), PetBrain.resolve(pets, "5"));
        assertEquals(List.of(), PetBrain.resolve(pets, " "));
    }

    @Test
    void aNameIsWrittenAsAnArgumentThatReadsBackWhole() throws Exception {
        String name = "Sir \"Fluff\" \\o/";
        // The quotes and the backslash are escaped inside the surrounding quotes, so Brigadier's
        // quoted-string reader returns the original name.
        assertEquals(name, StringArgumentType.string().parse(new StringReader(PetBrain.commandArgument(name))));
        // The newline is dropped as a control character, the remaining spaces collapse to one, and
        // the outer quotes come off, giving "&cBig Boy"; " \t " loses its tab the same way and
        // ends up empty, hence null.
        assertEquals("&cBig Boy", PetBrain.cleanName("  \"&cBig \n  Boy\" "));
        assertNull(PetBrain.cleanName(" \t "));
        assertNull(PetBrain.cleanName(null));
    }

    @Test
    void theShortTextsReadAsTheyShould() {
        // Traced through ago: 59,000 ms is 0 whole minutes; 3 hours plus 5 ms is 180 minutes, then
        // 3 hours; 2 days is 48 hours, then 2 days. The current time, read as time since the
        // epoch, is far over 365 days.
        assertEquals(List.of("just now", "1 minute ago", "3 hours ago", "2 days ago", "over a year ago"), List.of(
                PetBrain.ago(59_000), PetBrain.ago(60_000), PetBrain.ago(3 * 3_600_000L + 5), PetBrain.ago(2 * 86_400_000L),
                PetBrain.ago(System.currentTimeMillis())));
        // 9.4 doubled is 18.8, which rounds to 19 and halves to 9.5; 10 is whole, so it prints
        // without a decimal.
        assertEquals("9.5/10", PetBrain.health(9.4f, 10));
        assertEquals(List.of("7m", "1.2km"), List.of(PetBrain.distance(7.4), PetBrain.distance(1234)));
        // compass(5, -5) is east and north at once: atan2(5, 5) is 45 degrees, one step, so NE.
        assertEquals(List.of("N", "E", "S", "W", "NE"), List.of(PetBrain.compass(0, -5), PetBrain.compass(5, 0),
                PetBrain.compass(0, 5), PetBrain.compass(-5, 0), PetBrain.compass(5, -5)));
        // facing south (yaw 0): south is ahead, west to the right; facing west (90): south is to the left
        assertEquals(List.of("↑", "→", "↓", "←"), List.of(PetBrain.arrow(0, 0, 9), PetBrain.arrow(0, -9, 0),
                PetBrain.arrow(0, 0, -9), PetBrain.arrow(90, 0, 9)));
        // "minecraft:the_nether" loses its namespace and its "the_" prefix before the first letter
        // is raised; "mod:deep_dark" splits on the underscore into two words.
        assertEquals(List.of("Overworld", "Nether", "End", "Deep Dark", "unknown"), List.of(
                PetBrain.dimensionName("minecraft:overworld"), PetBrain.dimensionName("minecraft:the_nether"),
                PetBrain.dimensionName("minecraft:the_end"), PetBrain.dimensionName("mod:deep_dark"), PetBrain.dimensionName(null)));
    }

    /** Each run of the parsed name: its text and its style. */
    static List<Component> runs(String raw) {
        MutableComponent name = PetNameFormat.parse(raw);
        return new ArrayList<>(name.getSiblings());
    }

    static int color(Component run) {
        return run.getStyle().getColor().getValue();
    }

    @Test
    void colorCodesHexAndTagsStyleTheName() {
        List<Component> runs = runs("&6Go&lld{#00FF00}!&& <red>hot</red>\\<3");
        // plain drops the markup but keeps "&&" as one "&" and "\<" as "<".
        assertEquals("Gold!& hot<3", PetNameFormat.plain("&6Go&lld{#00FF00}!&& <red>hot</red>\\<3"));
        // Runs split where the style changes: "Go" in &6's colour, then a bold run, then the hex
        // green, then "hot" in red.
        assertEquals("Go", runs.get(0).getString());
        assertEquals(0xFFAA00, color(runs.get(0)));
        assertEquals(true, runs.get(1).getStyle().isBold());
        assertEquals(0x00FF00, color(runs.get(2)));
        assertEquals(0xFF5555, color(runs.get(3)));
        assertEquals("hot", runs.get(3).getString());
        assertEquals(0xAA00AA, color(runs("&#AA00AAx").get(0)));
        assertEquals(0xFF5FA2, color(runs("&x&F&F&5&F&A&2x").get(0)));
        // "<!b>" turns bold off inside the bold tag, so the second run is not bold.
        assertEquals(false, runs("<b>a<!b>b</b></b>").get(1).getStyle().isBold());
    }

    @Test
    void gradientsAndRainbowsSpreadOverTheLetters() {
        List<Component> gradient = runs("<gradient:red:#0000FF>abc</gradient>");
        // Over three letters the middle one gets each channel's rounded midpoint: (0xFF+0x00)/2
        // rounds to 0x80, (0x55+0x00)/2 rounds to 0x2B, and (0x55+0xFF)/2 is 0xAA.
        assertEquals(List.of(0xFF5555, 0x802BAA, 0x0000FF), gradient.stream().map(PetRulesTest::color).toList());
        List<Component> rainbow = runs("<rainbow>abcd");
        // Each of the four letters gets its own colour, starting at pure red.
        assertEquals(List.of(0xFF0000, 0x7FFF00, 0x00FFFF, 0x8000FF), rainbow.stream().map(PetRulesTest::color).toList());
        assertEquals(0xFF0000, color(runs("<rainbow:!>a").get(0)));
    }

    @Test
    void whatDoesNotParseIsShownAsWritten() {
        // An unknown tag, an unknown code and a short hex are kept as text, while a closing tag
        // with no opener disappears.
        assertEquals("<nope>&z{#12}</nope>", PetNameFormat.plain("<nope>&z{#12}</nope>"));
        assertEquals("ab", PetNameFormat.plain("a</red>b"));
        // An unstyled name still gets an explicit white colour with italic turned off.
        assertEquals(Style.EMPTY.withColor(0xFFFFFF).withItalic(false), runs("plain").get(0).getStyle());
    }
}
