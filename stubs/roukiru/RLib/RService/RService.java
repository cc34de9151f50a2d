// Replacement for the outside helper library's service scheduler, on Android's AlarmManager.
package roukiru.RLib.RService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;

import roukiru.RLib.RService.Doc.DocService;

public class RService {
	/** Starts the service dDoc names mnExecTime ms from now, in place of an earlier schedule of it. */
	public void ExecRService(Context csContext, DocService dDoc) {
		PendingIntent csPending = PendingIntent.getService(csContext, 0, dDoc.mcsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager csAlarm = (AlarmManager) csContext.getSystemService(Context.ALARM_SERVICE);
		csAlarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + dDoc.mnExecTime, csPending);
	}
}
