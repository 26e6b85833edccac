/*
 * Base for dashboard screens. onCreate either hides the action bar or finds this activity's
 * position in getActivityClasses, and it loads a content ad when asked. The options menu adds a
 * share action that is always shown. Subclasses choose action bar visibility and ad display
 * through the two abstract methods.
 */
package com.mivorio.dev337735.app692353;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioActivity
{
	private ImageView			backgroundImage;

	/**
	 * Position of this activity in getActivityClasses, or -1 when it is not listed or not yet
	 * looked up.
	 */
	int			currentIndex	= -1;

	protected abstract boolean isActionBarHidden ();

	protected abstract boolean shouldShowContentAd ();

	@Override
	public void onBackPressed ()
	{
		super.onBackPressed ();
	}

	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		// With the action bar hidden, the index lookup is skipped and currentIndex stays -1.
		if (isActionBarHidden ())
		{
			ActionBar actionBar = getSupportActionBar ();

			if (actionBar != null)
				actionBar.hide ();
		}
		else if (this.currentIndex == -1)
		{
			// Entries are class names relative to the package, so an entry Foo matches
			// packagename.Foo; if none match, i ends at the list length and the index becomes -1.
			String[] menuItems = getActivityClasses ();
			String activityName = getClass ().getName ();
			String prefix = getPackageName () + ".";
			int i = 0;

			for (String menuItem : menuItems)
			{
				if (activityName.equals (prefix + menuItem))
					break;

				++i;
			}

			this.currentIndex = i == menuItems.length ? -1 : i;
		}

		if (shouldShowContentAd ())
		{
			AdBanner.load (this,
					findViewById (R.id.contentAdLayout));
		}

		// Called on every create, whether or not an ad was loaded.
		AdBanner.onScreenCreated ();
	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu)
	{
		MenuInflater inflater = getMenuInflater ();

		if (inflater != null)
			inflater.inflate (R.menu.dashboard_options_menu, menu);

		// The share item is added in code after the inflated menu items, with no explicit order.
		MenuItem shareMenuItem
				= menu.add (Menu.NONE,
				R.id.share,
				Menu.NONE,
				R.string.options_menu_share);

		if (shareMenuItem != null)
		{
			shareMenuItem.setShowAsAction (MenuItem.SHOW_AS_ACTION_ALWAYS);
			shareMenuItem.setIcon (R.drawable.ic_share_black_24dp);
		}

		return (super.onCreateOptionsMenu (menu));
	}

	@Override
	protected void onDestroy ()
	{
		super.onDestroy ();

		if (this.backgroundImage != null)
		{
			// Clears both drawables so the view no longer holds the images once the activity is
			// destroyed.
			this.backgroundImage.setImageDrawable (null);
			this.backgroundImage.setBackgroundDrawable (null);
			this.backgroundImage = null;
		}

	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		switch (item.getItemId ())
		{
			case R.id.share:
				startActivity (ShareHelper.createShareIntent (this));
				break;

			default:
				// Tries OptionsMenuHelper first, then the superclass; false is returned only when
				// neither handles the item.
				if (!OptionsMenuHelper.handleOptionsItem (this, item) && !super.onOptionsItemSelected (item))
					return (false);
		}

		return (true);
	}

	@Override
	protected void onPause ()
	{
		super.onPause ();
	}

	@Override
	protected void onResume ()
	{
		super.onResume ();
	}

	@Override
	protected void onStart ()
	{
		super.onStart ();
	}

	@Override
	protected void onStop ()
	{
		super.onStop ();
	}
}
