/*
 * Checks the filtering, sorting, threshold and preference rules behind the screens and services,
 * each on apps built by the test itself, since setUp only clears the static list. The loops re-add
 * the same package with new values between runs of a service. The rules are switched off through
 * the same preference file the app reads.
 */
package com.briledex.app.manager;

import static com.briledex.app.manager.SampleDevice.MB;
import static com.briledex.app.manager.SampleDevice.addApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.briledex.app.manager.activity.MainActivity;
import com.briledex.app.manager.base.BasePackageListFragment;
import com.briledex.app.manager.service.AppInstallService;
import com.briledex.app.manager.service.CacheSizeCheckService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules, branches and error paths that the screens and services rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void setUp() {
		BasePackageListFragment.m_aryAppInfo.clear();
	}

	static void setPreference(String strKey, boolean bValue) {
		// commit writes synchronously, so the next service run already sees the new value.
		RuntimeEnvironment.getApplication().getSharedPreferences("preBatteryDapan", Context.MODE_PRIVATE).edit().putBoolean(strKey, bValue).commit();
	}

	/** Runs the cache check once on a fresh notification shade; returns the title it posted, or null. */
	static String cacheCheckTitle() throws InterruptedException {
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		AppTest.runService(CacheSizeCheckService.class, new Intent(RuntimeEnvironment.getApplication(), CacheSizeCheckService.class));
		// The shade was cleared first, so null means this run posted nothing.
		Notification n = AppTest.notification(R.string.notification_cache_over);
		return n == null ? null : AppTest.text(n, Notification.EXTRA_TITLE);
	}

	@Test
	public void listsFollowInstallLocationSystemFlagAndNameRules() throws InterruptedException {
		SampleDevice.addSampleApps();
		// Live has 5 MB of cache yet stays off the cache list. It does appear on the SD list at 4
		// MB.
		addApp("com.example.chatcast.live", "Live", false, 0, "/data/app/live.apk", 4 * MB, 0, 5 * MB);
		// Reader has location 2 like Music but a /data/app source dir, so unlike Music it is
		// listed for moving.
		addApp("com.example.reader", "Reader", false, 2, "/data/app/reader.apk", 5 * MB, 0, 0);
		// Clock has location -1, unspecified, and stays off the SD list.
		addApp("com.example.clock", "Clock", false, -1, "/data/app/clock.apk", 1 * MB, 0, 0);
		// Empty has 0 code size and stays off the SD and uninstall lists. The uninstall total is
		// 44 + 4 + 5 + 1 = 54 MB over 7 apps, without Empty's 3 MB.
		addApp("com.example.empty", "Empty", false, 0, "/data/app/empty.apk", 0, 3 * MB, 0);
		MainActivity main = StartApp.launch(2);
		BasePackageListFragment sd = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu2");
		assertEquals("Notes: Size: 10.00 MB\nReader: Size: 5.00 MB\nLive: Size: 4.00 MB\nChat: Size: 2.00 MB\n", StartApp.rows(sd));
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		BasePackageListFragment cache = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu1");
		assertEquals("Notes: Cache: 12.00 MB\nMaps: Cache: 4.00 MB\nCamera: Cache: 1.00 MB\n", StartApp.rows(cache));
		tabs.setCurrentTab(1);
		BasePackageListFragment uninstall = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu3");
		assertEquals(7, uninstall.m_adapPackage.getCount());
		assertEquals("54.00 MB", uninstall.m_tvAvliSize.getText().toString());
	}

	@Test
	public void buttonWithNothingSelectedDoesNothing() throws InterruptedException {
		SampleDevice.addSampleApps();
		MainActivity main = StartApp.launch(1);
		BasePackageListFragment list = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu3");
		Dialog loading = ShadowDialog.getLatestDialog();
		list.getView().findViewById(R.id.ivUnInstall).performClick();
		// Nothing selected means no intent and no new loading dialog.
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void cacheCheckSumsOnlyUserAppsAndPicksItsBand() throws InterruptedException {
		addApp("com.example.notes", "Notes", false, 0, "/data/app/notes.apk", MB, 0, 10 * MB);
		addApp("com.example.camera", "Camera", true, 0, "/system/app/camera.apk", MB, 0, MB);
		addApp("com.example.ignis.chat", "Chat", false, 0, "/data/app/chat.apk", MB, 0, MB);
		addApp("com.example.chatcast.live", "Live", false, 0, "/data/app/live.apk", MB, 0, MB);
		// With Notes at 10 MB, and 1 MB each for Camera (system), Chat and Live, nothing is
		// posted.
		assertNull(cacheCheckTitle());
		long[] sizes = { 20 * MB, 30 * MB, 50 * MB };
		for (long nSize : sizes) {
			addApp("com.example.notes", "Notes", false, 0, "/data/app/notes.apk", MB, 0, nSize);
			// Notes at 20, 30 or 50 MB names exactly that band.
			assertEquals("Cache size exceeded " + nSize / MB + "MB", cacheCheckTitle());
		}
		addApp("com.example.notes", "Notes", false, 0, "/data/app/notes.apk", MB, 0, 3000 * MB);
		// 3000 MB still names 50MB, the top band.
		assertEquals("Cache size exceeded 50MB", cacheCheckTitle());
		setPreference("pre_key_notification_cache_over", false);
		// With the preference off, nothing is posted even at 3000 MB.
		assertNull(cacheCheckTitle());
	}

	@Test
	public void installNotificationOnlyForAnAppThatCanMove() throws InterruptedException {
		// Location 1 and location 2 post nothing. Location 0 would notify, as AppTest shows, so
		// its run checks the preference instead.
		int[] locations = { 1, 2, 0 };
		for (int nLocation : locations) {
			// The preference is switched off only before the last run, so the first two runs test
			// location alone.
			if (nLocation == 0) setPreference("pre_key_notification_app_install", false);
			int nUID = addApp("com.example.game", "Game", false, nLocation, "/data/app/game.apk", MB, 0, 0);
			Intent start = new Intent(RuntimeEnvironment.getApplication(), AppInstallService.class).putExtra(Intent.EXTRA_UID, nUID);
			AppTest.runService(AppInstallService.class, start);
			assertNull(AppTest.notification(R.string.notification_app_install));
		}
	}
}
