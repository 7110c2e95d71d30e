package my.quasarex.org.autoblockrefiller;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/** Auto Block Refiller: when a use spends the last block in a hand, the hand is refilled from the inventory. */
public final class RefillMod {
    public static final String ID = "autoblockrefiller";
    public static final ModMetadata META = ModMetadata.builder(ID, "Auto Block Refiller", "1.0.0")
            .author("MyQuasarex")
            .build();

    public static ConfigValue<Boolean> enabled;
    public static MycelConfig config;

    /** Players who switched refilling off for themselves with /refill. */
    private static final Set<UUID> SWITCHED_OFF = ConcurrentHashMap.newKeySet();

    private RefillMod() {
    }

    public static void init() {
        Mycel.initialize();
        Mycel.registerMod(META);
        ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether a hand whose last block was placed is refilled from the inventory.");
        config = builder.build();
    }

    public static boolean isModEnabled() {
        return Mycel.isEnabled(ID) && enabled.get();
    }

    /** Whether refilling is on for this player: the mod is on and the player did not switch it off. */
    public static boolean isOn(ServerPlayer player) {
        return isModEnabled() && !SWITCHED_OFF.contains(player.getUUID());
    }

    public static void setSwitchedOff(ServerPlayer player, boolean off) {
        if (off) SWITCHED_OFF.add(player.getUUID());
        else SWITCHED_OFF.remove(player.getUUID());
    }

    /**
     * A player right-clicked with {@code hand}. The events come before the use itself, so when the
     * hand holds its last block, the check is handed to the server to run once the use is done.
     * The same use reported by both events queues two checks, but only the first finds the hand
     * empty.
     */
    public static void onUse(ServerPlayer player, InteractionHand hand) {
        if (!isOn(player) || player.hasInfiniteMaterials()) return;
        ItemStack stack = player.getItemInHand(hand);
        if (stack.getCount() != 1 || !(stack.getItem() instanceof BlockItem)) return;
        ItemStack last = stack.copy();
        player.getServer().execute(() -> refill(player, hand, last));
    }

    /**
     * Fills the emptied {@code hand} with a stack of the same item from the inventory, taking it
     * from the main inventory before the hotbar. False when the hand was not emptied or there is
     * no spare.
     */
    static boolean refill(ServerPlayer player, InteractionHand hand, ItemStack last) {
        if (!player.getItemInHand(hand).isEmpty()) return false;
        Inventory inventory = player.getInventory();
        int handSlot = hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            // Slots 9 to 35 first, then the hotbar 0 to 8.
            int slot = (i + 9) % Inventory.INVENTORY_SIZE;
            ItemStack spare = inventory.getItem(slot);
            if (slot != handSlot && !spare.isEmpty() && ItemStack.isSameItemSameComponents(spare, last)) {
                inventory.setItem(slot, ItemStack.EMPTY);
                player.setItemInHand(hand, spare);
                return true;
            }
        }
        return false;
    }
}
