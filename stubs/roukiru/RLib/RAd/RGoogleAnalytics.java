// Stand-in for analytics: page views are not sent anywhere.
package roukiru.RLib.RAd;

public class RGoogleAnalytics {
	public static void AddPageView(String strPageName) {
	}
}
