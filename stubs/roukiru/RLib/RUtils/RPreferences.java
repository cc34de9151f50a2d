// Replacement for the outside helper library's preference reader: reads one SharedPreferences file.
package roukiru.RLib.RUtils;

import android.content.Context;
import android.content.SharedPreferences;

public class RPreferences {
	private SharedPreferences m_csPreferences = null;

	public RPreferences(Context csContext, String strName, int nMode) {
		m_csPreferences = csContext.getSharedPreferences(strName, nMode);
	}

	public boolean GetPreferencesBoolean(String strKey, boolean bDefValue) {
		return m_csPreferences.getBoolean(strKey, bDefValue);
	}
}
