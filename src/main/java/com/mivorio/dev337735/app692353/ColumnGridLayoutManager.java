package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * GridLayoutManager that may raise the requested column count to suit the RecyclerView's actual
 * width.
 */
public class ColumnGridLayoutManager extends GridLayoutManager
{
	protected int					spanCount;
	/**
	 * Held weakly so the manager does not keep a RecyclerView alive. The reference is cleared on
	 * detach.
	 */
	protected WeakReference<RecyclerView>
					recyclerViewRef	= new WeakReference<RecyclerView> (null);

	public ColumnGridLayoutManager (Context context, int numberOfColumns)
	{
		super (context, numberOfColumns);
	}

	protected final int calculateSpanCount (int numberOfColumns)
	{
		RecyclerView recyclerView = this.recyclerViewRef.get ();

		if (recyclerView != null)
		{
			if (recyclerView.getWidth () == 0)
			{
				// Too early, the recycler view hasn't been measured yet, so add
				// a layout listener to our observer to calculate it when we do
				// know. The requested count is kept in the meantime.

				recyclerView.getViewTreeObserver ().addOnGlobalLayoutListener (new SpanCountUpdater (recyclerView));
			}
			else
			{
				Context context = recyclerView.getContext ();

				if (DisplayUtils.shouldAdjustColumns (context))
				{
					// Round the layout manager's numberOfColumns to the best
					// match for our recycler view width.

					int adapterWidth = recyclerView.getWidth ();
					int devicePixelWidth = DisplayUtils.getScreenWidthPixels (context);

					// Target width: the width each column would have if the requested count
					// spanned the whole screen.
					int columnDeviceWidth = devicePixelWidth / numberOfColumns;
					int bestNumberOfColumns = numberOfColumns;
					int previousDifference = Integer.MAX_VALUE;
					int bestDifference = Integer.MAX_VALUE;

					// Tries numberOfColumns up to numberOfColumns+8 and stops once the difference
					// grows, so the count never drops below the request. Example: a 1080 px screen
					// with 3 columns targets 360; a 1440 px view gives 4 columns (difference 0),
					// then 5 gives 288 (difference 72), so the result is 4.
					for (int i = 0; i < 9; ++i)
					{
						int columnAdapterWidth = adapterWidth / (numberOfColumns + i);

						// Calculate the column adapter width difference to the
						// adapter width. We want to find the layout which gives
						// us the closest layout so columns will scale evenly
						// instead of a blank space appearing at the end of a
						// row.

						int difference = Math.abs (columnAdapterWidth - columnDeviceWidth);

						if (difference < bestDifference)
						{
							bestDifference = difference;
							bestNumberOfColumns = numberOfColumns + i;
						}
						else if (difference > previousDifference)
						{
							break;
						}

						previousDifference = difference;
					}

					numberOfColumns = bestNumberOfColumns;
				}
			}
		}

		return numberOfColumns;
	}

	@Override
	public void onAttachedToWindow (RecyclerView view)
	{
		super.onAttachedToWindow (view);

		this.recyclerViewRef = new WeakReference<RecyclerView> (view);

		super.setSpanCount (calculateSpanCount (this.spanCount));
	}

	@Override
	public void onDetachedFromWindow (RecyclerView view, RecyclerView.Recycler recycler)
	{
		super.onDetachedFromWindow (view, recycler);

		this.recyclerViewRef = new WeakReference<RecyclerView> (null);
	}

	@Override
	public void setSpanCount (int spanCount)
	{
		super.setSpanCount (spanCount);

		// Only requested counts come through here; adjusted ones go straight to the superclass, so
		// each calculateSpanCount starts from the request.
		this.spanCount = spanCount;
	}

	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener
	{
		private RecyclerView	recyclerView;

		public SpanCountUpdater (RecyclerView recyclerView)
		{
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout ()
		{
			final RecyclerView rv = this.recyclerView;

			// The listener removes itself first, so it runs once per request. Below API 16 only
			// the older removal method exists.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				rv.getViewTreeObserver ().removeGlobalOnLayoutListener (this);
			else
				rv.getViewTreeObserver ().removeOnGlobalLayoutListener (this);

			ColumnGridLayoutManager.super.setSpanCount (calculateSpanCount (ColumnGridLayoutManager.this.spanCount));
		}
	}
}
