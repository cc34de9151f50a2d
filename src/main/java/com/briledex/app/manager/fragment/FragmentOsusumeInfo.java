/*
 * Shows a recommendations web page inside a WebView built in code, plus a MoPub banner and an
 * ad-network area. The WebView is created, configured, attached to the llWebView container and
 * then pointed at the recommendations URL, all in onCreateView. The tab host calls DispAdNetwork
 * whenever this tab is selected again, so the ad area can be redrawn without rebuilding the page.
 */
package com.briledex.app.manager.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briledex.app.manager.DefCleaner;
import com.briledex.app.manager.R;
import com.briledex.app.manager.base.BaseFragment;
import com.mopub.mobileads.MoPubView;

import roukiru.RLib.RAd.RGoogleAnalytics;
import roukiru.RLib.RIgnis.RIgnisAdNetworkView;
import roukiru.RLib.RIgnis.RIgnisWebViewClient;
import roukiru.RLib.RUtils.RPreferences;
import roukiru.RLib.RView.RWebView;

/**
 * おすすめあぷり
 */
public class FragmentOsusumeInfo extends BaseFragment
{
	private View			m_csView				= null;

	/**
	 * Wrapper holding the WebView; created anew on each onCreateView.
	 */
	private RWebView		m_rwvOsusumeInfo		= null;

	private MoPubView mAdView		= null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setHasOptionsMenu( true );
	}

	public static FragmentOsusumeInfo newInstance()
	{
		return (new FragmentOsusumeInfo());
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		m_csView = inflater.inflate( R.layout.fragment_osusume_info , container , false );

		//GoogleAnalytics投げる
		RGoogleAnalytics.AddPageView( getClass().getSimpleName() + "(おすすめ)" );

		new RPreferences( mcsActivity , "preBatteryDapan" , Context.MODE_PRIVATE );

		//Webviewにおすすめアプリ情報いれる
		m_rwvOsusumeInfo			= new RWebView( mcsActivity , 1 );

		//webviewの縦スクールバーを消す
		m_rwvOsusumeInfo.SetVerticalScrollBar( View.GONE );

		//webviewの横スクールバーを消す
		m_rwvOsusumeInfo.SetHorizontalScrollbar( View.GONE );

		// The client is set before loadUrl so that the first page load is already handled by it.
		m_rwvOsusumeInfo.getWebView().setWebViewClient( new RIgnisWebViewClient( mcsActivity ) );

		( ( LinearLayout ) m_csView.findViewById( R.id.llWebView ) ).addView( m_rwvOsusumeInfo.getView() );

		//おすすめ情報のURLを読み込む
		m_rwvOsusumeInfo.getWebView().loadUrl( DefCleaner.GetURLOsusumeInfo() );

		SetDispImage();

		// Posting loadAd defers it until after autorefresh is turned off below, as in the SD-card
		// screen.
		Handler handler = new Handler();
		mAdView = (MoPubView)m_csView.findViewById(R.id.adview);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		handler.post(new Runnable() {
			public void run() {
				mAdView.loadAd();
			}
		});
		mAdView.setAutorefreshEnabled(false);

		return this.m_csView;
	}

	/*** 広告を表示 */
	public void DispAdNetwork()
	{
		// Returns quietly if the view or its ad container is not built yet, since the tab host may
		// call this at any time.
		if ( m_csView == null ) return;

		LinearLayout llAdView = ( LinearLayout ) m_csView.findViewById( R.id.llAdView );
		if ( llAdView == null ) return;

		RIgnisAdNetworkView.DispAdNetwork( mcsActivity , llAdView , 1 , DefCleaner.getAdNetworkDeleteURL() );
	}

	/**
	 * Results are ignored here, and the base implementation is not called.
	 */
	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data )
	{
	}
	
	public void SetDispImage()
	{
		if ( m_bJapanLang == true )
		{
			( ( ImageView ) m_csView.findViewById( R.id.ivTitleBar ) ).setImageResource( R.drawable.titlebar4 );
		}
		else
		{
			( ( ImageView ) m_csView.findViewById( R.id.ivTitleBar ) ).setImageResource( R.drawable.titlebar4 );

		}
	}

	@Override
	public void onDestroyView()
	{
		// The banner is released before the base class tears the view down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroyView();
	}
}
