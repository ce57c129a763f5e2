package com.vellania.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.DbUtils;
import com.vellania.backend.BackendServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the app's tests: the backend replacement on 127.0.0.1 (the setting vellania.server points the app at it),
 * the app's singletons reset for each test's new Application, the external storage mounted (Robolectric's default
 * is removed), and the app's AsyncTasks run by settle().
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static BackendServer backend;
	protected PausedExecutorService tasks;

	@Before
	public void startBackendAndResetApp() throws Exception {
		// backend is static: it is started once per JVM on a free port (0), and the property is
		// set once, so every test shares it.
		if (backend == null) {
			backend = BackendServer.start(0);
			System.setProperty("vellania.server", "http://127.0.0.1:" + backend.port());
		}
		for (String name : new String[] { "com.vellania.doctor.utils.SharedPreferencesUtil",
				"com.vellania.doctor.utils.ActivityControlUtils" }) {
			// Each test gets a new Application, so these cached singletons are cleared; a stale
			// one would keep the previous test's Context and state.
			Field instance = Class.forName(name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		Field daos = DbUtils.class.getDeclaredField("daos");
		daos.setAccessible(true);
		((Map<?, ?>) daos.get(null)).clear();
		Field chat = EMChatManager.class.getDeclaredField("instance");
		chat.setAccessible(true);
		Constructor<EMChatManager> newChat = EMChatManager.class.getDeclaredConstructor();
		newChat.setAccessible(true);
		// A new EMChatManager is built through its private constructor so chat state does not
		// carry over between tests.
		chat.set(null, newChat.newInstance());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);// 手机的存储卡在
		tasks = new PausedExecutorService();
		// AsyncTasks queue in a paused executor and run only when settle() or tasks.runAll() is
		// called.
		ShadowPausedAsyncTask.overrideExecutor(tasks);
	}

	/** runs the app's background tasks and the main looper until both are quiet */
	protected void settle() {
		// Tasks post to the looper and looper work can start tasks, so rounds repeat until one
		// runs no task with the looper idle. After 50 rounds it returns silently.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (tasks.runAll() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
		}
	}

	/** the list pulled up to load the next page, as the user does */
	protected void pullUp(View pull) {
		// The refresh listener is called directly through reflection instead of simulating the
		// drag gesture.
		ReflectionHelpers.<PullToRefreshBase.OnRefreshListener2<ListView>>getField(pull, "mOnRefreshListener2")
				.onPullUpToRefresh((PullToRefreshListView) pull);
		settle();
	}

	/** the players that the app makes from now on, in order; every voice lasts a second */
	protected static List<MediaPlayer> players() {
		// Every data source reports a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// This replaces any earlier create listener; the returned list fills as players are made.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return players;
	}
}
