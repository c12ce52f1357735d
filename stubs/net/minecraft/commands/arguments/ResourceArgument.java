/* Stand-in for net.minecraft.commands.arguments.ResourceArgument (stubs/: not the real host; only what the mod calls). */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** An argument naming an entry of a registry (e.g. {@code pig} or {@code minecraft:pig}). */
public final class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    private final ResourceKey<? extends Registry<T>> registryKey;

    private ResourceArgument(ResourceKey<? extends Registry<T>> registryKey) {
        this.registryKey = registryKey;
    }

    /**
     * The build context is ignored here and parse uses the global BuiltInRegistries; vanilla
     * resolves the registry through the context's lookup.
     */
    public static <T> ResourceArgument<T> resource(CommandBuildContext context, ResourceKey<? extends Registry<T>> registryKey) {
        return new ResourceArgument<>(registryKey);
    }

    @Override
    public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        // This stub takes every character up to the next space as the ID, while vanilla reads only
        // characters allowed in a resource location.
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        Identifier id = Identifier.tryParse(text);
        if (id == null || text.isEmpty()) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid ID: " + text);
        }
        Registry<T> registry = BuiltInRegistries.byKey(registryKey);
        return registry.get(id).orElseThrow(() -> {
            reader.setCursor(start);
            return new CommandSyntaxException("Can't find element '" + id + "' of type '" + registryKey.identifier() + "'");
        });
    }

    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> getResource(CommandContext<CommandSourceStack> context, String name,
                                                      ResourceKey<? extends Registry<T>> registryKey)
            throws CommandSyntaxException {
        Holder.Reference<?> ref = context.getArgument(name, Holder.Reference.class);
        ResourceKey<?> key = ref.key();
        if (!key.registry().equals(registryKey.identifier())) {
            throw new CommandSyntaxException("Element '" + key.identifier() + "' is not of type '" + registryKey.identifier() + "'");
        }
        return (Holder.Reference<T>) ref;
    }
}
