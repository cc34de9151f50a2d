/*
 * Holds one installed app's resolve info together with its list state (selection, size figures and
 * flags), and caches the app icon loaded on a separate thread. setResoloveInfo must run first,
 * because every other method reads the ResolveInfo it stores. getAppIcon only returns the cached
 * Drawable, so it gives null until the loader thread has finished.
 */
package com.briledex.app.manager.doc;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

public class DocAppInfo {
	//解析情報
	public ResolveInfo m_csResoloveInfo 		= null;
	//キャッシュ情報
	private volatile Drawable m_dCacheIcon    = null;
	//IF
	public PackageManager m_csPackageManager 	= null;
	//選択フラグ
	public boolean m_bSelected					= false;
	//キャッシュサイズ取得済み
	public boolean m_bSizeGetSumi				= false;
	//キャッシュサイズ
	public long m_nCacheSize						= 0;	//キャッシュ
	public long m_nAppSize							= 0;	//アプリ
	public long m_nDataSize							= 0;	//データ
	
	public boolean mbUninstall					= false;
	public boolean mbMoveToSD					= false;
	
	/**
	 * setResoloveInfo:パッケージ解析情報をセットする
	 * @param csResoloveInfo 追加するResoloveInfo情報
	 */
	public void setResoloveInfo(ResolveInfo csResoloveInfo,PackageManager pmPackageManager) {
		// These two fields are assigned before the thread starts, so the loader reads the new
		// ResolveInfo and PackageManager.
		m_csResoloveInfo = csResoloveInfo;
		m_csPackageManager =  pmPackageManager;
		//アプリアイコンを別スレッドで取得してキャッシュ
		Thread iconLoader = new Thread(new Runnable() { 
			public void run() {
				// The field is volatile, so the UI thread sees the Drawable this thread writes.
				m_dCacheIcon = m_csResoloveInfo.loadIcon(m_csPackageManager);
			} 
		});
		iconLoader.start(); 						
	}
	/**
	 * GetAppPackagename・アプリパッケージ名を取得する
	 */
	public String getAppPackagename() {
		return m_csResoloveInfo.activityInfo.packageName;
	}
	
	/**
	 * getAppIcon:アプリアイコンのDrawableを取得する
	 */
	public Drawable getAppIcon(PackageManager pmPackageManager){
		// Does no loading itself; the result depends on the thread started in setResoloveInfo.
		return m_dCacheIcon;
	}

	/**
	 * getAppLabel:アプリ名を取得する
	 */
	public String getAppLabel(PackageManager pmPackageManager){
		CharSequence csChar = m_csResoloveInfo.loadLabel(pmPackageManager);
		if(csChar != null){
			return csChar.toString();
		}
		// An empty string rather than null when the app has no label.
		return "";
	}
}
