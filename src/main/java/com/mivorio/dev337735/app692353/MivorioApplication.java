/*
 * Application subclass that installs MultiDex first. On create it publishes its resources and
 * context as statics, then initializes the shared singletons and the ad banner.
 */
package com.mivorio.dev337735.app692353;

import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.squareup.leakcanary.RefWatcher;

public class MivorioApplication extends AirBopApplication
{
	private static Resources	resources;
	private static Context		appContext;
	private RefWatcher	watcher;

	public static Resources getAppResources ()
	{
		return (MivorioApplication.resources);
	}

	@Override
	protected void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);

		// MultiDex has to be installed here, before any classes from secondary dex files are
		// loaded.
		MultiDex.install(this);
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		this.watcher = RefWatcher.DISABLED;

		// getAppResources returns null until this line runs.
		MivorioApplication.resources = getResources();
		MivorioApplication.appContext = getApplicationContext();

		// Touch the singletons so they are created up front.
		AppRegistry registry = AppRegistry.Holder.INSTANCE;

		AdBanner.init();

		ResourceRegistry resourceRegistry = ResourceRegistry.Holder.INSTANCE;
	}
}
