/*
 * Shows the gallery's photos in a swipeable pager and lets the user share the current photo or set
 * it as wallpaper. Each photo's asset file name, title and caption come from parallel string
 * arrays. The pager adapter builds one fragment per position and keeps weak references to the live
 * ones, so the caption toggle and the page-change callbacks can apply the shared captionsVisible
 * flag to every page. Setting a wallpaper first checks for storage permission, then either streams
 * the asset into WallpaperManager or copies it to public storage and offers a set-as chooser. A
 * receiver registered in onCreate and removed in onDestroy toasts when a wallpaper change arrives
 * while wallpaperSetPending is set.
 */
package com.mivorio.dev337735.app692353;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery111048_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	/**
	 * Created in onCreate and read by the caption toggle and setFragmentCaptions, so both rely on
	 * onCreate having run.
	 */
	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager photoPager;
	int currentPosition = -1;
	/**
	 * Set to 2 by requestWallpaperPermission before the rationale dialog's listener reads it,
	 * because that listener runs later; 2 is the code onRequestPermissionsResult maps to setting
	 * the wallpaper.
	 */
	private int permissionRequestCode;

	// Behaviour options
	private boolean openAtRequestedIndex = true;
	/**
	 * Fixed when the activity is constructed; when false the wallpaper menu entries are left out
	 * and setWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !WallpaperGate.isBlocked();
	private boolean shareEnabled = true;
	/**
	 * Initial caption state when there is no saved state; when false the captions toggle is also
	 * removed from the options menu.
	 */
	private boolean captionsByDefault = true;

	// Shared across instances of this activity
	private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();

	// Broadcast receiver to detect when a wallpaper has been set
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();

	// Flag to indicate we've issued the request to set wallpaper
	private boolean wallpaperSetPending = false;

	// State variable for whether captions are displayed or not
	private boolean captionsVisible = captionsByDefault;

	// Helper handed to each photo fragment
	private ViewerHelper viewerHelper = null;

	@Override
	protected boolean isContentActivity() {
		return true;
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Group ids match the ones added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
	 * 2 is consumed with no action. The position comes from the pager, so it is the page on screen
	 * when the item is chosen.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Extract the current position from the current View Pager
		int currentPosition = photoPager.getCurrentItem();

		if (currentPosition != -1) {
			switch (item.getGroupId()) {
				case (1):
					if (wallpaperEnabled) {
						// Wallpaper always goes through the permission flow, and the wallpaper is
						// set only once write permission is known to be granted.
						requestWallpaperPermission();
					}
					break;
				case (2):
					break;
				case (3): {
					if (shareEnabled) {
						Intent shareIntent = createShareIntent(currentPosition);
						// createShareIntent gives null when the photo has no file path, and in
						// that case nothing is started.
						if (shareIntent != null) { startActivity(shareIntent); }
					}
					break;
				}
				default:
					return super.onContextItemSelected(item);
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActivityTitle(R.string.Gallery111048_activity_title);

		// Restore state
		if (savedInstanceState != null) {
			// A missing key falls back to true, not to captionsByDefault.
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		else {
			captionsVisible = captionsByDefault;
		}

		// Create the helper handed to each photo fragment
		viewerHelper = ViewerHelper.getInstance(this);

		// Register a receiver so we can tell when the user sets a wallpaper
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with the unregister in onDestroy, so the receiver stays active for the activity's
		// whole lifetime, including while it is in the background.
		this.registerReceiver(wallpaperChangedReceiver, filter);

		// Set up the pager and it's adapter
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		photoPager = findViewById(R.id.pager);
		// Converts 16 dp to pixels for the screen density; at a density of 2.0 the gap between
		// pages is 32 px.
		photoPager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		photoPager.setAdapter(pagerAdapter);
		photoPager.setOnPageChangeListener(this);

		// Check if we need to open the pager at a particular index
		if (openAtRequestedIndex) {
			final Intent intent = getIntent();
			final Bundle extras = intent.getExtras();

			int index = -1;
			if (extras != null) {
				index = extras.getInt("index_position", -1);
				if (index != -1) {
					// Jumps without animation. It runs after the adapter is attached so the index
					// can be resolved against getCount. An index of -1 means none was passed, and
					// the pager stays on its first page.
					photoPager.setCurrentItem(index, false);
				}
			}
		}

		// set up the ad viewer
		AdBanner.load(Gallery111048_Content.this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group id carries the action that onContextItemSelected switches on (1 wallpaper,
			// 3 share); every item id is 0.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove some options from action bar menu if these features are disabled
		if (menu != null) {
			// The toggle follows captionsByDefault, not the current captionsVisible, so it stays
			// in the menu whenever captions start visible.
			if (!captionsByDefault)   { menu.removeItem(R.id.captions);          }
			if (!wallpaperEnabled)    { menu.removeItem(R.id.set_as_wallpaper);  }
		}

		// If Share is disabled then we never show the Share option
		if (!shareEnabled) {
		} else {
			// Share is added in code rather than inflated. It uses R.id.share so
			// onOptionsItemSelected can route it, and it is pinned to the action bar with an icon.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				item.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override protected String getActivityTitle()       { return getString(R.string.Gallery111048_activity_title); }

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate; without it the receiver would outlive the
		// destroyed activity.
		super.onDestroy();

		// No longer interested in any wallpaper change events
		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			case R.id.share:
				startActivity(createShareIntent(photoPager.getCurrentItem()));
				break;
			case R.id.set_as_wallpaper:
				requestWallpaperPermission();
				break;
			case R.id.captions:
				// The flag is flipped once and then pushed to each live page so they all agree.
				captionsVisible = !captionsVisible;

				int currentPosition = photoPager.getCurrentItem();

				// Animate the current caption and set current state of the others
				setFragmentCaptions(currentPosition, captionsVisible, true);
				// The current page animates and the others change without animation. Positions
				// with no live fragment are skipped because getItem passes captionsVisible when it
				// later builds them.
				for (int i = 0; i < pagerAdapter.getCount(); i++) {
					// References are weak and cleared in destroyItem, so get() can return null for
					// pages that were scrolled away.
					WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
					PhotoViewerFragment fragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);

					if (i != currentPosition && fragment != null) {
						fragment.setCaptionVisible(captionsVisible, false);
					}
				}
				break;
			default:
				return super.onOptionsItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the one requestWallpaperPermission uses; a denial, or an empty result from
			// a cancelled request, ends with no message.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Reads the page on screen now, which is the one shown when the result
					// arrives.
					setWallpaper(photoPager.getCurrentItem());
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		}
		// Runs after onCreate and reads the same key, so the flag matches what onCreate restored
		// before the superclass restores views.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The key matches the one read in onCreate and onRestoreInstanceState.
		if (outState != null) {
			// Save our current state
			outState.putBoolean("CaptionState", captionsVisible);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}



	@Override
	public void onPageScrollStateChanged(int state) { }

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		// During a drag the page at position and the one to its right can both be visible, so both
		// get the caption state. position + 1 past the last page is dropped by the range check in
		// setFragmentCaptions.
		setFragmentCaptions(position, captionsVisible, false);
		setFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// Clears the pager's cachedImageView, then applies the caption state to the page at position.
		photoPager.cachedImageView = null;
		setFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean hasAdBanner() {
		return Gallery111048_Content.adChecker.check(Gallery111048_Content.this, "none");
	}

	/**
	 * Besides the superclass's handling of off-screen fragments, it records the live fragment for
	 * each position in fragmentRefs so the activity can reach it directly.
	 */
	public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keyed by page position. Entries are cleared but never removed, so a key can map to an
		 * empty reference.
		 */
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>> ();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public void destroyItem (ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Cleared after the superclass removes the fragment, so the caption loop will not
			// touch a destroyed page.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) { ref.clear(); }
		}

		@Override
		public int getCount() {
			// Page count is the length of the file array. The title and caption arrays are indexed
			// by the same position and must be at least as long.
			return getResources().getStringArray(R.array.Gallery111048_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;

			final Resources resources = getResources();
			if (resources != null) {
				// Retrieve photo details from resources
				String[] photoFiles = resources.getStringArray(R.array.Gallery111048_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery111048_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery111048_photo_captions);

				// Get photo details and send to the fragment
				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					// The asset path is the fixed gallery folder plus the file name. The current
					// caption state is passed in so pages built after a toggle start in the right
					// state.
					fragment = PhotoViewerFragment.newInstance("Gallery111048/gallery_692353_337735_111048/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, viewerHelper);
				}
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position, or builds
			// one through getItem, which lets setFragmentCaptions use this as a lookup.
			Object result = super.instantiateItem(container, position);
			if (result != null) {
				// The cast relies on getItem only producing PhotoViewerFragment instances.
				PhotoViewerFragment fragment = (PhotoViewerFragment) result;
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				// Any older reference for this position is cleared before it is replaced.
				if (ref != null) { ref.clear(); }
				fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
			}
			return result;
		}
	}

	/**
	 * Builds an ACTION_SEND intent whose stream is a content URI for the app's FileAssetProvider
	 * with the asset path appended. For a file entry a.jpg the URI ends in the gallery folder
	 * followed by /a.jpg. The result is wrapped in a chooser titled share_using, or is null when
	 * there is no path.
	 */
	private Intent createShareIntent(int position) {
		Intent result = null;

		if (shareEnabled) {
			if (shareEnabled) {
				result = new Intent(Intent.ACTION_SEND);
				// The MIME type is image/jpeg whatever the file's extension.
				result.setType("image/jpeg");
				String path = getPhotoPath(position);
				if (path != "") {
					result.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/" + path));
				}
				else {
					result = null;
				}
			}

			if (result != null) {
				result = Intent.createChooser(result, getString(R.string.share_using));
			}
		}

		return result;
	}


	/**
	 * Returns the asset-relative path, or the empty string for an index outside the array or an
	 * empty entry. Callers check for empty to skip their work. Index 0 with entry x.jpg gives the
	 * gallery folder followed by /x.jpg.
	 */
	private String getPhotoPath(int index) {
		String result = "";
		String[] filePaths = getResources().getStringArray(R.array.Gallery111048_photo_files);
		if (index >= 0 && index < filePaths.length) {
			if (!"".equals(filePaths[index])) {
				result = "Gallery111048/gallery_692353_337735_111048/" + filePaths[index];
			}
		}
		return result;
	}

	/**
	 * Positions outside 0 to getCount() - 1, such as -1 or getCount(), are ignored. The page is
	 * looked up through instantiateItem, which may build a fragment if none exists yet.
	 */
	private void setFragmentCaptions(int position, boolean visible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(photoPager, position);
			if (fragment != null) {
				fragment.setCaptionVisible(visible, animate);
			}
		}
	}

	/**
	 * Any wallpaper change that arrives while wallpaperSetPending is set counts as this activity's
	 * own: it toasts once and clears the flag. Changes that arrive with the flag unset pass with
	 * no message.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
				toast.show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Sets the wallpaper immediately if write-storage permission is held. Otherwise it either
	 * explains first in a dialog or asks directly, and the answer returns through
	 * onRequestPermissionsResult with code 2.
	 */
	private void requestWallpaperPermission() {
		permissionRequestCode = 2;

		// Check if we have write permission
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// We need to request permission or display a dialog to the user to explain why we need permission
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				// Display a dialog with explanation; the permission is requested once the user accepts
				String msg = getString(R.string.file_save_permission_request);
				final DialogInterface.OnClickListener fileSavePermissionClickListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(final DialogInterface dialog, final int which) {
						switch (which) {
							// Only accepting the dialog requests the permission. Any other button
							// dismisses it without asking.
							case DialogInterface.BUTTON_POSITIVE:
								// Request permission
								ActivityCompat.requestPermissions(Gallery111048_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
								break;
						}
					}
				};
				// Both buttons share one listener, and only the positive branch asks for the
				// permission.
				new AlertDialog.Builder(this)
						.setMessage(msg)
						.setPositiveButton(android.R.string.ok, fileSavePermissionClickListener)
						.setNegativeButton(android.R.string.cancel, fileSavePermissionClickListener)
						.create()
						.show();
			}
			else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
			}
		}
		// We have permission so just set the wallpaper
		else {
			setWallpaper(photoPager.getCurrentItem());
		}
	}

	/**
	 * Takes one of two paths. Below API 9, unless WallpaperHelper prefers a chooser, it streams
	 * the asset straight into WallpaperManager. Otherwise it copies the asset to public storage,
	 * gets a MediaStore URI for the copy and offers a set-as chooser.
	 */
	private void setWallpaper(int position) {
		// Fail straight away if set as wallpaper is not valid
		if (!wallpaperEnabled) {
			return;
		}

		// Below API 9, set the wallpaper directly unless that is blocked
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isChooserPreferred()) {
			String attachmentUri = getPhotoPath(position);

			if (attachmentUri != "") {
				try {
					// Set before setStream so that the wallpaper-changed broadcast finds the flag
					// and shows the success toast.
					wallpaperSetPending = true;

					// Set the wallpaper via the WallpaperManager
					InputStream stream = getResources().getAssets().open(attachmentUri);
					WallpaperManager manager = WallpaperManager.getInstance(this);
					try {
						manager.setStream(stream);
					} finally {
						// Closed in finally so the asset stream is released whether setStream
						// succeeds or throws.
						stream.close();
					}
				} catch (IOException e) {
					// Reset on failure so that a later unrelated wallpaper change does not show a
					// success toast.
					wallpaperSetPending = false;
					Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
					toast.show();
                }
			}
		}

		// Use external storage to set the wallpaper
		else if (wallpaperEnabled) {

			String path = getPhotoPath(position);
			if (path != "") {
				Uri savedFileUri = saveImageForSharing(position, wallpaperEnabled);
				File imageFile = new File(savedFileUri.getPath());
				String filePath = imageFile.getAbsolutePath();

				// Try and retrieve a URI for this file from the MediaStorage database
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
						MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{filePath}, null);

				Uri mediaUri = null;
				// If a row exists, its id is appended to the images content URI. If there is no
				// row but the copied file exists, a new row with only DATA is inserted and its
				// returned URI is used.
				if (cursor != null && cursor.moveToFirst()) {
					int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
					mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
				} else if (imageFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					mediaUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				}
				if (cursor != null) {
					cursor.close();
				}

				// If we managed to get a URI then call the set as dialog
				if (mediaUri != null) {
					// ACTION_ATTACH_DATA with an image type asks other apps to use the image, for
					// example as a wallpaper. The same type is also passed as an extra named
					// mimeType.
					Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
					setAsIntent.setDataAndType(mediaUri, "image/*");
					setAsIntent.putExtra("mimeType", "image/*");
					Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// If no app handles the chooser, the WallpaperHelper fallback runs when
						// one is available. Otherwise the asset is streamed directly, as on the
						// old-API path.
						if (WallpaperHelper.hasFallback()) {
							WallpaperHelper.runFallback(this);
						}
						else {
							try {
								if (path != "") {
									try {
										wallpaperSetPending = true;

										InputStream stream = getResources().getAssets().open(path);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										try {
											manager.setStream(stream);
										} finally {
											stream.close();
										}
									} catch (IOException ex) {
										wallpaperSetPending = false;
										Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
										toast.show();
									}
								}
							} catch (NullPointerException ex) {
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copies the photo's asset into a fixed folder under public Pictures storage with a name that
	 * does not clash, then asks the media scanner to index it. For a wallpaper the base name
	 * becomes wallpaper and the extension is kept, so sunset.png becomes wallpaper.png, or
	 * wallpaper1.png if that exists. The URI is returned once a destination is chosen.
	 */
	private Uri saveImageForSharing(int position, boolean isWallpaper) {
		String path = getPhotoPath(position);
		File destFile = null;
		Uri result = null;

		if (path != "") {
			Uri fileUri = Uri.parse(path);
			if (fileUri != null) {
				String filename = fileUri.getLastPathSegment();
				// The extension is taken from the last dot and includes the dot, for example .jpg.
				String extensionPad = filename.substring(filename.lastIndexOf("."));

				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						extensionPad = filename.substring(filename.lastIndexOf("."));
						filename = "wallpaper";
					}
					else {
						filename = "wallpaper";
						extensionPad = ".jpg";
					}
				}
				else if (filename == null || "".equals(filename)) {
					filename = "image";
					extensionPad = ".jpg";
				}

				// Work out where we are allowed to save this file
				File destDirectory;
				// From API 8 the public Pictures directory comes from Environment; older versions
				// build the same Pictures path under the storage root by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					destDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Piano Wallpaper Apps");
				}
				else {
					destDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano Wallpaper Apps");
				}
				if (!destDirectory.exists()) {
					// mkdirs also creates any missing parent folders.
					destDirectory.mkdirs();
				}

				// Generate a unique file path
				String destFilePath = destDirectory.getAbsolutePath();
				if (destFilePath != null) {
					destFilePath = uniqueFilePath(destFilePath, filename, extensionPad);
				}

				// Parse the destination URI
				if (destFilePath != null) {
					result = Uri.parse(destFilePath);
					if (result != null) {
						destFile = new File(result.getPath());
					}
				}

				// If we managed to setup a destination File then try and populate it
				if (destFile != null) {
					try {
						// openFd needs the asset to be stored uncompressed in the APK; otherwise
						// it throws an IOException, which is caught below.
						AssetFileDescriptor assetFileDescriptor = this.getResources().getAssets().openFd(path);
						copyAssetToFile(assetFileDescriptor, destFile);
						// Asks the media scanner to index the new file so media apps can find it.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}

	private static String uniqueFilePath(String folder, String filename, String filetype) {
		// Fallback to a simple sequence
		int sequenceId = 0;
		String file = filename + filetype;
		File fd = new File(folder, file);

		// Search for a free path
		while (fd.exists()) {
			sequenceId++;
			file = filename + sequenceId + filetype;
			fd = new File(folder, file);
		}

		return "file://" + folder + File.separator + file;
	}

	private static void copyAssetToFile(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException {
		InputStream input = null;
		OutputStream output = null;

		try {
			final byte[]buffer = new byte[8 * 1024];
			int bytesRead;

			input = new BufferedInputStream(assetFileDescriptor.createInputStream());
			output = new BufferedOutputStream(new FileOutputStream(outputFile));

			// read returns -1 at end of stream. Only bytesRead bytes are written because the last
			// read can fill the 8 KiB buffer only partly.
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		}
		catch (IOException exception) {
			// Logged and rethrown so the caller still sees the failure.
			exception.printStackTrace();
			throw exception;
		}
		finally {
			// Closing the buffered output flushes its remaining bytes, so a failure here is
			// rethrown because the copy may be incomplete.
			try {
				if (input != null) { input.close(); }
				if (output != null) { output.close(); }
			}
			catch (IOException outputException) {
				outputException.printStackTrace();
				throw outputException;
			}
		}
	}
}
