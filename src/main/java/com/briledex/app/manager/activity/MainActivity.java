/*
 * Asks RFragmentManager to put the tab-host fragment into the window's content view under the tag
 * "tab_host". The menu number from the launching intent goes along as the fragment's argument.
 */
package com.briledex.app.manager.activity;

import android.os.Bundle;

import com.briledex.app.manager.base.BaseActivity;
import com.briledex.app.manager.fragment.FragmentTabhost;

import roukiru.RLib.RFragment.Doc.RFragmentControl;
import roukiru.RLib.RFragment.RFragmentManager;

/**
 * Main screen: the tab screen, opened on the intent's "_menu_id".
 */
public class MainActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs only on a fresh start, because after recreation the FragmentManager restores
		// the fragment it already held.
		if (savedInstanceState == null) {
			Bundle csArguments = new Bundle();
			// When the intent has no "_menu_id", 0 is passed on, which is the cache screen.
			csArguments.putInt("_menu_id", getIntent().getIntExtra("_menu_id", 0));
			RFragmentManager.StartFragment(new RFragmentControl(this, FragmentTabhost.newInstance(), android.R.id.content, true, 0,
					csArguments, "tab_host"));
		}
	}
}
