package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import uk.co.senab.photoview.PhotoView;

import java.lang.ref.WeakReference;

public class PhotoViewPager extends ViewPager {
    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Weak so the pager does not keep a fragment's view alive.
     */
    WeakReference<PhotoView> cachedImageView = null;
    
    /**
     * Returns null while the fragment has no photoView; nothing is cached then, so the next call
     * tries again, as it does once the cached view has been collected.
     */
    public PhotoView getCurrentImageView() {
        if (cachedImageView == null || cachedImageView.get() == null) {
            PhotoViewerFragment frag = (PhotoViewerFragment) getAdapter().instantiateItem(this, getCurrentItem());
            
            if (frag.photoView != null) {
                cachedImageView = new WeakReference<PhotoView>(frag.photoView);
            }
        }
        
        return cachedImageView != null ? cachedImageView.get() : null;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = false;

        // Ignore IllegalArgumentException thrown by the superclass
        try {
            // When the superclass throws, the event is reported as not intercepted and stays with
            // the child.
            intercepted = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        }

        return intercepted;
    }
}
