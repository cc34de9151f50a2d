/*
 * Starts this app's own screens through explicit intents whose class name is the caller's package
 * name plus a fixed suffix. ExecIntentMainActivity passes the menu id in the "_menu_id" extra and
 * returns -1 if no such activity exists, 0 otherwise.
 */
package com.briledex.app.manager.innerLib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

/** インテント設定 */
public class RIntentManager {
    /**
     * MainActivity実行
     *
     * @param csActivity
     * @param nMenuID
     */
    public static int ExecIntentMainActivity(Activity csActivity, int nMenuID) {
        int nRt = 0;
        try {
            Intent csIntent = new Intent(Intent.ACTION_VIEW);
            csIntent.putExtra("_menu_id", nMenuID);
            // This resolves only when the activity class sits under the package name, here package
            // name plus ".activity.MainActivity".
            csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".activity.MainActivity");
            csActivity.startActivity(csIntent);
        } catch (ActivityNotFoundException e) {
             nRt = -1;
        }
        return nRt;
    }

    /**
     * 広告画面実行
     *
     * @param csActivity
     */
    public static int ExecIntentAd(Activity csActivity) {
        Intent csIntent = new Intent(Intent.ACTION_VIEW);
        // The target class is built the same way, with ".activity.AllAdActivity" as the suffix.
        csIntent.setClassName(csActivity.getPackageName(), csActivity.getPackageName() + ".activity.AllAdActivity");
        csActivity.startActivity(csIntent);
        return 0;
    }

}
