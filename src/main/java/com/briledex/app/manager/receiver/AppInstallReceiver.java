/*
 * Does no work on the receiver itself. It passes the broadcast's EXTRA_UID, or 0 when absent, to
 * AppInstallService, and the service decides whether to notify.
 */
package com.briledex.app.manager.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.briledex.app.manager.service.AppInstallService;

/**
 * Starts AppInstallService with the UID of the app that was just installed.
 */
public class AppInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context csContext, Intent intent) {
		AppInstallService.StartAppInstallService(csContext, intent.getIntExtra(Intent.EXTRA_UID, 0));
	}
}
