/*
 * Shows the base package list in mode 0 and opens the system app details screen for each checked
 * app in turn, so the user can clear its cache there. The button calls OpenAppDetails, which
 * clears the first checked item's flag and launches the details screen. onActivityResult calls
 * OpenAppDetails again until no checked item is left, then refreshes the list. The intent is built
 * differently on older platforms. Setup matches the uninstall screen: list and size views are
 * bound before super.onCreateView, and there is an analytics page view, two ad areas and MoPub
 * cleanup in onDestroyView.
 */
package com.briledex.app.manager.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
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
 * FragmentCacheClear
 * キャッシュクリアの項目を表示
 * 
 */
public class FragmentCacheClear extends BasePackageListFragment implements View.OnClickListener{
	//Intent
	private static int INTENT_APP_DETAILS_REQUEST_CODE            = 0x1;	//アプリ詳細画面
	//
	private View m_csView                                         = null;
	//
	private MoPubView mAdView        = null;

	/**
	 * onCreate:生成時処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//動作モード
		SetDispMode(0);
	}
	
	/**
	 * newInstance:本Fragmentのインスタンスを生成する
	 * @return 本Fragmentのインスタンス
	 */
	public static FragmentCacheClear newInstance(){
		FragmentCacheClear fragment = new FragmentCacheClear();
		return fragment;
	}
	
	/**
	 * onCreateView:生成時処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//レイアウトを定義および取得
		m_csView                           = inflater.inflate(R.layout.fragment_cache_clear, container, false);

		//画面定義取得
		m_lvPackage        = (ListView) m_csView.findViewById(R.id.lvPackage);
		//残り容量
		m_tvAvliSize  = (TextView) m_csView.findViewById(R.id.tvAvaliSize);
		//全体容量
		m_tvAllSize  = (TextView) m_csView.findViewById(R.id.tvAllSize);

		// Runs after the list and size views are assigned, so the base class sees them set.
		super.onCreateView(inflater, container, savedInstanceState);

		//TOP画面用Analyticsタグ送信
		String strTagName = getClass().getSimpleName() + "(キャッシュ削除)";
		RGoogleAnalytics.AddPageView(strTagName);

		//広告設定
		DispAdNetwork();

		((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OpenAppDetails();
			}
		});

		// Looks up views inside m_csView, so it must follow the inflate.
		SetDispImage();

		//Mopub設定
		Handler handler = new Handler();
		mAdView = (MoPubView)m_csView.findViewById(R.id.adview);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		// loadAd is deferred to after onCreateView returns, so autorefresh is already disabled
		// when the ad loads.
		handler.post(new Runnable() {
			public void run(){
				mAdView.loadAd();
			}
		});
		//自動更新OFF設定
		mAdView.setAutorefreshEnabled(false);

		//画面を返す
		return m_csView;
	}
	
	/**
	 * SetDispImage:画面上の画像を置き換える(言語による切り替え)
	 */
	public void SetDispImage(){
		//画像変形
		if(m_bJapanLang){
			((ImageView) m_csView.findViewById(R.id.ivTitleBar)).setImageResource(R.drawable.titlebar_cache);
			((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setImageResource(R.drawable.selector_btn_erace_cache);
		}
		else{
			((ImageView) m_csView.findViewById(R.id.ivTitleBar)).setImageResource(R.drawable.titlebar_cache);
			((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setImageResource(R.drawable.selector_btn_erace_cache);
		}
	}

	/**
	 * DispAdNetwork:広告を表示する
	 */
	public void DispAdNetwork(){
		// Skips silently when the layout is not yet inflated or has no llAdView container.
		if(m_csView != null){
			LinearLayout llRow = (LinearLayout) m_csView.findViewById(R.id.llAdView);
			if(llRow != null){
				RIgnisAdNetworkView.DispAdNetwork(mcsActivity,llRow,1,DefCleaner.getAdNetworkCacheURL());
			}
		}
	}

	/**
	 * onClick:クリックイベント時
	 */
	@Override
	public void onClick(View csView) {	}
	
	/**
	 * OpenAppDetails:選択アプリの詳細設定画面を開く
	 */
	public boolean OpenAppDetails(){
		// Becomes true once a details screen has been launched; onActivityResult uses false to
		// stop the chain.
		boolean bUnInstall = false;
		DocAppInfo dDoc = null;
		//選択アプリを探す
		if(m_adapPackage != null){
			// Stops at the first checked item, so each call opens at most one details screen; with
			// no adapter or nothing checked it returns false.
			for(int nLoopCnt = 0; nLoopCnt < m_adapPackage.getCount(); nLoopCnt++){
				dDoc = m_adapPackage.getItem(nLoopCnt);
				if(dDoc.m_bSelected){
					//選択解除
					dDoc.m_bSelected=false;
					//インテント発行
					Intent intent = new Intent();
					// Above Froyo (API 8), the public ACTION_APPLICATION_DETAILS_SETTINGS action
					// takes the package as a "package:" URI.
					if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
						intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", dDoc.getAppPackagename(), null);
						intent.setData(uri);
					} else {
						// android 2.2/2.1 support
						String pkgkey = (Build.VERSION.SDK_INT == Build.VERSION_CODES.FROYO ? "pkg" : "com.android.settings.ApplicationPkgName");
						intent.setAction(Intent.ACTION_VIEW);
						// Targets the settings component explicitly, because these releases have
						// no public action for app details.
						intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
						intent.putExtra(pkgkey, dDoc.getAppPackagename());
					}
					// execute intent
					mcsFragment.startActivityForResult(intent,INTENT_APP_DETAILS_REQUEST_CODE);
					bUnInstall = true;
					break;
				}
			}
		}
				
		return bUnInstall;
	}
	
	/**
	 * onActivityResult:Activityからの結果を受ける
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(INTENT_APP_DETAILS_REQUEST_CODE == requestCode){
			// resultCode is ignored; each return from the details screen moves to the next checked
			// app, and the list is refreshed only when none is left.
			if(!OpenAppDetails()){
				AllRefresh(true);
			}
		}
	}

	/**
	 * onDestroyView:広告を破棄する
	 */
	@Override
	public void onDestroyView() {
		if (mAdView != null)
		{
			// The ad view is destroyed before super, while its view tree still exists.
			mAdView.destroy();
		}
		super.onDestroyView();
	}

}
