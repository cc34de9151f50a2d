/*
 * Fills Robolectric's package manager and media store with fake apps and images, so the app's own
 * loading code finds them. Tests call addApp per app and addImages for the grid, then use settle
 * to wait for background work.
 */
package com.briledex.app.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.function.BooleanSupplier;

/** The device's data for runs in Robolectric: installed apps with their sizes, and media images. */
public class SampleDevice {
	/**
	 * Decimal megabytes, which the screens print as "12.00 MB" for 12 * MB.
	 */
	public static final long MB = 1000000L;

	/** Installs an app with a launcher activity, its install location, source dir and sizes; returns its UID. */
	public static int addApp(String strPackage, String strLabel, boolean bSystem, int nLocation, String strSourceDir,
			long nCode, long nData, long nCache) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo csPackageInfo = new PackageInfo();
		csPackageInfo.packageName = strPackage;
		ApplicationInfo ai = new ApplicationInfo();
		ai.packageName = strPackage;
		ai.nonLocalizedLabel = strLabel;
		// Camera, the only sample with FLAG_SYSTEM, is left off the uninstall and SD lists but
		// stays on the cache list.
		ai.flags = ApplicationInfo.FLAG_INSTALLED | (bSystem ? ApplicationInfo.FLAG_SYSTEM : 0);
		ai.installLocation = nLocation;
		ai.sourceDir = strSourceDir;
		// hashCode % 10000 lies in -9999..9999, so with Math.abs the UID is 10000..19999 and fixed
		// for each package name.
		ai.uid = 10000 + Math.abs(strPackage.hashCode() % 10000);
		csPackageInfo.applicationInfo = ai;
		PackageStats csStats = new PackageStats(strPackage);
		csStats.codeSize = nCode;
		csStats.dataSize = nData;
		csStats.cacheSize = nCache;
		// These PackageStats are what a size query for this package gets back.
		pm.addPackage(csPackageInfo, csStats);
		ComponentName csName = new ComponentName(strPackage, strPackage + ".Main");
		// Gives the package a MAIN/LAUNCHER activity tied to the same ApplicationInfo.
		pm.addActivityIfNotPresent(csName).applicationInfo = ai;
		IntentFilter csFilter = new IntentFilter(Intent.ACTION_MAIN);
		csFilter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(csName, csFilter);
		// Lets the UID from a broadcast's EXTRA_UID resolve back to this package.
		pm.setNameForUid(ai.uid, strPackage);
		return ai.uid;
	}

	/** A few apps of every kind the screens tell apart. */
	public static void addSampleApps() {
		// Arguments are package, label, system flag, install location, source dir, then code, data
		// and cache bytes.
		addApp("com.example.notes", "Notes", false, 0, "/data/app/notes.apk", 8 * MB, 2 * MB, 12 * MB);
		addApp("com.example.maps", "Maps", false, 1, "/data/app/maps.apk", 20 * MB, 5 * MB, 4 * MB);
		// Music's source dir is under /mnt/asec, and it is left off the SD list.
		addApp("com.example.music", "Music", false, 2, "/mnt/asec/music/pkg.apk", 6 * MB, 1 * MB, 0);
		addApp("com.example.camera", "Camera", true, 0, "/system/app/camera.apk", 3 * MB, 0, 1 * MB);
		addApp("com.example.ignis.chat", "Chat", false, 0, "/data/app/chat.apk", 2 * MB, 0, 3 * MB);
	}

	/** Registers a media provider that holds nCount images, whose thumbnails the host draws as one small bitmap. */
	public static void addImages(int nCount) {
		// The count is static so the provider instance Robolectric creates sees it. It must be set
		// before registration.
		ImageProvider.mnCount = nCount;
		ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
		// Registered under the media store's authority, so the app's image queries reach
		// ImageProvider.
		Robolectric.setupContentProvider(ImageProvider.class, MediaStore.AUTHORITY);
	}

	/** Runs the main looper, and lets background tasks run, until bDone holds or 10 s pass. */
	public static void settle(BooleanSupplier bDone) throws InterruptedException {
		// 1000 rounds with 10 ms sleeps make about 10 s. On timeout it returns silently, so
		// callers assert the condition afterwards.
		for (int n = 0; n < 1000; n++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (bDone.getAsBoolean()) return;
			// Real sleeping lets background threads make progress between looper passes.
			Thread.sleep(10);
		}
	}

	public static class ImageProvider extends ContentProvider {
		static int mnCount = 0;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Every query, whatever its URI or selection, gets rows with only an _ID column
			// holding IDs 1 to mnCount. A count of 0 gives an empty cursor.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID });
			for (int n = 1; n <= mnCount; n++) c.addRow(new Object[] { n });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
