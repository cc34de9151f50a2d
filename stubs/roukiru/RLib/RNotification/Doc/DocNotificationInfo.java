// Replacement for the outside helper library's notification contents.
package roukiru.RLib.RNotification.Doc;

import android.content.Intent;

public class DocNotificationInfo {
	public int mnIconResorceID = 0;
	public String mstrTitle = null;
	public String mstrMessage = null;
	/** Started when the notification is tapped. */
	public Intent mcsIntent = null;
}
