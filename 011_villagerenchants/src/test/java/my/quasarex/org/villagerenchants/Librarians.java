package my.quasarex.org.villagerenchants;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import standin.Game;

/** What the VillagerEnchantments tests share: villagers with offers, looking at them, trading. */
final class Librarians {
    private Librarians() {
    }

    /** A villager of that profession and level standing {@code dz} blocks south of the player. */
    static Villager villager(Game game, ResourceKey<VillagerProfession> profession, int level, double dz, MerchantOffer... offers) {
        Villager villager = new Villager(EntityType.VILLAGER, game.player.level());
        villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(profession), level));
        villager.getOffers().addAll(List.of(offers));
        villager.setPos(game.player.getX(), game.player.getY(), game.player.getZ() + dz);
        game.player.level().addFreshEntity(villager);
        return villager;
    }

    /** An apprentice librarian {@code dz} blocks south, selling Sharpness V, Unbreaking II, Mending, Efficiency III and an emerald. */
    static Villager librarian(Game game, double dz) {
        return villager(game, VillagerProfession.LIBRARIAN, 2, dz,
                book(Enchantments.SHARPNESS, 5, 20), book(Enchantments.UNBREAKING, 2, 9),
                new MerchantOffer(new ItemStack(Items.STICK, 24), new ItemStack(Items.EMERALD), 16),
                book(Enchantments.MENDING, 1, 30), book(Enchantments.EFFICIENCY, 3, 12));
    }

    /** An offer of an enchanted book for emeralds. */
    static MerchantOffer book(ResourceKey<Enchantment> enchantment, int level, int emeralds) {
        return new MerchantOffer(new ItemStack(Items.EMERALD, emeralds), enchantedBook(enchantment, level), 12);
    }

    static ItemStack enchantedBook(ResourceKey<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(net.minecraft.core.RegistryAccess.game().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        return book;
    }

    /** The player turns to face the entity (the crosshair is worked out on the next tick). */
    static void lookAt(Game game, Entity target) {
        double dx = target.getX() - game.player.getX();
        double dz = target.getZ() - game.player.getZ();
        game.player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        game.player.setXRot(0);
        game.tick();
    }

    /** The player right-clicks the villager, one frame of the trade screen is drawn, and the screen is closed. */
    static void trade(Game game, Villager villager) {
        lookAt(game, villager);
        game.interact(villager, InteractionHand.MAIN_HAND);
        assertInstanceOf(MerchantScreen.class, game.minecraft.gui.screen());
        game.render(0, 0);
        game.key(41, 0);
        game.tick();
    }

    /** The card of a librarian the player traded with and then looked at. */
    static GuiGraphicsExtractor cardAfterTrading(Game game) {
        Villager villager = librarian(game, 2);
        trade(game, villager);
        return game.render(0, 0);
    }

    /** Removes every villager, so the next test's trader is the nearest one. */
    static void clear(Game game) {
        for (Entity entity : game.player.level().entities()) {
            if (entity instanceof Villager) entity.discard();
        }
        game.tick();
    }

    /** The colour a text was drawn in. */
    static int colorOf(GuiGraphicsExtractor gfx, String text) {
        return gfx.drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElseThrow(() -> new AssertionError(text + " not in " + gfx.texts())).color();
    }
}
