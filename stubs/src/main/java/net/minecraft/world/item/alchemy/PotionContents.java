// Stand-in for Minecraft's PotionContents: the potion a bottle stack holds (its POTION_CONTENTS).
package net.minecraft.world.item.alchemy;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public record PotionContents(Optional<Holder<Potion>> potion) {
    /** A bottle of {@code item} holding {@code potion}; a lingering bottle's effects last a quarter as long. */
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(potion)));
        if (item == Items.LINGERING_POTION) stack.set(DataComponents.POTION_DURATION_SCALE, 0.25f);
        return stack;
    }

    public Iterable<MobEffectInstance> getAllEffects() {
        return potion.map(holder -> holder.value().getEffects()).orElse(List.of());
    }
}
