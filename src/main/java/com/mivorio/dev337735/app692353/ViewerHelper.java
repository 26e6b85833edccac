package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads asset images for the galleries and viewers and keeps the decoded drawables in memory.
 * Glide decodes off the main thread, at most TextureLimits in size.
 */
public final class ViewerHelper {
	private static ViewerHelper instance;

	private final Context context;
	private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String assetPath, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ViewerHelper(Context context) {
		this.context = context;
	}

	/**
	 * One helper serves the whole application.
	 */
	public static synchronized ViewerHelper getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (instance == null || instance.context != appContext) {
			instance = new ViewerHelper(appContext);
		}
		return instance;
	}

	/**
	 * Returns the drawable at once when it is in memory. Otherwise returns null, and the task gets
	 * the drawable on the main thread once it is decoded.
	 */
	public BitmapDrawable loadDrawable(final String assetPath, final ThumbnailLoadTask task) {
		BitmapDrawable drawable = drawables.get(assetPath);
		if (drawable == null) {
			Glide.with(context).load("file:///android_asset/" + assetPath).asBitmap().atMost()
					.into(new SimpleTarget<Bitmap>(TextureLimits.maxWidth, TextureLimits.maxHeight) {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
							BitmapDrawable loaded = new BitmapDrawable(context.getResources(), bitmap);
							drawables.put(assetPath, loaded);
							task.onLoaded(loaded);
						}
					});
		}
		return drawable;
	}
}
