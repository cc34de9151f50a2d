/*
 * Stores the activity itself in a public field during onCreate, for subclasses; the field stays
 * null until then.
 */
package com.briledex.app.manager.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity {

	public Activity	 		mcsActivity			=null;	 					// Activity 一時保留

	// @:OnCreate--------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle  savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcsActivity = this;	// Need it in derived.
	}
}
