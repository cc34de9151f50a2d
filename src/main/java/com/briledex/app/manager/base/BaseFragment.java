/*
 * Keeps the host activity, as both Activity and FragmentActivity, and the fragment itself in
 * public fields set in onCreate. It also records whether the device locale language is Japanese.
 * Every field keeps its default until onCreate runs.
 */
package com.briledex.app.manager.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class BaseFragment extends Fragment {

	public Activity	 		mcsActivity			=null;	 					// Activity 一時保留
	public FragmentActivity	mcsFragmentActivity	=null;	                    // 一時保存用
	public Fragment 		mcsFragment			=null;						// 一時保存用
    /**
     * Stays true until onCreate checks the locale.
     */
    public boolean          m_bJapanLang        =true;

	// @:OnCreate--------------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mcsActivity = getActivity();	// Need it in derived.
		mcsFragmentActivity = getActivity();
		mcsFragment = this;
        
        // getLanguage returns only the language code, for example "ja" for a Japanese locale; any
        // other language clears the flag.
        String strLocation = getResources().getConfiguration().locale.getLanguage();
        if(strLocation.equals("ja_JP") || strLocation.equals("ja"))
        {
            m_bJapanLang        =true;
        }
        else
        {
            m_bJapanLang        =false;
        }

	}

	//---------------------------------------------------------------------
	// 画面表示再開
	//---------------------------------------------------------------------
	@Override
	public void onResume() {
		super.onResume();
	}

	//---------------------------------------------------------------------
	// 画面中断
	//---------------------------------------------------------------------
	@Override
	public void onPause() {
		super.onPause();
	}
}
