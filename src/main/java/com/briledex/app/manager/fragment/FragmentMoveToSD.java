/*
 * Lists installed packages and lets the user open the system app-details screen for each selected
 * one in turn, so the app can be moved to the SD card there. The list and size views are bound
 * here before the base class sets up the list. OpenAppDetails and onActivityResult form a loop:
 * each return from the details screen opens the next selected package, and the list refreshes once
 * none are left. A MoPub banner is loaded after the view is built and destroyed with the view.
 */
package com.briledex.app.manager.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briledex.app.manager.DefCleaner;
import com.briledex.app.manager.R;
import com.briledex.app.manager.base.BasePackageListFragment;
import com.briledex.app.manager.doc.DocAppInfo;
import com.mopub.mobileads.MoPubView;

import roukiru.RLib.RAd.RGoogleAnalytics;
import roukiru.RLib.RIgnis.RIgnisAdNetworkView;

/**
 * SDカード移動
 */
public class FragmentMoveToSD extends BasePackageListFragment implements View.OnClickListener
{
	private View	m_csView	= null;

	/**
	 * Request code that onActivityResult matches to continue the details loop; any other code is
	 * ignored there.
	 */
	private static int INTENT_APP_DETAILS_REQUEST_CODE	= 1;
	/**
	 * Adapter index of the package whose details screen was opened most recently.
	 */
	private int mnDetailsPosition							= 0;

	private MoPubView mAdView		= null;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		SetDispMode( 1 );
	}

	public static FragmentMoveToSD newInstance()
	{
		return ( new FragmentMoveToSD() );
	}

	@Override
	public View onCreateView( LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState )
	{
		m_csView = inflater.inflate( R.layout.fragment_move_to_sd , container , false );

		m_lvPackage		= ( ListView )	m_csView.findViewById( R.id.lvPackage );

		m_tvAvliSize	= ( TextView )	m_csView.findViewById( R.id.tvAvaliSize );
		m_tvAllSize		= ( TextView )	m_csView.findViewById( R.id.tvAllSize );

		super.onCreateView( inflater , container , savedInstanceState );

		//GoogleAnalytics投げる
		RGoogleAnalytics.AddPageView( getClass().getSimpleName() + "(SDカード移動)" );

		//広告表示
		DispAdNetwork();

		( ( ImageView ) m_csView.findViewById( R.id.ivUnInstall ) ).setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				OpenAppDetails();
			}
		});

		SetDispImage();

		// The Handler posts loadAd to run after onCreateView returns, so
		// setAutorefreshEnabled(false) below has already run when the first ad loads.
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

	@Override
	public void onClick( View v )
	{
	}

	public void SetDispImage()
	{
		if ( m_bJapanLang == true )
		{
			( ( ImageView ) m_csView.findViewById( R.id.ivTitleBar ) ).setImageResource( R.drawable.titlebar_sd );
			( ( ImageView ) m_csView.findViewById( R.id.ivUnInstall ) ).setImageResource( R.drawable.selector_btn_erace_move_sd );
		}
		else
		{
			( ( ImageView ) m_csView.findViewById( R.id.ivTitleBar ) ).setImageResource( R.drawable.titlebar_sd );
			( ( ImageView ) m_csView.findViewById( R.id.ivUnInstall ) ).setImageResource( R.drawable.selector_btn_erace_move_sd );

		}
	}

	/*** 広告を表示 */
	public void DispAdNetwork()
	{
		if ( m_csView == null ) return;

		LinearLayout llAdView = ( LinearLayout ) m_csView.findViewById( R.id.llAdView );
		if ( llAdView == null ) return;

		RIgnisAdNetworkView.DispAdNetwork( mcsActivity , llAdView , 1 , DefCleaner.getAdNetworkSdURL() );
	}

	/***
	 * アプリ詳細画面を開く
	 */
	public boolean OpenAppDetails()
	{
		// Finds the first selected package, clears its flag and opens its details screen,
		// returning true, or returns false when nothing is selected. Clearing the flag makes the
		// next call move on. Example: items 2 and 5 selected; the first call opens 2, the return
		// from it opens 5, and the next return finds none, so the list refreshes.
		boolean bResult	= false;
		if ( m_adapPackage == null ) return ( bResult );

		for ( int nIndex = 0 ; nIndex < m_adapPackage.getCount() ; nIndex ++ )
		{
			DocAppInfo	dDoc	= m_adapPackage.getItem( nIndex );
			if ( dDoc.m_bSelected == false ) continue;

			bResult		= true;
			mnDetailsPosition	= nIndex;

			dDoc.m_bSelected	= false;


			Intent intent	= new Intent();
			// API levels above FROYO use the public app-details settings action with a "package:"
			// URI. Older levels open the settings component directly, passing the package under
			// "pkg" on FROYO and under the longer key before it.
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO )
			{
				intent.setAction( android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS );
				Uri uri	= Uri.fromParts( "package" , dDoc.getAppPackagename() , null );
				intent.setData( uri );
			}
			else
			{
				final String PKG_NAME	= ( Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ) ? "pkg" : "com.android.settings.ApplicationPkgName";
				intent.setAction( Intent.ACTION_VIEW );
				intent.setClassName( "com.android.settings" , "com.android.settings.InstalledAppDetails" );
				intent.putExtra( PKG_NAME , dDoc.getAppPackagename());
			}

			mcsFragment.startActivityForResult( intent , INTENT_APP_DETAILS_REQUEST_CODE );
			// Only one screen is opened per call; the rest wait for the next result.
			break;
		}
		return( bResult );
	}

	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data )
	{
		super.onActivityResult( requestCode , resultCode , data );

		// A false result means no selection is left, so the whole list is reloaded to show where
		// each app now lives.
		if	( INTENT_APP_DETAILS_REQUEST_CODE == requestCode )
		{
			if ( OpenAppDetails() == false )
			{
				AllRefresh( true );
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// The banner is destroyed before the base class tears the view down.
		if (mAdView != null) {
			mAdView.destroy();
		}
		super.onDestroyView();
	}
}
