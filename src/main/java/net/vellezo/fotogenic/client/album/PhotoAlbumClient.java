/*
 * Opens the photo album screen in place of the current client screen, handing it the photo list
 * and the hand holding the album.
 */
package net.vellezo.fotogenic.client.album;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.vellezo.fotogenic.data.PhotoData;

/**
 * Client-only: opens {@link PhotoAlbumScreen}.
 */
public final class PhotoAlbumClient {
	private PhotoAlbumClient() {
	}

	public static void open(List<PhotoData> photos, boolean mainHand) {
		Minecraft.getInstance().setScreen(new PhotoAlbumScreen(photos, mainHand));
	}
}
