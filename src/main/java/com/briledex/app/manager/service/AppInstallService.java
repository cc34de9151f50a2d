/*
 * Checks one app, given by UID, for whether it could be moved to SD storage, and if so posts a
 * notification that opens this app's Splash screen. StartAppInstallService puts the UID in the
 * EXTRA_UID extra. onStart finds that package's first launcher activity, reads its install
 * location through RInstallLocation, sets mdResolve and mbSDMove, then starts a thread running
 * task. task reads those fields under the lock onStart holds, posts the notice when the preference
 * allows, and stops the service.
 */
package com.briledex.app.manager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import com.briledex.app.manager.R;
import com.briledex.app.manager.activity.Splash;
import com.briledex.app.manager.innerLib.RInstallLocation;

import java.util.List;

import roukiru.RLib.RNotification.Doc.DocNotificationInfo;
import roukiru.RLib.RNotification.RNotification;
import roukiru.RLib.RUtils.RPreferences;

/**
 * アプリインストール
 *
 */
public class AppInstallService
    extends
        Service {
    /** プリファレンス */
    private RPreferences m_csRPre = null;
    /** サービス */
    private Service m_csService = null;
    /** UID */
    private int mnUID = 0;
    /** ランチャー検索結果 */
    private ResolveInfo mdResolve = null;
    /** SD カードへ移動できる */
    private boolean mbSDMove = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // task and onDestroy reach the service through this field; onCreate runs before any
        // onStart, so it is set when they use it.
        m_csService = this;
    }

    /**
     * apk監視サービスの呼び出し
     *
     * @param csContext コンテキスト
     */
    public static void StartAppInstallService(Context csContext, int nUID) {
        Intent intent = new Intent(csContext, AppInstallService.class);
        // The UID travels as Intent.EXTRA_UID, which onStart reads back with a default of 0.
        intent.putExtra(Intent.EXTRA_UID, nUID);
        csContext.startService(intent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void onStart(Intent intent, int startId) {
        // The same preference file name is opened by CacheSizeCheckService; this service reads
        // only its app-install switch from it.
        m_csRPre = new RPreferences(this, "preBatteryDapan", Context.MODE_PRIVATE);
        // A missing extra, or the null intent of a restart, gives UID 0.
        mnUID = intent != null ? intent.getIntExtra(Intent.EXTRA_UID, 0) : 0;
        // Nothing is kept from an earlier start of this instance.
        mdResolve = null;
        mbSDMove = false;
        try {
            // The UID becomes a package name, and the launcher query below is limited to that
            // package.
            String strPackageName = getPackageManager().getNameForUid(mnUID);
            Intent SerchIntent = new Intent();
            SerchIntent.setPackage(strPackageName);
            SerchIntent.setAction(Intent.ACTION_MAIN);
            SerchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> appInfoList = getPackageManager().queryIntentActivities(SerchIntent, 0);
            if (appInfoList != null && appInfoList.size() > 0) {
                // Only the first launcher activity is kept; it supplies both the package name
                // looked up below and the label shown in the notice.
                mdResolve = appInfoList.get(0);
            }
            if (mdResolve != null) {
                PackageInfo csPackageInfo = getPackageManager().getPackageInfo(mdResolve.activityInfo.packageName, 0);
                ApplicationInfo csApplicationInfo = getPackageManager().getApplicationInfo(mdResolve.activityInfo.packageName, 0);
                int nLocation = RInstallLocation.getInstallLocation(csPackageInfo, csApplicationInfo);
                // Any location other than these three sets mbSDMove. For example,
                // INSTALL_LOCATION_AUTO passes all three checks and sets it; when RInstallLocation
                // could not read the platform constants, getInstallLocation returns
                // INSTALL_LOCATION_UNSUPPORTED (-1) and the flag stays false.
                if (nLocation != RInstallLocation.INSTALL_LOCATION_INTERNAL_ONLY && nLocation != RInstallLocation.INSTALL_LOCATION_UNSUPPORTED && nLocation != RInstallLocation.INSTALL_LOCATION_PREFER_EXTERNAL) {
                    mbSDMove = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // アプリがなければなにもしない
            e.printStackTrace();
        }
        // task runs on its own thread once this synchronized method releases the service lock.
        Thread thr = new Thread(null, task, "AlarmService_Service");
        thr.start();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m_csService != null) {
            m_csService.stopSelf();
        }
    }

    /**
     * 呼び出されるところ
     */
    private Runnable task = new Runnable() {
        public void run() {
            // onStart waits while a run reads what it set, and a run waits for onStart.
            synchronized (AppInstallService.this) {
                // The switch defaults to true, so the notice is shown unless the preference was
                // turned off.
                if (m_csRPre.GetPreferencesBoolean("pre_key_notification_app_install", true)) {
                    // SDカードへ移動できるなら
                    if (mbSDMove) {
                        DocNotificationInfo dDoc = new DocNotificationInfo();
                        dDoc.mnIconResorceID = R.drawable.ic_launcher;
                        Intent csIntent = new Intent(getApplicationContext(), Splash.class);
                        // Splash receives menu id 2 in _menu_id; FLAG_ACTIVITY_CLEAR_TOP closes
                        // any activities above an existing Splash in its task.
                        csIntent.putExtra("_menu_id", 2);
                        csIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dDoc.mstrTitle =  m_csService.getApplicationContext().getString(R.string.app_name);
                        String strLocation = m_csService.getApplicationContext().getResources().getConfiguration().locale.getLanguage();
                        if (strLocation.equals("ja_JP") || strLocation.equals("ja")) {
                            // The message is the fixed English text, a full-width colon, and the
                            // target app's label loaded through the PackageManager.
                            dDoc.mstrMessage = "Move to SD to save Disk space." + "\uff1a" + mdResolve.loadLabel(m_csService.getPackageManager()).toString();
                        } else {
                            dDoc.mstrMessage = "Move to SD to save Disk space." + "\uff1a" +mdResolve.loadLabel(m_csService.getPackageManager()).toString();
                        }
                        dDoc.mcsIntent = csIntent;
                        new RNotification().DispNotification(m_csService.getApplicationContext(), R.string.notification_app_install, dDoc);
                    }
                }
                if (m_csService != null) {
                    // The service stops after every run, whether or not a notice was posted.
                    m_csService.stopSelf();
                }
            }
        }
    };

}
