// Replacement for the outside helper library's web view wrapper.
package roukiru.RLib.RView;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

public class RWebView {
	private WebView m_wvWebView = null;

	/** nViewID becomes the web view's id. */
	public RWebView(Activity csActivity, int nViewID) {
		m_wvWebView = new WebView(csActivity);
		m_wvWebView.setId(nViewID);
	}

	public WebView getWebView() {
		return m_wvWebView;
	}

	/** The view to add to a layout. */
	public View getView() {
		return m_wvWebView;
	}

	/** nVisibility is a View visibility: only View.VISIBLE shows the bar. */
	public void SetVerticalScrollBar(int nVisibility) {
		m_wvWebView.setVerticalScrollBarEnabled(nVisibility == View.VISIBLE);
	}

	public void SetHorizontalScrollbar(int nVisibility) {
		m_wvWebView.setHorizontalScrollBarEnabled(nVisibility == View.VISIBLE);
	}
}
