// Stand-in for Minecraft's BuiltInRegistries: the game's fixed registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;

public final class BuiltInRegistries {
    /** Items; an unknown id gives air, as the game's item registry does. */
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM) {
        @Override
        public Item getValue(net.minecraft.resources.Identifier id) {
            Item item = super.getValue(id);
            return item != null ? item : Items.AIR;
        }
    };
    public static final Registry<net.minecraft.core.component.DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>(Registries.DATA_COMPONENT_TYPE);
    public static final Registry<net.minecraft.world.level.block.Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<VillagerProfession> VILLAGER_PROFESSION = new Registry<>(Registries.VILLAGER_PROFESSION);
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION);

    static {
        // These calls fill the registries on first use. Unlike the game, this stub never freezes
        // them afterwards, so a later register call still goes through instead of throwing.
        Items.bootstrap();
        net.minecraft.core.component.DataComponents.bootstrap();
        VillagerProfession.bootstrap();
        net.minecraft.world.level.block.Blocks.bootstrap(BLOCK);
        Potions.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
