// Replacement for the outside helper library's service schedule.
package roukiru.RLib.RService.Doc;

import android.content.Intent;

public class DocService {
	/** The service to start. */
	public Intent mcsIntent = null;
	/** Milliseconds from now. */
	public long mnExecTime = 0;
}
