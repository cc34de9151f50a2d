/*
 * Shows the base package list in mode 2 and uninstalls the checked apps one at a time through the
 * system delete dialog. The erase button calls UnInstallApplication, which clears the flag on the
 * first checked item and launches ACTION_DELETE for it. onActivityResult calls it again, so each
 * returning dialog starts the next checked app. When none are left, the list is refreshed.
 * onCreateView also sends an analytics page view and sets up two ad areas; the MoPub view is
 * released in onDestroyView.
 */
package com.briledex.app.manager.fragment;

import android.content.Intent;
import android.net.Uri;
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
 * FragmentAppUninstall
 * アプリのアンインストール画面
 * 
 */
public class FragmentAppUninstall extends BasePackageListFragment implements View.OnClickListener{
	//Intent
	private static int INTENT_UNINSTALL_REQUEST_CODE              = 0x1;	//アプリアンインストール
	//
	private View m_csView                                         = null;
	//
	private int mnDeletePosition                                  = 0;
	//
	private MoPubView mAdView        = null;

	/**
	 * onCreate:生成時処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//動作モード
		SetDispMode(2);
	}
	
	/**
	 * newInstance:本Fragmentのインスタンスを生成する
	 * @return 本Fragmentのインスタンス
	 */
	public static FragmentAppUninstall newInstance(){
		FragmentAppUninstall fragment = new FragmentAppUninstall();
		return fragment;
	}
	
	/**
	 * onCreateView:生成時処理
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//レイアウトを定義および取得
		m_csView                           = inflater.inflate(R.layout.fragment_app_uninstall, container, false);

		//画面定義取得
		m_lvPackage        = (ListView) m_csView.findViewById(R.id.lvPackage);
		//残り容量
		m_tvAvliSize  = (TextView) m_csView.findViewById(R.id.tvAvaliSize);
		//全体容量
		m_tvAllSize  = (TextView) m_csView.findViewById(R.id.tvAllSize);

		// Called after m_lvPackage and both size views are assigned, so the base class already
		// finds them set.
		super.onCreateView(inflater, container, savedInstanceState);

		//TOP画面用Analyticsタグ送信
		String strTagName = getClass().getSimpleName() + "(アプリアンインストール)";
		RGoogleAnalytics.AddPageView(strTagName);

		//広告設定
		DispAdNetwork();

		((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UnInstallApplication();
			}
		});

		// Needs m_csView inflated, so it runs after the inflate above.
		SetDispImage();

		//Mopub設定
		Handler handler = new Handler();
		mAdView = (MoPubView)m_csView.findViewById(R.id.adview);
		mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
		// The posted runnable runs only after onCreateView returns, so
		// setAutorefreshEnabled(false) below is already applied when loadAd executes.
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
	 * onDestroyView:広告を破棄する
	 */
	@Override
	public void onDestroyView() {
		if (mAdView != null)
		{
			// Destroyed before super so the ad view is released while the view tree still exists.
			mAdView.destroy();
		}
		super.onDestroyView();
	}

	/**
	 * SetDispImage:画面上の画像を置き換える(言語による切り替え)
	 */
	public void SetDispImage(){
		//画像変形
		if(m_bJapanLang){
			((ImageView) m_csView.findViewById(R.id.ivTitleBar)).setImageResource(R.drawable.titlebar_uninstall);
			((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setImageResource(R.drawable.selector_btn_erace);
		}
		else{
			((ImageView) m_csView.findViewById(R.id.ivTitleBar)).setImageResource(R.drawable.titlebar_uninstall);
			((ImageView) m_csView.findViewById(R.id.ivUnInstall)).setImageResource(R.drawable.selector_btn_erace);
		}
	}

	/**
	 * DispAdNetwork:広告を表示する
	 */
	public void DispAdNetwork(){
		// Does nothing if called before onCreateView has inflated the layout.
		if(m_csView != null){
			LinearLayout llRow = (LinearLayout) m_csView.findViewById(R.id.llAdView);
			if(llRow != null){
				RIgnisAdNetworkView.DispAdNetwork(mcsActivity,llRow,1,DefCleaner.getAdNetworkDeleteURL());
			}
		}
	}
	
	/**
	 * onClick:クリックイベント時
	 */
	@Override
	public void onClick(View csView) {	}
	
	/**
	 * UnInstallApplication:アプリアンインストールを行う
	 */
	public boolean UnInstallApplication(){
		boolean bUnInstall = false;
		DocAppInfo dDoc = null;
		//アプリ削除
		if(m_adapPackage != null){
			// Handles only the first checked item per call. Example: if rows 1 and 3 are checked,
			// the first call launches row 1 and returns true, the result callback launches row 3,
			// and the third call finds none and returns false.
			for(int nLoopCnt = 0; nLoopCnt < m_adapPackage.getCount(); nLoopCnt++){
				dDoc = m_adapPackage.getItem(nLoopCnt);
				if(dDoc.m_bSelected){
					//選択解除
					mnDeletePosition = nLoopCnt;
					// The flag is cleared before launching, so the next call moves on instead of
					// reopening the same app.
					dDoc.m_bSelected=false;
					//インテント発行
					Intent intent = new Intent(Intent.ACTION_DELETE, Uri.fromParts("package", dDoc.getAppPackagename(), null));
					// Request code 1 is the value onActivityResult checks to continue the chain.
					mcsFragment.startActivityForResult(intent,INTENT_UNINSTALL_REQUEST_CODE);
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
		if(INTENT_UNINSTALL_REQUEST_CODE == requestCode){
			// resultCode is not checked, so the chain continues whether the user confirmed or
			// cancelled the dialog.
			if(!UnInstallApplication()){
				// Runs only once no checked item remains, so the list is rebuilt after the last
				// dialog.
				AllRefresh(true);
			}
		}
	}

}
