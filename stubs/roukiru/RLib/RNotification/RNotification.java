// Replacement for the outside helper library's notifier, on Android's NotificationManager.
package roukiru.RLib.RNotification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import roukiru.RLib.RNotification.Doc.DocNotificationInfo;

public class RNotification {
	/** Posts the notification under nID; a tap opens dDoc.mcsIntent and clears it. */
	public void DispNotification(Context csContext, int nID, DocNotificationInfo dDoc) {
		// The request code keeps each notification's intent, with its extras, apart from the others.
		PendingIntent csPending = PendingIntent.getActivity(csContext, nID, dDoc.mcsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification csNotification = new Notification.Builder(csContext)
				.setSmallIcon(dDoc.mnIconResorceID)
				.setContentTitle(dDoc.mstrTitle)
				.setContentText(dDoc.mstrMessage)
				.setContentIntent(csPending)
				.setAutoCancel(true)
				.build();
		((NotificationManager) csContext.getSystemService(Context.NOTIFICATION_SERVICE)).notify(nID, csNotification);
	}
}
