/*
 * Schedules the cache-size check, then starts the main activity with the intent's menu number, or
 * 0 if there is none. It finishes at once, so the splash never stays on screen or in the back
 * stack.
 */
package com.briledex.app.manager.activity;

import android.app.Activity;
import android.os.Bundle;

import com.briledex.app.manager.innerLib.RIntentManager;
import com.briledex.app.manager.service.CacheSizeCheckService;

/**
 * Launcher: schedules the cache check and opens the main screen on the intent's menu.
 */
public class Splash extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CacheSizeCheckService.SetCacheOverService(this);
		RIntentManager.ExecIntentMainActivity(this, getIntent().getIntExtra("_menu_id", 0));
		finish();
	}
}
