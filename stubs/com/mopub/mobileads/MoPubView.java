// Stand-in for MoPub's ad view: an empty view that loads no ad.
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MoPubView extends View {
	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignores the unit ID, which MoPub's view stores.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd() {
	}

	public void setAutorefreshEnabled(boolean enabled) {
	}

	public void destroy() {
	}
}
