/* Stand-in for net.minecraft.tags.PoiTypeTags (stubs/: not the real host; only what the stand-in's villager reads). */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.village.poi.PoiType;

/** The point-of-interest type tags the villager reads. */
public final class PoiTypeTags {
    private PoiTypeTags() {
    }

    /** The job sites a villager without a profession may take. */
    public static final TagKey<PoiType> ACQUIRABLE_JOB_SITE =
            TagKey.create(Registries.POINT_OF_INTEREST_TYPE, Identifier.withDefaultNamespace("acquirable_job_site"));
}
