/*
 * Accessibility service that watches window-state changes. Each change that resolves to a
 * registered activity reports that activity's package to AppLaunchTimeMoniter.CheckLaunchedApp.
 * While the static isReadyToUninstall flag is set, each event's window is searched for an "ok"
 * button, either by literal text or by the string resource named ok in the event's package, loaded
 * through ResourcesCompat, and matching nodes are clicked. When a window of this app's own package
 * appears after such a run and the flag is still set, both flags are cleared and
 * MainActivity.callFullAds is called.
 */
package com.bribelix.bulkinstall;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Toast;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class WindowChangeDetectingService extends AccessibilityService {

	private static final String TAG = WindowChangeDetectingService.class
			.getSimpleName();

	/**
	 * Set on each event handled while isReadyToUninstall is true, after the return check above, so
	 * only a later event can end the run.
	 */
	private boolean unInstallStart;
	public static boolean isReadyToUninstall;

	ResourcesCompat mResourcesCompat = new ResourcesCompat();
	public static int UninstallCount;

	@Override
	protected void onServiceConnected() {
		super.onServiceConnected();
		// Set the type of events that this service wants to listen to. Others
		// won't be passed to this service.
		AccessibilityServiceInfo info = new AccessibilityServiceInfo();
		info.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
		info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			info.flags = AccessibilityServiceInfo.DEFAULT;

		// On ICE_CREAM_SANDWICH and later this replaces the FEEDBACK_SPOKEN value set above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			// Set the type of feedback your service will provide.
			info.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
		else
			info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC
					| AccessibilityServiceInfo.FEEDBACK_HAPTIC;

		MainActivity.accessibilityON = true;
		this.setServiceInfo(info);
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
		if (accessibilityEvent.getEventType() == android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			ComponentName cn = new ComponentName(accessibilityEvent
					.getPackageName().toString(), accessibilityEvent
					.getClassName().toString());
			// Null when the event's package and class do not name a registered activity; such
			// events skip the launch report but still reach the button search below.
			ActivityInfo activityInfo = tryGetActivity(cn);
			boolean isActivity = activityInfo != null;
			if (isActivity) {

				AppLaunchTimeMoniter
						.CheckLaunchedApp(activityInfo.applicationInfo.packageName);
				Log.i("CurrentActivity", activityInfo.applicationInfo.packageName);
        if(MainActivity.mainActivity!=null){
          if (unInstallStart) {
            if (activityInfo.applicationInfo.packageName.equalsIgnoreCase(MainActivity.mainActivity.getPackageName())&& isReadyToUninstall) {
              isReadyToUninstall = false;
              unInstallStart = false;
              try {
                MainActivity.callFullAds(MainActivity.mainActivity);
              } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"Error in ads",Toast.LENGTH_LONG).show();
              }
            }
          }
        }
			}
		}
		if (isReadyToUninstall) {
			unInstallStart = true;
			Log.i(TAG, "ACC::onAccessibilityEvent: "
					+ accessibilityEvent.getEventType());

			// Loads the foreground package's resources so the lookups below find that package's
			// own string named "ok", which may be a translated label.
			mResourcesCompat.init(getApplicationContext(),
					accessibilityEvent.getPackageName().toString(),
					accessibilityEvent.getClassName().toString());

			AccessibilityNodeInfo nodeInfo = null;

			try {
				// getSource() is missing before API 14, so older devices get a toast and nodeInfo
				// stays null.
				nodeInfo = accessibilityEvent.getSource();
			} catch (NoSuchMethodError e) {
				Toast.makeText(
						getApplicationContext(),
						"Auto Uninstaller required android Version>4.0 : Try manual uninstallation",
						Toast.LENGTH_LONG).show();
			}

			Log.i(TAG, "ACC::onAccessibilityEvent: nodeInfo=" + nodeInfo);
			if (nodeInfo != null) {
				findAccessibilityNodeInfosByName(nodeInfo, "ok");

				for (int i = 0; i < nodeInfo.getChildCount(); i++) {

					Log.i(TAG,
						"ACC::nodeInfo.getChild(i): "
			+ nodeInfo.getChild(i));
				}
				List<AccessibilityNodeInfo> list = null;

				// From API 21 on, nodes are found by the literal text "ok"; below that, by the
				// label resolved from the foreground package.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					list = nodeInfo
							.findAccessibilityNodeInfosByText("ok");
					
				} else {
					Log.i(TAG, "ACC::apiLevel > 20");
					list = findAccessibilityNodeInfosByName(
							nodeInfo,
							"ok");
				}

				if (list != null) {
					for (AccessibilityNodeInfo node : list) {
						// The search also finds texts that only contain the label, so only a node
						// whose whole text is the label is clicked.
						String text = String.valueOf(node.getText());
						if (!text.equalsIgnoreCase("ok") && !text.equals(mResourcesCompat.getString("ok")))
							continue;
						Log.i(TAG, "ACC::onAccessibilityEvent: ACTION_CLICK "
												+ node);
						node.performAction(AccessibilityNodeInfo.ACTION_CLICK);
					}
				}

				// Drops by one for every event handled with a source node, whether or not any node
				// was clicked.
				UninstallCount--;
			}

		} else {
			System.out.println("pass");

		}
	}

	/**
	 * Returns null when the name has no string resource in the package from the last init, so
	 * callers must check for null before iterating.
	 */
	private List<AccessibilityNodeInfo> findAccessibilityNodeInfosByName(
			AccessibilityNodeInfo root, String name) {
		List<AccessibilityNodeInfo> list = null;

		if (name != null && mResourcesCompat != null) {
			String uninstallButtonName = mResourcesCompat.getString(name);

			if (uninstallButtonName != null) {
				list = root.findAccessibilityNodeInfosByText(uninstallButtonName);
			}
		}

		return list;
	}

	/**
	 * PackageManager throws NameNotFoundException for components it does not know as activities;
	 * that is turned into null.
	 */
	private ActivityInfo tryGetActivity(ComponentName componentName) {
		try {
			return getPackageManager().getActivityInfo(componentName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public void onInterrupt() {
	}

	public static String newAppLaunched(String pk) {
		return pk;
	}

	/**
	 * True only when accessibility is on globally and the colon-separated list of enabled services
	 * holds this service's package/class name, compared ignoring case; a missing setting leaves
	 * accessibilityEnabled at 0 and gives false.
	 */
	public static boolean isAccessibilitySettingsOn(Context mContext) {
		int accessibilityEnabled = 0;
		boolean accessibilityFound = false;
		try {
			accessibilityEnabled = Settings.Secure.getInt(mContext
					.getApplicationContext().getContentResolver(),
					android.provider.Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.v(TAG, "accessibilityEnabled = " + accessibilityEnabled);
		} catch (Settings.SettingNotFoundException e) {
			Log.e(TAG,
					"Error finding setting, default accessibility to not found: "
							+ e.getMessage());
		}
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(
				':');

		SharedPreferences spref = mContext.getSharedPreferences(
				"Sharedpreferences",
				android.content.Context.MODE_PRIVATE);
		spref.edit();
		if (accessibilityEnabled == 1) {
			Log.v(TAG, "***ACCESSIBILIY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(mContext
					.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				TextUtils.SimpleStringSplitter splitter = mStringColonSplitter;
				splitter.setString(settingValue);
				while (splitter.hasNext()) {
					String accessabilityService = splitter.next();

					Log.v(TAG, "-------------- > accessabilityService :: "
							+ accessabilityService);
					if (accessabilityService
							.equalsIgnoreCase("com.rentania.auto.bulk.app.uninstaller/com.bribelix.bulkinstall.WindowChangeDetectingService")) {
						Log.v(TAG,
								"We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		} else {
			Log.v(TAG, "***ACCESSIBILIY IS DISABLED***");
		}
		return accessibilityFound;
	}
}
