/*
 * Declares the common settings, which the loader keeps for both the client and the server: how far
 * away a creature may be and still be catalogued, the experience rewards, and the Photo Hut's
 * village weight. Each value is defined on one shared builder, and FotoGenicMod registers the
 * resulting SPEC as the COMMON config.
 */
package net.vellezo.fotogenic;

import net.neoforged.neoforge.common.ModConfigSpec;

public class Config {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.DoubleValue CAPTURE_RANGE = BUILDER
            .comment("How close (in blocks) a creature must be to the lens to be catalogued by a photo.",
                    "Applied client-side, where in-frame subjects are detected.")
            .defineInRange("captureRange", 16.0, 1.0, 128.0);

    public static final ModConfigSpec.IntValue XP_PER_CREATURE = BUILDER
            .comment("Experience points awarded for cataloguing a brand-new creature.")
            .defineInRange("xpPerCreature", 6, 0, 1000);

    public static final ModConfigSpec.IntValue XP_PER_BABY = BUILDER
            .comment("Experience points awarded for cataloguing a new baby variant.")
            .defineInRange("xpPerBaby", 3, 0, 1000);

    public static final ModConfigSpec.IntValue XP_PER_MILESTONE = BUILDER
            .comment("Bonus experience points awarded when a discovery unlocks a new technician trade.")
            .defineInRange("xpPerMilestone", 20, 0, 10000);

    public static final ModConfigSpec.IntValue PHOTO_HUT_WEIGHT = BUILDER
            .comment("Relative weight of the Photo Hut among plains-village buildings (0 disables it).")
            .defineInRange("photoHutWeight", 8, 0, 1000);

    /**
     * Keep this after every define call: fields initialise in textual order and build() captures
     * only values already on BUILDER, so a value declared below this line would be left out of the
     * spec.
     */
    static final ModConfigSpec SPEC = BUILDER.build();
}
