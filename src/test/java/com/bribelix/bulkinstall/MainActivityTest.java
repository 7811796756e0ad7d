/*
 * Robolectric tests of MainActivity as a user drives it: the list of user apps with last use and
 * size, the sort popup, the row and main checkboxes, confirming and requesting uninstalls, the
 * history of removed apps, rating, the accessibility popup, row taps and the ad library's start.
 * The helpers build on StartApp: start installs three apps and launches, click and popup press a
 * view and then run the main looper so work it posts has finished, and rows reads each list row as
 * its texts joined with " | ". The system's part of an uninstall, removing the package and sending
 * the removal broadcast, is done by the tests by hand.
 */
package com.bribelix.bulkinstall;

import static com.bribelix.bulkinstall.StartApp.broadcast;
import static com.bribelix.bulkinstall.StartApp.install;
import static com.bribelix.bulkinstall.StartApp.launch;
import static com.bribelix.bulkinstall.StartApp.run;
import static com.bribelix.bulkinstall.StartApp.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rentania.auto.bulk.app.uninstaller.R;
import com.sm.ads.SMAdsConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Computed once when the class loads, in the same yyyy-MM-dd form the rows show;
	 * BackgroundTest compares against it too.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	Application app = RuntimeEnvironment.getApplication();

	@Before
	public void reset() {
		StartApp.reset();
	}

	/**
	 * Sizes and install order differ from name order on purpose: by size the order is gamma, beta,
	 * Alpha, and by name it is Alpha, beta, gamma.
	 */
	private ActivityController<MainActivity> start() throws Exception {
		install("beta", "com.example.beta", 2048);
		install("Alpha", "com.example.alpha", 1024);
		install("gamma", "com.example.gamma", 4096);
		return launch();
	}

	/**
	 * Reads only rows the ListView has made into child views.
	 */
	private static List<String> rows(MainActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++)
			rows.add(texts(list.getChildAt(i)));
		return rows;
	}

	/**
	 * substring(3) drops the row number, "1. " for example, and the name runs up to the first " |
	 * ": "2. beta | Last Used: …" gives "beta"; a row numbered 10 or more would keep one extra
	 * character.
	 */
	private static List<String> names(MainActivity activity) {
		List<String> names = new ArrayList<String>();
		for (String row : rows(activity))
			names.add(row.substring(3, row.indexOf(" | ")));
		return names;
	}

	/**
	 * Running the looper after the click lets popups and handlers the click posts take effect
	 * before the test looks.
	 */
	private static void click(MainActivity activity, int id) {
		activity.findViewById(id).performClick();
		run();
	}

	/**
	 * Searches only the most recently shown popup window, so an earlier popup cannot be reached
	 * this way.
	 */
	private View popup(int id) {
		View view = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
		view.performClick();
		run();
		return view;
	}

	/**
	 * No looper run follows, and the tests read PackList.ischecked right after it, so the tick has
	 * to take effect at once.
	 */
	private static void tick(MainActivity activity, int row) {
		ListView list = (ListView) activity.findViewById(R.id.list);
		list.getChildAt(row).findViewById(R.id.checkbox).performClick();
	}

	/**
	 * Drains every queued started activity and keeps the data of those with the given action; the
	 * others are consumed and no later call sees them.
	 */
	private static List<String> started(MainActivity activity, String action) {
		List<String> data = new ArrayList<String>();
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;)
			if (action.equals(intent.getAction()))
				data.add(String.valueOf(intent.getData()));
		return data;
	}

	/** Ticks the first row (Alpha, by name), confirms, and does the system's part of the removal. */
	private ActivityController<MainActivity> uninstallAlpha() throws Exception {
		ActivityController<MainActivity> controller = start();
		MainActivity activity = controller.get();
		// Sorting by name first puts Alpha in row 0, whatever the install order.
		popupSort(activity, R.id.viewbyname);
		tick(activity, 0);
		click(activity, R.id.mainbutton);
		popup(R.id.ok_button);
		// Imitates the system's removal: the package leaves the package manager, then the removal
		// broadcast goes to the manifest's receivers.
		shadowOf(app.getPackageManager()).removePackage("com.example.alpha");
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
		return controller;
	}

	/**
	 * Each sort opens the popup again through sort_list and checks it is showing before pressing
	 * the option.
	 */
	private void popupSort(MainActivity activity, int by) {
		click(activity, R.id.sort_list);
		assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
		popup(by);
	}

	@Test
	public void appListShowsUserAppsWithLastUseAndSize() throws Exception {
		install("Notes", "com.example.notes", 1536);
		install("Photo Editor and Collage Maker", "com.example.photo", 3145728);
		// The system app is installed but must appear neither in the list nor in the database.
		install("System", "com.example.system", 10).applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		MainActivity activity = launch().get();
		// A long label is cut to its first 17 characters plus "...", and 3145728 bytes is 3 × 1024
		// × 1024, so it shows as 3.00 MB.
		assertEquals(Arrays.asList("1. Notes | Last Used: " + TODAY + " | 1.50 KB",
				"2. Photo Editor and ... | Last Used: " + TODAY + " | 3.00 MB"), rows(activity));
		List<AppInfo> stored = new DBHandler(app).getAllApps();
		assertEquals(2, stored.size());
		// The database keeps the raw byte count as a string.
		assertEquals("1536", stored.get(0).getSize());
	}

	@Test
	public void appChangedWhileTheAppWasStoppedIsListed() throws Exception {
		// The activity is destroyed and the statics cleared as a new process would have them,
		// before packages change with no broadcast sent.
		start().pause().stop().destroy();
		StartApp.reset();
		shadowOf(app.getPackageManager()).removePackage("com.example.gamma");
		install("delta", "com.example.delta", 512);
		// The new launch must show the package manager's current apps: gamma gone and delta
		// listed.
		assertEquals(Arrays.asList("beta", "Alpha", "delta"), names(launch().get()));
	}

	@Test
	public void sortPopupOrdersBySizeNameAndLastUse() throws Exception {
		MainActivity activity = start().get();
		// By size the largest comes first: 4096, 2048, 1024 bytes.
		popupSort(activity, R.id.viewbysize);
		assertEquals(Arrays.asList("gamma", "beta", "Alpha"), names(activity));
		popupSort(activity, R.id.viewbyname);
		assertEquals(Arrays.asList("Alpha", "beta", "gamma"), names(activity));
		DBHandler db = new DBHandler(app);
		for (AppInfo info : db.getAllApps())
			db.updatetime(info.getid(), "2020-01-01 00:00:00");
		// After backdating every row, CheckLaunchedApp gives beta a fresh last use, so sorting by
		// date puts it first and leaves the others at 2020-01-01.
		AppLaunchTimeMoniter.CheckLaunchedApp("com.example.beta");
		popupSort(activity, R.id.viewbydate);
		assertEquals("beta", names(activity).get(0));
		assertTrue(rows(activity).get(1).contains("Last Used: 2020-01-01"));
	}

	@Test
	public void rowAndMainCheckboxesTickApps() throws Exception {
		MainActivity activity = start().get();
		// PackList.ischecked follows row order, so ticking rows 0 and 2 gives true, false, true.
		tick(activity, 0);
		tick(activity, 2);
		assertArrayEquals(new boolean[] { true, false, true }, PackList.ischecked);
		// The first press of the main checkbox ticks every row, even when some are already ticked;
		// the second press clears them all.
		click(activity, R.id.checkbox_b);
		assertArrayEquals(new boolean[] { true, true, true }, PackList.ischecked);
		click(activity, R.id.checkbox_b);
		assertArrayEquals(new boolean[] { false, false, false }, PackList.ischecked);
	}

	@Test
	public void mainButtonConfirmsThenRequestsOneUninstallPerTickedApp() throws Exception {
		MainActivity activity = start().get();
		// With nothing ticked the main button opens no popup: the latest one is still the popup
		// shown at launch.
		PopupWindow first = shadowOf(app).getLatestPopupWindow();
		click(activity, R.id.mainbutton);
		assertEquals(first, shadowOf(app).getLatestPopupWindow());
		popupSort(activity, R.id.viewbyname);
		tick(activity, 0);
		tick(activity, 2);
		click(activity, R.id.mainbutton);
		// The main button stays hidden while the confirmation popup is open and comes back after
		// cancel.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainbutton).getVisibility());
		TextView names = (TextView) popup(R.id.sel_appsName);
		// The confirmation lists the ticked names numbered in list order, each followed by a
		// newline.
		assertEquals("1. Alpha\n2. gamma\n", names.getText().toString());
		popup(R.id.cancle_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.mainbutton).getVisibility());
		// The monitor sees each startActivity that passes through Instrumentation, and returning
		// null lets the start go on.
		final List<String> deletes = new ArrayList<String>();
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Intent intent) {
				if (Intent.ACTION_DELETE.equals(intent.getAction()))
					deletes.add(intent.getDataString());
				return null;
			}
		});
		click(activity, R.id.mainbutton);
		popup(R.id.ok_button);
		// Confirming requests one ACTION_DELETE per ticked app, with a package: URI, in list
		// order.
		assertEquals(Arrays.asList("package:com.example.alpha", "package:com.example.gamma"), deletes);
	}

	@Test
	public void removalAfterUninstallingSeveralAsksForAccessibility() throws Exception {
		MainActivity activity = start().get();
		// Ticking every row and confirming arms the service for several removals before the first
		// removal arrives.
		click(activity, R.id.checkbox_b);
		click(activity, R.id.mainbutton);
		popup(R.id.ok_button);
		assertTrue(WindowChangeDetectingService.isReadyToUninstall);
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.alpha")));
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals(app.getString(R.string.ask_accessibility_access_popup),
				((TextView) popup.findViewById(R.id.one_time_popupText_ask)).getText().toString());
		// After that removal, the popup asks for accessibility access using
		// ask_accessibility_access_popup and leaves the instruction text empty.
		assertEquals("", ((TextView) popup.findViewById(R.id.instruction)).getText().toString());
	}

	@Test
	public void historyListsUninstalledAppsUntilReinstalled() throws Exception {
		MainActivity activity = uninstallAlpha().get();
		// refresh shows the history of removed apps; the row ends with a space after the date.
		click(activity, R.id.refresh);
		assertEquals(Arrays.asList("Alpha | Uninstalled: " + TODAY + " "), rows(activity));
		ListView list = (ListView) activity.findViewById(R.id.list);
		// The row's install button opens the market's details page for that package.
		list.getChildAt(0).findViewById(R.id.install_button).performClick();
		assertEquals(Arrays.asList("market://details?id=com.example.alpha"),
				started(activity, Intent.ACTION_VIEW));
		// The first back returns to the app list of the remaining apps; the second finishes the
		// activity.
		activity.onBackPressed();
		run();
		assertEquals(Arrays.asList("beta", "gamma"), names(activity));
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		// The uninstallapp menu item must still lead to a list with the one removed app.
		shadowOf(activity).clickMenuItem(R.id.uninstallapp);
		run();
		assertEquals(1, rows(activity).size());
		// Reinstalling Alpha and sending the added broadcast must remove it from the history.
		install("Alpha", "com.example.alpha", 1024);
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.alpha")));
		click(activity, R.id.refresh);
		assertEquals(0, rows(activity).size());
	}

	@Test
	public void historyIsKeptAcrossStarts() throws Exception {
		// Uninstalls and destroys the activity, then checks that a new activity still shows the
		// history entry.
		uninstallAlpha().pause().stop().destroy();
		MainActivity activity = launch().get();
		click(activity, R.id.refresh);
		assertEquals(Arrays.asList("Alpha | Uninstalled: " + TODAY + " "), rows(activity));
	}

	@Test
	public void rateOpensThisAppInTheMarket() throws Exception {
		MainActivity activity = start().get();
		// The rate button opens the market details page for this app's own package.
		click(activity, R.id.rate);
		assertEquals(Arrays.asList("market://details?id=com.rentania.auto.bulk.app.uninstaller"),
				started(activity, Intent.ACTION_VIEW));
	}

	@Test
	public void accessibilityPopupComesUntilTheServiceConnects() throws Exception {
		// A launch while the service is not connected shows the popup with ask_first_popup text.
		ActivityController<MainActivity> controller = launch();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(app.getString(R.string.ask_first_popup),
				((TextView) popup.getContentView().findViewById(R.id.one_time_popupText_ask)).getText().toString());
		// accessibilty_setting opens the system's accessibility settings screen.
		popup(R.id.accessibilty_setting);
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS,
				shadowOf(controller.get()).getNextStartedActivity().getAction());
		// skip only closes the popup for this start; the next launch shows it again.
		popup(R.id.skip);
		assertFalse(popup.isShowing());
		controller.pause().stop().destroy();
		controller = launch();
		popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Once accessibilityON is true, a resume closes the open popup.
		MainActivity.accessibilityON = true;
		controller.pause().resume();
		assertFalse(popup.isShowing());
		controller.pause().stop().destroy();
		// With accessibilityON still true, a later launch leaves the latest popup closed.
		launch();
		assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
	}

	@Test
	public void rowTapAndLongPressToast() throws Exception {
		MainActivity activity = start().get();
		ListView list = (ListView) activity.findViewById(R.id.list);
		// Row 1 in install order is Alpha, and the tap shows its package name in the toast.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("Clicked on Row: com.example.alpha", ShadowToast.getTextOfLatestToast());
		list.getChildAt(0).performLongClick();
		assertEquals("long press ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adLibraryLoadsWithThisActivityAsListener() throws Exception {
		launch();
		assertTrue(MainActivity.isLibReady);
		// Starting the activity loads the ad library and sets SMAdsConfig.SMID to "15253".
		assertEquals("15253", SMAdsConfig.SMID);
		// callFullAds, given the activity kept in MainActivity.mainActivity, must leave
		// fullAdsBridge set.
		MainActivity.callFullAds(MainActivity.mainActivity);
		assertTrue(MainActivity.fullAdsBridge != null);
	}
}
