/*
 * Stand-in for the interstitial network SDK's listener (phot.woo.mdm, which can't be had here):
 * the callbacks the app overrides, empty by default.
 */
package phot.woo.mdm;

public class AppListener {

	/**
	 * The network had no interstitial to show.
	 */
	public void onPopNoData() {
	}
}
