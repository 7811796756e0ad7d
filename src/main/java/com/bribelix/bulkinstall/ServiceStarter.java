/*
 * Receives package and boot broadcasts and hands each added or removed package name to
 * AppLaunchTimeMoniter.addNewPackINdB, with true for added and false for removed, after setting
 * that class's static context.
 */
package com.bribelix.bulkinstall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class ServiceStarter extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("ServiceStarter.onReceive():" + intent.getAction());
		AppLaunchTimeMoniter.mContext = context;
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_PACKAGE_ADDED)) {
			System.out.println("EnterinAdded");
			// Package broadcasts carry a package: URI whose scheme-specific part is the bare
			// package name.
			String packageName = intent.getData().getEncodedSchemeSpecificPart();
			AppLaunchTimeMoniter.addNewPackINdB(packageName, true);
		}
		if (intent.getAction()
				.equalsIgnoreCase(Intent.ACTION_PACKAGE_REMOVED)) {
			System.out.println("EnterinRemoved");
			String packageName = intent.getData().getEncodedSchemeSpecificPart();
			AppLaunchTimeMoniter.addNewPackINdB(packageName, false);
		}
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Toast.makeText(context, "scontext1Inside;" + context, Toast.LENGTH_LONG).show();
		} // boot event

	}
}
