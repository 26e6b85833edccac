/*
 * The limits read from the canvas go into static TextureLimits fields, where other code can find
 * them after this view has drawn once; on software canvases or before API 14 the fields are left
 * as they were.
 */
package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

// Records the maximum bitmap size of a hardware canvas on its first draw,
// then removes itself from its parent.
public class MaxTextureSizeView extends View {

    public MaxTextureSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain View with the flag set would skip onDraw, so it is cleared to let the first draw
        // take place.
        setWillNotDraw(false);
    }

    public MaxTextureSizeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }
        
        // The view leaves its parent after the first draw whether or not limits were recorded; the
        // cast requires the parent to be a ViewGroup.
        ViewGroup parent = (ViewGroup) getParent();
        
        parent.removeView(this);
        setWillNotDraw(true);
    }
}
