/*
 * Sizes an image view so that its drawable keeps its aspect ratio. The constructor reads a mode
 * bit set, an optional ancestor view id and two ratios from XML attributes, and onMeasure uses
 * them. onMeasure first takes the content space from the measure specs minus padding. It may then
 * cap that space by a fraction of the named ancestor's size. Finally it derives one or both
 * dimensions from the drawable's intrinsic size and passes EXACTLY specs to ImageView's measure.
 * With no drawable, no usable intrinsic size or no mode bit, it measures as a plain ImageView.
 */
package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView
{
	private final boolean	ratioFromWidth;
	private final boolean	ratioFromHeight;
	/**
	 * Id of the ancestor whose size, scaled by widthRatio and heightRatio, caps the available
	 * space.
	 */
	private final int		parentId;
	private final double	widthRatio;
	private final double	heightRatio;

	public AspectRatioImageView (Context context, AttributeSet attributeSet)
	{
		this (context, attributeSet, 0);
	}

	public AspectRatioImageView (Context context, AttributeSet attributeSet, int defStyleAttr)
	{
		super (context, attributeSet, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes (attributeSet, R.styleable.AspectRatioImageView, defStyleAttr, 0);

		// aspectRatioMode is a bit set: bit 1 derives height from width, bit 2 derives width from
		// height, and both set fits the image inside both.
		this.ratioFromWidth = ((a.getInt (R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 0x01) == 0x01);
		this.ratioFromHeight = ((a.getInt (R.styleable.AspectRatioImageView_aspectRatioMode, 0) & 0x02) == 0x02);
		// NO_ID means no ancestor cap. Both ratios default to 1.0.
		this.parentId = a.getResourceId (R.styleable.AspectRatioImageView_aspectRatioParent, View.NO_ID);
		this.widthRatio = a.getFloat (R.styleable.AspectRatioImageView_aspectRatioParentWidth, 1.0f);
		this.heightRatio = a.getFloat (R.styleable.AspectRatioImageView_aspectRatioParentHeight, 1.0f);

		a.recycle ();
	}

	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode (widthMeasureSpec);
		int heightMode = MeasureSpec.getMode (heightMeasureSpec);
		int widthSize = MeasureSpec.getSize (widthMeasureSpec);
		int heightSize = MeasureSpec.getSize (heightMeasureSpec);

		int paddingWidth = getPaddingLeft () + getPaddingRight ();
		int paddingHeight = getPaddingTop () + getPaddingBottom ();

		// Content space in pixels, taken from the spec whatever its mode, so an UNSPECIFIED spec
		// can give 0 or less.
		double availableWidth = MeasureSpec.getSize (widthMeasureSpec) - paddingWidth;
		double availableHeight = MeasureSpec.getSize (heightMeasureSpec) - paddingHeight;

		if (this.parentId != View.NO_ID)
		{
			// When both ratios are exactly 1.0 the ancestor search is skipped entirely, so the cap
			// only applies when some ratio differs from 1.0.
			if ((this.widthRatio != 1.0) || (this.heightRatio != 1.0))
			{
				View parent = (View) getParent ();

				// Walks up the parent chain until an id matches or a non-View parent ends it; only
				// the first matching ancestor is used.
				while (parent != null)
				{
					if (parent.getId () == this.parentId)
					{
						double parentWidth = -1;
						double parentHeight = -1;

						ViewGroup.LayoutParams parentLayoutParams = parent.getLayoutParams ();

						if (parentLayoutParams != null)
						{
							// A fixed layout size wins over the measured size, because
							// MATCH_PARENT and WRAP_CONTENT are negative; the measured size may
							// still be 0 on a first pass. For example, a width of 400 with ratio
							// 0.5 and padding 20 gives a cap of 180.
							if (parentLayoutParams.width > 0)
								parentWidth = (parentLayoutParams.width * this.widthRatio) - paddingWidth;
							else
								parentWidth = (parent.getMeasuredWidth () * this.widthRatio) - paddingWidth;

							if (parentLayoutParams.height > 0)
								parentHeight = (parentLayoutParams.height * this.heightRatio) - paddingHeight;
							else
								parentHeight = (parent.getMeasuredHeight () * this.heightRatio) - paddingHeight;

							// Caps only ever shrink the space, and a cap that is zero or negative
							// is ignored.
							if ((parentHeight > 0) && (availableHeight > parentHeight))
								availableHeight = parentHeight;

							if ((parentWidth > 0) && (availableWidth > parentWidth))
								availableWidth = parentWidth;
						}

						break;
					}

					parent = (parent.getParent () instanceof View) ? (View) parent.getParent () : null;
				}
			}
		}

		Drawable drawable = getDrawable ();

		if (drawable != null)
		{
			if (this.ratioFromWidth && this.ratioFromHeight)
			{
				double intrinsicWidth = drawable.getIntrinsicWidth ();
				double intrinsicHeight = drawable.getIntrinsicHeight ();

				if ((intrinsicWidth > 0) && (intrinsicHeight > 0))
				{
					// Fit-inside scale: 300x200 available with a 600x200 drawable gives min(0.5,
					// 1.0) = 0.5, so the result is 300x100 plus padding.
					double scaleFactor = Math.min (Math.abs (availableWidth / intrinsicWidth), Math.abs (availableHeight / intrinsicHeight));

					// Adding 0.5 before the int cast rounds to the nearest pixel for non-negative
					// values.
					int desiredWidth = (int) (intrinsicWidth * scaleFactor + 0.5) + paddingWidth;
					int desiredHeight = (int) (intrinsicHeight * scaleFactor + 0.5) + paddingHeight;

					super.onMeasure (MeasureSpec.makeMeasureSpec (desiredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec (desiredHeight, MeasureSpec.EXACTLY));
				}
				else
				{
					super.onMeasure (widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (this.ratioFromWidth)
			{
				double intrinsicWidth = drawable.getIntrinsicWidth ();

				if (intrinsicWidth > 0)
				{
					double intrinsicHeight = drawable.getIntrinsicHeight ();

					// Height follows width: 300 px of width and a 400x200 drawable give 150 px
					// plus vertical padding, forced EXACTLY, while the width spec passes through
					// unchanged.
					int desiredHeight = MeasureSpec.makeMeasureSpec ((int) (availableWidth * intrinsicHeight / intrinsicWidth + 0.5) + paddingHeight, MeasureSpec.EXACTLY);

					super.onMeasure (widthMeasureSpec, desiredHeight);
				}
				else
				{
					super.onMeasure (widthMeasureSpec, heightMeasureSpec);
				}
			}
			else if (this.ratioFromHeight)
			{
				double intrinsicHeight = drawable.getIntrinsicHeight ();

				if (intrinsicHeight > 0)
				{
					double intrinsicWidth = drawable.getIntrinsicWidth ();

					// Mirror case: the width is derived from the available height, and the height
					// spec passes through unchanged.
					int desiredWidth = MeasureSpec.makeMeasureSpec ((int) (intrinsicWidth * availableHeight / intrinsicHeight + 0.5) + paddingWidth, MeasureSpec.EXACTLY);

					super.onMeasure (desiredWidth, heightMeasureSpec);
				}
				else
				{
					super.onMeasure (widthMeasureSpec, heightMeasureSpec);
				}
			}
			else
			{
				super.onMeasure (widthMeasureSpec, heightMeasureSpec);
			}
		}
		else
		{
			super.onMeasure (widthMeasureSpec, heightMeasureSpec);
		}
	}
}
