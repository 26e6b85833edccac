/*
 * Shows the gallery's bundled image assets in a scrolling grid (or list) and lets the user open
 * one, share it, or set it as wallpaper from a long-press context menu. onCreate sizes square
 * thumbnails from the screen, builds the adapter, and registers a wallpaper-change receiver that
 * onDestroy removes. Each context menu item carries the photo position as its item id and the
 * action as its group id, and onContextItemSelected decodes both. Setting a wallpaper first
 * secures storage write permission, then copies the asset to public pictures storage, indexes it
 * in the media store and offers a set-as chooser. If nothing handles the chooser, a helper
 * fallback or a direct WallpaperManager write is used instead.
 */
package com.mivorio.dev337735.app692353;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The inner adapter and view holder read this activity's fields directly, so the enable flags and
 * thumbnailSize act as state shared with them.
 */
public class Gallery111047 extends MivorioActivity {
	// Static members
	private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();

	// Member vars
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Assigned in onCreate only when the recycler view is found, and stays null otherwise.
	 */
	Gallery111047.PhotoAdapter adapter;
	int pendingPosition = -1;
	int pendingRequestCode;
	private int savedIndex = -1;
	/**
	 * Evaluated once per activity instance; it gates the context menu, its wallpaper entry, the
	 * wallpaper case in onContextItemSelected and all of setWallpaper.
	 */
	private boolean wallpaperEnabled = !WallpaperGate.isBlocked();
	private boolean shareEnabled = true;

	// Handle the post-image-changed event
	private boolean wallpaperChangePending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Pixel side of each square thumbnail. It is computed in onCreate before the adapter exists,
	 * because each PhotoViewHolder reads it when sizing its thumbnail view.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	// 0 = list, 1 = grid
	private int layoutMode = 1;

	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED and unregistered in onDestroy; changes
	 * made while nothing is pending, including those made through the chooser path, produce no
	 * toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperChangePending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperChangePending = false;
			}
		}
	}

	/**
	 * Request code 2 is the one both permission request paths in onContextItemSelected use. On a
	 * grant it resumes the wallpaper action for selectedPosition, stored before the request; a
	 * denial or an empty result from a cancelled request does nothing.
	 */
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: //File operation was waiting on write permission
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Copy selected image to public storage and then attempt to set
	 * wallpaper using ACTION_ATTACH_DATA using data scoped to public area
	 *
	 * @param position
	 *        index of the selected photo
	 */
	private void setWallpaper(int position) {
		if (this.wallpaperEnabled) {
			// From API 9, or when the helper prefers it, the image goes through a chooser so the
			// user picks the app that applies it; otherwise the else branch streams the asset
			// straight to WallpaperManager.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
				if (this.wallpaperEnabled) {
					String assetPath = getPhotoPath(position);
					if (assetPath != "") {
						// Copy the image to the public media area so that it can be
						// handed to another app through the media store
						Uri contentUri = null;
						Uri wallpaperUri = copyPhotoToStorage(position, this.wallpaperEnabled);
						File wallpaperFile = new File(wallpaperUri.getPath());
						String absolutePath = wallpaperFile.getAbsolutePath();
						// Looks for a media store row whose DATA column equals the copy's absolute
						// path; a match yields a content URI built from its _ID.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{absolutePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int mediaId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
							contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(mediaId));
						} else if (wallpaperFile.exists()) {
							// Not indexed yet; add it to the media store
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, absolutePath);
							// The scan broadcast sent by the copy may not have been processed yet,
							// so an explicit insert gives the file a content URI right away.
							contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (cursor != null) {
							cursor.close();
						}
						// Without a content URI, neither the chooser nor any fallback runs and the
						// method ends silently.
						if (contentUri != null) {
							Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							attachIntent.setDataAndType(contentUri, "image/*");
							attachIntent.putExtra("mimeType", "image/*");
							Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e1) {
								// Reached when no app accepts ACTION_ATTACH_DATA: the helper's
								// fallback runs if it has one, otherwise the wallpaper is written
								// directly from the asset.
								if (WallpaperHelper.hasFallback()) {
									WallpaperHelper.runFallback(this);
								} else {
									// No activity can handle the request; set the
									// wallpaper directly from the asset instead
									try {
										if (assetPath != "") {
											try {
												// Set before setStream so that the
												// ACTION_WALLPAPER_CHANGED broadcast caused by the
												// write finds it true.
												wallpaperChangePending = true;
												InputStream fileStream = this.getResources().getAssets().open(assetPath);
												WallpaperManager wpm = WallpaperManager.getInstance(this);
												try {
													wpm.setStream(fileStream);
												} finally {
													// The asset stream is closed whether or not
													// setStream succeeds.
													fileStream.close();
												}
											} catch (IOException e) {
												// Cleared so that a later, unrelated wallpaper
												// change does not show a success toast.
												wallpaperChangePending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {

									}
								}
							}
						}
					}
				}
			} else {
				String assetPath = getPhotoPath(position);
				if (assetPath != "") {
					try {
						// Same direct path as the fallback above: the flag is raised before the
						// write so the receiver can confirm success.
						wallpaperChangePending = true;
						InputStream fileStream = this.getResources().getAssets().open(assetPath);
						WallpaperManager wpm = WallpaperManager.getInstance(this);
						try {
							wpm.setStream(fileStream);
						} finally {
							fileStream.close();
						}
					} catch (IOException e) {
						// Reset for the same reason as in the fallback path, before the failure
						// toast.
						wallpaperChangePending = false;
						// Show failure message
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies asset image file into public media folder of device and sends a
	 * broadcast to get the file into the media file index.
	 *
	 * @param position
	 *        index of the photo whose asset image file is copied
	 * @param isWallpaper
	 *        this file save is wallpaper related; decides the name of the created file
	 */
	private Uri copyPhotoToStorage(int position, boolean isWallpaper) {
		// Returns null when the photo entry is empty. On a copy failure the exception is only
		// logged and the URI is still returned, so callers get a path whose file may be missing or
		// incomplete.
		Uri wallpaperUri = null;
		File wallpaperFile = null;
		String assetPath = getPhotoPath(position);

		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
			if (uri != null) {
				String sourceFileName = uri.getLastPathSegment();
				String ext = sourceFileName.substring(sourceFileName.lastIndexOf("."));
				String filePrefix = sourceFileName;
				// Wallpaper copies get a fixed prefix with the source extension: beach.png becomes
				// wallpaper.png, or wallpaper1.png if that name exists. Other copies keep the
				// source file name as their prefix.
				if (isWallpaper) {
					if (sourceFileName != null && !"".equals(sourceFileName)) {
						filePrefix = "wallpaper";
						ext = sourceFileName.substring(sourceFileName.lastIndexOf("."));
					} else {
						filePrefix = "wallpaper";
						ext = ".jpg";
					}
				} else {
					if (sourceFileName == null || "".equals(sourceFileName)) {
						filePrefix = "image";
						ext = ".jpg";
					}
				}
				String filename;
				File pictureDirectory;
				// From API 8 the platform's public pictures directory is used; earlier versions
				// build the same Pictures path under external storage by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					String picDir = File.separator + "Piano Wallpaper Apps";
					pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), picDir);
				} else {
					pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano Wallpaper Apps");
				}
				// mkdirs also creates missing parents. Its result is not checked, so a failure
				// shows up later as an IOException from the copy.
				if (!pictureDirectory.exists()) {
					pictureDirectory.mkdirs();
				}
				filename = pictureDirectory.getAbsolutePath();
				if (filename != null) {
					filename = uniqueFilePath(filename, filePrefix, ext);
				}
				if (filename != null) {
					wallpaperUri = Uri.parse(filename);
					if (wallpaperUri != null) {
						wallpaperFile = new File(wallpaperUri.getPath());
					}
				}
				if (wallpaperFile != null) {
					try {
						// openFd needs the asset stored uncompressed in the APK; any IOException
						// from here on is caught and logged.
						copyAssetToFile(getResources().getAssets().openFd(assetPath), wallpaperFile);
						// Asks the media scanner to index the new file so that other apps can find
						// it.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, wallpaperUri);
						this.sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return wallpaperUri;
	}

	/**
	 * Builds a file URI in the given directory that doesn't clash with an existing
	 * file by appending an increasing counter to the prefix.
	 */
	private static String uniqueFilePath(String directory, String prefix, String ext) {
		String name = prefix + ext;
		File file = new File(directory, name);
		int counter = 0;
		while (file.exists()) {
			counter++;
			name = prefix + counter + ext;
			file = new File(directory, name);
		}
		return "file://" + directory + File.separator + name;
	}

	/**
	 * Streams the whole asset into the file in 8 KB chunks, replacing any existing content. An
	 * IOException is logged and rethrown, and both streams are closed in finally, input first.
	 */
	private static void copyAssetToFile(AssetFileDescriptor descriptor, File file) throws IOException {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			in = new BufferedInputStream(descriptor.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getPhotoPath(int position) {
		// Reads the full-size photo list on each call; position must lie inside the array or the
		// lookup throws. An empty entry yields an empty path, which each of the three callers
		// treats as no photo.
		String photoFiles[] = this.getResources().getStringArray(R.array.Gallery111047_photo_files);
		String assetPath = "";
		if (!"".equals(photoFiles[position])) {
			// Asset paths are relative to the APK assets root, under this gallery's own folder.
			assetPath = "Gallery111047/" + "gallery_692353_337735_111047" + "/" + photoFiles[position];
		}
		return assetPath;
	}

	/**
	 * Content adapter
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ViewerHelper imageLoader = null;
		private Context context;
		private final LayoutInflater inflater;

		/**
		 * Thumbnails come from the index array, while actions use the photo array through
		 * getPhotoPath, so both arrays are addressed by the same position.
		 */
		int photoIndexArrayId = R.array.Gallery111047_photo_index_files;
		Resources resources = Gallery111047.this.getResources();
		String photoFiles[] = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ViewerHelper.getInstance(context);
		}

		/**
		 * Return the size of your dataset (invoked by the layout manager)
		 */
		@Override
		public final int getItemCount() {
			// The item count follows the index array, so it bounds the positions that can reach
			// getPhotoPath.
			return photoFiles.length;
		}

		/**
		 * Replace the contents of a view (invoked by the layout manager)
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoViewHolder h = (PhotoViewHolder) holder;
			if (h != null && h.thumbnail != null) {
				String assetPath = "Gallery111047/" + "gallery_692353_337735_111047" + "/" + photoFiles[position];
				ThumbnailLoadTask thumbnailLoader = new ThumbnailLoadTask(h.thumbnail, assetPath);
				// The tag records which asset the view is waiting for. It is cleared when the
				// loader returns a drawable at once; otherwise the image is left to the load task.
				h.thumbnail.setTag(assetPath);
				BitmapDrawable bd = imageLoader.loadDrawable(assetPath, thumbnailLoader);
				if (bd != null) {
					h.thumbnail.setImageDrawable(bd);
					h.thumbnail.setTag(null);
				}
			}
		}

		/**
		 * Create new views (invoked by the layout manager) and render showing an image
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Every item uses the grid entry layout, in list mode as well.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		/**
		 * Provide a reference to the type of views that you are using
		 * (custom viewholder)
		 */
		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The context menu is attached only when at least one of its actions is enabled,
				// so a holder never shows an empty menu.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces a thumbnailSize by thumbnailSize square, one grid column wide.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {
				// getAdapterPosition returns -1 while the adapter is updating; that value is
				// passed on unchanged.
				int position = this.getAdapterPosition();
				try {
					// The detail activity is resolved by name at run time; if the class can't be
					// found, the click does nothing.
					Class<?> cls = Class.forName("com.mivorio.dev337735.app692353.Gallery111047_Content");
					Intent intent = new Intent(Gallery111047.this, cls);
					// CLEAR_TOP clears any activities above an existing instance of the target on
					// the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityLauncher.start(Gallery111047.this, intent);
				} catch (ClassNotFoundException e) {
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The item id carries the adapter position and the group id carries the action (1
				// wallpaper, 3 share); onContextItemSelected decodes both.
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// group 1: set as wallpaper
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					// group 3: share
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}

	private int selectedPosition;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean retval = true;
		// Item ids are the adapter positions set in onCreateContextMenu; -1 means the position was
		// unknown, so the item goes to the superclass.
		final int position = item.getItemId();
		if (position != -1) {
			switch (item.getGroupId()) {
				case 1: { // wallpaper
					if (this.wallpaperEnabled) {
						/*
						 Asset must be copied to public media area in order to set wallpaper reliably to the image.
						 Permission to write to external storage must be granted.
						 */
						this.pendingRequestCode = 2;
						// selectedPosition must be stored before any permission request, because
						// onRequestPermissionsResult reads it to resume the action.
						selectedPosition = position;

						// Write access is required because setWallpaper copies the asset to public
						// storage first; when it is already granted, the wallpaper is set at once.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							//Allow rationale for this permission request here

							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								//Additional rationale should be displayed. Provide optional additional information.
								String explainStorageMessage = this.getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// pendingRequestCode is 2 here, so the result
												// reaches the case 2 branch of
												// onRequestPermissionsResult.
												ActivityCompat.requestPermissions(Gallery111047.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
												break;
											// Cancelling the dialog leaves the permission
											// unrequested and the wallpaper unset.
											case DialogInterface.BUTTON_NEGATIVE:
											default:
										}
									}
								};

								new AlertDialog.Builder(this)
										.setMessage(explainStorageMessage)
										.setPositiveButton(android.R.string.ok, onClickListener)
										.setNegativeButton(android.R.string.cancel, onClickListener)
										.create()
										.show();

							} else {
								ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
						} else {
							setWallpaper(position);
						}
					}
					break;
				}
				// Group 2 is never added to the menu; such an item is consumed with no action.
				case 2:
					break;
				case 3: { // share
					if (this.shareEnabled) {
						retval = true;
						Intent intent = this.newShareIntent(position);
						// newShareIntent returns null when sharing is disabled or the entry is
						// empty; nothing starts then.
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}
				default: {
					retval = super.onContextItemSelected(item);
				}
				break;
			}
		} else {
			retval = super.onContextItemSelected(item);
		}

		//handle item selection
		return retval;
	}

	private Intent newShareIntent(int index) {
		Intent intent = null;
		if (this.shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetPath = this.getPhotoPath(index);
			if (assetPath != "") {
				// The stream URI names the app's own asset provider with the asset path appended,
				// so sharing needs no copy to storage and no write permission.
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/" + assetPath));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			} else {
				intent = null;
			}
		}
		return intent;
	}

	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected final boolean isContentActivity() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup event receivers
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// Setup the index card grid/recycler viewer...
		//
		// Set title to actual activity label
		setActivityTitle(R.string.Gallery111047_activity_title);

		// Setup image card index
		recyclerView = this.findViewById(R.id.recycler);
		if (recyclerView != null) {
			recyclerView.setHasFixedSize(true);

			// Let Grid determine how many columns there should be based on thumbnail
			// size; ScreenWidth/ThumbNailSize
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// Example at 1080 by 1920: min(360, 640) gives 360 and 1080 / 360 is exactly 3
			// columns, so the size stays 360. At 1920 by 1080: 360 again, 1920 / 360 is 5.33, so
			// the count rounds up to 6 and thumbnails shrink to 320 to fill the width.
			Display display = wm.getDefaultDisplay();
			// Find the smaller value between a third of the width and a third of the height.
			// This way there will be three columns at minimum
			this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Calculate columnCount
			this.columnCount = display.getWidth() / this.thumbnailSize;
			// Check for the modulo. The result can be decimal
			double productColumnCount = (double) display.getWidth() / this.thumbnailSize;
			// Round the result up to integer since it's column count
			if (this.columnCount < productColumnCount) {
				// Integer division truncates, so one column is added whenever the exact quotient
				// has a fraction.
				this.columnCount++;
			}
			// Resize the image due to use images with fixed width and height
			this.thumbnailSize = display.getWidth() / this.columnCount;

			// layoutMode is never reassigned from 1, so the grid branch is the one taken.
			switch (layoutMode) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;

				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;

				default:
					// Default to list
					layoutManager = new LinearLayoutManager(this);
					break;
			}

			recyclerView.setLayoutManager(layoutManager);

			// Created only after thumbnailSize is final, because each view holder sizes its
			// thumbnail from it.
			adapter = new PhotoAdapter(this);

			// Spacing decoration is added for the grid only.
			if (layoutMode == 1) {
				RecyclerView.ItemDecoration itemDecoration = new GridSpacingDecoration(this);
				recyclerView.addItemDecoration(itemDecoration);
			}

			recyclerView.setAdapter(adapter);
		}

		// Display Ads and track events
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBanner.load(this, adLayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery111047_activity_title);
	}

	@Override
	public final String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final boolean hasAdBanner() {
		return adChecker.check(this, "none");
	}

	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in onCreate, keeping the two calls paired over the
		// activity's lifetime.
		unregisterReceiver(this.wallpaperReceiver);
	}
}
