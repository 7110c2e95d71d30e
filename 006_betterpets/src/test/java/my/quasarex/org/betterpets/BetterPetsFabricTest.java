/*
 * Drives the /pets commands and the pet tracker end to end on one Fabric game, with the game's own
 * player as owner and a second player, Alex, as recipient and attacker. Every test tames pets
 * through Pets.tame, runs commands through Pets.run and then reads the chat lines or the entities.
 * The game and both players are shared by all tests, so forgetEverything has to clear every mob,
 * every stored record and the player's position after each test. Otherwise counts, list numbers
 * and distances would leak from one test into the next.
 */
package my.quasarex.org.betterpets;

import static my.quasarex.org.betterpets.Pets.run;
import static my.quasarex.org.betterpets.Pets.tame;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.mojang.brigadier.suggestion.Suggestion;

import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.feline.Cat;
import net.minecraft.world.entity.animal.wolf.Wolf;
import standin.Chat;
import standin.Game;

/** Better Pets under Fabric: the /pets jobs as the player, with a tamed wolf and cat. */
class BetterPetsFabricTest {
    @TempDir
    static Path dir;
    static Game game;
    static ServerPlayer alex;

    @BeforeAll
    static void boot() {
        game = Game.start("fabric", dir);
        // Alex joins the same server before any test, so that /pets give and the death test's
        // damage source have a second player to name.
        alex = new ServerPlayer(game.server, game.server.overworld(), "Alex");
        game.server.getPlayerList().placeNewPlayer(alex);
    }

    @AfterEach
    void forgetEverything() {
        // Mobs are discarded and a tick passes before the records are cleared, so the next test
        // starts with no pet in the world and none in the store for either player.
        for (Entity entity : level().getAllEntities()) if (entity instanceof Mob) entity.discard();
        game.tick();
        for (ServerPlayer owner : List.of(game.player, alex)) {
            for (PetRecord pet : PetTracker.STORE.pets(owner.getUUID())) PetTracker.STORE.remove(owner.getUUID(), pet.id);
        }
        // Pets are placed relative to the player, and the asserted texts ("5m S", "0 0 5") assume
        // the player stands at the origin, so it is put back there.
        game.player.teleportTo(0, 0, 0);
    }

    static ServerLevel level() {
        return game.server.overworld();
    }

    static Wolf rex(double dz) {
        return tame(game, new Wolf(level()), "Rex", 0, dz);
    }

    /** The first part of {@code line} reading {@code text} that has a click or hover. */
    static Component part(Component line, String text) {
        // Searches the component tree depth first; a node matches only when its whole text equals
        // text and it carries a click or hover event, so plain text with the same words is
        // skipped. Returns null when nothing matches.
        if (line.getString().equals(text) && (line.getStyle().getClickEvent() != null || line.getStyle().getHoverEvent() != null)) return line;
        for (Component sibling : line.getSiblings()) {
            Component found = part(sibling, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    void listShowsEachPetWithHealthPlaceAndButtons() {
        assertEquals(List.of("Pets » No pets yet. Tame a wolf, cat, parrot or horse and it shows up here."), run(game, "/pets"));
        rex(5);
        tame(game, new Cat(level()), null, 3, 0);
        // Rex sits 5 blocks along +z and the cat 3 along +x, which PetBrain.compass turns into S
        // and E; the unnamed cat is listed under its type.
        assertEquals(List.of("Pets » Your pets (2)",
                "1. Rex ♥ 40/40 · 5m S  [find] [call] [name]",
                "2. Cat ♥ 10/10 · 3m E  [find] [call] [name]"), run(game, "/pets"));
        Component row = Chat.lines().get(1).text();
        // The buttons carry commands written by PetBrain.commandArgument, so the name arrives
        // quoted; the distance part copies the pet's block coordinates.
        assertEquals(new ClickEvent.RunCommand("/pets find \"Rex\""), part(row, "[find]").getStyle().getClickEvent());
        assertEquals(new ClickEvent.CopyToClipboard("0 0 5"), part(row, "5m S").getStyle().getClickEvent());
        // The unnamed cat has no name to type, so its call button uses its list number 2, which
        // PetBrain.resolve maps back to the second pet.
        assertEquals(new ClickEvent.RunCommand("/pets call 2"), part(Chat.lines().get(2).text(), "[call]").getStyle().getClickEvent());
    }

    @Test
    void findMakesThePetGlowAndPointsTheWayUntilFound() {
        Wolf rex = rex(20);
        assertEquals("Pets » Rex glows for 30s. Follow the arrow above your hotbar.", run(game, "/pets find Rex").getLast());
        // 600 ticks is the 30 seconds the message promises, at 20 ticks a second.
        assertEquals(600, rex.getEffect(MobEffects.GLOWING).getDuration());
        game.tick(5);
        Chat.Line bar = Chat.lines().getLast();
        assertTrue(bar.actionBar());
        // The action bar shows ↑, which PetBrain.arrow uses for straight ahead; once the pet is
        // moved to 3 blocks away, the next update reports it found.
        assertEquals("Rex  ·  ↑ 20m", bar.string());
        rex.teleportTo(0, 0, 3);
        game.tick(5);
        assertEquals("✔ Found Rex!", Chat.lines().getLast().string());
    }

    @Test
    void callBringsThePetUntilTheCooldownOrTheOffSwitchAnswers() {
        Wolf rex = rex(30);
        assertEquals("Pets » Rex came running.", run(game, "/pets call Rex").getLast());
        assertTrue(rex.distanceTo(game.player) <= 3);
        // The second call comes straight after the first and is refused by the cooldown; only the
        // start of the message is compared, so the exact remaining time is not checked.
        assertTrue(run(game, "/pets call Rex").getLast().startsWith("Pets » Your pets need a breather. Call again in 3"));
        BetterPetsMod.allowCall.set(false);
        // allowCall is shared static state, so it is switched back on for the tests that follow.
        assertEquals("Pets » Calling pets is turned off on this server.", run(game, "/pets call Rex").getLast());
        BetterPetsMod.allowCall.set(true);
    }

    @Test
    void nameRenamesWithColorsAndRefusesEmptyOrLongNames() {
        Wolf rex = rex(2);
        assertEquals("Pets » Rex is now called Blaze.", run(game, "/pets name Rex &cBlaze").getLast());
        assertEquals("Blaze", rex.getCustomName().getString());
        // &c gives the first run of the name the colour 0xFF5555, while the store keeps the raw
        // text with its code as nameFormat.
        assertEquals(0xFF5555, rex.getCustomName().getSiblings().get(0).getStyle().getColor().getValue());
        assertTrue(rex.isPersistenceRequired());
        assertEquals("&cBlaze", PetTracker.STORE.pets(game.player.getUUID()).get(0).nameFormat);
        String refused = "Pets » A name needs 1 to 50 letters (colors don't count).";
        // Both refusals share one text: "&c&l " leaves no letters once the codes are left out, and
        // 51 letters is one over the limit.
        assertEquals(refused, run(game, "/pets name Blaze &c&l ").getLast());
        assertEquals(refused, run(game, "/pets name Blaze " + "a".repeat(51)).getLast());
    }

    @Test
    void giveMovesThePetToAnotherPlayerAndTellsBoth() {
        Wolf rex = rex(2);
        // Giving a pet to its own owner is refused before anything changes.
        assertEquals("Pets » Rex is already yours.", run(game, "/pets give Rex Player").getLast());
        // One run collects both messages: first the giver's confirmation, then the line Alex gets.
        assertEquals(List.of("Pets » Rex now belongs to Alex.", "Pets » ♥ Player gave you Rex! [pets]"),
                run(game, "/pets give Rex Alex"));
        assertEquals(alex.getUUID(), rex.getOwnerReference().getUUID());
        assertEquals(List.of(), PetTracker.STORE.pets(game.player.getUUID()));
        assertEquals("Rex", PetTracker.STORE.pets(alex.getUUID()).get(0).name);
    }

    @Test
    void forgetRemovesAnAbsentPetButNotOneStandingHere() {
        Wolf rex = rex(2);
        // While the entity is loaded next to the player, forget refuses; once it is unloaded and a
        // tick has passed, the record can be dropped.
        assertEquals("Pets » Rex is right here and would be back on the list in a second.", run(game, "/pets forget Rex").getLast());
        rex.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        game.tick();
        assertEquals("Pets » Rex was removed from your list.", run(game, "/pets forget Rex").getLast());
        assertEquals(List.of(), PetTracker.STORE.pets(game.player.getUUID()));
    }

    @Test
    void petNamesAreSuggestedAndAnAmbiguousNameListsTheCandidates() {
        rex(2);
        tame(game, new Wolf(level()), "Rexy", 0, 3);
        tame(game, new Cat(level()), null, 0, 4);
        // Named pets are suggested quoted, as PetBrain.commandArgument writes them, and the
        // unnamed cat by its list number; after an opening quote and "re", only the matching names
        // remain.
        assertEquals(List.of("\"Rex\"", "\"Rexy\"", "3"), suggested("pets call "));
        assertEquals(List.of("\"Rex\"", "\"Rexy\""), suggested("pets call \"re"));
        // "Re" is neither a full name nor a number, so PetBrain.resolve falls through to the
        // prefix step and returns two pets, which the command lists instead of picking one.
        assertEquals("Pets » Re could be Rex, Rexy. Type more of the name, or use its number from /pets.",
                run(game, "/pets find Re").getLast());
    }

    static List<String> suggested(String input) {
        return game.server.getCommands().getDispatcher()
                .getCompletionSuggestions(input, game.player.createCommandSourceStack()).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    @Test
    void aPetsDeathIsRecordedAndItsOwnerAlerted() {
        Wolf rex = rex(5);
        // Chat is cleared so that the last line read afterwards is the death alert and not a
        // message from taming.
        Chat.clear();
        // 100 damage from a source tied to Alex is far over the wolf's 40 health.
        rex.hurtServer(level(), new DamageSource("player", alex), 100);
        game.tick();
        Component alert = Chat.lines().getLast().text();
        assertEquals("Pets » ☠ Rex died · 0 0 5 in the Overworld  [pets]", alert.getString());
        assertEquals("Rex was slain by Alex",
                ((HoverEvent.ShowText) part(alert, " died").getStyle().getHoverEvent()).value().getString());
        // The dead pet stays on the list, marked and offered only [forget].
        assertTrue(run(game, "/pets").get(1).startsWith("1. ☠ Rex · died just now · 5m S  [forget]"));
        assertEquals("Pets » Rex was removed from your list.", run(game, "/pets forget Rex").getLast());
    }

    @Test
    void theOwnersHitsAreBlockedUnlessSneaking() {
        Pets.ownerHitsAreBlockedUnlessSneaking(game);
        Wolf rex = rex(2);
        // After the shared check, a hit from Alex, who does not own this wolf, lands and takes one
        // point off 40.
        alex.attack(rex);
        assertEquals(39, rex.getHealth());
    }

    @Test
    void aLeashedPetFallingBehindIsPulledToItsOwner() {
        Wolf rex = rex(2);
        rex.setLeashedTo(game.player, true);
        // At 7 blocks the leash has not pulled the pet, which keeps its z of 2; at 20 blocks it
        // ends up within 8 of the player.
        game.player.teleportTo(0, 0, 7);
        game.tick();
        assertEquals(2, rex.getZ());
        game.player.teleportTo(0, 0, 20);
        game.tick();
        assertTrue(rex.distanceTo(game.player) <= 8);
    }
}
