// Replacement for the outside helper library's WebViewClient: pages load inside the web view.
package roukiru.RLib.RIgnis;

import android.app.Activity;
import android.webkit.WebViewClient;

public class RIgnisWebViewClient extends WebViewClient {
	public RIgnisWebViewClient(Activity csActivity) {
	}
}
