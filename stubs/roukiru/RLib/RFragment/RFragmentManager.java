// Replacement for the outside helper library's fragment starter, on the support FragmentManager.
package roukiru.RLib.RFragment;

import android.support.v4.app.FragmentTransaction;

import roukiru.RLib.RFragment.Doc.RFragmentControl;

public class RFragmentManager {
	/** Commits the fragment into its container under its tag; the transaction runs on the next pass. */
	public static void StartFragment(RFragmentControl dControl) {
		if (dControl.mcsArguments != null) {
			dControl.mcsFragment.setArguments(dControl.mcsArguments);
		}
		FragmentTransaction ft = dControl.mcsActivity.getSupportFragmentManager().beginTransaction();
		ft.setTransition(dControl.mnTransition);
		if (dControl.mbReplace) {
			ft.replace(dControl.mnContainerID, dControl.mcsFragment, dControl.mstrTag);
		} else {
			ft.add(dControl.mnContainerID, dControl.mcsFragment, dControl.mstrTag);
		}
		ft.commit();
	}
}
