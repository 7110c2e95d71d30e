/*
 * Registers the /pets command tree and runs its subcommands for the calling player: list, find,
 * call, name, give and forget. Every subcommand that takes a pet argument goes through resolve,
 * which checks the mod switch, reads the player's pets from PetTracker.STORE and narrows them with
 * PetBrain.resolve, telling the player itself when nothing or several pets match. Pets are
 * addressed by their custom name in command form or by their 1-based position in the stored list.
 * The suggestions, the list rows' buttons and the death message all build that argument with the
 * same argument method. Call cooldowns live in a static map that is shared by all players, and
 * server config switches turn calling, renaming and giving on or off.
 */
package my.quasarex.org.betterpets;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import my.quasarex.org.util.TextUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;

public final class PetsCommand {

    /**
     * Time in epoch milliseconds of each player's last successful call; it is written only after
     * PetTracker.call succeeds, so a failed or refused call never starts the cooldown.
     */
    private static final Map<UUID, Long> LAST_CALL = new HashMap<>();

    /**
     * Suggests each pet as argument(pet, i + 1), so the numbers offered for unnamed pets match the
     * numbering that list shows.
     */
    private static final SuggestionProvider<CommandSourceStack> PETS = (ctx, builder) -> {
        var player = ctx.getSource().getPlayer();
        if (player != null) {
            // Named pets are suggested quoted, so also match right after a leading quote
            List<PetRecord> pets = PetTracker.STORE.pets(player.getUUID());
            // The builder gives the typed text already lower-cased, and each suggestion is
            // lower-cased with Locale.ROOT before comparing, so matching ignores case.
            String typed = builder.getRemainingLowerCase();
            for (int i = 0; i < pets.size(); i++) {
                String suggestion = argument(pets.get(i), i + 1);
                if (suggestion.toLowerCase(Locale.ROOT).startsWith(typed) || suggestion.toLowerCase(Locale.ROOT).startsWith("\"" + typed)) builder.suggest(suggestion);
            }
        }
        // A source without a player, such as the console, still gets a completed future, just with
        // no suggestions.
        return builder.buildFuture();
    };

    private PetsCommand() {
    }

    /**
     * A bare /pets and /pets list run the same method. name takes a greedy string, so everything
     * after the pet argument, spaces included, becomes the new name. give takes a selector that
     * must resolve to exactly one player.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("pets")
                .executes(PetsCommand::list)
                .then(Commands.literal("list").executes(PetsCommand::list))
                .then(Commands.literal("find").then(pet().executes(PetsCommand::find)))
                .then(Commands.literal("call").then(pet().executes(PetsCommand::call)))
                .then(Commands.literal("name").then(pet()
                        .then(Commands.argument("name", StringArgumentType.greedyString()).executes(PetsCommand::name))))
                .then(Commands.literal("give").then(pet()
                        .then(Commands.argument("player", EntityArgument.player()).executes(PetsCommand::give))))
                .then(Commands.literal("forget").then(pet().executes(PetsCommand::forget))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> pet() {
        // string() accepts one unquoted word or a quoted string, which is why a name containing
        // spaces has to be quoted.
        return Commands.argument("pet", StringArgumentType.string()).suggests(PETS);
    }

    /**
     * The number is the pet's position in the stored list. If the record is not found there,
     * indexOf gives -1 and the number becomes 0, though that number is only used when the pet has
     * no custom name.
     */
    static String argument(ServerPlayer player, PetRecord pet) {
        List<PetRecord> pets = PetTracker.STORE.pets(player.getUUID());
        return argument(pet, pets.indexOf(pet) + 1);
    }

    // Named pets are addressed by their name, quoted as a command argument;
    // unnamed ones by their number in the list.
    static String argument(PetRecord pet, int number) {
        String name = pet.customName();
        return name != null ? PetBrain.commandArgument(name) : String.valueOf(number);
    }

    private static int list(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // list is the only subcommand that checks the mod switch directly; the others get the
        // check through resolve.
        if (!enabled(player)) return 0;

        List<PetRecord> pets = PetTracker.STORE.pets(player.getUUID());
        if (pets.isEmpty()) {
            player.sendSystemMessage(PetText.info("No pets yet. Tame a wolf, cat, parrot or horse "
                    + "and it shows up here."));
            return 0;
        }

        player.sendSystemMessage(PetText.info("Your pets ", PetText.dim("(" + pets.size() + ")")));
        // Taken once, so every row measures "ago" against the same instant.
        long now = System.currentTimeMillis();
        for (int i = 0; i < pets.size(); i++) player.sendSystemMessage(row(player, pets.get(i), i + 1, now));
        // The command result is the number of pets shown; it is 0 when the mod is off or the list
        // is empty.
        return pets.size();
    }

    /**
     * A dead pet's row gets a skull, its death time, its place and only a forget button. A living
     * pet's row gets health, place, how long it has been unseen, and action buttons.
     */
    private static MutableComponent row(ServerPlayer player, PetRecord pet, int number, long now) {
        boolean loaded = PetTracker.loaded(pet.id) != null;
        String arg = argument(pet, number);
        MutableComponent line = PetText.msg(PetText.dim(number + ". "));

        if (pet.dead) line.append(TextUtil.hex("☠ ", PetText.HEART));

        // The hover text starts white with the species, and adds health and state only for living
        // pets.
        var hover = PetText.species(pet).withStyle(s -> s.withColor(0xFFFFFF));
        if (!pet.dead) {
            hover.append(TextUtil.hex("  ♥ ", PetText.HEART)).append(TextUtil.body(PetBrain.health(pet.health, pet.maxHealth)));
            // A pet that is both sitting and leashed is shown as sitting only.
            if (pet.sitting) hover.append(TextUtil.muted("\nSitting"));
            else if (pet.leashed) hover.append(TextUtil.muted("\nOn a lead"));
        }
        line.append(PetText.name(pet).withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(hover))));

        if (pet.dead) {
            // Hovering the death time shows the stored death message, or "Died" when none was
            // recorded.
            line.append(PetText.sep()).append(TextUtil.hex("died " + PetBrain.ago(now - pet.lastSeen), PetText.DEAD)
                    .withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(
                            TextUtil.body(pet.deathMessage == null ? "Died" : pet.deathMessage)))));
            line.append(PetText.sep()).append(place(player, pet)).append(TextUtil.body("  "));
            line.append(PetText.button("forget", "/pets forget " + arg, "Remove it from your list"));
            return line;
        }

        line.append(TextUtil.hex(" ♥ ", PetText.HEART)).append(TextUtil.body(PetBrain.health(pet.health, pet.maxHealth)));
        line.append(PetText.sep()).append(place(player, pet));
        long unseen = now - pet.lastSeen;
        // The age is added only for a pet whose entity is not loaded and was last seen at least a
        // minute ago. For example, 90 s unseen shows it, but 30 s does not.
        if (!loaded && unseen >= 60_000L) line.append(TextUtil.muted(" (" + PetBrain.ago(unseen) + ")"));

        // find is always offered; call and name only when the server allows them, so a row never
        // offers a disabled action.
        List<Component> buttons = new ArrayList<>();
        buttons.add(PetText.button("find", "/pets find " + arg, "Make it glow and point the way"));
        if (BetterPetsMod.allowCall.get()) buttons.add(PetText.button("call", "/pets call " + arg, "Teleport it to you"));
        // This button fills the chat box with the command plus a trailing space instead of running
        // it, leaving the player to type the name.
        if (BetterPetsMod.allowRename.get()) buttons.add(PetText.suggest("name", "/pets name " + arg + " ",
                "Give it a new name\nColors work: &6Gold, <#ff55aa>pink, <gradient:gold:red>fire"));
        line.append(TextUtil.body("  ")).append(PetText.buttons(buttons.toArray(Component[]::new)));
        return line;
    }

    private static MutableComponent place(ServerPlayer player, PetRecord pet) {
        String text;
        // Distances are only meaningful in the player's own dimension, so this compares the
        // dimension identifiers as strings.
        if (player.level().dimension().identifier().toString().equals(pet.dimension)) {
            double dx = pet.x - player.getX(), dz = pet.z - player.getZ();
            // Only the horizontal distance counts and the height difference is ignored; for
            // example, dx = 30 and dz = 40 give 50.
            text = PetBrain.distance(Math.sqrt(dx * dx + dz * dz)) + " " + PetBrain.compass(dx, dz);
        } else {
            text = "in the " + PetBrain.dimensionName(pet.dimension);
        }
        return PetText.place(text, pet);
    }

    private static int find(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        PetRecord pet = resolve(player, StringArgumentType.getString(ctx, "pet"));
        if (pet == null) return 0;

        // A dead pet cannot glow, so find reports its death coordinates instead and returns 0.
        if (pet.dead) {
            player.sendSystemMessage(PetText.info(TextUtil.hex("☠ ", PetText.HEART), PetText.name(pet),
                    " died at ", PetText.coords(pet.x, pet.y, pet.z),
                    TextUtil.muted(" in the " + PetBrain.dimensionName(pet.dimension))));
            return 0;
        }

        int seconds = BetterPetsMod.findSeconds.get();
        // The find starts whether or not the pet's entity is loaded; only the message below
        // differs.
        PetTracker.startFind(player, pet, seconds);

        if (PetTracker.loaded(pet.id) != null) {
            player.sendSystemMessage(PetText.ok(PetText.name(pet), " glows for ",
                    PetText.value(seconds + "s"), ". Follow the arrow above your hotbar."));
        } else {
            player.sendSystemMessage(PetText.ok(PetText.name(pet),
                    " is far away. The arrow points to where it was last seen."));
        }
        return 1;
    }

    private static int call(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        // The switch is checked before resolving, so a player on a server with calling turned off
        // gets that message rather than a pet-lookup error.
        if (!BetterPetsMod.allowCall.get()) {
            player.sendSystemMessage(PetText.fail("Calling pets is turned off on this server."));
            return 0;
        }
        String query = StringArgumentType.getString(ctx, "pet");
        PetRecord pet = resolve(player, query);
        if (pet == null || isDead(player, pet)) return 0;

        long now = System.currentTimeMillis();
        // The config seconds are multiplied by a long, so large values cannot overflow int. A
        // cooldown of 0 never blocks, because the elapsed time is never negative.
        long cooldown = BetterPetsMod.callCooldownSeconds.get() * 1000L;
        Long last = LAST_CALL.get(player.getUUID());
        if (last != null && now - last < cooldown) {
            // Integer division first, then +1, then string concatenation, so the wait is rounded
            // up. For example, a 30000 ms cooldown with 12500 ms elapsed gives 17500 / 1000 + 1 =
            // 18s.
            player.sendSystemMessage(PetText.fail("Your pets need a breather. Call again in ",
                    PetText.value((cooldown - (now - last)) / 1000 + 1 + "s"), "."));
            return 0;
        }

        // PetTracker.call returns a message on failure and null on success, the same contract that
        // rename and give follow.
        Component failed = PetTracker.call(player, pet, PetBrain.commandArgument(query));
        if (failed != null) {
            player.sendSystemMessage(PetText.fail(failed));
            return 0;
        }

        LAST_CALL.put(player.getUUID(), now);
        player.sendSystemMessage(PetText.ok(PetText.name(pet), " came running."));
        return 1;
    }

    private static int name(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!BetterPetsMod.allowRename.get()) {
            player.sendSystemMessage(PetText.fail("Renaming is turned off on this server. A name tag still works."));
            return 0;
        }
        PetRecord pet = resolve(player, StringArgumentType.getString(ctx, "pet"));
        if (pet == null || isDead(player, pet)) return 0;

        // Only the visible letters count towards the length, not the color codes.
        String typed = PetBrain.cleanName(StringArgumentType.getString(ctx, "name"));
        // cleanName may return null, which is treated as an empty name and rejected. The
        // 50-character limit is measured on the stripped plain text.
        String plain = typed == null ? "" : PetNameFormat.plain(typed).strip();
        if (plain.isEmpty() || plain.length() > 50) {
            player.sendSystemMessage(PetText.fail("A name needs 1 to ", PetText.value(String.valueOf(50)),
                    " letters (colors don't count)."));
            return 0;
        }

        // Captured before renaming, so the reply shows the old name next to the new one.
        MutableComponent before = PetText.name(pet);
        Component failed = PetTracker.rename(pet, typed);
        if (failed != null) {
            player.sendSystemMessage(PetText.fail(failed));
            return 0;
        }

        player.sendSystemMessage(PetText.ok(before, " is now called ", PetNameFormat.parse(typed), "."));
        return 1;
    }

    private static int give(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        if (!BetterPetsMod.allowGive.get()) {
            player.sendSystemMessage(PetText.fail("Giving pets away is turned off on this server."));
            return 0;
        }
        PetRecord pet = resolve(player, StringArgumentType.getString(ctx, "pet"));
        // The target is read before the pet check; a selector that matches no player makes this
        // throw a CommandSyntaxException, which the dispatcher reports.
        ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
        if (pet == null || isDead(player, pet)) return 0;

        // A reference comparison is enough, because both sides are live ServerPlayer objects for
        // the same server.
        if (target == player) {
            player.sendSystemMessage(PetText.fail(PetText.name(pet), " is already yours."));
            return 0;
        }

        // Captured before the transfer, since the pet's display may change once it has a new
        // owner.
        MutableComponent was = PetText.name(pet);
        Component failed = PetTracker.give(player, pet, target);
        if (failed != null) {
            player.sendSystemMessage(PetText.fail(failed));
            return 0;
        }

        player.sendSystemMessage(PetText.ok(was, " now belongs to ", target.getDisplayName(), "."));
        // The receiver is told who gave the pet and gets a clickable /pets button.
        target.sendSystemMessage(PetText.info(TextUtil.hex("♥ ", PetText.HEART), player.getDisplayName(),
                " gave you ", was, "! ", PetText.button("pets", "/pets", "Show your pets")));
        return 1;
    }

    private static int forget(CommandContext<CommandSourceStack> ctx) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        PetRecord pet = resolve(player, StringArgumentType.getString(ctx, "pet"));
        if (pet == null) return 0;

        // A living pet that is loaded would be put back on the list right away, so "forget" refuses it.
        if (!pet.dead && PetTracker.loaded(pet.id) != null) {
            player.sendSystemMessage(PetText.fail(PetText.name(pet), " is right here and would be back on the list in a second."));
            return 0;
        }
        // A dead pet, or a living one whose entity is not loaded, is removed from the stored list
        // by its id.
        PetTracker.STORE.remove(player.getUUID(), pet.id);
        player.sendSystemMessage(PetText.ok(PetText.name(pet), " was removed from your list."));
        return 1;
    }

    private static boolean enabled(ServerPlayer player) {
        if (!BetterPetsMod.isModEnabled()) {
            player.sendSystemMessage(PetText.fail("Better Pets is turned off on this server."));
            return false;
        }
        return true;
    }

    /**
     * Shared by call, name and give. It both tests for death and tells the player, including a
     * forget button whose argument is worked out from the current list.
     */
    private static boolean isDead(ServerPlayer player, PetRecord pet) {
        if (pet.dead) {
            player.sendSystemMessage(PetText.fail(PetText.name(pet), " died "
                    + PetBrain.ago(System.currentTimeMillis() - pet.lastSeen) + ". ",
                    PetText.button("forget", "/pets forget " + argument(player, pet), "Remove it from your list")));
            return true;
        }
        return false;
    }

    /**
     * Returns the single pet matching the query; otherwise tells the player
     * whether nothing or several pets matched and returns null.
     */
    private static PetRecord resolve(ServerPlayer player, String query) {
        // Doing the mod check here means every pet-taking subcommand answers with the "turned off"
        // message before any lookup happens.
        if (!enabled(player)) return null;
        List<PetRecord> pets = PetTracker.STORE.pets(player.getUUID());
        List<PetRecord> found = PetBrain.resolve(pets, query);

        if (found.size() == 1) return found.get(0);

        if (found.isEmpty()) {
            player.sendSystemMessage(PetText.fail("You have no pet called ", PetText.value(query), ". ",
                    PetText.button("pets", "/pets", "Show your pets")));
        } else {
            MutableComponent names = PetText.msg();
            // The first match is appended after an empty component and each later one after ", ",
            // giving for example "Rex, Rexy".
            for (int i = 0; i < found.size(); i++) names.append(i == 0 ? PetText.msg() : TextUtil.body(", "))
                    .append(PetText.name(found.get(i)));
            player.sendSystemMessage(PetText.fail(PetText.value(query), " could be ", names,
                    ". Type more of the name, or use its number from /pets."));
        }
        return null;
    }
}
