/*
 * Boots the application under Robolectric, starts the activity that the manifest's launch intent
 * names, and checks the launcher's list, the tap that opens a gallery, the application class and
 * the share menu item. Each test reads what was started from the activity's shadow, so the started
 * screens themselves never run.
 */
package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its manifest declares it and prints what the launcher shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void launcherListsEveryScreenByTitleAndOpensTheTappedOne() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent rather than being named, so the cast on the next
		// line also shows that MainActivity is the declared entry point.
		Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		MainActivity launcher = (MainActivity) Robolectric.buildActivity(start, launch).setup().get();
		ListView list = (ListView) launcher.findViewById(R.id.list);

		System.out.println("== " + launcher.getSupportActionBar().getTitle() + " ==");
		// Manifest labels, in the order of R.array.activity_000_classes.
		String[] expected = {"Circles", "Squares", "Triangles", "Web Page"};
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
		assertEquals(expected.length, list.getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], list.getItemAtPosition(i));
		}

		// Position 1 is "Squares". The started intent must name Gallery111048, which checks the
		// lookup from position to class, and it must already be recorded right after the click.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Gallery111048.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void applicationStartsAsTheManifestNamesIt() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
		// A non-null getAppResources shows that the application's startup ran, which the R.bool
		// reads in WallpaperHelper rely on.
		assertNotNull(MivorioApplication.getAppResources());
	}

	@Test
	public void dashboardShareStartsAChooserThatSharesTheApp() {
		MainActivity launcher = Robolectric.setupActivity(MainActivity.class);

		// The share item must start a chooser wrapping a SEND intent whose text is the app name.
		shadowOf(launcher).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(launcher.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
