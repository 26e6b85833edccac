/*
 * Turns a resource array of relative class names into a tappable list. onCreate maps each name to
 * its manifest label, and onItemClick reads the same array again by position, so the list order
 * and the array order must stay the same. Starts go through ActivityLauncher, which may hold them
 * until an interstitial lets them run.
 */
package com.mivorio.dev337735.app692353;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the screens of R.array.activity_000_classes by their manifest labels and
 * opens the one that is tapped.
 */
public class MainActivity extends ActionBarListDashboardActivity {
	private static MivorioActivity.AdChecker adChecker = new MivorioActivity.AdChecker();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String[] classes = getActivityClasses();
		String[] titles = new String[classes.length];
		PackageManager packageManager = getPackageManager();
		for (int i = 0; i < classes.length; i++) {
			try {
				// The relative name is qualified with the package name, so an entry such as
				// Gallery111048 is looked up as that class inside this package.
				titles[i] = packageManager.getActivityInfo(new ComponentName(this, getPackageName() + "." + classes[i]), 0).loadLabel(packageManager).toString();
			} catch (PackageManager.NameNotFoundException e) {
				// A name with no manifest entry is still listed, under its bare class name, so the
				// positions stay aligned with the array.
				titles[i] = classes[i];
			}
		}

		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		// The activity is its own click listener, and onItemClick receives the tapped position.
		list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The position indexes the array as read again from resources, which has the same
			// order as the titles built in onCreate.
			Class<?> cls = Class.forName(getPackageName() + "." + getActivityClasses()[position]);
			ActivityLauncher.start(this, new Intent(this, cls));
		} catch (ClassNotFoundException e) {
		}
	}

	@Override
	protected boolean isActionBarHidden() {
		return false;
	}

	@Override
	protected boolean shouldShowContentAd() {
		return true;
	}

	@Override
	public String[] getActivityClasses() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitle() {
		return getString(R.string.app_name);
	}

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.dashboard);
	}

	@Override
	protected boolean isContentActivity() {
		return false;
	}

	@Override
	protected boolean hasAdBanner() {
		// Passing "none" makes AdChecker.check return false, so this screen shows no banner.
		return adChecker.check(this, "none");
	}
}
