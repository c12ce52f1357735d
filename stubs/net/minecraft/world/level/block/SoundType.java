/* Stand-in for net.minecraft.world.level.block.SoundType (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block;

/** The sound set of a block; sounds are not played by the stand-in, so it carries only a name. */
public final class SoundType {
    public static final SoundType STONE = new SoundType("stone");
    public static final SoundType METAL = new SoundType("metal");
    public static final SoundType WOOL = new SoundType("wool");

    private final String name;

    private SoundType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
