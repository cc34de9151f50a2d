/*
 * Launches the app through Splash into MainActivity, as a launcher would, and waits for the chosen
 * menu's screen. awaitScreen holds until the fragment exists and any loading dialog is gone. rows
 * renders each list row as text. AppTest and RulesTest reuse these helpers, and start prints one
 * screen for a menu given on the command line.
 */
package com.briledex.app.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.briledex.app.manager.activity.MainActivity;
import com.briledex.app.manager.activity.Splash;
import com.briledex.app.manager.base.BasePackageListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app in its host as a launcher does, on the device's sample data, and prints the screen:
 * mvn -B -q test -Dtest=StartApp -Dmenu=N
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Each menu's tab tag, as the tab screen names its screens. */
	public static final String[] TAGS = { "tab_tag_menu1", "tab_tag_menu3", "tab_tag_menu2", "tab_tag_menu4", "", "tab_tag_menu5" };

	/** Launches Splash with the menu, then the activity it opens, and waits for the menu's screen to load. */
	public static MainActivity launch(int nMenu) throws InterruptedException {
		Splash splash = Robolectric.buildActivity(Splash.class, new Intent().putExtra("_menu_id", nMenu)).setup().get();
		// Robolectric does not start the next activity on its own, so MainActivity is built from
		// the intent Splash recorded.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivityForResult().intent).setup().get();
		awaitScreen(main, TAGS[nMenu]);
		return main;
	}

	/** Waits until the screen under the tag is shown and, for a list, loaded. */
	public static Fragment awaitScreen(MainActivity main, String strTag) throws InterruptedException {
		FragmentManager fm = main.getSupportFragmentManager();
		// Done when the tagged fragment exists and, if it is a list, the latest dialog is not
		// showing. That dialog can be any dialog, not only the list's own.
		SampleDevice.settle(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return fm.findFragmentByTag(strTag) != null
					&& !(fm.findFragmentByTag(strTag) instanceof BasePackageListFragment && d != null && d.isShowing());
		});
		return fm.findFragmentByTag(strTag);
	}

	/** Each row of the list as "name: size text". */
	public static String rows(BasePackageListFragment list) {
		StringBuilder sb = new StringBuilder();
		for (int n = 0; n < list.m_adapPackage.getCount(); n++) {
			// tvPackageName holds the size text, so a row reads like "Notes: Cache: 12.00 MB".
			View row = list.m_adapPackage.getView(n, null, list.m_lvPackage);
			sb.append(((TextView) row.findViewById(R.id.tvAppName)).getText()).append(": ")
					.append(((TextView) row.findViewById(R.id.tvPackageName)).getText()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void start() throws InterruptedException {
		// -Dmenu defaults to 0. A value outside 0..5 throws when launch indexes TAGS.
		int nMenu = Integer.parseInt(System.getProperty("menu", "0"));
		BasePackageListFragment.m_aryAppInfo.clear();
		SampleDevice.addSampleApps();
		SampleDevice.addImages(6);
		MainActivity main = launch(nMenu);
		Fragment screen = main.getSupportFragmentManager().findFragmentByTag(TAGS[nMenu]);
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Only menus 0 to 3 are tabs, so only they print the current tab.
		System.out.println("menu " + nMenu + ": " + screen.getClass().getSimpleName() + (nMenu < 4 ? ", current tab " + tabs.getCurrentTabTag() : ""));
		if (screen instanceof BasePackageListFragment) {
			BasePackageListFragment list = (BasePackageListFragment) screen;
			System.out.print(rows(list));
			System.out.println("total: " + list.m_tvAvliSize.getText());
		} else if (nMenu == 5) {
			System.out.println("image grid: " + ((GridView) screen.getView().findViewById(R.id.gvImage)).getCount() + " cells");
		}
	}
}
