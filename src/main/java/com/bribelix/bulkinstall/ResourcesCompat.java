/*
 * Reads string resources by name from another installed package: init loads that package's
 * Resources through the activity named by packageName and className, and getString then resolves a
 * name to an id in that package and returns its text, or null when the name is unknown or no
 * Resources were loaded.
 */
package com.bribelix.bulkinstall;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class ResourcesCompat {
	private static final String RESOURCE_TYPE = "string";
	private Resources mResources;
	private String mResourcesPackageName;

	public void init(Context context, String packageName, String className) {
		try {
			// Set before the lookup, so after a failed init the name is the new one while
			// mResources keeps its earlier value, null if none was loaded yet.
			mResourcesPackageName = packageName;
			ComponentName settingsComponentName = new ComponentName(packageName,
					className);
			System.out
					.println("settingsComponentName_getPackageName(): "
							+ settingsComponentName.getPackageName()
							+ " :getClassName():"
							+ settingsComponentName.getClassName());

			System.out.println("settingsComponentName():"
					+ settingsComponentName.toString());

			mResources = context.getPackageManager().getResourcesForActivity(
					settingsComponentName);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("mResources exp:");
			e.printStackTrace();
		}
	}

	public String getString(String name) {
		int resourceId = getIdentifier(name);
		if (resourceId > 0)
			return mResources.getString(resourceId);

		return null;
	}

	private int getIdentifier(String name) {
		if (mResources != null)
			return mResources.getIdentifier(name, RESOURCE_TYPE,
					mResourcesPackageName);
		return 0;
	}
}
