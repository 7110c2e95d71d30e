package my.quasarex.org.instantxp;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * XP bottles: a glass bottle used in the air (where the stock use passes) is filled with the
 * player's own experience and becomes a bottle o' enchanting.
 */
public final class XpBottles {
    /** The experience one bottle o' enchanting holds: a thrown one gives 3 to 11 points, 7 on average. */
    static final int POINTS_PER_BOTTLE = 7;

    private XpBottles() {
    }

    /**
     * Takes one bottle's worth of experience from {@code player} and turns one glass bottle in
     * {@code hand} into a bottle o' enchanting.
     *
     * @return the use's result, or null when nothing was filled (no glass bottle, or too little
     *         experience)
     */
    public static InteractionResult fill(final Player player, final InteractionHand hand) {
        final ItemStack bottles = player.getItemInHand(hand);
        if (!bottles.is(Items.GLASS_BOTTLE) || totalPoints(player) < POINTS_PER_BOTTLE) {
            return null;
        }
        player.giveExperiencePoints(-POINTS_PER_BOTTLE);
        final ItemStack filled = new ItemStack(Items.EXPERIENCE_BOTTLE);
        if (bottles.getCount() == 1) {
            // The last bottle of the stack is swapped in place, so the filled one stays in hand.
            player.setItemInHand(hand, filled);
        } else {
            bottles.shrink(1);
            if (!player.getInventory().add(filled)) {
                player.drop(filled, false);
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** The player's experience in points: the levels reached plus the progress toward the next. */
    static int totalPoints(final Player player) {
        int points = 0;
        for (int level = 0; level < player.experienceLevel; level++) {
            points += pointsToNextLevel(level);
        }
        return points + Math.round(player.experienceProgress * pointsToNextLevel(player.experienceLevel));
    }

    /** Points needed to go from {@code level} to the next, as the game counts them. */
    private static int pointsToNextLevel(final int level) {
        if (level >= 30) {
            return 112 + (level - 30) * 9;
        }
        return level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }
}
