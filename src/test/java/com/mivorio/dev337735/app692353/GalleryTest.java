/*
 * Drives a gallery screen under Robolectric. The @Before step resets Glide and starts
 * Gallery111047, and each test reaches grid cells through their view holders. Long-press items are
 * found by building a cell's context menu and picking one by group id, then passed to
 * onContextItemSelected as a tap would be. Started intents are read back from the activity's
 * shadow. Wallpaper tests grant or deny WRITE_EXTERNAL_STORAGE to reach each branch of the
 * permission flow. DIR and asset are also used by PartsTest.
 */
package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The jobs of a gallery screen, run on Gallery111047.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Folder of Gallery111047's photos and thumbnails, relative to the assets root.
	 */
	static final String DIR = "Gallery111047/gallery_692353_337735_111047/";

	private final Application app = RuntimeEnvironment.getApplication();
	private Gallery111047 gallery;
	private RecyclerView grid;

	@Before
	public void openGallery() throws ReflectiveOperationException {
		// Runs before the screen is set up, so the gallery's first thumbnail loads come after it.
		Wait.freshGlide();
		gallery = Robolectric.setupActivity(Gallery111047.class);
		grid = (RecyclerView) gallery.findViewById(R.id.recycler);
	}

	private ImageView thumbnail(int position) {
		// Only cells the grid has laid out have a view holder. findViewHolderForAdapterPosition
		// returns null for the others, and this line would then throw.
		return (ImageView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.thumbnail);
	}

	/**
	 * The item that the long-press menu of a grid cell offers in a group (1 wallpaper, 3 share).
	 */
	private MenuItem contextItem(int position, int group) {
		return contextItem(grid.findViewHolderForAdapterPosition(position).itemView, group);
	}

	/**
	 * The item in a group of the long-press menu that a view builds.
	 */
	static MenuItem contextItem(View view, int group) {
		ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
		// Asks the view, and through it its registered listener, to fill the menu as a real long
		// press would, without showing anything.
		view.createContextMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getItem(i).getGroupId() == group) {
				return menu.getItem(i);
			}
		}
		// Reached when the menu lacks that group, for example wallpaper (1) on a device where
		// wallpaper is blocked.
		throw new AssertionError("no item in group " + group);
	}

	static byte[] asset(String path) throws IOException {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			// Reference bytes read straight from the packaged assets, for byte-for-byte comparison
			// with copies and shared streams.
			return in.readAllBytes();
		}
	}

	static File wallpaperFile(String name) {
		// Where a set-as-wallpaper copy is expected to land, in a folder under the public Pictures
		// directory.
		return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Piano Wallpaper Apps"), name);
	}

	private void grantStorage() {
		// The grant is made on the application's shadow, so the screen's own permission check sees
		// it.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * Checks the started "set as" chooser and returns the MediaStore row it offers.
	 */
	static Uri assertSetAsChooser(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertEquals("image/*", attach.getType());
		// The data must be a row of the external images table, which shows the copy was inserted
		// into MediaStore before the chooser started.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
		return attach.getData();
	}

	/**
	 * Checks the started share chooser and returns the bytes its stream URI opens.
	 */
	static byte[] assertShareChooser(Intent chooser) throws IOException {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream must come from the app's asset provider. Reading it through the content
		// resolver proves that the provider serves the photo.
		assertEquals("com.mivorio.dev337735.app692353.provider.FileAssetProvider", stream.getAuthority());
		try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(stream)) {
			return in.readAllBytes();
		}
	}

	private void assertPermissionRequestOnly() {
		// There must be exactly one start, the permission request. The second call returning null
		// means nothing else started, such as a chooser.
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void gridShowsEveryThumbnail() {
		// This gallery holds three photos.
		assertEquals(3, grid.getAdapter().getItemCount());
		// Thumbnails decode asynchronously through Glide, so the test waits until all three cells
		// hold a drawable.
		Wait.until(() -> thumbnail(0).getDrawable() != null && thumbnail(1).getDrawable() != null && thumbnail(2).getDrawable() != null);
		for (int i = 0; i < 3; i++) {
			Bitmap bitmap = ((BitmapDrawable) thumbnail(i).getDrawable()).getBitmap();
			// The thumbnails (160 px), not the photos; decoded as GlideConfiguration asks.
			assertEquals(160, bitmap.getWidth());
			assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
		}
	}

	@Test
	public void tapOpensTheViewerAtThatPhoto() {
		// The tapped position 2 reaches the viewer as the index_position extra.
		grid.findViewHolderForAdapterPosition(2).itemView.performClick();

		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery111047_Content.class.getName(), started.getComponent().getClassName());
		assertEquals(2, started.getIntExtra("index_position", -1));
	}

	@Test
	public void shareStartsAChooserWhoseStreamOpensThePhoto() throws IOException {
		// Group 3 is share, and cell 1 holds green_circle.jpg, so the shared stream must match
		// that asset's bytes exactly.
		assertTrue(gallery.onContextItemSelected(contextItem(1, 3)));

		assertArrayEquals(asset(DIR + "green_circle.jpg"), assertShareChooser(shadowOf(gallery).getNextStartedActivity()));
	}

	@Test
	public void setAsWallpaperCopiesThePhotoUnderAFreeNameAndOffersItToSetAs() throws IOException {
		grantStorage();

		// Group 1 on cell 0 copies red_circle.jpg to wallpaper.jpg, inserts a MediaStore row whose
		// DATA is that path, and then starts the set-as chooser.
		gallery.onContextItemSelected(contextItem(0, 1));
		File first = wallpaperFile("wallpaper.jpg");
		assertArrayEquals(asset(DIR + "red_circle.jpg"), Files.readAllBytes(first.toPath()));
		ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals(first.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());

		// An earlier copy is never overwritten.
		gallery.onContextItemSelected(contextItem(2, 1));
		// With wallpaper.jpg taken, the next copy (blue_circle.jpg from cell 2) goes to
		// wallpaper1.jpg, and the first file keeps its bytes.
		assertArrayEquals(asset(DIR + "blue_circle.jpg"), Files.readAllBytes(wallpaperFile("wallpaper1.jpg").toPath()));
		assertArrayEquals(asset(DIR + "red_circle.jpg"), Files.readAllBytes(first.toPath()));
	}

	@Test
	public void withoutPermissionSetAsWallpaperAsksAndGoesOnWhenGranted() throws IOException {
		gallery.onContextItemSelected(contextItem(1, 1));

		// Request code 2 links this request to the onRequestPermissionsResult call below.
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertPermissionRequestOnly();

		grantStorage();
		// Granting first and then reporting GRANTED for code 2 resumes the pending item: cell 1's
		// green_circle.jpg is copied and offered.
		gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		assertSetAsChooser(shadowOf(gallery).getNextStartedActivity());
		assertArrayEquals(asset(DIR + "green_circle.jpg"), Files.readAllBytes(wallpaperFile("wallpaper.jpg").toPath()));
	}

	@Test
	public void deniedPermissionSetsNothing() {
		gallery.onContextItemSelected(contextItem(1, 1));
		// A DENIED result drops the pending action, so no chooser starts and no file is written.
		gallery.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});

		assertPermissionRequestOnly();
		assertFalse(wallpaperFile("wallpaper.jpg").exists());
	}

	@Test
	public void successToastShowsOnlyForAWallpaperThisScreenSet() {
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// A wallpaper change that this screen did not start shows no toast.
		assertNull(ShadowToast.getLatestToast());

		// With no app to take the "set as" chooser and no fallback, the photo is set directly.
		grantStorage();
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException for any intent
		// that no activity resolves. That is how the screen finds that the chooser has no taker.
		shadowOf(app).checkActivities(true);
		gallery.onContextItemSelected(contextItem(0, 1));
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// The change broadcast that follows a set made by this screen is the one that shows the
		// success toast.
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void thumbnailArrivingForARecycledViewIsDropped() {
		ViewerHelper loader = ViewerHelper.getInstance(gallery);
		String path = DIR + "blue_circle.jpg";
		ImageView view = new ImageView(gallery);
		view.setTag(path);
		// The photo is not in memory yet, so loadDrawable returns null and starts a Glide load
		// addressed to the view.
		assertNull(loader.loadDrawable(path, new ThumbnailLoadTask(view, path)));

		// The adapter binds the view to another photo before the load arrives.
		view.setTag(DIR + "thumb_red_circle.jpg");
		// Polling with a throwaway view and task until the cache returns the drawable shows that
		// the first load has finished and called its task.
		Wait.until(() -> loader.loadDrawable(path, new ThumbnailLoadTask(new ImageView(gallery), path)) != null);

		// The first task found a tag for another path, so the view shows nothing and keeps its new
		// tag.
		assertNull(view.getDrawable());
		assertEquals(DIR + "thumb_red_circle.jpg", view.getTag());
	}
}
