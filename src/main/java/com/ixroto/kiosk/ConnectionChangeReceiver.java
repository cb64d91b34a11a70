/*
 * Records Wi-Fi and mobile connection state on the app object each time a connectivity broadcast
 * arrives. When both links are down and the main menu is active, it shows a toast warning that
 * only local files will work. Once either link is up and the app has not yet done its update
 * check, it asks the main menu to run one.
 */
package com.ixroto.kiosk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private MyApp myApp = null;
	static final int DIALOG_LANGUAGE_ID = 0;
	static final int DIALOG_UPDATE_ID = 1;

	@Override
	public void onReceive(Context context, Intent serviceIntent) {
		myApp = (MyApp)context.getApplicationContext();
		ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conn == null)
			return;
		NetworkInfo networkInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo network3G = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		
		// Nothing is stored when Wi-Fi info is missing, and mobile state is only stored inside
		// this branch; the update test below then uses the last stored values.
		if (networkInfo != null) {
			myApp.setConnectivityWifi(networkInfo.isConnected());
			if (network3G != null)
				myApp.setConnectivity3G(network3G.isConnected());
			// The warning needs mobile info to exist, so a device with no mobile network never
			// shows it.
			if ((network3G != null) && 
				!network3G.isConnected() && 
				!networkInfo.isConnected()) {
			  // No connectivity - notify user!
				if ((myApp.getMainMenu() != null) && myApp.getMainMenuActive())
					Toast.makeText(context, myApp.UseHebrew() ?
							"אין חיבור לרשת האינטרנט!\nרק גישה לקבצים מקומיים פועלת" : 
							"No Internet connection!\nOnly local file access will work.",
							Toast.LENGTH_SHORT).show();
			}
		}

		if ((myApp.ConnectivityWifi() || myApp.Connectivity3G()) &&
		    !myApp.UpdateCheckDone())
			checkUpdate();
	}

  /**
   * Runs only when the main menu exists and is active; nothing here marks the check done, so a
   * skipped check is tried again on the next broadcast.
   */
  public void checkUpdate() {
	if ((myApp.getMainMenu() != null) && myApp.getMainMenuActive())
		myApp.getMainMenu().checkUpdate();
	}

}
