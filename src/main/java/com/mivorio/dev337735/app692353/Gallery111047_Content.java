/*
 * Shows a swipeable full-screen viewer for photos bundled as app assets, with one page per entry
 * in the photo file resource array and optional captions, sharing and "set as wallpaper". The
 * pager adapter builds each viewer fragment from three parallel string arrays and keeps weak
 * references to live fragments, so the captions toggle can reach pages that already exist. Caption
 * visibility is one activity-level flag that is pushed to pages as they scroll or are selected,
 * and it is saved across recreation under "CaptionState". Setting a wallpaper checks storage
 * permission, copies the asset to a public pictures folder, finds or creates its MediaStore row
 * and offers a "Set as" chooser, with WallpaperManager used directly otherwise. A receiver
 * registered in onCreate and removed in onDestroy toasts after a direct set.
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

public class Gallery111047_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Serves one PhotoViewerFragment per photo and records each fragment it hands out in
     * fragmentRefs, so the activity can reach pages that are already built without creating new
     * ones.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. The references are weak so that fragments destroyed by the state
         * pager can be collected, which means get() on an entry may return null.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public PhotoPagerAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        public void destroyItem(ViewGroup container, int position, Object page)
        {
            super.destroyItem(container, position, page);
            // Only clears the reference; the key stays in the map, so readers see a reference
            // whose get() returns null rather than a missing entry.
            WeakReference<Fragment> reference = fragmentRefs.get(position);
            if(reference != null)
                reference.clear();
        }

        public int getCount()
        {
            Resources resources = getResources();
            // The page count comes from the files array alone; the titles and captions arrays are
            // read at the same positions, so each needs at least as many entries.
            int count = resources.getStringArray(R.array.Gallery111047_photo_files).length;

            return count;

        }

        public Fragment getItem(int position)
        {
            String[] files, titles, captions;
            PhotoViewerFragment fragment = null;
            Resources resources = getResources();
            if(resources != null){
                files = resources.getStringArray(R.array.Gallery111047_photo_files);
                titles = resources.getStringArray(R.array.Gallery111047_photo_titles);
                captions = resources.getStringArray(R.array.Gallery111047_photo_captions);
                // The asset path is the gallery folder plus the file name, so files[0] of "a.jpg"
                // becomes "Gallery111047/gallery_692353_337735_111047/a.jpg". The fragment starts
                // in the current captionsVisible state and gets the shared viewerHelper. This
                // relies on viewerHelper being set in onCreate before the adapter is created.
                if(files != null && titles!= null && captions != null)
                    fragment = PhotoViewerFragment.newInstance("Gallery111047/gallery_692353_337735_111047/" + files[position], titles[position], captions[position], captionsVisible, viewerHelper);
            }

            // Returns null when the resources or any of the three arrays are unavailable.
            return fragment;
        }

        public Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass returns the fragment already held for this position if there is one,
            // and otherwise calls getItem. This is why setFragmentCaptions can call this method to
            // fetch a live page.
            Object page = super.instantiateItem(container, position);
            if(page != null)
            {
                PhotoViewerFragment fragment = (PhotoViewerFragment)page;
                // Any older reference for this position is cleared and replaced, so each position
                // maps to the fragment most recently returned.
                WeakReference<Fragment> reference = fragmentRefs.get(position);
                if(reference != null)
                    reference.clear();
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }

            return page;
        }

    }

    /**
     * Listens for ACTION_WALLPAPER_CHANGED, but toasts only while awaitingWallpaperResult is set
     * by a direct WallpaperManager call. It then resets the flag, so wallpaper changes made later
     * by anything else stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver
    {

        public void onReceive(Context context, Intent intent)
        {
            if(awaitingWallpaperResult)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                awaitingWallpaperResult = false;
            }
        }

    }


    /**
     * Static, so every instance of this activity shares the same checker.
     */
    private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();
    /**
     * Request code used by the rationale dialog's OK button. setWallpaperWithPermission sets it to
     * 2, which matches the literal used for the direct request and the case handled in
     * onRequestPermissionsResult.
     */
    private int storagePermissionCode;
    int selectedIndex;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager photoPager;
    private boolean useIntentIndex;  // Set initial viewer position from intent
    private boolean wallpaperAllowed; // Set wallpaper menu item state
    private boolean shareAllowed;
    private boolean captionsByDefault;
    /**
     * Final and created once in the constructor, so the same instance is registered in onCreate
     * and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperChangeReceiver;
    /**
     * True from just before a direct setStream call until the next wallpaper-changed broadcast or
     * an IOException from that call.
     */
    private boolean awaitingWallpaperResult;
    /**
     * A single flag shared by all pages. New fragments read it in getItem, and the scroll and
     * select callbacks reapply it to existing ones.
     */
    private boolean captionsVisible;
    private ViewerHelper viewerHelper;

    public Gallery111047_Content()
    {
        // The fields set here take effect before onCreate runs. onCreate then overwrites
        // captionsVisible from saved state or the default.
        selectedIndex = -1;
        useIntentIndex = true;
        // The wallpaper option is on exactly when WallpaperGate is not blocking it.
        wallpaperAllowed = !WallpaperGate.isBlocked();
        shareAllowed = true;
        captionsByDefault = true;
        wallpaperChangeReceiver = new WallpaperChangeReceiver();
        awaitingWallpaperResult = false;
        captionsVisible = captionsByDefault;
        viewerHelper = null;
    }

    private Uri exportPhotoUri(int position, boolean forWallpaper)
    {
        Uri assetUri = null;
        String photoPath = getPhotoPath(position);
        if("" != photoPath) {
            Uri photoUri = Uri.parse(photoPath);
            if(photoUri != null) {
                String lastPathSegment = photoUri.getLastPathSegment();
                String fileName = lastPathSegment;
                // The extension keeps its dot, so "photo.jpg" gives ".jpg".
                String extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
                if (forWallpaper) {
                    fileName = "wallpaper";
                    if (lastPathSegment == null || "".equals(lastPathSegment))
                        extension = ".jpg";
                }
                else if (lastPathSegment == null || "".equals(lastPathSegment)) {
                    fileName = "image";
                    extension = ".jpg";
                }

                File picturesDir;
                // From API 8 the public Pictures directory is used; older versions build a
                // Pictures path under the external storage root. Both add the same fixed
                // subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Piano Wallpaper Apps");
                else
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Piano Wallpaper Apps");
                if (!picturesDir.exists()) {
                    // Creates any missing parent folders so that the copy's FileOutputStream can
                    // open the target.
                    picturesDir.mkdirs();
                }
                String assetDir = picturesDir.getAbsolutePath();
                String assetPath = null;
                if (assetDir != null)
                    assetPath = uniqueFileUri(assetDir, fileName, extension);
                if (assetPath != null) {
                    assetUri = Uri.parse(assetPath);
                }
                File copyFile = null;
                if (assetUri != null)
                    copyFile = new File(assetUri.getPath());
                if (copyFile != null) {
                    try {
                        // openFd reads the asset through a file descriptor into the APK, which
                        // works only for assets stored uncompressed; otherwise it throws an
                        // IOException that is caught below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
                        copyAsset(afd, copyFile);
                        // Asks the media scanner to index the new file so it can appear in the
                        // MediaStore, where applyWallpaper looks it up by path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, assetUri));
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return assetUri;
    }

    /**
     * Streams the asset into target in 8 KB chunks until read returns -1. Both streams are closed
     * in finally, input first, and closing the buffered output writes out its remaining bytes. A
     * copy or close failure is printed and rethrown to the caller.
     */
    private static void copyAsset(AssetFileDescriptor afd, File target) throws IOException
    {
        InputStream inStream = null;
        OutputStream outStream = null;
        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(afd.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(target));

            for (int nread = 0; (nread = inStream.read(buffer)) != -1; ) {
                outStream.write(buffer, 0, nread);
            }
        }
        catch(IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if(inStream != null)
                    inStream.close();
                if(outStream != null)
                    outStream.close();
            }
            catch(IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueFileUri(String assetDir, String assetName, String extension) {
        String fileUri = "";
        int count = 0;
        String filename = assetName + extension;
        File dir = new File(assetDir);
        File assetFile = new File(dir,filename);
        while(assetFile.exists()) {
            count++;
            filename = assetName + count + extension;
            assetFile = new File(dir, filename);
        }
        fileUri = "file://" + assetDir + File.separator + filename;
        return fileUri;
    }



    /**
     * Wraps an ACTION_SEND for the current photo in a chooser. It returns null when sharing is off
     * or the position has no photo. The type is always "image/jpeg", whatever the file extension.
     */
    private Intent createShareIntent(int position)
    {
        Intent intent = null;
        if(shareAllowed)
        {
            Intent sendIntent = null;
            if(shareAllowed)
            {
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("image/jpeg");
                String photoPath = getPhotoPath(position);
                if(photoPath != "") {
                    // The asset path follows the provider authority as the URI path, for example
                    // ".../FileAssetProvider/Gallery111047/gallery_692353_337735_111047/a.jpg".
                    Uri sendUri = Uri.parse("content://com.mivorio.dev337735.app692353.provider.FileAssetProvider/" + photoPath);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, sendUri);
                }
                else
                    sendIntent = null;

            }

            if(sendIntent != null)
                intent = Intent.createChooser(sendIntent, getString(R.string.share_using));
        }
        return intent;
    }

    /**
     * Returns the asset path for position, or an empty string when the position is out of range or
     * its entry is empty. For example, -1 gives "". Callers test for the empty string before using
     * the path.
     */
    private String getPhotoPath(int position)
    {
        String photoPath = "";
        Resources resources;
        String folder = "Gallery111047/gallery_692353_337735_111047/";
        String[] files;
        resources = getResources();
        files = resources.getStringArray(R.array.Gallery111047_photo_files);
        if(position >= 0 && position < files.length && !"".equals(files[position]))
            photoPath = folder + files[position];
        return photoPath;
    }

    private void setFragmentCaptions(int position, boolean visible, boolean animate)
    {
        // The bounds check lets onPageScrolled pass position + 1 on the last page without effect.
        if(position >= 0 && position < pagerAdapter.getCount())
        {
            // Returns the existing fragment, or creates one through getItem, and then applies the
            // visibility, animated only if requested.
            PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(photoPager, position);
            if(fragment != null)
                fragment.setCaptionVisible(visible, animate);
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE is needed because the wallpaper path copies the photo to public
     * storage. If it is granted, the current page is applied at once. Otherwise the permission is
     * requested, with a rationale dialog first when the system asks for one. The answer arrives in
     * onRequestPermissionsResult under code 2, which applies whatever page is current at that
     * time.
     */
    private void setWallpaperWithPermission()
    {
        storagePermissionCode = 0x02;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==  PackageManager.PERMISSION_GRANTED) {
            int position = photoPager.getCurrentItem();
            applyWallpaper(position);
        }
        else {
            if(ActivityCompat.shouldShowRequestPermissionRationale(this,Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String permissionRequest = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener permissionRequestClick = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch(which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery111047_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                };
                // Both buttons share one listener. Only OK requests the permission; Cancel just
                // closes the dialog.
                new AlertDialog.Builder(this).setMessage(permissionRequest).setPositiveButton(android.R.string.ok, permissionRequestClick).setNegativeButton(android.R.string.cancel, permissionRequestClick).create().show();
            }
            else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0x02);
            }
        }

    }

    /**
     * Does nothing unless wallpaper is allowed. On Gingerbread or later, or when
     * WallpaperHelper.isChooserPreferred() is true, it exports the photo, finds or creates its
     * MediaStore row by file path, and launches an ATTACH_DATA "Set as" chooser with that content
     * URI. Otherwise it streams the asset straight into WallpaperManager.
     */
    private void applyWallpaper(int position)
    {
        if(wallpaperAllowed)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperHelper.isChooserPreferred())
            {
                if(wallpaperAllowed)
                {
                    String photoPath = getPhotoPath(position);
                    if(photoPath != "") {
                        // wallpaperAllowed is true in this branch, so the copy is saved under the
                        // "wallpaper" base name.
                        Uri assetUri = exportPhotoUri(position, wallpaperAllowed);
                        File assetFile = null;

                        if (assetUri != null)
                            assetFile = new File(assetUri.getPath());
                        String assetPath = assetFile.getAbsolutePath();
                        Uri assetContentUri = null;
                        ContentResolver cr = getContentResolver();
                        String[] columns = new String[] {
                                MediaStore.Images.Media._ID
                        };
                        // Matches the row whose DATA column equals the copy's absolute path. The
                        // first match's _ID is appended to the external images URI to form the
                        // content URI.
                        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] {assetPath}, null);
                        if (cur != null && cur.moveToFirst())
                        {
                            int idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
                            int id = cur.getInt(idColumn);
                            assetContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        }
                        else if (assetFile.exists()) {
                            // Need to make content URI accessible to "Set As" MediaStore row (if file exists).
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, assetPath);
                            // Inserts a row pointing at the file when the scanner has not yet
                            // added one; insert returns the new row's URI, or null if it fails.
                            assetContentUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed whether or not a row matched.
                        if (cur != null)
                            cur.close();
                        if(assetContentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(assetContentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK starts the chooser in its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                // Fall back to setting the wallpaper directly when ATTACH_DATA can't be resolved
                                if (WallpaperHelper.hasFallback()) {
                                    // Reached only when no activity can be started for the
                                    // chooser; WallpaperHelper's fallback takes precedence when it
                                    // reports one.
                                    WallpaperHelper.runFallback(this);
                                } else {
                                    try {
                                        if (photoPath != "") {
                                            try {
                                                // Set before setStream so that the wallpaper-changed
                                                // broadcast it causes shows the success toast. It is
                                                // cleared on failure so that no later change toasts.
                                                awaitingWallpaperResult = true;
                                                InputStream imgIn = getResources().getAssets().open(photoPath);
                                                WallpaperManager wManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wManager.setStream(imgIn);
                                                } finally {
                                                    // The asset stream is closed even if setStream
                                                    // throws.
                                                    imgIn.close();
                                                }
                                            } catch (IOException e1) {
                                                awaitingWallpaperResult = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }

                }
            }
            else
            {
                // Direct path used before Gingerbread when the chooser is not preferred. It sets
                // the flag before calling setStream and shows a toast on IOException, as in the
                // fallback above.
                String photoPath = getPhotoPath(position);
                if(photoPath != "") {
                    try {
                        awaitingWallpaperResult = true;
                        InputStream imgIn = getResources().getAssets().open(photoPath);
                        WallpaperManager wManager = WallpaperManager.getInstance(this);
                        try {
                            wManager.setStream(imgIn);
                        } finally {
                            imgIn.close();
                        }
                    } catch (IOException e) {
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    public final void onPageScrollStateChanged(int state)
    {
    }

    /**
     * Reapplies the caption state to the page at position and the one after it, since both can be
     * on screen during this call. Only the captions toggle passes true for the last argument.
     */
    public final void onPageScrolled(int position, float positionOffset, int pixels)
    {
        // position + 1 can be past the last page; setFragmentCaptions ignores it.
        setFragmentCaptions(position, captionsVisible, false);
        setFragmentCaptions(position + 1, captionsVisible, false);
    }

    protected final boolean isContentActivity()
    {
        return true;
    }

    /**
     * Drops the pager's cached image view before reapplying captions to the selected page.
     */
    public final void onPageSelected(int position)
    {
        photoPager.cachedImageView = null;
        setFragmentCaptions(position, captionsVisible, false);
    }

    public final String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected final String getActivityTitle()
    {
        return getString(R.string.Gallery111047_activity_title);
    }

    protected final boolean hasAdBanner()
    {
        return adChecker.check(this, "none");
    }

    protected final void setContentLayout()
    {
        setContentView(R.layout.photo_main);
    }

    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public boolean onContextItemSelected(MenuItem item)
    {
        boolean handled = true;
        int position = photoPager.getCurrentItem();
        // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without action, and 0 or any other id goes to the superclass.
        if(position != -1) {
            switch (item.getGroupId())
            {
                case 0:
                default:
                    handled = super.onContextItemSelected(item);
                    break;
                case 1:
                    if(wallpaperAllowed)
                        setWallpaperWithPermission();
                    break;
                case 2:
                    break;
                case 3:
                    if(shareAllowed)
                    {
                        Intent intent = createShareIntent(position);
                        if(intent != null)
                            startActivity(intent);
                    }
                    break;
            }
        }
        else
            handled = super.onContextItemSelected(item);

        return handled;

    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.Gallery111047_activity_title);
        if(savedInstanceState != null)
        {
            // Falls back to true if the key is missing from the saved bundle.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsByDefault;
        }
        // Must be fetched before the adapter is created, since getItem passes it to every
        // fragment.
        viewerHelper = ViewerHelper.getInstance(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Stays registered for the activity's lifetime and is removed in onDestroy.
        registerReceiver(wallpaperChangeReceiver, filter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        photoPager = findViewById(R.id.pager);
        // A 16dp gap; at density 2.0 that is 32 px.
        photoPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16F, getResources().getDisplayMetrics()));
        photoPager.setAdapter(pagerAdapter);
        photoPager.setOnPageChangeListener(this);
        if(useIntentIndex)
        {
            Bundle intentBundle = getIntent().getExtras();
            int position = -1;
            if(intentBundle != null)
                position = intentBundle.getInt("index_position", -1);
            if(position != -1)
                photoPager.setCurrentItem(position, false);
        }
        AdBanner.load(this, findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        // Items are added only for features that are on, and their group ids drive the switch in
        // onContextItemSelected.
        if(wallpaperAllowed)
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        if(shareAllowed)
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }

    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuItem shareItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if(menu != null)
        {
            // The captions item is removed when captions are off by default, and the wallpaper
            // item when wallpaper is blocked.
            if(!captionsByDefault)
                menu.removeItem(R.id.captions);
            if(!wallpaperAllowed)
                menu.removeItem(R.id.set_as_wallpaper);
        }
        if(shareAllowed)
        {
            // Added in code rather than from the menu resource, under id R.id.share, which
            // onOptionsItemSelected handles.
            shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if(shareItem != null)
            {
                // Keeps share in the action bar.
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);

    }

    public void onDestroy()
    {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperChangeReceiver);
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        switch(item.getItemId())
        {
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            case R.id.captions: {
                // The current page animates to the new state. Other live pages reached through
                // fragmentRefs change without animation, and pages not yet built pick up the flag
                // in getItem.
                captionsVisible = !captionsVisible;
                int position = photoPager.getCurrentItem();
                setFragmentCaptions(position, captionsVisible, true);
                for (int j = 0; j < pagerAdapter.getCount(); j++) {
                    PhotoViewerFragment fragment = null;
                    // Missing or cleared references give a null fragment, which is skipped.
                    WeakReference<Fragment> reference = pagerAdapter.fragmentRefs.get(j);
                    if (reference != null)
                        fragment = (PhotoViewerFragment) reference.get();
                    if (j != position && fragment != null)
                        fragment.setCaptionVisible(captionsVisible, false);
                }
                break;
            }
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                break;
            case R.id.share:
                startActivity(createShareIntent(photoPager.getCurrentItem()));
                break;
        }
        return handled;
    }
    protected void onPause()
    {
        super.onPause();
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Code 2 is the one used by setWallpaperWithPermission for both request paths.
            case 0x02: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Applies the page that is current when the answer arrives, which may differ
                    // from the page current when the request was made.
                    int position = photoPager.getCurrentItem();
                    applyWallpaper(position);
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // Reads the same key that onSaveInstanceState writes, defaulting to true.
        if(savedInstanceState != null)
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void onResume()
    {
        super.onResume();
    }

    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Stored after the superclass saves its own state, under the key that onCreate and
        // onRestoreInstanceState read.
        if(outState != null)
            outState.putBoolean("CaptionState", captionsVisible);
    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onStop()
    {
        super.onStop();
    }

}
