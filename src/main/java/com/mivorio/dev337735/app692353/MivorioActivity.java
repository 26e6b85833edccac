package com.mivorio.dev337735.app692353;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen. onCreate sets the content view and the title before the subclass looks up
 * its views; content screens show Up in the action bar.
 */
public abstract class MivorioActivity extends AppCompatActivity {
	/**
	 * Class names of the listed screens, relative to the package.
	 */
	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract void setContentLayout();

	/**
	 * True for the photo viewers, which are opened from a gallery and show Up.
	 */
	protected abstract boolean isContentActivity();

	protected abstract boolean hasAdBanner();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout();
		setTitle(getActivityTitle());

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null && isContentActivity()) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	protected void setActivityTitle(int titleId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(titleId);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return OptionsMenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
	}

	/**
	 * Answers whether a screen shows an ad banner from the given ad network; "none" names no
	 * network, so such a screen shows none.
	 */
	public static class AdChecker {
		public boolean check(Activity activity, String network) {
			return !"none".equals(network);
		}
	}
}
