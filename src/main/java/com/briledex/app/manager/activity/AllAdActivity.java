/*
 * Fills the whole window with one TextView reading "Ad". It reads nothing from its intent or from
 * saved state.
 */
package com.briledex.app.manager.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the ad screen: ads are not rebuilt, so it shows a placeholder.
 */
public class AllAdActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tvAd = new TextView(this);
		tvAd.setText("Ad");
		setContentView(tvAd);
	}
}
