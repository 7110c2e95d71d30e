package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import standin.Game;

/** What the Better Librarians tests share: villagers at their workstations, looking at them, trading. */
final class Shop {
    private Shop() {
    }

    /** A villager {@code dz} blocks south of the player, beside its workstation (a lectern). */
    static Villager villager(Game game, ResourceKey<VillagerProfession> profession, double dz, MerchantOffer... offers) {
        Villager villager = new Villager(EntityType.VILLAGER, game.player.level());
        villager.setVillagerData(new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(profession), 2));
        villager.getOffers().addAll(List.of(offers));
        villager.setPos(game.player.getX(), game.player.getY(), game.player.getZ() + dz);
        BlockPos site = villager.blockPosition().offset(1, 0, 0);
        game.player.level().setBlockAndUpdate(site, Blocks.LECTERN.defaultBlockState());
        villager.getBrain().setMemory(MemoryModuleType.JOB_SITE, GlobalPos.of(game.player.level().dimension(), site));
        game.player.level().addFreshEntity(villager);
        return villager;
    }

    /** A librarian selling Sharpness V for 20, Unbreaking II for 9 (sold out), Mending for 30, and an emerald. */
    static Villager librarian(Game game, double dz) {
        Villager librarian = villager(game, VillagerProfession.LIBRARIAN, dz,
                book(Enchantments.SHARPNESS, 5, 20), book(Enchantments.UNBREAKING, 2, 9), book(Enchantments.MENDING, 1, 30),
                new MerchantOffer(new ItemStack(Items.STICK, 24), new ItemStack(Items.EMERALD), 16));
        for (int i = 0; i < 12; i++) librarian.getOffers().get(1).increaseUses();
        return librarian;
    }

    static MerchantOffer book(ResourceKey<Enchantment> enchantment, int level, int emeralds) {
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(RegistryAccess.game().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), level);
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        book.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        return new MerchantOffer(new ItemStack(Items.EMERALD, emeralds), book, 12);
    }

    /** The player turns to face the entity; the crosshair follows on the tick. */
    static void lookAt(Game game, Entity target) {
        double dx = target.getX() - game.player.getX();
        double dz = target.getZ() - game.player.getZ();
        game.player.setYRot((float) Math.toDegrees(Math.atan2(-dx, dz)));
        game.tick();
    }

    /** Right-clicks the villager in sight: its trade screen opens. */
    static MerchantScreen openTrade(Game game, Villager villager) {
        lookAt(game, villager);
        game.interact(villager, InteractionHand.MAIN_HAND);
        return assertInstanceOf(MerchantScreen.class, game.minecraft.gui.screen());
    }

    /** Trades with the villager (one frame of its screen), then closes the screen and looks at it. */
    static GuiGraphicsExtractor tradeThenLook(Game game, Villager villager) {
        openTrade(game, villager);
        game.render(0, 0);
        game.key(41, 0);
        game.tick();
        return game.render(0, 0);
    }

    /** Removes every villager. */
    static void clear(Game game) {
        for (Entity entity : game.player.level().entities()) {
            if (entity instanceof Villager) entity.discard();
        }
        game.tick();
    }

    /** The colour a text was last drawn in (VillagerEnchantments' own card is drawn first). */
    static int colorOf(GuiGraphicsExtractor gfx, String text) {
        return gfx.drawn().stream().filter(d -> text.equals(d.text())).reduce((first, last) -> last)
                .orElseThrow(() -> new AssertionError(text + " not in " + gfx.texts())).color();
    }
}
