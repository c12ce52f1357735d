/*
 * Writes the client item definitions (items/<name>.json) and item models (models/item/<name>.json)
 * for the mod's items into the resource pack output. run hands a shared list to registerAll, which
 * pairs each item name with JSON trees built by the static helpers and queues one save per file.
 * run then returns a future that waits on every save. The definition builders choose a model by
 * display context, add a lens-component condition for the digital camera, or wrap a special
 * renderer for the photo items. The model builders produce flat generated models and the photo
 * model with its per-context transforms.
 */
package net.vellezo.fotogenic.datagen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.DyeColor;

public class ModItemModelProvider implements DataProvider {

    /**
     * This is the resource-pack root that both itemDef and model resolve their paths against.
     */
    private final PackOutput output;

    public ModItemModelProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> run(CachedOutput cache) {
        // Every writer appends its save future to this list. It must be filled before allOf runs,
        // because allOf waits only on the futures in the array it receives.
        List<CompletableFuture<?>> futures = new ArrayList<>();
        this.registerAll(cache, futures);
        // Completes when every save finishes. If any save fails, the returned future completes
        // exceptionally.
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
    }

    /**
     * Each item gets a definition file naming the model id or ids to show, and usually a model
     * file under the same name. For example, film gets items/film.json pointing at
     * fotogenic:item/film, and models/item/film.json layering the fotogenic:item/film texture.
     */
    private void registerAll(CachedOutput cache, List<CompletableFuture<?>> futures) {
        // Polaroid Camera — 3D in 3D contexts, flat for GUI/ground/fixed
        this.itemDef(cache, futures, "polaroid_camera",
                cameraItemDef("fotogenic:item/polaroid_camera",
                        "fotogenic:item/polaroid_camera_flat"));
        // The flat model uses the camera's own texture as its single layer, so the gui, ground and
        // fixed cases in the definition show a 2D sprite.
        this.model(cache, futures, "polaroid_camera_flat",
                generatedModel("fotogenic:item/polaroid_camera"));

        // Digital Camera — conditional (has_component lens_item) × display_context select
        this.itemDef(cache, futures, "digital_camera",
                digitalCameraItemDef("fotogenic:item/digital_camera",
                        "fotogenic:item/digital_camera_flat",
                        "fotogenic:item/digital_camera_with_lens"));
        // This flat model fills the gui, ground and fixed cases of both lens branches of the
        // digital camera definition.
        this.model(cache, futures, "digital_camera_flat",
                generatedModel("fotogenic:item/digital_camera"));

        // Film
        this.itemDef(cache, futures, "film",
                standardItemDef("fotogenic:item/film"));
        this.model(cache, futures, "film",
                generatedModel("fotogenic:item/film"));

        // Lenses
        this.itemDef(cache, futures, "zoom_lens",
                standardItemDef("fotogenic:item/zoom_lens"));
        this.model(cache, futures, "zoom_lens",
                generatedModel("fotogenic:item/zoom_lens"));

        this.itemDef(cache, futures, "super_zoom_lens",
                standardItemDef("fotogenic:item/super_zoom_lens"));
        this.model(cache, futures, "super_zoom_lens",
                generatedModel("fotogenic:item/super_zoom_lens"));

        this.itemDef(cache, futures, "prime_lens",
                standardItemDef("fotogenic:item/prime_lens"));
        this.model(cache, futures, "prime_lens",
                generatedModel("fotogenic:item/prime_lens"));

        this.itemDef(cache, futures, "macro_lens",
                standardItemDef("fotogenic:item/macro_lens"));
        this.model(cache, futures, "macro_lens",
                generatedModel("fotogenic:item/macro_lens"));

        this.itemDef(cache, futures, "fisheye_lens",
                standardItemDef("fotogenic:item/fisheye_lens"));
        this.model(cache, futures, "fisheye_lens",
                generatedModel("fotogenic:item/fisheye_lens"));

        // SD Cards
        this.itemDef(cache, futures, "sd_card",
                standardItemDef("fotogenic:item/sd_card"));
        this.model(cache, futures, "sd_card",
                generatedModel("fotogenic:item/sd_card"));

        this.itemDef(cache, futures, "iron_sd_card",
                standardItemDef("fotogenic:item/iron_sd_card"));
        this.model(cache, futures, "iron_sd_card",
                generatedModel("fotogenic:item/iron_sd_card"));

        // Writes one definition and one model for each non-black dye color and each card prefix.
        // For example, RED gives sd_card_red and iron_sd_card_red. With the sixteen vanilla
        // colors, that adds 15 × 2 = 30 names.
        for (DyeColor color : DyeColor.values()) {
            // Black gets no suffixed entry. The undyed sd_card and iron_sd_card above cover it,
            // and the SD card recipe makes the undyed card from black dye.
            if (color == DyeColor.BLACK) continue;
            for (String prefix : new String[]{"sd_card_", "iron_sd_card_"}) {
                // getName returns the lowercase color id with underscores, so LIGHT_BLUE yields
                // sd_card_light_blue.
                String name = prefix + color.getName();
                this.itemDef(cache, futures, name,
                        standardItemDef("fotogenic:item/" + name));
                this.model(cache, futures, name,
                        generatedModel("fotogenic:item/" + name));
            }
        }

        // Ring Light
        this.itemDef(cache, futures, "ring_light",
                standardItemDef("fotogenic:item/ring_light"));
        this.model(cache, futures, "ring_light",
                generatedModel("fotogenic:item/ring_light"));

        // Photo items — special renderer
        this.itemDef(cache, futures, "photo",
                specialItemDef("fotogenic:item/photo", "fotogenic:photo_renderer"));
        // photo and photo_print write the same model, which ignores the item name and always uses
        // the polaroid frame texture.
        this.model(cache, futures, "photo", photoModel());

        this.itemDef(cache, futures, "photo_print",
                specialItemDef("fotogenic:item/photo_print", "fotogenic:photo_renderer"));
        this.model(cache, futures, "photo_print", photoModel());

        this.itemDef(cache, futures, "photo_paper",
                standardItemDef("fotogenic:item/photo_paper"));
        this.model(cache, futures, "photo_paper",
                generatedModel("fotogenic:item/photo_paper"));
    }

    // -------------------------------------------------------------------------
    // Item definition builders
    // -------------------------------------------------------------------------

    /** Simple non-conditional type:minecraft:model item model. */
    private static JsonObject standardItemDef(String modelId) {
        // Yields {"model":{"type":"minecraft:model","model":modelId}}, a single unconditional
        // model. It has the same shape as the modelRef output, wrapped in a root object.
        JsonObject root = new JsonObject();
        JsonObject model = new JsonObject();
        model.addProperty("type", "minecraft:model");
        model.addProperty("model", modelId);
        root.add("model", model);
        return root;
    }

    /** Polaroid camera: display_context select — 3D in all 3D contexts, flat in GUI/ground/fixed. */
    private static JsonObject cameraItemDef(String model3d, String flatModel) {
        JsonObject root = new JsonObject();
        // Item definitions keep their model tree under the root's model key, so the select node is
        // wrapped rather than returned directly.
        root.add("model", displayContextSelect(model3d, flatModel));
        return root;
    }

    /**
     * Digital camera: conditional on has_component(lens_item) with display_context select nested inside.
     * Items with a lens attached get the _with_lens variant; others get the base variant.
     */
    private static JsonObject digitalCameraItemDef(String model3d, String flatModel, String withLensModel) {
        // on_false → no lens (base 3D in 3D contexts, flat in GUI/ground/fixed)
        // on_true  → has lens (with_lens 3D in 3D contexts, flat in GUI/ground/fixed)
        JsonObject condition = new JsonObject();
        // The condition node tests whether the stack carries the fotogenic:lens_item data
        // component. If it does, on_true picks the with-lens 3D model; if it doesn't, on_false
        // picks the base 3D model.
        condition.addProperty("type", "minecraft:condition");
        condition.addProperty("property", "minecraft:has_component");
        condition.addProperty("component", "fotogenic:lens_item");
        condition.add("on_false", displayContextSelect(model3d, flatModel));
        // Both branches share the same flat model, so a fitted lens only changes what is seen in
        // the non-flat contexts.
        condition.add("on_true", displayContextSelect(withLensModel, flatModel));

        JsonObject root = new JsonObject();
        root.add("model", condition);
        return root;
    }

    /** Generic display_context select node — 3D in 3D contexts, flat in GUI/ground/fixed. */
    private static JsonObject displayContextSelect(String model3d, String flatModel) {
        JsonObject select = new JsonObject();
        select.addProperty("type", "minecraft:select");
        select.addProperty("property", "minecraft:display_context");
        // The fallback covers every context not listed in the cases, such as first- and
        // third-person hands and head, so those contexts show the 3D model.
        select.add("fallback", modelRef(model3d));

        // One case lists the three flat contexts in a single when array, and the case matches if
        // the current context is any of them.
        JsonArray when = new JsonArray();
        when.add("gui");
        when.add("ground");
        when.add("fixed");

        JsonObject flatCase = new JsonObject();
        flatCase.add("when", when);
        flatCase.add("model", modelRef(flatModel));

        JsonArray cases = new JsonArray();
        cases.add(flatCase);
        select.add("cases", cases);

        return select;
    }

    private static JsonObject modelRef(String modelId) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "minecraft:model");
        o.addProperty("model", modelId);
        return o;
    }

    /** Special renderer item model (photo/photo_print). */
    private static JsonObject specialItemDef(String base, String rendererType) {
        JsonObject root = new JsonObject();
        JsonObject model = new JsonObject();
        // base names the ordinary model that supplies the item's transforms and particle texture,
        // while the inner type selects the special renderer that draws the item.
        model.addProperty("type", "minecraft:special");
        model.addProperty("base", base);
        JsonObject inner = new JsonObject();
        inner.addProperty("type", rendererType);
        model.add("model", inner);
        root.add("model", model);
        return root;
    }

    // -------------------------------------------------------------------------
    // Individual item model builders
    // -------------------------------------------------------------------------

    /** Flat generated item model — used as standalone and as the gui/ground/fixed case target. */
    private static JsonObject generatedModel(String textureId) {
        JsonObject root = new JsonObject();
        JsonObject textures = new JsonObject();
        // The item/generated parent turns layer0 into the standard thin, extruded flat item mesh.
        root.addProperty("parent", "minecraft:item/generated");
        textures.addProperty("layer0", textureId);
        root.add("textures", textures);
        return root;
    }

    /**
     * Photo item model — item/generated parent with the polaroid frame texture
     * and custom display transforms per display context.
     */
    private static JsonObject photoModel() {
        JsonObject root = new JsonObject();
        JsonObject display = new JsonObject();
        JsonObject textures = new JsonObject();

        root.addProperty("parent", "minecraft:item/generated");
        // The texture is fixed to the polaroid frame, so both photo and photo_print look the same
        // at the model level.
        textures.addProperty("layer0", "fotogenic:item/polaroid_frame");
        root.add("textures", textures);

        // gui
        display.add("gui",                      transform(new float[]{ 0,   0, 0 }, new float[]{ 0, 0, 0 }, new float[]{ 0.625f, 0.625f, 0.625f }));
        // ground — dropped on the ground (flat)
        display.add("ground",                   transform(new float[]{ 0,   0, 0 }, new float[]{ 0, 3.5f, 0 }, new float[]{ 0.35f, 0.35f, 0.35f }));
        // fixed — item frames / decorations (flat)
        display.add("fixed",                    transform(new float[]{ 0, 180, 0 }, new float[]{ 0, 0, 0 }, new float[]{ 1, 1, 1 }));
        // thirdperson_{left,right}hand
        display.add("thirdperson_righthand",    transform(new float[]{ -90, 0, 0 }, new float[]{ 0, 3f, 1f }, new float[]{ 0.4f, 0.4f, 0.4f }));
        // Each transform gives rotation in degrees, then translation, then scale. Here -90 about X
        // tips the photo flat in the hand, and 0.4 shrinks it to 40%. The left hand repeats the
        // right hand's values rather than mirroring them.
        display.add("thirdperson_lefthand",     transform(new float[]{ -90, 0, 0 }, new float[]{ 0, 3f, 1f }, new float[]{ 0.4f, 0.4f, 0.4f }));
        // firstperson_{left,right}hand
        display.add("firstperson_righthand",    transform(new float[]{ 0, 0, 0 }, new float[]{ 0, 4, 0 }, new float[]{ 0.68f, 0.68f, 0.68f }));
        // Both first-person hands use 0.68 scale and are raised 4 units on Y, with no rotation.
        display.add("firstperson_lefthand",     transform(new float[]{ 0, 0, 0 }, new float[]{ 0, 4, 0 }, new float[]{ 0.68f, 0.68f, 0.68f }));
        // head
        display.add("head",                     transform(new float[]{ 0, 180, 0 }, new float[]{ 0, 13f, 7f }, new float[]{ 1, 1, 1 }));

        // These entries replace the parent's transforms only for the listed contexts. Any context
        // not listed keeps the values inherited from item/generated.
        root.add("display", display);
        return root;
    }

    /**
     * Emits rotation, translation and scale arrays. Each input should hold three values for x, y
     * and z, because floatArr copies whatever length it is given.
     */
    private static JsonObject transform(float[] rotation, float[] translation, float[] scale) {
        JsonObject o = new JsonObject();
        o.add("rotation",    floatArr(rotation));
        o.add("translation", floatArr(translation));
        o.add("scale",       floatArr(scale));
        return o;
    }

    private static JsonArray floatArr(float[] values) {
        JsonArray arr = new JsonArray();
        // Values are appended in array order, so index 0, 1 and 2 become the JSON x, y and z.
        for (float v : values) arr.add(v);
        return arr;
    }

    // -------------------------------------------------------------------------
    // File writers
    // -------------------------------------------------------------------------

    private void itemDef(CachedOutput cache, List<CompletableFuture<?>> futures, String name, JsonObject json) {
        // Definitions land under the resource pack output folder, so film resolves to
        // fotogenic/items/film.json there.
        Path path = this.output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
                .resolve("fotogenic/items/" + name + ".json");
        // saveStable writes the JSON through the cache, which can skip files whose content is
        // unchanged. Its future is kept so run can wait on it.
        futures.add(DataProvider.saveStable(cache, json, path));
    }

    private void model(CachedOutput cache, List<CompletableFuture<?>> futures, String name, JsonObject json) {
        Path path = this.output.getOutputFolder(PackOutput.Target.RESOURCE_PACK)
                .resolve("fotogenic/models/item/" + name + ".json");
        // The path mirrors the ids used inside the definitions: fotogenic:item/film resolves to
        // fotogenic/models/item/film.json.
        futures.add(DataProvider.saveStable(cache, json, path));
    }

    @Override
    public String getName() {
        // Identifies this provider in the data generator's log and cache.
        return "FotoGenic Item Models";
    }
}
