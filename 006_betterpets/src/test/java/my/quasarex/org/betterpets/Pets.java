package my.quasarex.org.betterpets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.wolf.Wolf;
import standin.Chat;
import standin.Game;

/** What the Better Pets tests share: taming a pet, running a command, and the checks each loader repeats. */
final class Pets {
    private Pets() {
    }

    /** {@code pet}, tamed by the player and named (unless null), dx/dz blocks away, once the tracker has seen it. */
    static <T extends TamableAnimal> T tame(Game game, T pet, String name, double dx, double dz) {
        pet.setOwner(game.player);
        if (name != null) pet.setCustomName(Component.literal(name));
        pet.setPos(game.player.getX() + dx, game.player.getY(), game.player.getZ() + dz);
        game.player.level().addFreshEntity(pet);
        game.tick(20);
        return pet;
    }

    /** What the player received while the command ran. */
    static List<String> run(Game game, String command) {
        Chat.clear();
        game.type(command);
        return Chat.strings();
    }

    /** The owner's blow and arrow leave the pet whole; sneaking, the blow lands. */
    static void ownerHitsAreBlockedUnlessSneaking(Game game) {
        Wolf rex = tame(game, new Wolf(game.player.level()), "Rex", 0, 2);
        game.attack(rex);
        assertFalse(rex.hurtServer(game.player.level(), new DamageSource("arrow", game.player), 5));
        assertEquals(40, rex.getHealth());
        game.player.setShiftKeyDown(true);
        game.attack(rex);
        game.player.setShiftKeyDown(false);
        assertEquals(39, rex.getHealth());
        rex.discard();
        game.tick();
    }

    /** The mod list opens the settings of every option. */
    static void configScreenShowsTheOptions(Game game) {
        Screen screen = game.configScreen("betterpets", null);
        game.minecraft.gui.setScreen(screen);
        List<String> texts = game.render(0, 0).texts();
        game.minecraft.gui.setScreen(null);
        assertTrue(texts.contains("Better Pets settings"), texts.toString());
        assertTrue(texts.containsAll(List.of("enabled", "protectFromOwner", "strongLeads", "deathAlerts")), texts.toString());
    }
}
