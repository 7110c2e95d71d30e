// Stand-in host: the points where the game stand-ins hand over to the loader that is running.
// Each loader's host maps them to its own events; the defaults do nothing.
package standin;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public interface Hooks {
    /** A screen is about to open; the loader may hand back another one. */
    default Screen screenOpening(Screen old, Screen next) {
        return next;
    }

    /** A screen was sized and built its widgets. */
    default void screenInit(Screen screen) {
    }

    /** A screen drew its whole frame. */
    default void screenRendered(Screen screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
    }

    /** The client's player logged in to a world. */
    default void clientJoined(LocalPlayer player) {
    }

    /** The client's player is leaving the world. */
    default void clientLeft(LocalPlayer player) {
    }

    /** A container screen drew its slots; the pose is still moved to the screen's image. */
    default void containerForeground(AbstractContainerScreen<?> screen, GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
    }

    default void serverStarting(MinecraftServer server) {
    }

    default void serverStarted(MinecraftServer server) {
    }

    default void serverStopping(MinecraftServer server) {
    }

    default void serverStopped(MinecraftServer server) {
    }

    default void serverTick(MinecraftServer server, boolean end) {
    }

    /** The end of a client tick. */
    default void clientTick(Minecraft minecraft) {
    }

    default void playerJoin(ServerPlayer player) {
    }

    /** An item's tooltip is being built; listeners may add lines. */
    default void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
    }

    /** The HUD was drawn; the loader draws its mods' HUD layers over it. */
    default void hud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
    }

    /** Damage is about to hurt an entity on the server; false when the loader cancels it. */
    default boolean allowDamage(LivingEntity entity, DamageSource source, float amount) {
        return true;
    }

    /** A player is about to attack an entity; false when the loader cancels the attack. */
    default boolean attackEntity(Player player, Entity target) {
        return true;
    }

    /** The server's commands are being registered. */
    default void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
    }

    /** The client starts: the mods register their key bindings in the game's options. */
    default void registerKeyMappings(net.minecraft.client.Options options) {
    }

    /** Registers the client commands, once the player is in the world. */
    default void registerClientCommands() {
    }

    /** Runs {@code line} (no slash) as a client command; false when no client command has that name. */
    default boolean runClientCommand(String line) {
        return false;
    }

    /** A player uses the item in a hand on the server (not on a block); a result ends the use there, null lets the item's own use run. */
    default InteractionResult useItem(Player player, Level level, InteractionHand hand) {
        return null;
    }

    /** A player uses a hand on a block on the server; a result ends the use there, null lets the item's own use run. */
    default InteractionResult useItemOn(Player player, Level level, InteractionHand hand, BlockHitResult hit) {
        return null;
    }
}
