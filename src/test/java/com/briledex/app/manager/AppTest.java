/*
 * Drives the real activities, fragments and services under Robolectric against the fake device in
 * SampleDevice. Each test opens a screen through StartApp and waits with SampleDevice.settle for
 * background loads. It then checks rows, totals, dialogs, started intents, alarms and
 * notifications. setUp empties the static app list and reinstalls the sample apps before every
 * test. runButton answers each intent a list starts before it reads the next one, and runService
 * waits for the service to stop itself.
 */
package com.briledex.app.manager;

import static com.briledex.app.manager.SampleDevice.MB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.briledex.app.manager.activity.AllAdActivity;
import com.briledex.app.manager.activity.MainActivity;
import com.briledex.app.manager.activity.Splash;
import com.briledex.app.manager.base.BasePackageListFragment;
import com.briledex.app.manager.doc.DocImageInfo;
import com.briledex.app.manager.fragment.FragmentAppUninstall;
import com.briledex.app.manager.fragment.FragmentCacheClear;
import com.briledex.app.manager.fragment.FragmentMoveImageToSD;
import com.briledex.app.manager.innerLib.RIntentManager;
import com.briledex.app.manager.service.AppInstallService;
import com.briledex.app.manager.service.CacheSizeCheckService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import roukiru.RLib.RIgnis.RIgnisWebViewClient;
import roukiru.RLib.RImageCache;

/** One test for each screen, service and intent helper, through the app as it joins itself. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void setUp() {
		// m_aryAppInfo is static and outlives each test's activity, so clearing it keeps one
		// test's loaded apps out of the next.
		BasePackageListFragment.m_aryAppInfo.clear();
		SampleDevice.addSampleApps();
	}

	/** Taps row n of the list, on the row itself or on its check mark. */
	static void tap(BasePackageListFragment list, int n, boolean bCheck) {
		// The row is built fresh from the adapter rather than taken from the laid-out ListView. n
		// serves as both position and id.
		View row = list.m_adapPackage.getView(n, null, list.m_lvPackage);
		// A click on the check mark and a click on the row both toggle selection. In the cache
		// test, row 1 is tapped twice and ends unselected.
		if (bCheck) row.findViewById(R.id.ivCheck).performClick();
		else list.m_lvPackage.performItemClick(row, n, n);
	}

	static Notification notification(int nID) {
		// Gives null when nothing was posted under that ID, which cacheCheckTitle relies on.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(nID);
	}

	static String text(Notification n, String strKey) {
		// Throws NullPointerException if the extra is missing, so callers must first check that
		// the notification exists.
		return n.extras.getCharSequence(strKey).toString();
	}

	/** Starts the service with the intent, and waits until its run has stopped it. */
	static void runService(Class<? extends Service> cls, Intent intent) throws InterruptedException {
		// startCommand(0, 1) calls onStartCommand with flags 0 and startId 1. The service's work
		// continues after that call returns, hence the wait below.
		Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
		// The service stops itself once its run ends, so isStoppedBySelf marks completion. settle
		// gives up silently after about 10 s, and the assert then fails.
		SampleDevice.settle(() -> shadowOf(service).isStoppedBySelf());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** Sends the button's intents back one by one; returns the packages they named. */
	static String runButton(MainActivity main, BasePackageListFragment list, String strAction) throws InterruptedException {
		// The same button id acts on every list screen, and the action its intents carry depends
		// on the screen.
		list.getView().findViewById(R.id.ivUnInstall).performClick();
		StringBuilder sb = new StringBuilder();
		ShadowActivity.IntentForResult next;
		// Each started intent is answered before the next is read. The loop ends once no intent is
		// pending, and the packages come out in the order the screen started them.
		while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
			assertEquals(strAction, next.intent.getAction());
			// The data URI's scheme-specific part is the bare package name, such as
			// com.example.notes.
			sb.append(next.intent.getData().getSchemeSpecificPart()).append(' ');
			// resultCode 0 is RESULT_CANCELED, and the loop still moves on to the next intent.
			shadowOf(main).receiveResult(next.intent, 0, null);
		}
		// After the last result the screen shows a new loading dialog. Waiting for it to close
		// keeps the caller from reading a half-reloaded list.
		SampleDevice.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
		return sb.toString().trim();
	}

	@Test
	public void splashSchedulesTheCheckAndOpensTheMainScreen() throws InterruptedException {
		long nStart = SystemClock.elapsedRealtime();
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("_menu_id", -1));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 21600000 ms is six hours. The bounds take the clock before and after the launch, so the
		// first check falls six hours from launch.
		assertTrue(alarm.triggerAtTime >= nStart + 21600000L && alarm.triggerAtTime <= SystemClock.elapsedRealtime() + 21600000L);
		assertEquals(CacheSizeCheckService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Menu 0 lands on the cache screen.
		assertTrue(StartApp.awaitScreen(main, "tab_tag_menu1") instanceof FragmentCacheClear);
	}

	@Test
	public void tabsStartTheirScreenOnceThenRefreshIt() throws InterruptedException {
		MainActivity main = StartApp.launch(0);
		BasePackageListFragment cache = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu1");
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// There are six menu slots but only four tabs. Slot 4 has an empty tag, and slot 5, the
		// image grid, has no tab.
		for (int n = 0; n < 6; n++) assertEquals(n != 4 && n != 5, shadowOf(tabs).getSpecByTag(StartApp.TAGS[n]) != null);
		tabs.setCurrentTab(1);
		BasePackageListFragment uninstall = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu3");
		assertTrue(uninstall instanceof FragmentAppUninstall);
		// Selecting a row, leaving the tab and coming back gives the same fragment instance with
		// its selection cleared. The list is refreshed, not rebuilt.
		tap(cache, 0, false);
		assertTrue(cache.m_adapPackage.getItem(0).m_bSelected);
		tabs.setCurrentTab(0);
		assertSame(cache, StartApp.awaitScreen(main, "tab_tag_menu1"));
		assertFalse(cache.m_adapPackage.getItem(0).m_bSelected);
		// Menu 5 is reached only through launch, and its fragment still sits in the main
		// activity's fragment manager.
		assertTrue(StartApp.launch(5).getSupportFragmentManager().findFragmentByTag("tab_tag_menu5") instanceof FragmentMoveImageToSD);
	}

	@Test
	public void cacheListClearsEachSelectedAppThenReloads() throws InterruptedException {
		MainActivity main = StartApp.launch(0);
		BasePackageListFragment list = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu1");
		// Rows are sorted by cache size, largest first. Music, with 0 cache, is left out. Chat has
		// 3 MB of cache yet is absent here, although it shows on the other lists. Camera, a system
		// app, is listed.
		assertEquals("Notes: Cache: 12.00 MB\nMaps: Cache: 4.00 MB\nCamera: Cache: 1.00 MB\n", StartApp.rows(list));
		// The total is the sum of the listed rows, 12 + 4 + 1 = 17 MB, shown with two decimals.
		assertEquals("17.00 MB", list.m_tvAvliSize.getText().toString());
		// Row 0 is tapped on the row, row 2 on its check, and row 1 twice. Only Notes and Camera
		// end up selected.
		tap(list, 0, false);
		tap(list, 2, true);
		tap(list, 1, true);
		tap(list, 1, false);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("com.example.notes com.example.camera", runButton(main, list, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
		// A different latest dialog shows that the list was reloaded after the last result.
		assertNotSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void uninstallListDeletesEachSelectedApp() throws InterruptedException {
		MainActivity main = StartApp.launch(1);
		BasePackageListFragment list = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu3");
		// Here a row's size is code + data, for example Maps 20 + 5 = 25 MB, sorted descending.
		// Camera, the system app, is left out, and the total is 25 + 10 + 7 + 2 = 44 MB.
		assertEquals("Maps: Size: 25.00 MB\nNotes: Size: 10.00 MB\nMusic: Size: 7.00 MB\nChat: Size: 2.00 MB\n", StartApp.rows(list));
		assertEquals("44.00 MB", list.m_tvAvliSize.getText().toString());
		tap(list, 3, false);
		tap(list, 0, false);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals("com.example.maps com.example.ignis.chat", runButton(main, list, Intent.ACTION_DELETE));
		assertNotSame(loading, ShadowDialog.getLatestDialog());
	}

	@Test
	public void moveToSdListOpensEachSelectedAppsSettings() throws InterruptedException {
		MainActivity main = StartApp.launch(2);
		BasePackageListFragment list = (BasePackageListFragment) StartApp.awaitScreen(main, "tab_tag_menu2");
		// Maps (install location 1, internalOnly) and Music (location 2 but already under
		// /mnt/asec) are left out, and so is Camera. Notes and Chat give 10 + 2 = 12 MB.
		assertEquals("Notes: Size: 10.00 MB\nChat: Size: 2.00 MB\n", StartApp.rows(list));
		assertEquals("12.00 MB", list.m_tvAvliSize.getText().toString());
		// A single tap on row 1's check mark yields exactly one settings intent.
		tap(list, 1, true);
		assertEquals("com.example.ignis.chat", runButton(main, list, Settings.ACTION_APPLICATION_DETAILS_SETTINGS));
	}

	@Test
	public void recommendedAppsLoadTheirPage() throws InterruptedException {
		MainActivity main = StartApp.launch(3);
		View screen = main.getSupportFragmentManager().findFragmentByTag("tab_tag_menu4").getView();
		WebView web = (WebView) ((android.view.ViewGroup) screen.findViewById(R.id.llWebView)).getChildAt(0);
		// The expected URL comes from DefCleaner, so a change to BASE_URL changes both sides of
		// this check.
		assertEquals(DefCleaner.GetURLOsusumeInfo(), shadowOf(web).getLastLoadedUrl());
		assertFalse(web.isVerticalScrollBarEnabled() || web.isHorizontalScrollBarEnabled());
		assertTrue(shadowOf(web).getWebViewClient() instanceof RIgnisWebViewClient);
	}

	@Test
	public void imageGridShowsEveryImageWithAToggledCheck() throws InterruptedException {
		// The fake media provider returns image IDs 1 to 4.
		SampleDevice.addImages(4);
		MainActivity main = StartApp.launch(5);
		GridView grid = (GridView) main.findViewById(R.id.gvImage);
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(3, null, grid);
		ImageView image = (ImageView) cell.findViewById(R.id.ivImage);
		// The thumbnail loads in the background, so the test waits until the cell has a drawable.
		SampleDevice.settle(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// The thumbnail is cached under its image ID as a string, so position 3 caches under "4".
		assertNotNull(RImageCache.getImage("4"));
		DocImageInfo doc = (DocImageInfo) grid.getAdapter().getItem(3);
		ImageView check = (ImageView) cell.findViewById(R.id.ivCheck);
		// Each click flips m_bIsSelect and swaps the check drawable.
		check.performClick();
		assertTrue(doc.m_bIsSelect);
		assertEquals(R.drawable.check_image_on, shadowOf(check.getDrawable()).getCreatedFromResId());
		check.performClick();
		assertFalse(doc.m_bIsSelect);
		// A cell rebound while its earlier thumbnail still loads ends with the newer image.
		List<Runnable> tasks = new ArrayList<Runnable>();
		// Queues each AsyncTask instead of running it, so the test chooses the order in which the
		// loads finish.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Bitmap first = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), second = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		RImageCache.setImage("1", first);
		RImageCache.setImage("2", second);
		// Binds the cell to position 0, which loads "1" as task 0, then rebinds the same view to
		// position 1, which loads "2" as task 1.
		grid.getAdapter().getView(1, grid.getAdapter().getView(0, cell, grid), grid);
		// The newer load finishes first and the older one last. The cell must still end on the 2x2
		// bitmap, so a stale result may not overwrite a newer one.
		tasks.get(1).run();
		tasks.get(0).run();
		// Load results reach the view on the main thread, so the main looper is idled before the
		// check.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(second, ((BitmapDrawable) image.getDrawable()).getBitmap());
	}

	@Test
	public void cacheCheckReschedulesAndNotifiesPast10MB() throws InterruptedException {
		runService(CacheSizeCheckService.class, new Intent(RuntimeEnvironment.getApplication(), CacheSizeCheckService.class));
		Notification n = notification(R.string.notification_cache_over);
		// The sample apps' cache falls in the lowest band, so the title names 10MB.
		assertEquals("Cache size exceeded 10MB", text(n, Notification.EXTRA_TITLE));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		// Tapping the notification reopens the app through Splash on menu 0, the cache screen.
		assertEquals(Splash.class.getName(), open.getComponent().getClassName());
		assertEquals(0, open.getIntExtra("_menu_id", -1));
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// After its run, the check has scheduled its next alarm.
		assertEquals(CacheSizeCheckService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void installedAppThatCanMoveIsNotified() throws InterruptedException {
		// Install location 0 with a /data/app source dir is the kind the SD list shows, so this
		// app is reported.
		int nUID = SampleDevice.addApp("com.example.game", "Game", false, 0, "/data/app/game.apk", 9 * MB, 0, 0);
		// The host registers the manifest's receiver for the action alone, without its data scheme.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED).putExtra(Intent.EXTRA_UID, nUID));
		shadowOf(Looper.getMainLooper()).idle();
		// The broadcast made the receiver start the service, and that recorded intent is now run
		// by hand.
		runService(AppInstallService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		Notification n = notification(R.string.notification_app_install);
		assertEquals("Move to SD to save Disk space.\uff1aGame", text(n, Notification.EXTRA_TEXT));
		// The notification opens menu 2, the move-to-SD screen.
		assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("_menu_id", -1));
	}

	@Test
	public void intentHelpersOpenTheMainAndAdScreens() {
		// Built without setup, so Splash's own onCreate neither schedules nor starts anything.
		Splash splash = Robolectric.buildActivity(Splash.class).get();
		// From here on, starting an activity the package manager does not know throws instead of
		// being recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// The helper returns 0 once the activity has started. When the start fails it returns -1
		// and nothing is recorded.
		assertEquals(0, RIntentManager.ExecIntentMainActivity(splash, 3));
		assertEquals(3, shadowOf(splash).getNextStartedActivity().getIntExtra("_menu_id", -1));
		assertEquals(0, RIntentManager.ExecIntentAd(splash));
		assertEquals(AllAdActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removeActivity(new ComponentName(RuntimeEnvironment.getApplication(), MainActivity.class));
		assertEquals(-1, RIntentManager.ExecIntentMainActivity(splash, 3));
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
