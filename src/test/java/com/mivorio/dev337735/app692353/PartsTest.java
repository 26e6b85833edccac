/*
 * Checks shared building blocks outside any one screen: the asset content provider's metadata and
 * its missing-file error, and the timing rules of InterstitialHelperBase through a subclass whose
 * mode and readiness are fixed. It also checks AspectRatioImageView's measuring,
 * ColumnGridLayoutManager's column count on a large screen, and the context menu under the
 * television configuration. Each test builds its part directly and drives it by hand.
 */
package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Rules of the shared parts that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
	/**
	 * Base URI of the asset provider. The asset path follows as the URI path.
	 */
	private static final String PROVIDER = "content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/";

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void assetProviderDescribesAPhotoAndRefusesAMissingOne() throws IOException {
		String photo = GalleryTest.DIR + "red_circle.jpg";
		try (Cursor cursor = app.getContentResolver().query(Uri.parse(PROVIDER + photo), null, null, null, null)) {
			cursor.moveToFirst();
			// The provider reports the file name as _display_name and the asset's byte length as
			// _size.
			assertEquals("red_circle.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
			assertEquals(GalleryTest.asset(photo).length, cursor.getLong(cursor.getColumnIndex("_size")));
		}

		try {
			app.getContentResolver().openInputStream(Uri.parse(PROVIDER + "missing.jpg"));
			fail();
		} catch (FileNotFoundException e) {
			// The message names the full URI that could not be opened.
			assertEquals("Unable to open file: " + PROVIDER + "missing.jpg", e.getMessage());
		}
	}

	/**
	 * An interstitial whose mode and ad availability the test sets.
	 */
	private static final class TestInterstitial extends InterstitialHelperBase {
		final int mode;
		final boolean adReady;

		TestInterstitial(int mode, boolean adReady) {
			this.mode = mode;
			this.adReady = adReady;
		}

		@Override
		protected boolean displayAd(Activity activity) {
			// One flag stands for a loaded ad, a shown ad and an ad that may show. Setting it
			// false takes the no-ad path.
			return adReady;
		}

		@Override
		protected int getAdState() {
			return mode;
		}

		@Override
		protected boolean isLoaded() {
			return adReady;
		}

		@Override
		protected boolean canShow() {
			return adReady;
		}
	}

	@Test
	public void interstitialRunsEachActionOnceAtTheMomentItsModeNames() {
		List<String> runs = new ArrayList<>();

		TestInterstitial before = new TestInterstitial(InterstitialMode.BEFORE_SHOW, true);
		before.showAd(() -> runs.add("before"));
		// BEFORE_SHOW runs the action inside showAd, and the later dismiss does not run it again,
		// so "before" appears only once.
		before.onAdDismissed();
		TestInterstitial after = new TestInterstitial(InterstitialMode.AFTER_SHOW, true);
		// AFTER_SHOW also runs its action within showAd, with no dismiss needed.
		after.showAd(() -> runs.add("after"));
		assertEquals(List.of("before", "after"), runs);

		TestInterstitial onDismiss = new TestInterstitial(InterstitialMode.ON_DISMISS, true);
		onDismiss.showAd(() -> runs.add("dismissed"));
		onDismiss.onAdFailed();
		// In ON_DISMISS mode a failure runs nothing, so the list still holds two entries.
		assertEquals(2, runs.size());
		onDismiss.onAdDismissed();
		// The second dismiss adds nothing, because each action runs at most once.
		onDismiss.onAdDismissed();
		assertEquals(List.of("before", "after", "dismissed"), runs);

		TestInterstitial onFailure = new TestInterstitial(InterstitialMode.ON_DISMISS_OR_FAILURE, true);
		onFailure.showAd(() -> runs.add("failed"));
		// ON_DISMISS_OR_FAILURE runs its action on the failure.
		onFailure.onAdFailed();
		// No ad to show: the action runs at once whatever the mode.
		new TestInterstitial(InterstitialMode.ON_DISMISS, false).showAd(() -> runs.add("no ad"));
		assertEquals(List.of("before", "after", "dismissed", "failed", "no ad"), runs);
	}

	@Test
	public void aspectRatioImageViewSizesItselfFromItsPhoto() {
		// A 200×100 photo gives a 2:1 width-to-height ratio for all three views.
		BitmapDrawable photo = new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		AspectRatioImageView view = new AspectRatioImageView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, "heightFromWidth").build());
		view.setImageDrawable(photo);
		view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// heightFromWidth gives a height of 300 × 100/200 = 150.
		assertEquals(150, view.getMeasuredHeight());

		AspectRatioImageView fitted = new AspectRatioImageView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, "heightFromWidth|widthFromHeight").build());
		fitted.setImageDrawable(photo);
		fitted.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
		// With both modes and AT_MOST limits of 400×300, the result 400×200 fits both limits.
		// Working from the height instead, 300 × 2 = 600 would exceed the 400 width.
		assertEquals(400, fitted.getMeasuredWidth());
		assertEquals(200, fitted.getMeasuredHeight());

		// An ancestor id that the window does not hold leaves the size uncapped.
		AspectRatioImageView capped = new AspectRatioImageView(app, Robolectric.buildAttributeSet().addAttribute(R.attr.aspectRatioMode, "heightFromWidth")
				.addAttribute(R.attr.aspectRatioParent, "@id/pager").addAttribute(R.attr.aspectRatioParentWidth, "0.5").build());
		capped.setImageDrawable(photo);
		Robolectric.setupActivity(MainActivity.class).addContentView(capped, new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
		capped.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// The height is still 300 × 100/200 = 150.
		assertEquals(150, capped.getMeasuredHeight());
	}

	@Test
	@Config(qualifiers = "sw600dp-w1080dp-h1920dp-mdpi")
	public void columnGridMatchesItsColumnsToItsOwnWidthOnLargeScreens() {
		RecyclerView grid = new RecyclerView(app);
		// Three columns are requested. The sw600dp qualifier makes
		// DisplayUtils.shouldAdjustColumns true.
		ColumnGridLayoutManager manager = new ColumnGridLayoutManager(app, 3);
		grid.setLayoutManager(manager);
		// Gives the grid 1440 px of width before attaching, which is the width the column count is
		// matched to.
		grid.layout(0, 0, 1440, 800);

		// Three columns are 360 px wide on this 1080 px screen; 1440 px hold four of them.
		manager.onAttachedToWindow(grid);
		assertEquals(4, manager.getSpanCount());

		// Attached again, it starts over from the three columns asked for.
		manager.onDetachedFromWindow(grid, grid.new Recycler());
		manager.onAttachedToWindow(grid);
		// If it started from four instead, a column would be 1080 / 4 = 270 px, and 1440 px would
		// hold five.
		assertEquals(4, manager.getSpanCount());
	}

	@Test
	@Config(qualifiers = "television")
	public void devicesWithoutWallpaperOfferOnlySharing() {
		// Under the television qualifier R.bool.wallpaper_blocked applies, so
		// WallpaperGate.isBlocked answers true here.
		Gallery111047 gallery = Robolectric.setupActivity(Gallery111047.class);
		RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
		ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
		View cell = grid.findViewHolderForAdapterPosition(0).itemView;
		cell.createContextMenu(menu);

		assertEquals(1, menu.size());
		// Only the share group (3) remains, and the wallpaper group (1) is not added.
		assertEquals(3, menu.getItem(0).getGroupId());
	}
}
