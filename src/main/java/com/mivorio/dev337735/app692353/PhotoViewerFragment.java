package com.mivorio.dev337735.app692353;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of a photo viewer: the photo, zoomable, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	public PhotoView photoView;
	private View captionLayout;
	private ViewerHelper viewerHelper;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ViewerHelper viewerHelper) {
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		fragment.setArguments(args);
		fragment.viewerHelper = viewerHelper;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		String assetPath = args.getString(ARG_ASSET_PATH);
		View view = inflater.inflate(R.layout.photo_page, container, false);
		((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		captionLayout = view.findViewById(R.id.captionLayout);
		setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

		// A fragment recreated by the pager has lost its helper; the application has only one.
		if (viewerHelper == null) {
			viewerHelper = ViewerHelper.getInstance(getActivity());
		}
		photoView = view.findViewById(R.id.photo);
		// PhotoView takes the touches, so its long press opens the viewer's context menu here.
		photoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return v.showContextMenu();
			}
		});
		registerForContextMenu(photoView);
		photoView.setTag(assetPath);
		BitmapDrawable drawable = viewerHelper.loadDrawable(assetPath, new ThumbnailLoadTask(photoView, assetPath));
		if (drawable != null) {
			photoView.setImageDrawable(drawable);
			photoView.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		photoView = null;
		captionLayout = null;
	}

	/**
	 * Kept in the arguments, so a page whose view is not made yet, or is made again, shows the
	 * latest state.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionLayout != null) {
			captionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			if (animate) {
				AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captionLayout.startAnimation(fade);
			}
		}
	}
}
