/*
 * Defines the mod's client key binds, each with a default GLFW key and all under one shared
 * category, and registers them with the game. The class is subscribed to the "fotogenic" event bus
 * on the client side only, so its static handler runs when the client fires the key-mapping
 * registration event. The handler registers the category first and then each bind, and other
 * client code reads the binds through the public static fields.
 */
package net.vellezo.fotogenic.client;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

@EventBusSubscriber(modid = "fotogenic", value = Dist.CLIENT)
public final class ModKeyMappings {
	// A named category groups all Fotogenic binds in the Controls screen under one heading.
	public static final KeyMapping.Category CATEGORY = new KeyMapping.Category(Identifier.fromNamespaceAndPath("fotogenic", "fotogenic"));

	/**
	 * Each bind takes a translation key, its default key code and the shared category; players can
	 * rebind it in the Controls screen.
	 */
	public static final KeyMapping FOCUS = new KeyMapping("key.fotogenic.focus", GLFW.GLFW_KEY_R, CATEGORY);

	/** Hold + scroll to adjust aperture. */
	public static final KeyMapping ADJUST_APERTURE = new KeyMapping("key.fotogenic.adjust_aperture", GLFW.GLFW_KEY_G, CATEGORY);

	// O opens last photo
	public static final KeyMapping REVIEW = new KeyMapping("key.fotogenic.review", GLFW.GLFW_KEY_O, CATEGORY);

	/**
	 * PhotoAlbumScreen also pages on A and D, but it checks raw key codes rather than these binds,
	 * so rebinding REVIEW_PREV or REVIEW_NEXT does not change album paging.
	 */
	public static final KeyMapping REVIEW_PREV = new KeyMapping("key.fotogenic.review_prev", GLFW.GLFW_KEY_A, CATEGORY);
	public static final KeyMapping REVIEW_NEXT = new KeyMapping("key.fotogenic.review_next", GLFW.GLFW_KEY_D, CATEGORY);
	public static final KeyMapping REVIEW_DELETE = new KeyMapping("key.fotogenic.review_delete", GLFW.GLFW_KEY_W, CATEGORY);
	// P opens the photos view
	public static final KeyMapping OPEN_PHOTOS = new KeyMapping("key.fotogenic.open_photos", GLFW.GLFW_KEY_P, CATEGORY);

	/** Composition guide overlay. */
	public static final KeyMapping COMPOSITION = new KeyMapping("key.fotogenic.composition", GLFW.GLFW_KEY_V, CATEGORY);

	/** Enter the gallery flow. */
	public static final KeyMapping GALLERY = new KeyMapping("key.fotogenic.gallery", GLFW.GLFW_KEY_I, CATEGORY);

	/**
	 * Only holds static constants and the event handler, so it is never instantiated.
	 */
	private ModKeyMappings() {
	}

	@SubscribeEvent
	public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
		// The category that every bind below refers to is registered before any of those binds.
		event.registerCategory(CATEGORY);
		event.register(FOCUS);
		event.register(ADJUST_APERTURE);
		event.register(REVIEW);
		event.register(REVIEW_PREV);
		event.register(REVIEW_NEXT);
		event.register(REVIEW_DELETE);
		event.register(OPEN_PHOTOS);
		event.register(COMPOSITION);
		event.register(GALLERY);
	}
}
