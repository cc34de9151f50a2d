/*
 * Lists installed apps that match a MAIN-action intent, keeps them in a static shared list, asks
 * for each one's sizes through reflection, and shows a filtered, sorted list for the current
 * display mode. onCreateView clears selections and calls AllRefresh. When there is no data, or a
 * reload is forced, AllRefresh shows a progress dialog and runs RAsyncGetPackageData, which calls
 * GetPackageData off the UI thread and then starts RAsyncDataCheck. That check rebuilds the list
 * and starts again while any entry lacks sizes and the dialog still exists. A timer dismisses the
 * dialog after 3000 ms, which ends that loop.
 */
package com.briledex.app.manager.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briledex.app.manager.R;
import com.briledex.app.manager.adapter.AdapterPackageList;
import com.briledex.app.manager.doc.DocAppInfo;
import com.briledex.app.manager.innerLib.RInstallLocation;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BasePackageListFragment extends BaseFragment{
	/**
	 * Static, so every instance shares it and it outlives the fragment; AllRefresh reuses it
	 * without reloading when it is non-empty. It is filled on a worker thread and by size
	 * callbacks, and it is read on the UI thread.
	 */
	public static ArrayList<DocAppInfo> m_aryAppInfo	 = new ArrayList<DocAppInfo>();
	/**
	 * While this is non-null RAsyncDataCheck keeps starting itself again; DissmissProgress sets it
	 * back to null.
	 */
	private ProgressDialog				mprogressDialog  = null;
	private RAsyncGetPackageData  		mGetPackage		 = null;
	public PackageManager 		  		m_csPackage		 = null;
	private Timer				  		m_csTimer		 = null;
	private RAsyncDataCheck				mDataCheck		 = null;
	public AdapterPackageList			m_adapPackage    = null;
	public ListView						m_lvPackage		 = null;
	/**
	 * 0 lists apps by cache size, 1 lists apps that can move to SD, 2 lists apps that can be
	 * uninstalled; the mode sets both the filter and the sort key.
	 */
	private int							m_nDispMode		 = 0;
	/**
	 * Shows the total byte size of the entries placed in the list; it is updated only when set.
	 */
	public TextView						m_tvAvliSize	 = null;
	public TextView						m_tvAllSize		 = null;

	//--------------------------------------------------------------------------
	// Overrides
	//--------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/***********************************************
 	 * 機　能：モードセット
 	 * 引　数：モード(nMode)
 	 * 説　明：モードセット
 	 * 　処理：
 	 ***********************************************/
	public void SetDispMode(int nMode)
	{
		m_nDispMode = nMode;
	}
	/***********************************************
     * 機　能：リセット
     * 引　数：なし
     * 説　明：選択状態のリセット
     * 　処理：
     ***********************************************/
    public void ClearAllSelected()
    {
        // Clears the flag on every entry in the shared list, including entries the adapter is not
        // showing.
        if(m_aryAppInfo != null)
        {
            for(int nIndex=0 ;nIndex < m_aryAppInfo.size();nIndex ++)
            {
                m_aryAppInfo.get(nIndex).m_bSelected = false;
            }
            if(m_adapPackage != null)
            {
            m_adapPackage.notifyDataSetChanged();
            }
        }
    }

    /***********************************************
	 * 機　能：Create画面表示
	 * 引　数：
	 * 　処理：Create画面時の処理
	 ***********************************************/
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
        // The package manager must be set before AllRefresh, because GetPackageData queries it.
        m_csPackage  		= mcsActivity.getPackageManager();
        // The static list keeps selection flags across fragment instances, so they are cleared
        // before the list is rebuilt.
        ClearAllSelected();
        AllRefresh(false);
		// Returns no view of its own; the list and size views are used only if the public fields
		// are set.
		return null;
	}
	/***********************************************
	 * 機　能：全部更新
	 * 引　数：強制取得(bKyousei)
	 * 　処理：データ取得までを処理
	 ***********************************************/
	public void AllRefresh(boolean bKyousei)
	{
		// 取得済みで強制でなければリストのみ再作成
		if(m_aryAppInfo.size() > 0 && bKyousei == false)
		{
			// Sizes already loaded are reused, and only the adapter is rebuilt.
			ResetListView();
		}
		else
		{
			mprogressDialog = new ProgressDialog(mcsActivity);
			mprogressDialog.setMessage(mcsActivity.getString(R.string.data_loading));
			mprogressDialog.setIndeterminate(false);
			mprogressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mprogressDialog.show();
			mGetPackage 		= new RAsyncGetPackageData();
			mGetPackage.execute();
			// The timer fires once after 3000 ms on its own thread, cancels itself and dismisses
			// the dialog. Because the dialog field then becomes null, the size polling stops even
			// if some sizes are still missing.
			m_csTimer           =new Timer(false);
			m_csTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					m_csTimer.cancel();
					DissmissProgress();
				}
			}, 3000);
		}
	}
	/***********************************************
	 * 機　能：パッケージデータ取得
	 * 引　数：
	 * 　戻り：
	 * 　処理：インストール済みアプリの情報とサイズを取得
	 ***********************************************/
    public void GetPackageData()
    {
        // Runs on the AsyncTask worker thread and starts from an empty shared list each time.
        m_aryAppInfo.clear();
    	//インストールされているアプリ一覧を取得する
        Intent intent = new Intent();
        // The intent has only an action and no category, so an app can match through several
        // activities, which is why package names are checked for duplicates below.
        intent.setAction(Intent.ACTION_MAIN);
        List<ResolveInfo> appInfoList =
        		m_csPackage.queryIntentActivities(intent, 0);

        // Holds package names already seen, so each package is added once, from its first matching
        // activity.
        ArrayList<String> aryTemp = new ArrayList<String>();

        //すべてのアプリをチェックする
        for(int nIndex=0;nIndex<appInfoList.size();nIndex++)
        {
            boolean bAdd                = true;
            ResolveInfo csAppInfo       = appInfoList.get(nIndex);
            ApplicationInfo csApplicationInfo   = null;
            PackageInfo csPackageInfo   = null;
            boolean bcheckSumi          = false;
            try
            {
                for(int nTempIndex = 0;nTempIndex < aryTemp.size();nTempIndex ++)
                {
                    if(aryTemp.get(nTempIndex).equals(csAppInfo.activityInfo.packageName))
                    {
                        bcheckSumi = true;
                    }
                }
                if(bcheckSumi)continue;
                // A name is recorded before the own-app check below, so the own package is also
                // marked as seen.
                aryTemp.add(csAppInfo.activityInfo.packageName);

                csApplicationInfo = m_csPackage.getApplicationInfo(  csAppInfo.activityInfo.packageName, 0);
                csPackageInfo	 = m_csPackage.getPackageInfo( csAppInfo.activityInfo.packageName, 0);

                if(csApplicationInfo.packageName.equals(mcsActivity.getPackageName()))
                    continue;   //自アプリは除く
            }catch(PackageManager.NameNotFoundException e)
            {
                e.printStackTrace();
                // If a lookup fails, no entry is added for that activity.
                bAdd = false;
            }
            catch(Exception e)
            {
                e.printStackTrace();
                bAdd = false;
            }
            if(bAdd)
            {
                DocAppInfo dApp   = new DocAppInfo();
                dApp.setResoloveInfo(csAppInfo, m_csPackage);
                try
                {
                    // The app is marked movable to SD unless the location equals the
                    // external-storage flag, internal-only, or -1. mbUninstall becomes true only
                    // when this call does not throw.
                    int nLocation = RInstallLocation.getInstallLocation(csPackageInfo, csApplicationInfo);
                    //INSTALL_LOCATION_AUTO, INSTALL_LOCATION_INTERNAL_ONLY, INSTALL_LOCATION_PREFER_EXTERNAL
                    if(nLocation != RInstallLocation.FLAG_EXTERNAL_STORAGE &&
                       nLocation != RInstallLocation.INSTALL_LOCATION_INTERNAL_ONLY &&
                       nLocation != -1)
                    {
                        dApp.mbMoveToSD = true;
                    }
                    dApp.mbUninstall = true;
                }catch(Exception e)
                {e.printStackTrace();}

                //sourceDirが/mnt配下ならSDカードにインストール済み
                String[] strDir     = csApplicationInfo.sourceDir.split("/");

                // Because sourceDir starts with "/", strDir[0] is empty and strDir[1] is the first
                // path segment, so "/mnt/asec/x/pkg.apk" gives "mnt", and such an app is treated
                // as already on SD.
                if(strDir.length > 0 && strDir[1].equals("mnt"))
                {
                    dApp.mbMoveToSD = false;
                }
                // The system flag overrides both earlier decisions.
                if( (csApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM)
                {
                    dApp.mbMoveToSD  = false;
                    dApp.mbUninstall = false;
                }

                // The entry is added before its sizes are known; the callback below fills them in
                // later.
                m_aryAppInfo.add(dApp);
                try
                {
                    // If the reflective lookup or call fails, the callback never fires for this
                    // entry, so its sizes and done flag are never set here.
                    Method getPackageSizeInfo = m_csPackage.getClass().getMethod("getPackageSizeInfo",String.class, IPackageStatsObserver.class);
                    getPackageSizeInfo.invoke(m_csPackage, csApplicationInfo.packageName, new IPackageStatsObserver.Stub()
                        {
                        @Override
                        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)throws RemoteException
                        {

                            // The callback finds the first entry with the reported package name
                            // and marks its sizes as fetched, which RAsyncDataCheck waits for.
                            for(int nIndex = 0;nIndex < m_aryAppInfo.size();nIndex ++)
                            {
                                DocAppInfo dDoc = m_aryAppInfo.get(nIndex);
                                if(dDoc.m_csResoloveInfo.activityInfo.packageName.equals(pStats.packageName))
                                {
                                    dDoc.m_bSizeGetSumi = true;
                                    dDoc.m_nAppSize     = pStats.codeSize;
                                    dDoc.m_nCacheSize   = pStats.cacheSize;
                                    dDoc.m_nDataSize    = pStats.dataSize;
                                    break;
                                }
                            }
                        }
                        });
                }
                catch(NoSuchMethodException nsm)
                {
                nsm.printStackTrace();
                }
                catch(IllegalArgumentException e)
                {
                    e.printStackTrace();
                }
                catch (IllegalAccessException e)
                {
                    e.printStackTrace();
                }
                catch (InvocationTargetException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // With no entries there is nothing to wait for, so the dialog is dismissed at once.
        if(m_aryAppInfo.size() <= 0)
        {
        	DissmissProgress();
        }
    }
    /***********************************************
     * 機　能：リスト更新
     * 引　数：なし
     * 説　明：リスト再作成
     * 　処理：
     ***********************************************/
    public void ResetListView()
    {
    	  
    	 try
    	 {
    	   // Sorts in descending order by cache size in mode 0 and by code size otherwise; with
    	   // lhs 100 and rhs 300 the comparator returns 200, so rhs comes first.
    	   if(m_aryAppInfo.size() > 1)
    		Collections.sort(m_aryAppInfo,new Comparator<DocAppInfo>()
    		        {    		      
    		            @Override
    		            public int compare(DocAppInfo lhs, DocAppInfo rhs)
    		            {

    		            	return m_nDispMode == 0 ? (int)(rhs.m_nCacheSize - lhs.m_nCacheSize) : (int)(rhs.m_nAppSize - lhs.m_nAppSize);
    		            }   		        
	    		});
    	 }
    	 catch(ArrayIndexOutOfBoundsException ANE){} 
    	 catch(ConcurrentModificationException  CME){}
        // Running byte total of the entries that pass the filter.
        long nSize = 0;
        // A new, empty adapter is made on every rebuild and then filled with the entries that pass
        // the filter.
        m_adapPackage = new AdapterPackageList(mcsActivity,m_nDispMode, R.layout.row_package_list,m_lvPackage, new ArrayList<DocAppInfo>());
        for(int nIndex=0; nIndex < m_aryAppInfo.size();nIndex ++)
        {
            DocAppInfo dDoc     = m_aryAppInfo.get(nIndex);
            boolean    bAdd		= false;

            // サイズがないものを精査
            if(m_nDispMode == 0)
            {
            	// Mode 0 keeps entries with a positive cache size, except packages whose name
            	// contains either listed substring.
            	if(dDoc.m_nCacheSize > 0 && dDoc.m_csResoloveInfo.activityInfo.packageName.indexOf("ignis") == -1
            	   && dDoc.m_csResoloveInfo.activityInfo.packageName.indexOf("chatcast") == -1)
            	{
            		bAdd = true;
            		nSize += dDoc.m_nCacheSize;
            	}
            }
            else if(m_nDispMode == 2)
            {
            	
            	// Mode 2 keeps uninstallable entries with a positive code size. In this mode and
            	// in mode 1, an entry with code 10 MB and data 2 MB adds 12 MB to the total.
            	if(dDoc.m_nAppSize > 0 && dDoc.mbUninstall)
            	{
            	    bAdd = true;
            	    nSize += (dDoc.m_nAppSize + dDoc.m_nDataSize);
            	}    	     
            }
            else if(m_nDispMode == 1)
            {
            	// Mode 1 keeps movable entries with a positive code size.
            	if(dDoc.mbMoveToSD && dDoc.m_nAppSize > 0 )
            	{
            		bAdd = true;
            		nSize += (dDoc.m_nAppSize + dDoc.m_nDataSize);
            	}
            }
            if(bAdd)
            {
                if(m_adapPackage != null)
                    m_adapPackage.add(dDoc);
            }
        }
        if(m_tvAvliSize != null && mcsActivity != null)
        {
        	if(m_nDispMode == 0 )
        	{
        		m_tvAvliSize.setText(String.format("%s", android.text.format.Formatter.formatFileSize(mcsActivity, nSize)));
        	}
        	else
        	{
        		m_tvAvliSize.setText(String.format("%s", android.text.format.Formatter.formatFileSize(mcsActivity, nSize)));
        	}
        }
        if(m_lvPackage != null && m_adapPackage != null)
        {
            m_lvPackage.setAdapter(m_adapPackage);
            m_lvPackage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> parent, View view, int position, long id)
				{
					// Row clicks and forwarded check-image clicks both carry the item as the view
					// tag. Toggling the shared object keeps the selection through later rebuilds
					// until ClearAllSelected runs.
					DocAppInfo dApp = (DocAppInfo)view.getTag();
					if(dApp.m_bSelected == true)
						dApp.m_bSelected = false;
					else
						dApp.m_bSelected = true;
					
					if(m_adapPackage != null)
					{
						m_adapPackage.notifyDataSetChanged();
					}
				}
			});
            m_adapPackage.notifyDataSetChanged();
            m_adapPackage.notifyDataSetInvalidated();
        }
    }
    /**
     * It can be called more than once. Setting the field to null also tells RAsyncDataCheck to
     * stop starting itself again.
     */
    public void DissmissProgress()
    {
    	if(mprogressDialog != null)
    		mprogressDialog.dismiss();	
    	mprogressDialog = null;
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
	//---------------------------------------------------------------------
	// 画面停止・破棄処理
	//---------------------------------------------------------------------
	@Override
    public void onDestroy() {
        super.onDestroy();
        if(mGetPackage != null)
        {
        	// cancel(false) lets a running doInBackground finish; a cancelled task does not start
        	// the next step of the chain.
        	mGetPackage.cancel(false);
        }
        if(mDataCheck != null)
        {
        	mDataCheck.cancel(false);
        }
        DissmissProgress();
        if(m_csTimer != null)
        {
        	// Stops the pending 3000 ms dismissal so it does not run after the fragment is
        	// destroyed.
        	m_csTimer.cancel();
            m_csTimer = null;
        }
    }
   

    /***********************************************
  	 * 機　能：非同期データチェッククラス
  	 * 説　明： 非同期データチェック処理
  	 ***********************************************/
  	public class RAsyncDataCheck extends AsyncTask<String, Void, Integer>
  	{
  		@Override
  		protected void onPreExecute(){}

  		@Override
  		protected Integer doInBackground(String... params)
  		{
  			return 0;
  		}
  		@Override
  		protected void onPostExecute(Integer result)
  		{
  			// Stops the chain once the task is cancelled.
  			if(isCancelled())return;
  			boolean bDataAllGet = true;
  			for(int nIndex = 0;nIndex < m_aryAppInfo.size();nIndex ++)
            {
  				DocAppInfo dDoc =m_aryAppInfo.get(nIndex);
  				if(dDoc.m_bSizeGetSumi == false)
  				{
  					bDataAllGet =false;
  					break;
  				}
            }
  			if(bDataAllGet == true)
  			{
  				DissmissProgress();
  			}
  			else if(mprogressDialog != null)
  			{
  				// An AsyncTask runs only once, so each pass makes a new one, and only while the
  				// dialog is still shown; the field keeps the latest task so onDestroy can cancel
  				// it.
  				mDataCheck = new RAsyncDataCheck();
  				mDataCheck.execute();
  			}
  			// The list is rebuilt on every pass, so sizes appear as they arrive.
  			ResetListView();
  		}
  		protected void onProgressUpdate(Integer... progress){}
  		protected void onCancel(Integer result){}
  	}
    /***********************************************
  	 * 機　能：非同期クラス
  	 * 説　明： 非同期データ処理
  	 ***********************************************/
  	public class RAsyncGetPackageData extends AsyncTask<String, Void, Integer>
  	{

  		@Override
  		protected void onPreExecute(){}

  		@Override
  		protected Integer doInBackground(String... params)
  		{
  			// The whole package scan, including the size requests, runs here off the UI thread.
  			GetPackageData();
  			return 0;
  		}

  		@Override
  		protected void onPostExecute(Integer result)
  		{
  			if(isCancelled())return;
  			// Starts the first size check on the UI thread once the scan has finished.
  			RAsyncDataCheck async = new RAsyncDataCheck();
  			async.execute();
  		}
  		protected void onCancel(Integer result){}
  	}

}
