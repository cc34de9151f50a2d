// Replacement for the outside helper library's fragment request: what RFragmentManager shows where.
package roukiru.RLib.RFragment.Doc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class RFragmentControl {
	public FragmentActivity mcsActivity = null;
	public Fragment mcsFragment = null;
	/** The view that holds the fragment. */
	public int mnContainerID = 0;
	/** True replaces what the container holds, false adds beside it. */
	public boolean mbReplace = true;
	/** FragmentTransaction transit, 0 for none. */
	public int mnTransition = 0;
	/** The fragment's arguments, or null for none. */
	public Bundle mcsArguments = null;
	public String mstrTag = null;

	public RFragmentControl(FragmentActivity csActivity, Fragment csFragment, int nContainerID, boolean bReplace,
			int nTransition, Bundle csArguments, String strTag) {
		mcsActivity = csActivity;
		mcsFragment = csFragment;
		mnContainerID = nContainerID;
		mbReplace = bReplace;
		mnTransition = nTransition;
		mcsArguments = csArguments;
		mstrTag = strTag;
	}
}
