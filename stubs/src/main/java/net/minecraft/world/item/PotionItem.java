// Stand-in for Minecraft's PotionItem (drinkable, splash and lingering bottles): named after the
// potion it holds.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;

public class PotionItem extends Item {
    public PotionItem(Properties properties) {
        super(properties);
    }

    /** "Potion of Swiftness" from item.minecraft.potion.effect.swiftness; the item's own name without a potion. */
    @Override
    public Component getName(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) return super.getName(stack);
        return Component.translatable(getDescriptionId() + ".effect." + contents.potion().get().value().name());
    }
}
