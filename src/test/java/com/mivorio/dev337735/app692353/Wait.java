package com.mivorio.dev337735.app692353;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Glide decodes on its own threads and hands each result to the main thread; these wait for it.
 */
final class Wait {
	private Wait() {
	}

	static void until(BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/**
	 * Robolectric drops a test's pending main-thread messages when it ends, so a load still
	 * running then never finishes, and Glide's engine, kept across tests, would make later loads of
	 * the same image wait on it. A test that waits for loads starts with a new engine.
	 */
	static void freshGlide() throws ReflectiveOperationException {
		Field glide = Glide.class.getDeclaredField("glide");
		glide.setAccessible(true);
		glide.set(null, null);
		Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
		applicationManager.setAccessible(true);
		applicationManager.set(RequestManagerRetriever.get(), null);
	}
}
