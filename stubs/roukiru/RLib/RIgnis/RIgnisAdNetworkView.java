// Stand-in for the ad network's view: ads are not rebuilt, so it shows nothing.
package roukiru.RLib.RIgnis;

import android.app.Activity;
import android.widget.LinearLayout;

public class RIgnisAdNetworkView {
	public static void DispAdNetwork(Activity csActivity, LinearLayout llAdView, int nKind, String strURL) {
	}
}
