package com.bribelix.bulkinstall;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rentania.auto.bulk.app.uninstaller.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;

/**
 * The start: does the device's part (installs the user apps given as -Dapps=Label:package:bytes,...
 * with an APK file of that many bytes each), starts MainActivity as the launcher does and prints
 * each list row's texts. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Labels may contain neither ":" nor ",".
		String apps = System.getProperty("apps",
				"Notes:com.example.notes:1536,Chess:com.example.chess:3145728,"
						+ "Photo Editor and Collage Maker:com.example.photo:52428800");
		for (String app : apps.split(",")) {
			String[] part = app.split(":");
			install(part[0], part[1], Long.parseLong(part[2]));
		}
		MainActivity activity = launch().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		System.out.println("App list, " + list.getAdapter().getCount() + " rows:");
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + texts(list.getAdapter().getView(i, null, list)));
	}

	/** Installs a user app whose APK file has the given size, as the device would. */
	public static PackageInfo install(String label, String pack, long bytes) throws Exception {
		// The app reads the size from the APK file, so the file is made exactly that long.
		File apk = File.createTempFile(pack, ".apk");
		apk.deleteOnExit();
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(bytes);
		}
		PackageInfo info = new PackageInfo();
		info.packageName = pack;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pack;
		// Without FLAG_SYSTEM, the list treats it as a user app.
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.sourceDir = apk.getPath();
		info.applicationInfo.publicSourceDir = apk.getPath();
		ActivityInfo main = new ActivityInfo();
		// Window events naming pack.Main count as this app's activity.
		main.name = pack + ".Main";
		main.packageName = pack;
		main.applicationInfo = info.applicationInfo;
		info.activities = new ActivityInfo[] { main };
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		return info;
	}

	/** Starts MainActivity as the launcher does and lets the main looper run. */
	public static ActivityController<MainActivity> launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		run();
		return controller;
	}

	/** Lets the main looper run, as the device does between the user's steps. */
	public static void run() {
		// Advances the clock by 2 s, so work posted with delays up to that runs too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Sends a broadcast as the system does to the manifest's receivers: those whose intent filter
	 * in the manifest matches, data included (Robolectric registers them by action alone).
	 */
	public static void broadcast(Intent intent) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0))
			((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
		run();
	}

	/** A test's process starts with the app's statics as a new process has them. */
	public static void reset() {
		MainActivity.mainActivity = null;
		MainActivity.fullAdsBridge = null;
		MainActivity.isLibReady = MainActivity.accessibilityON = MainActivity.ismainCheckbox = false;
		AppLaunchTimeMoniter.db = null;
		AppLaunchTimeMoniter.list = null;
		AppLaunchTimeMoniter.mContext = null;
		AppLaunchTimeMoniter.shared = null;
		HistoryList.newChanges = false;
		WindowChangeDetectingService.isReadyToUninstall = false;
		WindowChangeDetectingService.UninstallCount = 0;
	}

	/** The texts a view shows, joined with " | ". */
	public static String texts(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText().toString();
		StringBuilder all = new StringBuilder();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				String text = texts(((ViewGroup) view).getChildAt(i));
				// Empty texts are skipped, so no separators are doubled, e.g. "1. Notes | Last
				// Used: … | 1.50 KB".
				if (!text.isEmpty())
					all.append(all.length() > 0 ? " | " : "").append(text);
			}
		return all.toString();
	}
}
