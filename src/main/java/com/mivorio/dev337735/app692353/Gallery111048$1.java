package com.mivorio.dev337735.app692353;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
 * Button listener for the storage-permission rationale dialog.
 */
final class Gallery111048$1 implements DialogInterface.OnClickListener {
    final /* synthetic */ Gallery111048 activity;

    Gallery111048$1(Gallery111048 gallery) {
        this.activity = gallery;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(which) {
            // -1 is the positive button; it repeats the request with the code the activity stored.
            // Other buttons do nothing.
            case -1:
                ActivityCompat.requestPermissions(this.activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, this.activity.pendingRequestCode);
            default:
        }
    }
}
