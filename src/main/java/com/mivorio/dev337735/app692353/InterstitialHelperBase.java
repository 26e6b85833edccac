/*
 * Base for interstitial ad helpers that run a caller's action at a moment chosen by getAdState:
 * before showing, after showing, on dismiss, or on dismiss or failure. showAd stores the action,
 * and subclasses report the ad's outcome through onAdDismissed and onAdFailed. runPendingAction
 * runs the stored action at most once and then clears it, so a later callback in the same flow
 * does not repeat it. Static audio fields are shared with a broadcast receiver.
 */
package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    protected abstract boolean displayAd(Activity activity);
    protected abstract int getAdState();
    
    protected void onAdClosed(Activity activity) {
        
    }
    
    static boolean audioPaused;
    static Context appContext;
    static AudioItem currentAudio;
    static AudioServiceReceiver audioReceiver;
    
    /**
     * Acts only on the Paused state, and only while audioPaused is set: it stores the parcelled
     * AudioItem in currentAudio and clears the flag, so later Paused broadcasts leave currentAudio
     * unchanged.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (intent != null && 
                    "".equals(intent.getAction())) {
                
                String action = intent.getStringExtra("");
                
                switch (AudioEvents.State.valueOf(action)) {
                case Paused:
                    if (InterstitialHelperBase.audioPaused) {
                        InterstitialHelperBase.currentAudio = (AudioItem) intent.getParcelableExtra("");
                        InterstitialHelperBase.audioPaused = false;
                    }
                    
                    break;
                }
            }
        }
    }

    /**
     * A single slot: a new showAd call replaces an action that has not run yet.
     */
    private Runnable pendingAction;
    boolean enabled = true;
    
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    
    /**
     * Example: in ON_DISMISS mode with canShow true, the action waits for onAdDismissed. If
     * canShow is false, it runs here because no dismiss will follow. The return value is canShow's
     * result.
     */
    public final boolean showAd(Runnable action) {
        pendingAction = action;
        
        if (getAdState() == InterstitialMode.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.afterInterstitial();
        }
        
        boolean adShown = canShow();
        if (!adShown || getAdState() == InterstitialMode.AFTER_SHOW) {
            runPendingAction();
            AdBanner.afterInterstitial();
        }
        
        return adShown;
    }
    
    protected abstract boolean isLoaded();
    
    protected abstract boolean canShow();
    
    protected final void onAdDismissed() {
        if (getAdState() == InterstitialMode.ON_DISMISS || getAdState() == InterstitialMode.ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        
        AdBanner.afterInterstitial();
    }
    
    /**
     * In ON_DISMISS mode a failure leaves the action pending until the next showAd replaces it.
     */
    protected final void onAdFailed() {
        if (getAdState() == InterstitialMode.ON_DISMISS_OR_FAILURE) {
            runPendingAction();
        }
        
        AdBanner.afterInterstitial();
    }
}
