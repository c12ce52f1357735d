/*
 * Registers the mod's three advancement trigger types under the fotogenic namespace through a
 * deferred register. The triggers are created only after register attaches that register to the
 * mod event bus. After that, the holders give callers the live trigger instances.
 */
package net.vellezo.fotogenic.advancement;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Custom advancement triggers.
 */
public final class ModCriteria {

    public static final DeferredRegister<CriterionTrigger<?>> TRIGGERS =
            DeferredRegister.create(Registries.TRIGGER_TYPE, "fotogenic");

    public static final DeferredHolder<CriterionTrigger<?>, TakePhotoTrigger> TAKE_PHOTO =
            TRIGGERS.register("take_photo", TakePhotoTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, PhotographTrigger> PHOTOGRAPH =
            TRIGGERS.register("photograph", PhotographTrigger::new);

    public static final DeferredHolder<CriterionTrigger<?>, FotoGenicEventTrigger> EVENT =
            TRIGGERS.register("event", FotoGenicEventTrigger::new);

    public static void register(IEventBus modEventBus) {
        // Until this has run and the registries are built, the TAKE_PHOTO, PHOTOGRAPH and EVENT
        // holders have no trigger to return from get().
        TRIGGERS.register(modEventBus);
    }

    private ModCriteria() {
    }
}
