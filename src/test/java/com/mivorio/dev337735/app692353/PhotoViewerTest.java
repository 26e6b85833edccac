/*
 * Drives the photo viewer activity through Robolectric, opened on the photo at index 1, and checks
 * paging, caption toggling and its survival across recreation, sharing, set-as-wallpaper and up
 * navigation. Each test gets a fresh activity from openViewer, and the helpers reach into the
 * pager adapter's held fragments to read a page's views. Bitmap loads go through Glide off the
 * main thread, so a test that needs a decoded image waits with Wait.until, and each setup clears
 * Glide's engine first.
 */
package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The jobs of a photo viewer, run on Gallery111049_Content opened at the second photo.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
	private static final String DIR = "Gallery111049/gallery_692353_337735_111049/";

	private ActivityController<Gallery111049_Content> controller;
	private Gallery111049_Content viewer;

	@Before
	public void openViewer() throws ReflectiveOperationException {
		// Glide's engine is static and outlives a test, so it is cleared before the activity
		// starts any load.
		Wait.freshGlide();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery111049_Content.class).putExtra("index_position", 1);
		controller = Robolectric.buildActivity(Gallery111049_Content.class, intent).setup();
		viewer = controller.get();
	}

	private PhotoViewerFragment page(int position) {
		// The second get dereferences the reference the adapter stored for that position, so only
		// pages the pager currently holds can be read.
		return (PhotoViewerFragment) viewer.pagerAdapter.fragmentRefs.get(position).get();
	}

	private static String text(PhotoViewerFragment page, int id) {
		return ((TextView) page.getView().findViewById(id)).getText().toString();
	}

	private static int captionVisibility(PhotoViewerFragment page) {
		return page.getView().findViewById(R.id.captionLayout).getVisibility();
	}

	@Test
	public void opensAtTheRequestedPhotoWithItsTitleAndCaption() {
		assertEquals(1, viewer.pager.getCurrentItem());
		PhotoViewerFragment page = page(1);
		assertEquals("Magenta triangle", text(page, R.id.title));
		assertEquals("A magenta triangle on white.", text(page, R.id.caption));
		assertEquals(View.VISIBLE, captionVisibility(page));

		// Pumps the main looper every 10 ms, for at most 500 rounds, until Glide hands over the
		// decoded drawable; the width then shows the full bitmap arrived.
		Wait.until(() -> page.photoView.getDrawable() != null);
		assertEquals(480, ((BitmapDrawable) page.photoView.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void swipingShowsTheNextPhoto() {
		viewer.pager.beginFakeDrag();
		// A negative offset drags the content left, toward the next item; 70% of the width is past
		// the halfway point, so the pager settles on item 2 rather than snapping back to 1.
		viewer.pager.fakeDragBy(-viewer.pager.getWidth() * 0.7f);
		viewer.pager.endFakeDrag();
		// Lets the settle animation run to its end before the current item is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(2, viewer.pager.getCurrentItem());
		assertEquals("Navy triangle", text(page(2), R.id.title));
	}

	@Test
	public void captionsItemHidesAndShowsCaptionsOnTheLivePages() {
		shadowOf(viewer).clickMenuItem(R.id.captions);
		// Opened at 1, the pager also holds its neighbours 0 and 2, so all three live pages must
		// follow the toggle.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.INVISIBLE, captionVisibility(page(i)));
		}

		shadowOf(viewer).clickMenuItem(R.id.captions);
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, captionVisibility(page(i)));
		}
	}

	@Test
	public void hiddenCaptionsStayHiddenWhenTheViewerIsRecreated() {
		shadowOf(viewer).clickMenuItem(R.id.captions);

		// Recreation rebuilds the activity and its pages from saved state, so the old viewer
		// reference is replaced.
		viewer = controller.recreate().get();
		assertEquals(View.INVISIBLE, captionVisibility(page(1)));

		// A page made after recreation takes the restored state too.
		viewer.pager.setCurrentItem(2, false);
		// Runs the pending main-thread work so the pager lays out and attaches the page for the
		// new item.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, captionVisibility(page(2)));
	}

	@Test
	public void shareFromOptionsAndContextMenuSendsTheCurrentPhoto() throws IOException {
		byte[] current = GalleryTest.asset(DIR + "magenta_triangle.jpg");

		shadowOf(viewer).clickMenuItem(R.id.share);
		assertArrayEquals(current, GalleryTest.assertShareChooser(shadowOf(viewer).getNextStartedActivity()));

		// The context item is built on the current page's photo view; true means the activity
		// handled it.
		assertTrue(viewer.onContextItemSelected(GalleryTest.contextItem(page(viewer.pager.getCurrentItem()).photoView, 3)));
		assertArrayEquals(current, GalleryTest.assertShareChooser(shadowOf(viewer).getNextStartedActivity()));
	}

	@Test
	public void setAsWallpaperFromOptionsAndContextMenuOffersTheCurrentPhoto() throws IOException {
		// Setting a wallpaper writes the photo out to a file first, which needs this permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		byte[] current = GalleryTest.asset(DIR + "magenta_triangle.jpg");

		shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
		GalleryTest.assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
		assertArrayEquals(current, Files.readAllBytes(GalleryTest.wallpaperFile("wallpaper.jpg").toPath()));

		assertTrue(viewer.onContextItemSelected(GalleryTest.contextItem(page(viewer.pager.getCurrentItem()).photoView, 1)));
		GalleryTest.assertSetAsChooser(shadowOf(viewer).getNextStartedActivity());
		// The second request gets a new file name, so the first file is not overwritten.
		assertArrayEquals(current, Files.readAllBytes(GalleryTest.wallpaperFile("wallpaper1.jpg").toPath()));
	}

	@Test
	public void upReturnsToTheGallery() {
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

		shadowOf(viewer).clickMenuItem(android.R.id.home);
		// Up finishes this screen instead of starting a new gallery.
		assertTrue(viewer.isFinishing());
	}
}
