// Replacement for the outside helper library's image cache: a process-wide in-memory bitmap cache.
package roukiru.RLib;

import android.graphics.Bitmap;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RImageCache {
	private static final Map<String, Bitmap> m_mapImage = new ConcurrentHashMap<String, Bitmap>();

	public static Bitmap getImage(String strKey) {
		return m_mapImage.get(strKey);
	}

	public static void setImage(String strKey, Bitmap bmp) {
		m_mapImage.put(strKey, bmp);
	}
}
