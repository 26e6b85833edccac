/*
 * Shows the gallery's photos one per page in a swipeable pager, and lets the user toggle captions,
 * share the current photo or set it as wallpaper. Photo file names, titles and captions come from
 * parallel string-array resources indexed by page position. PhotoPagerAdapter builds a
 * PhotoViewerFragment for each position and keeps weak references to them, so a caption toggle can
 * reach pages that already exist. Setting a wallpaper first checks the external-storage write
 * permission, then copies the asset into the public Pictures folder, finds or adds its MediaStore
 * row and offers an attach-data chooser, with WallpaperManager as a fallback. The wallpaperPending
 * flag connects that fallback to the receiver registered in onCreate, which shows a success toast
 * once the system reports the wallpaper change.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery111049_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * Static, so every instance of this activity shares one checker; hasAdBanner asks it.
     */
    private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();
    /**
     * One instance is registered in onCreate and unregistered in onDestroy; the unregister call
     * needs this same object.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    int pendingIndex = -1;
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    private int permissionRequestCode;
    /**
     * When true, onCreate moves the pager to the page given by the "index_position" extra of the
     * launching intent.
     */
    private boolean applyIntentIndex = true;
    /**
     * Read once when the activity is constructed; it gates the wallpaper menu item, the
     * context-menu entry and setWallpaperAt.
     */
    private boolean wallpaperEnabled = !WallpaperGate.isBlocked();
    private boolean shareEnabled = true;
    /**
     * Initial caption state and the fallback when restoring it; when false, onCreateOptionsMenu
     * removes the captions item.
     */
    private boolean captionsDefault = true;
    /**
     * Set just before a direct WallpaperManager call, and cleared either on failure or by
     * WallpaperSetReceiver once the change broadcast arrives.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility for all pages, saved and restored under the "CaptionState" key.
     */
    private boolean captionsShown = captionsDefault;
    /**
     * Obtained in onCreate and handed to every fragment that getItem creates.
     */
    private ViewerHelper adBanner = null;

    /**
     * Copies the asset's bytes into outputFile in 8 KB chunks, replacing any existing content.
     * Errors are printed and rethrown, so the caller's catch decides what happens next; the
     * finally block closes whichever streams were opened.
     */
    private static void copyAssetToFile(AssetFileDescriptor asset, File outputFile) throws IOException {
        InputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8 * 1024];

            inputStream = new BufferedInputStream(asset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

            int bytesRead;
            // read returns -1 at end of stream; writing only bytesRead bytes keeps a short final
            // chunk from writing stale buffer contents.
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFileUri(String outputFolder, String fileName, String extension) {
        int counter = 0;
        String finalFileName = fileName + extension;
        File outputFile = new File(outputFolder, finalFileName);
        while (outputFile.exists()) {
            counter++;
            finalFileName = fileName + String.valueOf(counter) + extension;
            outputFile = new File(outputFolder, finalFileName);
        }
        return "file://" + outputFolder + File.separator + finalFileName;
    }

    /**
     * Returns a chooser that wraps an ACTION_SEND of a JPEG, or null when sharing is disabled or
     * the index has no photo file.
     */
    private Intent createShareIntent(int index) {
        Intent intent = null;
        if (shareEnabled) {
            Intent shareIntent = null;

            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                Uri shareUri = null;
                final String assetPath = getPhotoAssetPath(index);
                if (assetPath != "") {
                    // The same relative asset path used with the asset manager is appended to the
                    // app's provider authority, so the provider receives a path it can open as an
                    // asset.
                    shareUri = Uri.parse("content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/" + assetPath);
                }

                if (shareUri != null) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                } else {
                    shareIntent = null;
                }
            }

            if (shareIntent != null) {
                intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a page index to its path under the gallery asset folder, returning "" when the index is
     * out of range or the array entry is blank. For example, entry "a.jpg" yields
     * "Gallery111049/gallery_692353_337735_111049/a.jpg"; callers treat "" as "no photo".
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery111049_photo_files);
        if (index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
            return "Gallery111049/gallery_692353_337735_111049/" + photoFiles[index];
        }
        return "";
    }

    private Uri exportPhotoToStorage(int index, boolean runningWallpaperTask) {
        File createdFile = null;
        Uri newUri = null;
        final String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            final Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                final String fileName = assetUri.getLastPathSegment();
                String assetName;
                String assetExtension = fileName.substring(fileName.lastIndexOf("."));
                if (runningWallpaperTask) {
                    if (fileName == null || "".equals(fileName)) {
                        assetName = "wallpaper";
                        assetExtension = ".jpg";
                    } else {
                        assetName = "wallpaper";
                        assetExtension = fileName.substring(fileName.lastIndexOf("."));
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        assetName = "image";
                        assetExtension = ".jpg";
                    } else {
                        assetName = fileName;
                    }
                }
                // We use the standard Pictures folder here.
                String folder;
                // API 8 and later use the platform's public Pictures directory; older releases
                // build the same Pictures path by hand under the external storage root. Both paths
                // append the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), File.separator + "Piano Wallpaper Apps") + "";
                } else {
                    folder = new File(Environment.getExternalStorageDirectory() +
                            File.separator + "Pictures" +
                            File.separator + "Piano Wallpaper Apps") + "";
                }

                File outFolder = new File(folder);
                if (!outFolder.exists()) {
                    // mkdirs also creates missing parents; its result is not checked, so a failed
                    // create surfaces later as an IOException during the copy.
                    outFolder.mkdirs();
                }

                // Pick a file name that does not exist yet
                String outUriString = outFolder.getAbsolutePath();
                if (outUriString != null) {
                    outUriString = buildUniqueFileUri(outUriString, assetName, assetExtension);
                }

                if (outUriString != null) {
                    newUri = Uri.parse(outUriString);
                    if (newUri != null) {
                        createdFile = new File(newUri.getPath());
                    }
                }

                // newUri is returned even if the copy fails, because the IOException is only
                // printed here.
                if (createdFile != null) {
                    try {
                        AssetFileDescriptor assetFd = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFd, createdFile);

                        // Indexing the new file lets other apps see it, and it is what
                        // setWallpaperAt's MediaStore query looks for.
                        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(scanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return newUri;
    }

    /**
     * Hands the photo at position to a wallpaper or "set as" app through a chooser, or sets it
     * directly with WallpaperManager. Callers reach this only after the write permission is
     * granted, because the chooser path writes to external storage.
     */
    private void setWallpaperAt(int position) {
        // Check Wallpaper is Enabled
        if (!wallpaperEnabled) {
            return;
        }

        // Gingerbread and later, or a helper preferring the chooser, take the MediaStore and
        // chooser route; otherwise the asset stream is set as wallpaper directly, without a file
        // copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred()) {
            if (wallpaperEnabled) {
                final String assetPath = getPhotoAssetPath(position);
                if (assetPath != "") {
                    // We need to save the asset out to Pictures so we can use it for wallpaper
                    Uri assetUri = exportPhotoToStorage(position, wallpaperEnabled);
                    File file = new File(assetUri.getPath());

                    final String filePath = file.getAbsolutePath();
                    ContentResolver resolver = getContentResolver();

                    Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                            new String[]{filePath}, null);

                    Uri uri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                        Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        // For example, row id 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                        uri = Uri.withAppendedPath(baseUri, String.valueOf(id));
                    } else if (file.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (uri != null) {
                        // ACTION_ATTACH_DATA asks apps that can use an image (wallpaper pickers
                        // among them) to take it; the "mimeType" extra repeats the type for
                        // receivers that read it from extras.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(uri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK starts the chosen app in its own task rather than on top of
                        // this activity.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            if (WallpaperHelper.hasFallback()) {
                                WallpaperHelper.runFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        try {
                                            // Defer visual notification until we hear back from the broadcast receiver
                                            wallpaperPending = true;
                                            InputStream stream = getResources().getAssets().open(assetPath);
                                            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                            try {
                                                wallpaperManager.setStream(stream);
                                            } finally {
                                                // Closed in finally, so the asset stream is released
                                                // even when setStream throws.
                                                stream.close();
                                            }
                                        } catch (IOException e) {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery111049_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    // Do nothing
                                }
                            }
                        }
                    }
                }
            }
        } else {
            final String assetPath = getPhotoAssetPath(position);
            if (assetPath != "") {
                try {
                    // Defer visual notification until we hear back from the broadcast receiver
                    wallpaperPending = true;
                    InputStream stream = getResources().getAssets().open(assetPath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(stream);
                    } finally {
                        stream.close();
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery111049_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Request code 2 is the one onRequestPermissionsResult handles. If permission is already
     * granted, the wallpaper is set for the current page at once; otherwise the wallpaper is set
     * only from the permission callback, after either a rationale dialog or a direct request.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button requests the permission; cancel just closes the
                        // dialog, so no wallpaper is set.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery111049_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            default:
                                break;
                        }
                    }
                };

                final String explanationText = getString(R.string.file_save_permission_request);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(explanationText).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        } else {
            setWallpaperAt(pager.getCurrentItem());
        }
    }

    /**
     * The bounds check matters because onPageScrolled passes position + 1, which equals getCount()
     * on the last page. instantiateItem returns the existing fragment or creates one, and also
     * refreshes its weak reference.
     */
    private void applyCaptionState(int position, boolean enabled, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment pvf = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (pvf != null) {
                pvf.setCaptionVisible(enabled, animate);
            }
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            // The current page fades its captions, pages already created are updated through weak
            // references without animation, and pages created later read captionsShown in getItem.
            case R.id.captions:
                captionsShown = !captionsShown;
                // Perform simple fade for current page
                int currentItem = pager.getCurrentItem();
                applyCaptionState(currentItem, captionsShown, true);
                // Set the state for all other pages without animation
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    // A reference cleared by destroyItem or by garbage collection yields null
                    // here, and that page is skipped.
                    WeakReference<Fragment> fragRef = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment pvf = (PhotoViewerFragment) (fragRef != null ? fragRef.get() : null);
                    if (i != currentItem && pvf != null) {
                        pvf.setCaptionVisible(captionsShown, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                Intent intent = createShareIntent(pager.getCurrentItem());
                startActivity(intent);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // Captions and wallpaper items come from the menu resource and are removed according to
        // the flags; the share item is added in code as an always-visible action with an icon.
        menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean consumed = false;

        // Group ids 1 and 3 match those added in onCreateContextMenu; both entries use item id 0,
        // so only the group tells them apart. Group 2 is consumed without any action.
        final int index = pager.getCurrentItem();
        if (index != -1) {
            switch (item.getGroupId()) {
                case 1: // Wallpaper
                    if (wallpaperEnabled) {
                        setWallpaperWithPermission();
                    }
                    consumed = true;
                    break;
                case 2:
                    consumed = true;
                    break;
                case 3: // Share...
                    if (shareEnabled) {
                        Intent intent = createShareIntent(index);
                        if (intent != null) {
                            // Initiate the share operation
                            startActivity(intent);
                        }
                    }
                    consumed = true;
                    break;
                default:
            }
        }
        if (!consumed) {
            consumed = super.onContextItemSelected(item);
        }
        return consumed;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperEnabled) {
            // Group ids here must stay in step with the switch in onContextItemSelected.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // An empty grantResults means the request was cancelled. Only the first result is
            // checked because only one permission is requested, and the page used is whichever is
            // current when the answer arrives.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setWallpaperAt(pager.getCurrentItem());

                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final boolean isContentActivity() {
        return true;
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery111049_activity_title);
    }

    @Override
    protected final boolean hasAdBanner() {
        // The answer depends entirely on the shared checker and the "none" argument passed to it.
        return adChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Caption state is restored before the adapter exists, so the first fragments it builds
        // start with the right visibility.
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery111049_activity_title);

        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", captionsDefault);
        } else {
            captionsShown = captionsDefault;
        }

        adBanner = ViewerHelper.getInstance(this);

        // Register the wallpaper changed receiver
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper can be set from this screen, so the success toast cannot
        // be missed.
        registerReceiver(wallpaperReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // set margin for pages as the 16dp
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (applyIntentIndex) {
            int iniIndex = -1;
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // A missing extra leaves -1, and the pager stays on page 0.
                iniIndex = extras.getInt("index_position", -1);
            }
            if (iniIndex != -1) {
                pager.setCurrentItem(iniIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Fills the content ad layout using the CONTENT placement.
        AdBanner.load(this, adLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        super.onDestroy();
        // Unregister the wallpaper changed receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", captionsDefault);
        }
        super.onRestoreInstanceState(savedInstanceState);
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
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {
        // Clears the pager's cached image view so it is not reused for the newly selected page.
        pager.cachedImageView = null; // Drop the cached image view when another page is selected
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Do nothing
    }

    /**
     * Runs for every wallpaper change, but toasts only when this screen set the wallpaper
     * directly; clearing the flag gives one toast per attempt.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                // Notify user wallpaper was set
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

                // Reset state
                wallpaperPending = false;
            }
        }
    }

    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; weak references let destroyed fragments be collected, and the
         * caption toggle reads these to update live pages.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Resources resources = getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery111049_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery111049_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery111049_photo_captions);
                if (photoFiles != null && photoTitles != null && photoCaptions != null) {
                    String photoUri = "Gallery111049/gallery_692353_337735_111049/" + photoFiles[position];
                    return PhotoViewerFragment.newInstance(photoUri, photoTitles[position], photoCaptions[position], captionsShown, adBanner);
                }
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the restored or newly created fragment; the old reference for this
            // position is cleared before a new one replaces it.
            Object registered = super.instantiateItem(container, position);
            if (registered != null) {
                PhotoViewerFragment pvf = (PhotoViewerFragment) registered;
                // Remove the old ref first
                WeakReference<Fragment> fragRef = fragmentRefs.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(pvf));
            }
            return registered;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cleared reference stays in the map, so later lookups for this position yield
            // null until the page is instantiated again.
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragRef = fragmentRefs.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public int getCount() {
            return getResources().getStringArray(R.array.Gallery111049_photo_files).length;
        }
    }
}
