/*
 * Records the hardware canvas's maximum bitmap width and height into TextureLimits on the first
 * draw (API 14 and later, hardware-accelerated only), then stops drawing itself, so the
 * measurement is taken once.
 */
package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {
    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A LinearLayout skips onDraw by default; clearing the flag makes the first draw reach the
        // measurement.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            // Record the maximum bitmap size of the hardware canvas
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        
        // Only this layout's own drawing stops; its children keep drawing as usual.
        setWillNotDraw(true);
    }
}
