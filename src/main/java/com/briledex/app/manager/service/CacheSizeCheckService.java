/*
 * Adds up the cache size of installed non-system apps and, when the total passes 10,000,000 bytes,
 * posts a notification that opens this app's Splash screen with menu id 0. SetCacheOverService
 * hands RService an intent for this service with a 6-hour time, and onStart does the same on every
 * start, so the check keeps scheduling its next run. onStart asks the PackageManager for each
 * app's stats by reflection, and the answers arrive in callbacks that add to mnCacheSize. A Timer
 * then waits 5 seconds and starts a thread running task, which reads the sum, picks a title band
 * and stops the service.
 */
package com.briledex.app.manager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;

import com.briledex.app.manager.R;
import com.briledex.app.manager.activity.Splash;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import roukiru.RLib.RNotification.Doc.DocNotificationInfo;
import roukiru.RLib.RNotification.RNotification;
import roukiru.RLib.RService.Doc.DocService;
import roukiru.RLib.RService.RService;
import roukiru.RLib.RUtils.RPreferences;

/**
 * キャッシュサイズチェック処理
 *
 */
public class CacheSizeCheckService extends Service {
    /** キャッシュサイズ 一定値超え 10MB */
    public static final int CACHE_SIZE_OVER_DISP_SIZE_10 = 10000000;
    /** キャッシュサイズ 一定値超え 20MB */
    public static final int CACHE_SIZE_OVER_DISP_SIZE_20 = 20000000;
    /** キャッシュサイズ 一定値超え 30MB */
    public static final int CACHE_SIZE_OVER_DISP_SIZE_30 = 30000000;
    /** キャッシュサイズ 一定値超え 50MB */
    public static final int CACHE_SIZE_OVER_DISP_SIZE_50 = 50000000;

    /** プリファレンス */
    private RPreferences m_csRPre = null;
    /** サービス */
    private Service m_csService = null;
    /** ランチャー検索結果 */
    private ResolveInfo mdResolve = null;
    /**
     * Total cache bytes across the checked apps, summed by the stats callbacks.
     */
    private volatile long mnCacheSize = 0;
    /**
     * Kept so onDestroy can cancel the pending 5-second run; each onStart replaces it with a new
     * Timer.
     */
    private Timer m_csTimer = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onStart and task reach the application context and package manager through this field,
        // and onCreate runs before any onStart, so it is set when they use it.
        m_csService = this;
    }

    /**
     * キャッシュサイズ増加監視サービスコール
     *
     * @param csContext コンテキスト
     */
    public static void SetCacheOverService(Context csContext) {
        // 21600000 ms is 6 × 60 × 60 × 1000, the 6 hours noted below.
        DocService dDocService = new DocService();
        dDocService.mcsIntent = new Intent(csContext.getApplicationContext(), CacheSizeCheckService.class);
        // 6時間
        dDocService.mnExecTime = 21600000L;
        new RService().ExecRService(csContext.getApplicationContext(), dDocService);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart(Intent intent, int startId) {
        m_csRPre = new RPreferences(this, "preBatteryDapan", Context.MODE_PRIVATE);
        DocService dDocService = new DocService();
        dDocService.mcsIntent = new Intent(m_csService.getApplicationContext(), CacheSizeCheckService.class);
        // 6時間
        dDocService.mnExecTime = 21600000L;
        // Scheduling comes before any scanning, so an exception later in this method still leaves
        // the next run requested.
        new RService().ExecRService(m_csService.getApplicationContext(), dDocService);
        PackageManager csPackage = m_csService.getApplicationContext().getPackageManager();
        Intent SearchIntent = new Intent();
        SearchIntent.setAction(Intent.ACTION_MAIN);
        SearchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // This covers every launcher activity. An app with several launcher activities appears
        // once for each, but its cache is added only once.
        List<ResolveInfo> appInfoList = csPackage.queryIntentActivities(SearchIntent, 0);
        Set<String> setPackageName = new HashSet<String>();
        for (int nIndex = 0; nIndex < appInfoList.size(); nIndex++) {
            ResolveInfo csAppInfo = appInfoList.get(nIndex);
            // Set.add returns false for a name already present, which is how repeated packages are
            // skipped.
            if (!setPackageName.add(csAppInfo.activityInfo.packageName)) {
                continue;
            }
            ApplicationInfo csApplicationInfo = null;
            try {
                csApplicationInfo = csPackage.getApplicationInfo(csAppInfo.activityInfo.packageName, 0);
                // This app itself is never counted.
                if (csApplicationInfo.packageName.equals(m_csService.getPackageName())) {
                    continue;
                }
                // Apps with FLAG_SYSTEM set are left out of the total.
                if ((csApplicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    continue;
                }
                // Any package whose name contains either of these substrings is also left out.
                if (csApplicationInfo.packageName.indexOf("ignis") != -1) {
                    continue;
                }
                if (csApplicationInfo.packageName.indexOf("chatcast") != -1) {
                    continue;
                }
           } catch (PackageManager.NameNotFoundException e) {
                // A package removed between the launcher query and this lookup lands here and is
                // skipped.
                e.printStackTrace();
                continue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getPackageSizeInfo(String, IPackageStatsObserver) is looked up on the runtime
                // class of the PackageManager; if it is absent or the call throws, the exception
                // is printed and this app adds nothing to the total.
                Method getPackageSizeInfo =
                        csPackage.getClass().getMethod("getPackageSizeInfo",
                                String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(csPackage,
                        csApplicationInfo.packageName, new IPackageStatsObserver.Stub() {
                            @Override
                            public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                                // Callbacks may run at the same time on binder threads.
                                synchronized (CacheSizeCheckService.this) {
                                    // PackageStats.cacheSize is in bytes, the same unit as the
                                    // thresholds the task compares against.
                                    mnCacheSize += pStats.cacheSize;
                                }
                            }
                        });
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // The 5-second wait gives the observers time to report; any callback arriving after it is
        // not in the sum task reads.
        m_csTimer = new Timer(false);
        // ５秒後に通知処理を呼び出す
        m_csTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // task gets a new thread of its own instead of running on the timer's thread.
                Thread thr = new Thread(null, task, "CacheCheck_Service");
                thr.start();
            }
        }, 5000);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_csTimer != null) {
            // Cancelling drops a run still waiting out its 5 seconds, so no notification follows a
            // destroyed service.
            m_csTimer.cancel();
        }
        if (m_csService != null) {
            m_csService.stopSelf();
        }
    }

    /**
     * 呼び出されるところ
     */
    private Runnable task = new Runnable() {
        public void run() {
            // The switch defaults to true, so the notice is shown unless the preference was turned
            // off.
            if (m_csRPre.GetPreferencesBoolean("pre_key_notification_cache_over", true)) {
                // キャッシュサイズが10MBを超えていたら
                if (mnCacheSize > CACHE_SIZE_OVER_DISP_SIZE_10) {
                    // The check above is strictly greater, so a total of exactly 10,000,000 bytes
                    // posts nothing.
                    DocNotificationInfo dDoc = new DocNotificationInfo();
                    dDoc.mnIconResorceID = R.drawable.ic_launcher;
                    Intent csIntent = new Intent(getApplicationContext(), Splash.class);
                    // Splash receives menu id 0 in _menu_id; FLAG_ACTIVITY_CLEAR_TOP closes any
                    // activities above an existing Splash in its task.
                    csIntent.putExtra("_menu_id", 0);
                    csIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    boolean bJapn = true;
                    String strLocation = m_csService.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                    if (strLocation.equals("ja_JP") || strLocation.equals("ja")) {
                        dDoc.mstrMessage = "キャッシュを削除して容量を確保しよう！";
                    } else {
                        dDoc.mstrMessage = "Delete Cache to save Disk space.";
                    }
                    String strTitle = null;
                    if (bJapn) {
                        // The title names the band holding the total: 25,000,000 bytes is at least
                        // 20,000,000 and below 30,000,000, so the title reads 20MB, and any total
                        // from 50,000,000 up falls to the last branch.
                        if (CACHE_SIZE_OVER_DISP_SIZE_10 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_20) {
                            strTitle = "Cache size exceeded 10MB";
                        } else if (CACHE_SIZE_OVER_DISP_SIZE_20 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_30) {
                            strTitle = "Cache size exceeded 20MB";
                        } else if (CACHE_SIZE_OVER_DISP_SIZE_30 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_50) {
                            strTitle = "Cache size exceeded 30MB";
                        } else {
                            strTitle = "Cache size exceeded 50MB";
                        }
                    } else {
                        if (CACHE_SIZE_OVER_DISP_SIZE_10 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_20) {
                            strTitle = "Cache size exceeded 10MB";
                        } else if (CACHE_SIZE_OVER_DISP_SIZE_20 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_30) {
                            strTitle = "Cache size exceeded 20MB. ";
                        } else if (CACHE_SIZE_OVER_DISP_SIZE_30 <= mnCacheSize
                                && mnCacheSize < CACHE_SIZE_OVER_DISP_SIZE_50) {
                            strTitle = "Cache size exceeded 30MB. ";
                        } else {
                            strTitle = "Cache size exceeded 50MB. ";
                        }
                    }
                    dDoc.mstrTitle = strTitle;
                    if (!bJapn) {
                        dDoc.mstrMessage = "Launch app to clean up your phone!";
                    } else {
                        dDoc.mstrMessage = "Launch app to clean up your phone!";
                    }
                    dDoc.mcsIntent = csIntent;
                    // The cache notice is posted under its own string resource id, distinct from
                    // the app-install notice.
                    new RNotification().DispNotification(m_csService.getApplicationContext(), R.string.notification_cache_over, dDoc);
                }
            }
            // The service stops after every run, notice or not; the next check comes from the
            // 6-hour request made in onStart.
            if (m_csService != null) {
                m_csService.stopSelf();
            }
        }
    };

}
