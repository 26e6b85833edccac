/*
 * Hosts a WebView that shows a bundled asset page named by an intent extra, a restored saved
 * state, or a start URL from a string resource. PageViewClient decides where each navigation goes:
 * some URL schemes are sent to other apps through intents, and the rest are loaded in the WebView.
 * It also sets the loading flag and runs the refresh action view that onCreateOptionsMenu checks.
 * ChromeViewClient answers geolocation prompts and keeps the callback and origin in fields until
 * onRequestPermissionsResult, with request code 1, resolves them. The lifecycle methods pass pause
 * and resume to the WebView, start and stop cookie syncing, and let the back key walk WebView
 * history.
 */
package com.mivorio.dev337735.app692353;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Html64872 extends MivorioActivity {
    /**
     * One checker shared by every instance of this activity; hasAdBanner asks it with the key
     * "none".
     */
    private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();
    
    WebView webView;
    /**
     * -1 means not yet resolved; onCreate replaces it with this class's position in
     * activity_000_classes, and it stays -1 when no entry matches.
     */
    int activityIndex = -1;
    MenuItem refreshItem;
    private int unusedIndex = -1;
    /**
     * Chooses between the two fallback routing branches at the end of shouldOverrideUrlLoading.
     */
    private boolean useAssetBase = false;
    /**
     * True between onPageStarted and onPageFinished, so a menu created in the middle of a load can
     * still start the refresh animation.
     */
    private boolean loading = false;
    /**
     * Controls both the WebView geolocation setting in onCreate and the answer to prompts; while
     * false, every prompt is denied without asking the user.
     */
    private boolean geolocationEnabled = false;
    /**
     * One switch for built-in zoom, zoom support, overview mode and wide viewport, all applied in
     * onCreate.
     */
    private boolean zoomEnabled = true;
    /**
     * These two fields carry a geolocation prompt across the asynchronous permission request, and
     * onRequestPermissionsResult clears them once it has answered.
     */
    private GeolocationPermissions.Callback pendingGeoCallback = null;
    private String pendingGeoOrigin = null;
    
    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method, an
     * access failure or an exception thrown inside the call is swallowed, so the call quietly does
     * nothing. Nothing happens before webView is set.
     */
    private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
            try {
                Method m = WebView.class.getMethod(methodName);
                m.invoke(webView);
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            }
        }
    }
    
    @Override
    protected final boolean isContentActivity() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Html64872_activity_title);
    }
    
    @Override
    protected final boolean hasAdBanner() {
        return adChecker.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.webview_main);
    }
    
    /**
     * The expanded refresh action view serves as the loading indicator; before the menu exists
     * refreshItem is null and nothing happens.
     */
    protected final void startRefreshAnimation() {
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
        }
    }
    
    private final class PageViewClient extends WebViewClient {
        /**
         * The last URL this client loaded or handed to another app; a request for about:blank
         * reloads it. It starts empty.
         */
        String lastUrl = "";

        @Override
        public final void onLoadResource(WebView view, String url) {
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // The flag is cleared before the indicator collapses so that a menu built afterwards
            // does not restart the animation.
            loading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }

            // Flushes cookies set by the finished page to storage.
            CookieSyncManager.getInstance().sync();
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            loading = true;
            startRefreshAnimation();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL skips the scheme checks and goes straight to the fallback
            // routing below.
            if (url != null && !"".equals(url)) {
                Uri uri = Uri.parse(url);
                String scheme = null;
                if (uri != null) {
                    scheme = uri.getScheme();
                }
                // The wallpaper handler is asked before any scheme check, so a URL it accepts is
                // consumed whatever its scheme.
                if (WallpaperGate.canHandle(url) && WallpaperGate.handle(Html64872.this, url)) {
                    return true;
                }
                if (scheme != null) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. The method returns true even when no dialer exists, so the WebView
                    // never tries to load a tel URL.
                    if (scheme.equals("tel")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                            startActivity(intent);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), 
                                R.string.dialer_not_available, Toast.LENGTH_SHORT).show();
                            return true;
                        }
                    } else if (scheme.equals("mailto") || scheme.equals("geo") || scheme.equals("market")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                    } else if (scheme.equals("vnd.youtube")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            lastUrl = url;
                            return true;
                        } catch (Exception e) {
                            view.loadUrl(url);
                            lastUrl = url;
                            return true;
                        }
                    }
                }
            }
            // Only reached when the URL has no scheme, or a scheme not listed above, or is null or
            // empty, because each scheme branch returns.
            boolean handled = false;
            // In asset-base mode, non-asset URLs go to an external opener and asset URLs stay in
            // the WebView. A missing app or any other exception falls back to loading in the
            // WebView, so this branch always returns true.
            if (Html64872.this.useAssetBase) {
                try {
                    if (!URLUtil.isAssetUrl(url)) {
                        try {
                            WallpaperGate.openExternal(view.getContext(), url);
                            handled = true;
                            lastUrl = url;
                        } catch (ActivityNotFoundException e) {
                            view.loadUrl(url);
                            handled = true;
                            lastUrl = url;
                        }
                    } else {
                        view.loadUrl(url);
                        handled = true;
                        lastUrl = url;
                    }
                } catch (Exception e) {
                    view.loadUrl(url);
                    handled = true;
                    lastUrl = url;
                }
            } else {
                // Returning false here lets the WebView load the asset webkit directory by itself.
                // about:blank is swapped for a reload of lastUrl, which stays unchanged, and any
                // other URL is loaded explicitly.
                if (!url.equals("file:///android_asset/webkit/")) {
                    if (!url.equals("about:blank")) {
                        view.loadUrl(url);
                        lastUrl = url;
                    } else {
                        view.loadUrl(lastUrl);
                    }
                    handled = true;
                }
            }
            // True tells the WebView not to load the URL itself, because it was already loaded
            // explicitly or handed off.
            return handled;
        }

        @Override
        public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
    }

    private final class ChromeViewClient extends WebChromeClient {
        /**
         * The new quota depends only on the estimate: an estimated size of 5,000,000 bytes gives a
         * quota of 10,000,000, whatever currentQuota was.
         */
        @Override
        public final void onExceededDatabaseQuota(
                String url, String databaseIdentifier, long currentQuota, 
                long estimatedSize, long totalUsedQuota, 
                WebStorage.QuotaUpdater quotaUpdater) {
          // increase quota to 2x current expected size
          quotaUpdater.updateQuota(estimatedSize * 2);

        }

        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, 
                GeolocationPermissions.Callback callback) {
            // When geolocation is disabled, control goes straight to the deny at the bottom of
            // this method.
            if (geolocationEnabled) {
                // Without the fine location permission, the WebView callback cannot be answered
                // yet, so it is stored for onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(Html64872.this, 
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    // Hold on a moment...we may have to ask for permission to locate the user
                    pendingGeoCallback = callback;
                    pendingGeoOrigin = origin;

                    // Show a rationale if it seems appropriate
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Html64872.this, 
                            Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // In the rationale dialog, OK starts the permission request and Cancel
                        // denies at once.
                        String rationale = getString(R.string.location_permission_request);

                        DialogInterface.OnClickListener rationaleListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // Request code 1 must match the case in
                                    // onRequestPermissionsResult that answers the stored callback.
                                    ActivityCompat.requestPermissions(Html64872.this, new String[] {
                                        Manifest.permission.ACCESS_FINE_LOCATION
                                    }, 1);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // retain is false, so the WebView will ask again on the next
                                    // prompt from this origin.
                                    pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                                    break;
                                }
                            }
                        };

                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                pendingGeoCallback.invoke(pendingGeoOrigin, false, false);
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(Html64872.this)
                                .setMessage(rationale)
                                .setPositiveButton(android.R.string.ok, rationaleListener)
                                .setNegativeButton(android.R.string.cancel, rationaleListener);

                        // Dismissing the dialog with back or an outside tap also denies, so the
                        // page is not left waiting for an answer.
                        builder.setOnCancelListener(cancelListener);

                        AlertDialog alertDialog = builder.create();

                        alertDialog.show();
                    } else {
                        // With no rationale needed, the system permission request is shown
                        // directly.
                        ActivityCompat.requestPermissions(Html64872.this, new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION
                        }, 1);
                    }
                } else {
                    // The permission is already held, so access is granted at once, but not
                    // remembered (retain false).
                    callback.invoke(origin, true, false);
                }
            } else {
                callback.invoke(origin, false, false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Matches package name + "." + entry against the class name. For example, with package
        // name com.mivorio.dev337735.app692353, the entry "Html64872" matches this class.
        if (activityIndex == -1) {
            // The first entry whose package-qualified name equals this class's name sets the
            // index; later duplicates are ignored.
            String[] activities = getResources().getStringArray(R.array.activity_000_classes);
            String className = this.getClass().getName();
            String prefix = getPackageName() + ".";
            int newIndex = -1;
            int len = activities.length;

            for (int i = 0; i < len;  ++i) {
                if (className.equals(prefix + activities[i])) {
                    newIndex = i;
                    break;
                }
            }

            activityIndex = newIndex;
        }

        setActivityTitle(R.string.Html64872_activity_title);

        // Must run before any CookieSyncManager.getInstance call in onPageFinished, onPause or
        // onResume.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeViewClient());
        
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }

        webView.setWebViewClient(new PageViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // The database path is built from the package name under the app's data directory.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

        webView.getSettings().setDomStorageEnabled(true);
        
        // Lollipop and later get mixed-content compatibility mode and third-party cookies for this
        // WebView; older versions keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Pinch zoom follows zoomEnabled, while the on-screen zoom buttons are always hidden by
        // the next call.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);

        // Downloads are offered to any app that can view the URL with its MIME type; if none
        // exists, the URL goes to the external opener.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, 
                    String contentDisposition, String mimetype, 
                    long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(url), mimetype);
               
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    WallpaperGate.openExternal(webView.getContext(), url);
                }
            }
        });
        
        // Check for an asset to load
        String asset = "";
        
        Intent intent = getIntent();
        if (intent != null) {
            asset = intent.getStringExtra("com.mivorio.dev337735.app692353.NAVIGATION_PAGE");
        }

        if (asset != null && !asset.equals("")) {
            String url = "file:///android_asset/" + "Html64872";

            url += asset;
            webView.loadUrl(url);
        } else {
            // With no page extra, a bundle written by onSaveInstanceState restores the WebView's
            // pages; on a fresh start the resource URL is loaded.
            if (savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Html64872_webview_content));
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdBanner.load(this, adLayout, AdConfig.Placement.CONTENT);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        // If a page is already loading, onPageStarted may have run before this item existed, so
        // the animation is started here.
        refreshItem = menu.findItem(R.id.refresh);
        if (loading) {
            startRefreshAnimation();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; only with no history left does the key go to
        // the superclass. This relies on onCreate having set webView.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The event counts as handled even when there is no WebView to reload.
            case R.id.refresh:
                if (webView != null) {
                    webView.reload();
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        // onPause() and onResume() are hidden
        invokeWebViewMethod("onPause");
        // Cookie syncing stops while paused and is restarted in onResume.
        CookieSyncManager.getInstance().stopSync();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, 
            String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Without a stored callback, this case falls through to default and the result goes to
            // the superclass.
            case 1: {
                if (pendingGeoCallback != null && pendingGeoOrigin != null) {
                    // An empty grantResults, as when the request is interrupted, counts as denied:
                    // length 0 makes allow false.
                    final boolean allow = grantResults.length > 0 
                            && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    pendingGeoCallback.invoke(pendingGeoOrigin, allow, false);
                    // Clearing both fields keeps a later result from invoking the same callback a
                    // second time.
                    pendingGeoCallback = null;
                    pendingGeoOrigin = null;
                    break;
                }
            }
        
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // onPause() and onResume() are hidden
        invokeWebViewMethod("onResume");
        // Pairs with stopSync in onPause.
        CookieSyncManager.getInstance().startSync();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The WebView state goes into the bundle too; onCreate restores it when no page extra is
        // given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
