/*
 * Shows the app's bundled asset photos as a grid of square thumbnails. Tapping a thumbnail opens a
 * content activity at that index. A long press opens a context menu with two actions: setting the
 * photo as wallpaper (after a storage-permission check) or sharing it through a content-provider
 * Uri. Setting the wallpaper either streams the asset straight into WallpaperManager, or copies it
 * to public Pictures storage, finds or creates its MediaStore row and offers a "set as" chooser.
 * The fields selectedPosition and pendingRequestCode carry the chosen photo across the
 * asynchronous permission request. The flag wallpaperPending links a direct wallpaper set to the
 * broadcast receiver that confirms it.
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
import java.io.OutputStream;

public class Gallery111048 extends MivorioActivity {
	/**
	 * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both must
	 * use this same value; it is also copied into pendingRequestCode for the rationale dialog.
	 */
	private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER = 2;
	/**
	 * Static, so every instance of this activity shares one checker.
	 */
	private static AdChecker adChecker = new AdChecker();
	/**
	 * Set just before a permission request so the rationale dialog's listener can repeat the
	 * request with the same code.
	 */
	int pendingRequestCode;
	GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int defaultIndex = -1;
    /**
     * Remembers which photo was chosen, because the permission result arrives later in a separate
     * callback.
     */
    private int selectedPosition;
	private int spareIndex = -1;
    /**
     * Evaluated once when the activity object is created; it decides both whether the wallpaper
     * menu entry appears and whether applyPhotoAsWallpaper does anything.
     */
    private boolean canSetWallpaper = !WallpaperGate.isBlocked();
    private boolean canShare = true;
    /**
     * True only between a direct WallpaperManager set and the next wallpaper-changed broadcast, so
     * the success toast appears for changes this activity started; the chooser path leaves it
     * untouched.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new Gallery111048.WallpaperSetReceiver();
    /**
     * Both values start at zero and are computed in onCreate before the adapter exists, because
     * each PhotoViewHolder sizes its thumbnail from thumbnailSize.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing decoration; any other value gives a single-column list.
     */
    private int layoutType = 1;

    private Uri copyPhotoToStorage(int position, boolean forWallpaper) {
        String srcFileUri = this.getPhotoAssetPath(position);
        Uri dstFileUri = null;
        File wallpaperFile = null;
        String extension, filename;

        if(srcFileUri != "") {
            Uri imageUri = Uri.parse(srcFileUri);
            if (imageUri != null) {
                filename = imageUri.getLastPathSegment();
                // The extension is taken from the last dot, for example "photo.png" gives ".png".
                extension = filename.substring(filename.lastIndexOf("."));

                if (forWallpaper) {
                    if (filename != null && !"".equals(filename)) {
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        extension = ".jpg";
                        filename = "wallpaper";
                    }
                } else {
                    if (filename != null && !"".equals(filename)) {
                        // Nothing to do
                    } else {
                        extension = ".jpg";
                        filename = "image";
                    }
                }
                File dataLocation;
                // From this release on, the platform supplies the public Pictures directory; older
                // releases build the same path from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dataLocation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Piano Wallpaper Apps");
                } else {
                    dataLocation = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano Wallpaper Apps");
                }
                // Created on first use so the copy below has a parent directory.
                if (!dataLocation.exists()) {
                    dataLocation.mkdirs();
                }
                String wallpaperUri = dataLocation.getAbsolutePath();
                if (wallpaperUri != null) {
                    wallpaperUri = this.uniqueFileUri(wallpaperUri, filename, extension);
                }
                if (wallpaperUri != null) {
                    dstFileUri = Uri.parse(wallpaperUri);
                }
                if (dstFileUri != null) {
                    wallpaperFile = new File(dstFileUri.getPath());
                }
                if (wallpaperFile != null) {
                    try {
                        copyAssetToFile(this.getResources().getAssets().openFd(srcFileUri), wallpaperFile);
                        // Asks the media scanner to index the new file so it appears in
                        // MediaStore, where applyPhotoAsWallpaper then looks it up by path.
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dstFileUri);
                        this.sendBroadcast(intent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return dstFileUri;
    }

    /**
     * Maps an adapter position to an asset path by prefixing the gallery folder to the entry in
     * the photo_files array. An empty entry gives "" and callers treat that as "no photo".
     * Positions come from the adapter, which counts photo_index_files, so the two arrays must line
     * up index by index and position must be below the array length.
     */
    private String getPhotoAssetPath(int position) {
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery111048_photo_files);
        String location;

        if(!"".equals(photoFiles[position])) {
            location = "Gallery111048/gallery_692353_337735_111048/" + photoFiles[position];
        } else {
            location = "";
        }

        return location;
    }

    /**
     * Tries the plain name first, then appends 1, 2, 3 and so on until no file of that name
     * exists. Each try is built from the base name, not the last try. Example: with wallpaper.jpg
     * and wallpaper1.jpg present, the loop checks wallpaper.jpg, then wallpaper1.jpg, and returns
     * a Uri ending in wallpaper2.jpg.
     */
    private static String uniqueFileUri(String fileUri, String fileName, String extension) {
        File file = new File(fileUri, fileName + extension);
        for (int count = 0; file.exists(); ) {
            String name = fileName + ++count;
            file = new File(fileUri, name + extension);
        }
        return "file://" + fileUri + File.separator + file.getName();
    }

    /**
     * Streams the asset into dst in 8 KB chunks until read returns -1. Any IOException is printed
     * and rethrown to the caller. The finally block closes input, then output; closing the
     * buffered output is what writes the last partial buffer.
     */
    private static void copyAssetToFile(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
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

    /**
     * Set the wallpaper to the selected photo.
     */
    private void applyPhotoAsWallpaper(int position) {
        // Two paths. On releases before Gingerbread, when WallpaperHelper does not prefer a
        // chooser, the asset stream is set directly. Otherwise the photo is copied to storage,
        // given a MediaStore content Uri, and handed to an ACTION_ATTACH_DATA chooser. If no
        // activity can take that chooser, the code uses WallpaperHelper's fallback or, failing
        // that, the direct stream set.
        if(this.canSetWallpaper) {
            // Older releases without the chooser set the wallpaper directly.
			if  ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperHelper.isChooserPreferred())) {
                String wallpaperPath = this.getPhotoAssetPath(position);

                if (wallpaperPath != "") {
                    try {
                        // Raised before setStream so the change broadcast that follows shows the
                        // success toast; lowered again on failure so a later unrelated change
                        // shows no toast.
                        this.wallpaperPending = true;
                        InputStream input = this.getResources().getAssets().open(wallpaperPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(input);
                        } finally {
                            input.close();
                        }
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            // Otherwise save a copy and offer it through a "set as" chooser.
            } else {
                if (this.canSetWallpaper) {
                    String filePath = this.getPhotoAssetPath(position);
                    if(filePath != "") {
                        // canSetWallpaper is true inside this branch, so the copy is named
                        // "wallpaper" with a numeric suffix when needed.
                        Uri outputUri = this.copyPhotoToStorage(position, this.canSetWallpaper);

                        File outputFile = new File(outputUri.getPath());
                        String outputFilePath = outputFile.getAbsolutePath();

                        // first we will get the id of the actual image so that we can inform
                        // the media storage that the file is updated.
                        Uri wallpaperUri = null;

                        // Looks up the copy's MediaStore row by its file path. The scan requested
                        // during the copy runs asynchronously, so the row may not exist yet.
                        Cursor imageCursor = this.getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{
                                        MediaStore.Images.Media._ID
                                },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{
                                        outputFilePath
                                }, null);
                        if (imageCursor != null && imageCursor.moveToFirst()) {
                            // Get the _id
                            int wallpaperId = imageCursor.getInt(imageCursor
                                    .getColumnIndex(MediaStore.Images.Media._ID));
                            wallpaperUri = Uri.withAppendedPath(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    String.valueOf(wallpaperId));
                        } else {
                            // When no row is found, one is inserted for the file; this happens
                            // only if the copy is actually on disk.
                            if (outputFile.exists()) {
                                ContentValues values = new ContentValues();

                                values.put(MediaStore.Images.Media.DATA, outputFilePath);

                                wallpaperUri = this.getContentResolver().insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                        }
                        // Closed after both branches because the cursor may be non-null even when
                        // moveToFirst found no row.
                        if (imageCursor != null) {
                            imageCursor.close();
                        }
                        if (wallpaperUri != null) {
                            // ACTION_ATTACH_DATA with an image type, plus the "mimeType" extra,
                            // lists apps that can use the image, such as a wallpaper picker.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(wallpaperUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooser = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
                            // NEW_TASK puts the chosen app in its own task.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // Reached only when no activity accepts the chooser; the direct
                                // set below repeats the pre-Gingerbread path using the same asset.
                                if (WallpaperHelper.hasFallback()) {
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
								        if (filePath != "") {
										    try {
											    this.wallpaperPending = true;
											    InputStream input = this.getResources().getAssets().open(filePath);
											    try {
											        WallpaperManager.getInstance(this).setStream(input);
											    } finally {
											        input.close();
											    }
										    } catch (IOException ex) {
											    this.wallpaperPending = false;
											    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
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
        }
    }

	@Override
	protected final boolean isContentActivity() {
		return false;
	}

	@Override
	public final String[] getActivityClasses() {
		Resources resources = this.getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getActivityTitle() {
		return this.getString(R.string.Gallery111048_activity_title);
	}

	@Override
	protected final boolean hasAdBanner() {
		// Whether a banner is shown is decided by AdChecker for the key "none".
		return adChecker.check(this, "none");
	}

	@Override
	protected final void setContentLayout() {
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The menu item id carries the adapter position set in onCreateContextMenu, and the group id
	 * chooses the action: 1 sets the wallpaper, 3 shares, 2 does nothing. Example: picking Share
	 * on the third thumbnail arrives as group 3, id 2. An id of -1 or an unknown group goes to the
	 * superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean status = true;
		int position;

		if ((position = item.getItemId()) != -1) {
			switch (item.getGroupId()) {
				case 1:
				{
					if (this.canSetWallpaper) {
						// Both are stored before the permission check because the grant may arrive
						// later through onRequestPermissionsResult or the rationale dialog.
						this.pendingRequestCode = MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER;
                        this.selectedPosition = position;

						if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Should we show an explanation?
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                // Show an explanation to the user *asynchronously* -- don't block
                                // this thread waiting for the user's response! After the user
                                // sees the explanation, try again to request the permission.
                                String message = this.getString(R.string.file_save_permission_request);
                                StoragePermissionDialogListener dialogOnClickListener = new StoragePermissionDialogListener(this);
                                // One listener serves both buttons; it acts only on the positive
                                // one.
                                new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, dialogOnClickListener).setNegativeButton(android.R.string.cancel, dialogOnClickListener).create().show();
                                status = true;
                            } else {
                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER);
                                // MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER is an
                                // app-defined int constant. The callback method gets the
                                // result of the request.
                            }
                        } else {
                            // We already have permission so carry on.
                            applyPhotoAsWallpaper(this.selectedPosition);
                        }
					}
					break;
				}
                case 2:
				{
					break;
				}
				case 3:
				{
                    if (this.canShare) {
                        Intent action = null;
                        Intent chooser = null;

                        // Share target Uri: the provider authority followed by the asset path, for
                        // example
                        // ".../FileAssetProvider/Gallery111048/gallery_692353_337735_111048/x.jpg".
                        String uriString = "content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/";

                        if (this.canShare) {
                            action = new Intent(Intent.ACTION_SEND);
                            // The type is always image/jpeg, whatever the asset's extension.
                            action.setType("image/jpeg");

                            String filePath = this.getPhotoAssetPath(position);

                            if (filePath != "") {
                                Uri uri = Uri.parse(uriString + filePath);
                                action.putExtra(Intent.EXTRA_STREAM, uri);
                                String title = this.getString(R.string.share_using);
                                chooser = Intent.createChooser(action, title);
                            } else {
                                chooser = null;
                            }
                        }

                        if (chooser != null) {
                            this.startActivity(chooser);
                        }
                    }
					break;
				}
				default:
				{
					status = super.onContextItemSelected(item);
					break;
				}
			}
		} else {
            status = super.onContextItemSelected(item);
        }

		return status;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(this.wallpaperChangedReceiver, receiverFilter);

		this.setActivityTitle(R.string.Gallery111048_activity_title);

        this.recyclerView = this.findViewById(R.id.recycler);

		if (recyclerView != null) {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();

            // Start from a third of the shorter side, round the column count up to cover the
            // width, then shrink the thumbnails to divide the width evenly. Example: 1920x1080
            // gives min(640, 360) = 360, and 1920/360 = 5 columns.
            thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbnailSize;
            // Rounds up: 1920/360.0 = 5.33 is more than 5, so 6 columns are used and the thumbnail
            // size becomes 1920/6 = 320. A width of 1080 divides exactly (1080/360 = 3), so it
            // stays at 3 columns of 360.
            if(columnCount < (double) display.getWidth() / thumbnailSize) {
                columnCount = columnCount + 1;
            }
            thumbnailSize = display.getWidth() / columnCount;

            // Item changes never resize the RecyclerView itself, so it can skip a full relayout.
            recyclerView.setHasFixedSize(true);

            switch(layoutType) {
                case 1: {
                    this.layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                }
                case 0: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
                default: {
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }

            recyclerView.setLayoutManager(layoutManager);
            // Created only after thumbnailSize is final, because view holders read it when they
            // are built.
            this.adapter = new GalleryAdapter(this);

            if(layoutType == 1) {
                // Spacing is added only in the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(this.adapter);
		}

        // Runs even when the recycler view is absent.
        AdBanner.load(this, this.findViewById(R.id.contentAdLayout));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE_WALLPAPER: {
                // If request is cancelled, the result arrays are empty.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted, so set the wallpaper now.
                    applyPhotoAsWallpaper(this.selectedPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

    /**
     * Adapter to display recycler view.
     */
    public final class GalleryAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ViewerHelper imageLoader = null;

        int photoIndexArrayId = R.array.Gallery111048_photo_index_files;
        Resources resources = Gallery111048.this.getResources();
        /**
         * Read once when the adapter is constructed, using the outer activity's resources.
         */
        String[] photoFiles = resources.getStringArray(photoIndexArrayId);

        /**
         * Instantiate new adapter
         * @param context Context used to inflate views and load thumbnails
         */
        public GalleryAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.imageLoader = ViewerHelper.getInstance(context);
        }

        /**
         * Provide item count
         */
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        /**
         * Bind existing viewholder
         * @param viewHolder Holding view
         * @param position Item position
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // The tag records which asset this view is waiting for. If the loader returns a
            // drawable at once, it is shown and the tag is cleared; otherwise the created task is
            // handed to the loader.
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;

            if (holder != null && holder.thumbnailView != null) {
                String uri = "Gallery111048/gallery_692353_337735_111048/" + photoFiles[position];
                ThumbnailLoadTask task = new ThumbnailLoadTask(holder.thumbnailView, uri);
                holder.thumbnailView.setTag(uri);

                BitmapDrawable icon = imageLoader.loadDrawable(uri, task);

                if (icon != null) {
                    holder.thumbnailView.setImageDrawable(icon);
                    holder.thumbnailView.setTag(null);
                }
            }
        }

        /**
         * Create a new viewholder
         * @param parent View container for all gallery items
         * @param type View type
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // attachToRoot is false because RecyclerView attaches the item view itself.
            View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(layout);
        }

        /**
         * Helper subclass to display view items
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnailView = null;

            /**
             *Instantiate a new ViewHolder.
             * @param view Thumbnail view
             */
            public PhotoViewHolder(View view) {
                super(view);
                view.setOnClickListener(this);

                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnailView = view.findViewById(R.id.thumbnail);

                if (thumbnailView != null) {
                    // Uses LinearLayout parameters, so the thumbnail's parent in index_grid_entry
                    // must be a LinearLayout.
                    thumbnailView.setLayoutParams(new LinearLayout.LayoutParams(Gallery111048.this.thumbnailSize, Gallery111048.this.thumbnailSize));
                }
            }

            /**
             * Call to launch photo from thumbnail.
             */
            @Override
            public final void onClick(View view) {
                // Opens the content activity, looked up by class name, at this position. CLEAR_TOP
                // reuses an existing instance in the task. If the class is not found, the tap does
                // nothing.
                int position = this.getAdapterPosition();
                Class photoClass = null;

                try {
                    photoClass = Class.forName("com.mivorio.dev337735.app692353.Gallery111048_Content");
                    Intent intent = new Intent(Gallery111048.this, photoClass);

                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", position);

                    ActivityLauncher.start(Gallery111048.this, intent);
                } catch (ClassNotFoundException e) {
                }
            }

            /**
             * Provide context menu options
             */
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // Group ids 1 and 3 must match the cases in onContextItemSelected, and the item id
                // carries the position back.
                int index = this.getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery111048.this.canSetWallpaper) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery111048.this.canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }

        }
    }

    /**
     * Respond to wallpaper change
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery111048.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery111048.this.wallpaperPending = false;
            }
        }
    }

    /**
     * Static, holding an explicit reference to the activity that showed the dialog.
     */
    private static final class StoragePermissionDialogListener implements DialogInterface.OnClickListener {
        final Gallery111048 activity;

        StoragePermissionDialogListener(Gallery111048 gallery) {
            this.activity = gallery;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            switch(which) {
                // The positive button repeats the request with the code the activity stored.
                // Other buttons do nothing.
                case DialogInterface.BUTTON_POSITIVE:
                    // pendingRequestCode holds the wallpaper code at this point, so the result is
                    // handled by the wallpaper case of onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.pendingRequestCode);
                default:
            }
        }
    }
}
