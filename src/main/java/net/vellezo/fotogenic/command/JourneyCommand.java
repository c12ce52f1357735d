/*
 * Registers the /fotogenic guide command tree, which lets a gamemaster add or remove entries in
 * the executing player's guide record, either for one entity type or for every catalogued one. A
 * parallel baby branch does the same against a separate baby set. The tree is attached when
 * RegisterCommandsEvent fires, and each branch ends in a handler that resolves the player, updates
 * JourneyData, sends translated feedback and returns a count as the command result. Only the
 * single-creature add handlers check the JourneyCreatures catalogue; the remove handlers accept
 * any entity type.
 */
package net.vellezo.fotogenic.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Set;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.PermissionCheck;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.EntityType;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.vellezo.fotogenic.journey.JourneyCreatures;
import net.vellezo.fotogenic.journey.JourneyData;

@EventBusSubscriber(modid = "fotogenic")
public final class JourneyCommand {
    // Requires gamemaster permission.
    private static final PermissionCheck PERMISSION_CHECK =
            new PermissionCheck.Require(Permissions.COMMANDS_GAMEMASTER);

    private JourneyCommand() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The build context is passed on so the entity-type arguments can resolve ids against the
        // registry.
        register(event.getDispatcher(), event.getBuildContext());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher,
                                 CommandBuildContext buildContext) {
        // The permission requirement sits on the root, so it applies to every subcommand.
        // Brigadier prefers a matching literal over an argument, so "*" and "baby" select their
        // own branches and are not parsed as entity ids.
        dispatcher.register(Commands.literal("fotogenic")
                .requires(Commands.hasPermission(PERMISSION_CHECK))
                .then(Commands.literal("guide")
                        .then(Commands.literal("add")
                                .then(Commands.literal("*")
                                        .executes(JourneyCommand::addAll))
                                .then(Commands.literal("baby")
                                        .then(Commands.literal("*")
                                                .executes(JourneyCommand::addAllBabies))
                                        .then(Commands.argument("creature",
                                                        ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                                .executes(JourneyCommand::addOneBaby)))
                                .then(Commands.argument("creature",
                                                ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                        .executes(JourneyCommand::addOne)))
                        .then(Commands.literal("remove")
                                .then(Commands.literal("*")
                                        .executes(JourneyCommand::removeAll))
                                .then(Commands.literal("baby")
                                        .then(Commands.literal("*")
                                                .executes(JourneyCommand::removeAllBabies))
                                        .then(Commands.argument("creature",
                                                        ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                                .executes(JourneyCommand::removeOneBaby)))
                                .then(Commands.argument("creature",
                                                ResourceArgument.resource(buildContext, Registries.ENTITY_TYPE))
                                        .executes(JourneyCommand::removeOne)))));
    }

    private static int addAll(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        // getPlayerOrException throws when the source is not a player, for example the server
        // console, so each handler only acts on the executing player.
        ServerPlayer player = c.getSource().getPlayerOrException();
        // The reported count is the catalogue size, not how many ids were newly added; it is also
        // the command result.
        Set<Identifier> all = JourneyCreatures.allIds();
        JourneyData.setAll(player, all);
        int count = all.size();
        // sendSuccess takes a supplier so the message is built only when sent; the true flag also
        // broadcasts it to other operators.
        c.getSource().sendSuccess(
                () -> Component.translatable("commands.fotogenic.guide.add_all", count), true);
        return count;
    }

    private static int removeAll(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        // The size is read before clear so the message and result report how many entries were
        // removed; read afterwards, it would no longer count them.
        int previous = JourneyData.get(player).size();
        JourneyData.clear(player);
        c.getSource().sendSuccess(
                () -> Component.translatable("commands.fotogenic.guide.remove_all", previous), true);
        return previous;
    }

    private static int addOne(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        // The argument resolves to a registry reference: its key gives the identifier that
        // JourneyData stores, and its value gives the display name.
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getResource(c, "creature", Registries.ENTITY_TYPE);
        EntityType<?> type = ref.value();
        // Only creatures catalogued in the guide can be added.
        if (!JourneyCreatures.isCatalogued(type)) {
            // The handler reports an error and returns 0 before any JourneyData call, so the
            // player's record stays as it was.
            c.getSource().sendFailure(
                    Component.translatable("commands.fotogenic.guide.not_catalogued", type.getDescription()));
            return 0;
        }
        // The boolean from discover picks both message and result: true gives add_one and 1, false
        // gives already and 0, and both are sent as success rather than failure.
        boolean added = JourneyData.discover(player, ref.key().identifier());
        c.getSource().sendSuccess(
                () -> Component.translatable(added
                                ? "commands.fotogenic.guide.add_one"
                                : "commands.fotogenic.guide.already",
                        type.getDescription()), true);
        return added ? 1 : 0;
    }

    /**
     * Unlike addOne there is no catalogue check; a type that is not in the set gives not_present
     * and result 0.
     */
    private static int removeOne(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getResource(c, "creature", Registries.ENTITY_TYPE);
        EntityType<?> type = ref.value();
        boolean removed = JourneyData.remove(player, ref.key().identifier());
        c.getSource().sendSuccess(
                () -> Component.translatable(removed
                                ? "commands.fotogenic.guide.remove_one"
                                : "commands.fotogenic.guide.not_present",
                        type.getDescription()), true);
        return removed ? 1 : 0;
    }

    /**
     * Uses the same catalogue ids as addAll but stores them through setAllBabies into the baby
     * set; the result is the catalogue size.
     */
    private static int addAllBabies(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Set<Identifier> all = JourneyCreatures.allIds();
        JourneyData.setAllBabies(player, all);
        int count = all.size();
        c.getSource().sendSuccess(
                () -> Component.translatable("commands.fotogenic.guide.add_all_babies", count), true);
        return count;
    }

    /**
     * Mirrors removeAll on the baby set, reading its size before clearBabies so the removed count
     * can be reported.
     */
    private static int removeAllBabies(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        int previous = JourneyData.getBabies(player).size();
        JourneyData.clearBabies(player);
        c.getSource().sendSuccess(
                () -> Component.translatable("commands.fotogenic.guide.remove_all_babies", previous), true);
        return previous;
    }

    /**
     * Mirrors addOne against the baby set: the same catalogue check and not_catalogued failure,
     * then discoverBaby's result picks add_baby_one with 1 or already_baby with 0.
     */
    private static int addOneBaby(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getResource(c, "creature", Registries.ENTITY_TYPE);
        EntityType<?> type = ref.value();
        if (!JourneyCreatures.isCatalogued(type)) {
            c.getSource().sendFailure(
                    Component.translatable("commands.fotogenic.guide.not_catalogued", type.getDescription()));
            return 0;
        }
        boolean added = JourneyData.discoverBaby(player, ref.key().identifier());
        c.getSource().sendSuccess(
                () -> Component.translatable(added
                                ? "commands.fotogenic.guide.add_baby_one"
                                : "commands.fotogenic.guide.already_baby",
                        type.getDescription()), true);
        return added ? 1 : 0;
    }

    /**
     * Mirrors removeOne on the baby set, with no catalogue check; an absent type gives
     * not_present_baby and 0.
     */
    private static int removeOneBaby(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        ServerPlayer player = c.getSource().getPlayerOrException();
        Holder.Reference<EntityType<?>> ref = ResourceArgument.getResource(c, "creature", Registries.ENTITY_TYPE);
        EntityType<?> type = ref.value();
        boolean removed = JourneyData.removeBaby(player, ref.key().identifier());
        c.getSource().sendSuccess(
                () -> Component.translatable(removed
                                ? "commands.fotogenic.guide.remove_baby_one"
                                : "commands.fotogenic.guide.not_present_baby",
                        type.getDescription()), true);
        return removed ? 1 : 0;
    }
}
