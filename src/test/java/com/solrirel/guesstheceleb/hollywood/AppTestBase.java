package com.solrirel.guesstheceleb.hollywood;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.junesoftware.inapphelper_version3.SimpleBuyHelper;
import com.solrirel.adnet.universal.JuneAdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs each test as a fresh install: the permissions the manifest asks for are granted, as an
 * installer does, the media player plays any sound, AsyncTasks run in place, and the app's
 * process-wide singletons start empty.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static final List<Object> retired = new ArrayList<Object>();
	protected Application app;

	@Before
	public void freshInstall() throws Exception {
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
		// long sounds: each end of the looping music doubles the player's pending events
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a collected UserDetails would write its stale settings back from its finalizer
		retired.add(getStatic(UserDetails.class, "instance"));
		setStatic(UserDetails.class, "instance", null);
		setStatic(UserDetails.class, "bgPlayer", null);
		setStatic(JuneAdManager.class, "started", false);
		SimpleBuyHelper.setAnswersPaid(false);
	}

	protected static Object getStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void later(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected UserDetails user() {
		return UserDetails.getInstance(app);
	}
}
