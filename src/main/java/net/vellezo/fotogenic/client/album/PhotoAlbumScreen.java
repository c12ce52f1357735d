/*
 * Shows a list of photos as a two-page leather book, two photos per spread, with a footer for
 * paging and a collect action. init derives the book, page and footer geometry from the screen
 * size. Each render pass draws the pages and records the hit rectangles and slot indexes that
 * mouseClicked then tests, so clicks act on what the last frame drew. Paging changes only the
 * local spread index. Collect and shift-click removal send payloads to the server carrying the
 * hand flag and, for removal, the list position, and the screen never edits its own list.
 */
package net.vellezo.fotogenic.client.album;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.lwjgl.glfw.GLFW;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.network.AddLoosePhotosPayload;
import net.vellezo.fotogenic.network.RemoveAlbumPhotoPayload;

public class PhotoAlbumScreen extends Screen {
	private static final Identifier TAPE = Identifier.fromNamespaceAndPath("fotogenic", "textures/gui/tape.png");

	/**
	 * Formats each photo's timestamp as a caption of short month name, day and four-digit year.
	 */
	private static final SimpleDateFormat DATE = new SimpleDateFormat("MMM d, yyyy");

	// Palette (ARGB)
	private static final int DIM_TOP = 0xE61A120B;
	private static final int DIM_BOT = 0xE6080605;
	private static final int LEATHER = 0xFF3E2C1A;
	private static final int LEATHER_HI = 0xFF5A4430;
	private static final int LEATHER_EDGE = 0xFF20160D;
	private static final int PAGE = 0xFFEFE4C9;
	private static final int PAGE_SHADE = 0x33000000;
	private static final int SPINE = 0xFF2A1B0E;
	private static final int STITCH = 0xFF6B5336;
	private static final int MAT = 0xFFF8F4EA;
	private static final int MAT_SHADOW = 0x55000000;
	private static final int INK = 0xFF5A4632;
	private static final int INK_FAINT = 0xFF8A7B62;

	/**
	 * Removal payloads carry positions in this list, so its order must match the album the payload
	 * refers to.
	 */
	private final List<PhotoData> photos;
	/**
	 * Forwarded in both payloads so the server-side handler can tell which hand's album to act on.
	 */
	private final boolean mainHand;

	/** Each spread shows two slots: photo 0+1, then 2+3, etc. (odd tail = blank slot). */
	private int spread = 0;

	// Geometry (screen coordinates).
	private int bookX;
	private int bookY;
	private int bookW;
	private int bookH;
	// Page content areas (left/right), above the footer.
	private int leftPx0;
	private int leftPx1;
	private int rightPx0;
	private int rightPx1;
	private int pageY0;
	private int pageY1;
	// Footer band below the page rectangle (nav + collect).
	private int footerY0;
	private int footerY1;

	// Hit rects computed during render.
	private int[] prevRect = new int[4];
	private int[] nextRect = new int[4];
	private int[] collectRect = new int[4];
	/** Mat rects of the shown photos — shift+click removes. */
	private int[] leftMat = null;
	private int[] rightMat = null;
	/** Photo index per slot. */
	private int leftIndex = -1;
	private int rightIndex = -1;

	/**
	 * A light tone, because the counter it colours sits on the dark leather footer.
	 */
	private static final int INK_LIGHT = 0xFFF0E6CC;

	public PhotoAlbumScreen(List<PhotoData> photos, boolean mainHand) {
		super(Component.translatable("item.fotogenic.photo_album"));
		this.photos = photos;
		this.mainHand = mainHand;
	}

	@Override
	public boolean isPauseScreen() {
		return false;
	}

	@Override
	protected void init() {
		// Worked case on a 427x240 GUI: bookW=min(387,380)=380, bookH=min(192,230)=192, bookX=23,
		// bookY=24, then cx=213, left page 35..207, right page 219..391, pageY 36..188, footer
		// 190..204.
		bookW = Math.min(width - 40, 380);
		bookH = Math.min(height - 48, 230);
		bookX = (width - bookW) / 2;
		bookY = (height - bookH) / 2;

		int pad = 12;
		int spineHalf = 6;
		// Height of the footer band for the nav row
		int footerH = 16;
		int cx = bookX + bookW / 2;

		leftPx0 = bookX + pad;
		leftPx1 = cx - spineHalf;
		rightPx0 = cx + spineHalf;
		rightPx1 = bookX + bookW - pad;
		pageY0 = bookY + pad;
		pageY1 = bookY + bookH - pad - footerH;
		// Footer band is just below the pages, on leather.
		footerY0 = pageY1 + 2;
		footerY1 = bookY + bookH - pad;

		// Clamp spread in case the photo count changed.
		spread = Mth.clamp(spread, 0, Math.max(0, spreads() - 1));
	}

	private int spreads() {
		// Rounds up: 5 photos give 3 spreads, 4 give 2, 0 give 0.
		return (photos.size() + 1) / 2;
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partial) {
		g.fillGradient(0, 0, width, height, DIM_TOP, DIM_BOT);

		// Leather cover.
		g.fill(bookX - 2, bookY - 2, bookX + bookW + 2, bookY + bookH + 2, LEATHER_EDGE);
		g.fill(bookX, bookY, bookX + bookW, bookY + bookH, LEATHER);
		g.fill(bookX + 4, bookY + 4, bookX + bookW - 4, bookY + 5, LEATHER_HI);
		g.fill(bookX + 4, bookY + 4, bookX + 5, bookY + bookH - 4, LEATHER_HI);

		// Page surfaces (left + right).
		g.fill(leftPx0, pageY0, leftPx1, pageY1, PAGE);
		g.fill(rightPx0, pageY0, rightPx1, pageY1, PAGE);
		g.fillGradient(leftPx1 - 8, pageY0, leftPx1, pageY1, 0x00000000, PAGE_SHADE);
		g.fillGradient(rightPx0, pageY0, rightPx0 + 8, pageY1, PAGE_SHADE, 0x00000000);

		// Spine seam with stitches.
		int cx = bookX + bookW / 2;
		g.fill(cx - 6, pageY0, cx + 6, pageY1, SPINE);
		for (int y = pageY0 + 6; y < pageY1 - 4; y += 10) {
			g.fill(cx - 1, y, cx + 1, y + 5, STITCH);
		}

		// Cleared every frame so a slot left blank this frame can't be shift-clicked through last
		// frame's rect.
		rightMat = null;
		leftMat = null;
		// Spread 2 shows indexes 4 and 5. On the last spread of an odd count, rightIndex equals
		// size and that page stays blank.
		leftIndex = spread * 2;
		rightIndex = spread * 2 + 1;

		if (photos.isEmpty()) {
			g.centeredText(font, Component.translatable("gui.fotogenic.album.empty"), bookX + bookW / 2, (pageY0 + pageY1) / 2 - 4, INK_FAINT);
		} else {
			if (leftIndex < photos.size()) {
				leftMat = drawTapedPhoto(g, photos.get(leftIndex), leftPx0, pageY0, leftPx1, pageY1);
			}
			if (rightIndex < photos.size()) {
				rightMat = drawTapedPhoto(g, photos.get(rightIndex), rightPx0, pageY0, rightPx1, pageY1);
			}
		}

		drawFooter(g, mouseX, mouseY);
	}

	/** Draws one tape-mounted photo on its page. Returns its mat rect, or null if it didn't fit. */
	private int[] drawTapedPhoto(GuiGraphicsExtractor g, PhotoData photo, int px0, int py0, int px1, int py1) {
		// m is the margin inside the page, capH the band kept below for the date caption, and
		// matPad the white border around the image.
		int m = 10;
		int capH = 12;
		int matPad = 5;
		int ax0 = px0 + m;
		int ax1 = px1 - m;
		int ay0 = py0 + m;
		int ay1 = py1 - m - capH;

		// A non-positive aspect falls back to square, which keeps the divisions below from
		// producing infinite or negative sizes.
		float aspect = photo.aspect() > 0 ? photo.aspect() : 1f;
		int availW = (ax1 - ax0) - matPad * 2;
		int availH = (ay1 - ay0) - matPad * 2;
		if (availW < 8 || availH < 8) {
			return null;
		}
		// Fits width first, then height. With the left page above, availW=142 and availH=110:
		// aspect 1.78 gives ih=80, which fits (142x80); aspect 0.5 gives ih=284>110, so ih=110 and
		// iw=55.
		int iw = availW;
		int ih = Math.round(iw / aspect);
		if (ih > availH) {
			ih = availH;
			iw = Math.round(ih * aspect);
		}
		int cx = (ax0 + ax1) / 2;
		int cy = (ay0 + ay1) / 2;
		int ix0 = cx - iw / 2;
		int iy0 = cy - ih / 2;
		int ix1 = ix0 + iw;
		int iy1 = iy0 + ih;

		int mx0 = ix0 - matPad;
		int my0 = iy0 - matPad;
		int mx1 = ix1 + matPad;
		int my1 = iy1 + matPad;

		// The shadow is offset 3 right and 4 down and drawn before the mat, so only its
		// lower-right edge shows.
		g.fill(mx0 + 3, my0 + 4, mx1 + 3, my1 + 4, MAT_SHADOW);
		g.fill(mx0, my0, mx1, my1, MAT);

		Identifier tex = PhotoTextures.getOrLoad(photo.screenshotName());
		// Only the crop region of the screenshot, given as the U range and then the V range, is
		// stretched into the image box.
		g.blit(
				tex,
				ix0,
				iy0,
				ix1,
				iy1,
				photo.cropU0(),
				photo.cropU1(),
				photo.cropV0(),
				photo.cropV1());

		// One tape piece per mat corner, with the texture mirrored per corner so all four pieces
		// are oriented alike relative to the photo.
		tape(g, mx0, my0, false, false);
		tape(g, mx1, my0, true, false);
		tape(g, mx0, my1, false, true);
		tape(g, mx1, my1, true, true);

		// The caption sits 4 px under the mat, inside the capH band reserved above.
		String date = DATE.format(new Date(photo.timestamp()));
		g.centeredText(font, Component.literal(date), cx, my1 + 4, INK);
		// The mat bounds, not the image bounds, are the shift-click target.
		return new int[] { mx0, my0, mx1, my1 };
	}

	private void tape(GuiGraphicsExtractor g, int cornerX, int cornerY, boolean flipX, boolean flipY) {
		int half = 7;
		float u0 = flipX ? 1f : 0f;
		float u1 = flipX ? 0f : 1f;
		float v0 = flipY ? 1f : 0f;
		float v1 = flipY ? 0f : 1f;
		// A 14x14 square centred on the corner. Swapping u0/u1 or v0/v1 mirrors the texture on
		// that axis.
		g.blit(TAPE, cornerX - half, cornerY - half, cornerX + half, cornerY + half, u0, u1, v0, v1);
	}

	private void drawFooter(GuiGraphicsExtractor g, int mouseX, int mouseY) {
		// Vertically centres a text line in the footer band by lifting it half a line height.
		int ty = (footerY0 + footerY1) / 2 - 4;

		// Collect button (left side of footer); the text itself is the click target.
		Component collect = Component.translatable("gui.fotogenic.album.collect");
		int cw = font.width(collect);
		int colX = bookX + 14;
		// The click area pads the text by 3 px at each side and spans ty-3 to ty+11.
		collectRect = new int[] { colX - 3, ty - 3, colX + cw + 3, ty + 11 };
		boolean colHover = inside(collectRect, mouseX, mouseY);
		g.text(font, collect, colX, ty, colHover ? 0xFFFFE6A8 : 0xFFE9DCBE);

		// Page indicator centered.
		int n = photos.size();
		// With 3 photos on spread 1: firstNum=3, lastNum=min(4,3)=3, giving "3–3 / 3".
		int firstNum = n == 0 ? 0 : spread * 2 + 1;
		int lastNum = Math.min(spread * 2 + 2, n);
		String counter = n == 0 ? "0 / 0" : (firstNum + "–" + lastNum + " / " + n);
		int cwid = font.width(counter);
		int mid = bookX + bookW / 2;
		g.text(font, Component.literal(counter), mid - cwid / 2, ty, INK_LIGHT);

		// Prev / next arrows flanking the counter.
		int ax = mid - cwid / 2 - 18;
		int bx = mid + cwid / 2 + 8;
		prevRect = new int[] { ax - 2, ty - 3, ax + 10, ty + 11 };
		nextRect = new int[] { bx - 2, ty - 3, bx + 10, ty + 11 };
		boolean canPrev = spread > 0;
		boolean canNext = spread < spreads() - 1;
		// A disabled arrow is only drawn muted; its rect is still set, so mouseClicked checks the
		// spread bounds itself.
		g.text(font, Component.literal("←"), ax, ty, canPrev ? (inside(prevRect, mouseX, mouseY) ? 0xFFFFE6A8 : 0xFFE9DCBE) : 0xFF7A6A52);
		g.text(font, Component.literal("→"), bx, ty, canNext ? (inside(nextRect, mouseX, mouseY) ? 0xFFFFE6A8 : 0xFFE9DCBE) : 0xFF7A6A52);

		// The hint is drawn 4 px below the cover, outside the book.
		g.centeredText(font, Component.translatable("gui.fotogenic.album.remove_hint"), bookX + bookW / 2, bookY + bookH + 4, INK_FAINT);
	}

	private static boolean inside(int[] r, int x, int y) {
		// Both edges count as inside.
		return r != null && x >= r[0] && x <= r[2] && y >= r[1] && y <= r[3];
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (event.button() == 0) {
			int x = (int) event.x();
			int y = (int) event.y();

			// Checks run in order prev, next, collect, removal. The first hit consumes the click;
			// anything else goes to the base Screen.
			if (inside(prevRect, x, y) && spread > 0) {
				spread--;
				playPageTurn();
				return true;
			}
			if (inside(nextRect, x, y) && spread < spreads() - 1) {
				spread++;
				playPageTurn();
				return true;
			}
			if (inside(collectRect, x, y)) {
				ClientPacketDistributor.sendToServer(new AddLoosePhotosPayload(mainHand));
				return true;
			}
			// Remove a photo from the book: SHIFT-click its photo.
			if (event.hasShiftDown()) {
				if (inside(leftMat, x, y) && leftIndex >= 0 && leftIndex < photos.size()) {
					ClientPacketDistributor.sendToServer(new RemoveAlbumPhotoPayload(mainHand, leftIndex));
					return true;
				}
				if (inside(rightMat, x, y) && rightIndex >= 0 && rightIndex < photos.size()) {
					ClientPacketDistributor.sendToServer(new RemoveAlbumPhotoPayload(mainHand, rightIndex));
					return true;
				}
			}
		}
		return super.mouseClicked(event, doubleClick);
	}

	@Override
	public boolean keyPressed(KeyEvent event) {
		int key = event.key();
		// Left arrow or A and right arrow or D page. At either end the key falls through to the
		// base Screen, which handles keys such as Escape.
		if ((key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_A) && spread > 0) {
			spread--;
			playPageTurn();
			return true;
		}
		if ((key == GLFW.GLFW_KEY_RIGHT || key == GLFW.GLFW_KEY_D) && spread < spreads() - 1) {
			spread++;
			playPageTurn();
			return true;
		}
		return super.keyPressed(event);
	}

	private void playPageTurn() {
		// A UI sound plays at pitch 1.0, independent of the player's position.
		Minecraft.getInstance().getSoundManager().play(
				SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, 1.0F));
	}

}
