/*
 * Robolectric tests of the app's background parts: the manifest receivers that keep the database
 * of installed apps, the accessibility service that records last use and presses OK in the
 * uninstaller, the settings check for that service, the lookup of another package's string, and
 * the request sent on first start. Each test first clears the app's statics with StartApp.reset(),
 * installs packages through StartApp.install and calls the components directly instead of through
 * a device. ShadowNode lets a root node built in a test be searched by its children's text, which
 * the service relies on to find the button it clicks.
 */
package com.bribelix.bulkinstall;

import static com.bribelix.bulkinstall.StartApp.broadcast;
import static com.bribelix.bulkinstall.StartApp.install;
import static com.bribelix.bulkinstall.StartApp.launch;
import static com.bribelix.bulkinstall.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;

import com.rentania.auto.bulk.app.uninstaller.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAccessibilityNodeInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registering ShadowNode here makes every AccessibilityNodeInfo in these tests use its text
 * search, including nodes the service receives inside events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackgroundTest.ShadowNode.class)
public class BackgroundTest {
	/**
	 * The tests read what the code under test stored by building DBHandler on this context.
	 */
	Application app = RuntimeEnvironment.getApplication();

	/** The system's search of a window's nodes by text, which runs in another process on a device. */
	@Implements(AccessibilityNodeInfo.class)
	public static class ShadowNode extends ShadowAccessibilityNodeInfo {
		/**
		 * Only direct children of this node are searched, not deeper descendants, and a match is a
		 * case-insensitive substring: searching "ok" on children "Cancel", "OK" and "Facebook"
		 * returns just the "OK" node.
		 */
		@Implementation
		protected List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
			// Returned as is, so a search with no match gives an empty list rather than null.
			List<AccessibilityNodeInfo> found = new ArrayList<AccessibilityNodeInfo>();
			// Null children are skipped, and a child without text becomes "null" through
			// String.valueOf, so it matches only a search that is part of "null".
			for (int i = 0; i < getChildCount(); i++)
				if (getChild(i) != null && String.valueOf(getChild(i).getText()).toLowerCase().contains(text.toLowerCase()))
					found.add(getChild(i));
			return found;
		}
	}

	/**
	 * The app's statics keep their values across tests in one JVM, so each test clears them before
	 * it starts.
	 */
	@Before
	public void reset() {
		StartApp.reset();
	}

	/**
	 * Creates the service through its lifecycle and calls onServiceConnected by hand, as the
	 * system would on binding; windowChangeToAnAppsActivitySetsItsLastUse needs that call to have
	 * set MainActivity.accessibilityON.
	 */
	private WindowChangeDetectingService connected() {
		WindowChangeDetectingService service = Robolectric.setupService(WindowChangeDetectingService.class);
		service.onServiceConnected();
		return service;
	}

	/**
	 * Builds the event the system sends when a window comes to the front; the source stays null
	 * where a test needs only the package and class name.
	 */
	private static AccessibilityEvent window(String pack, String className, AccessibilityNodeInfo source) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName(pack);
		event.setClassName(className);
		shadowOf(event).setSourceNode(source);
		return event;
	}

	/**
	 * Adds the child through the shadow, because the real addChild takes a View; returning the
	 * node lets the test read the actions performed on it.
	 */
	private static AccessibilityNodeInfo node(AccessibilityNodeInfo root, String text) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setText(text);
		shadowOf(root).addChild(node);
		return node;
	}

	@Test
	public void packageReceiverKeepsOneRowPerInstalledApp() throws Exception {
		// The APK is 1536 bytes, and the row must store that byte count as the string "1536", not
		// the "1.50 KB" that the list shows.
		install("Notes", "com.example.notes", 1536);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes"));
		// The same added broadcast goes out twice, and the test requires that the second one adds
		// no row.
		broadcast(added);
		broadcast(added);
		List<AppInfo> rows = new DBHandler(app).getAllApps();
		assertEquals(1, rows.size());
		assertEquals("1536", rows.get(0).getSize());
		// Only the first ten characters, the yyyy-MM-dd date, are compared, so the time of day the
		// row got does not matter.
		assertEquals(AppLaunchTimeMoniter.currentTime().substring(0, 10), rows.get(0).getTime().substring(0, 10));
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes")));
		assertEquals(0, new DBHandler(app).getAppsCount());
		// A row for this app's own package must outlive a removal broadcast for that package: the
		// count stays at 1.
		new DBHandler(app).addNewAppInfo(new AppInfo(0, app.getPackageName(), "2020-01-01 00:00:00", "1"));
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + app.getPackageName())));
		assertEquals(1, new DBHandler(app).getAppsCount());
		// Only the start of the toast text that boot completion leads to is checked.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("scontext1Inside;"));
	}

	@Test
	public void windowChangeToAnAppsActivitySetsItsLastUse() throws Exception {
		install("Notes", "com.example.notes", 1536);
		install("Chess", "com.example.chess", 2048);
		ActivityController<MainActivity> controller = launch();
		DBHandler db = new DBHandler(app);
		// Every row is backdated to 2020-01-01, so any last use set afterwards stands out.
		for (AppInfo info : db.getAllApps())
			db.updatetime(info.getid(), "2020-01-01 00:00:00");
		WindowChangeDetectingService service = connected();
		assertTrue(MainActivity.accessibilityON);
		// A Dialog window of chess must not count as its use, since chess keeps 2020-01-01; notes'
		// class "com.example.notes.Main" is the activity StartApp.install declares, and that event
		// does set its date.
		service.onAccessibilityEvent(window("com.example.chess", "android.app.Dialog", null));
		service.onAccessibilityEvent(window("com.example.notes", "com.example.notes.Main", null));
		// Pausing and resuming, then running the looper, lets MainActivity show the list again so
		// the new date appears in the rows.
		controller.pause().resume();
		StartApp.run();
		ListView list = (ListView) controller.get().findViewById(R.id.list);
		// 1536 bytes shows as 1536 / 1024 = 1.50 KB, and chess's 2048 bytes as 2.00 KB with its
		// date still backdated.
		assertEquals("1. Notes | Last Used: " + MainActivityTest.TODAY + " | 1.50 KB", texts(list.getChildAt(0)));
		assertEquals("2. Chess | Last Used: 2020-01-01 | 2.00 KB", texts(list.getChildAt(1)));
	}

	@Test
	public void accessibilitySettingIsOnOnlyWithThisServiceEnabled() {
		ContentResolver resolver = app.getContentResolver();
		// With no accessibility settings written, the check reports off.
		assertFalse(WindowChangeDetectingService.isAccessibilitySettingsOn(app));
		// The master switch alone is not enough: the enabled list must also hold this app's
		// service.
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/other.Service");
		assertFalse(WindowChangeDetectingService.isAccessibilitySettingsOn(app));
		// The enabled list is colon-separated, and the entry is this app's package, a slash, then
		// the service's full class name.
		Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "other.app/other.Service:"
				+ "com.rentania.auto.bulk.app.uninstaller/com.bribelix.bulkinstall.WindowChangeDetectingService");
		assertTrue(WindowChangeDetectingService.isAccessibilitySettingsOn(app));
		// Turning the master switch off makes the check false again, even though the service is
		// still listed.
		Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
		assertFalse(WindowChangeDetectingService.isAccessibilitySettingsOn(app));
	}

	@Test
	public void armedServiceClicksOkUntilThisAppComesBack() throws Exception {
		launch();
		WindowChangeDetectingService service = connected();
		AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
		AccessibilityNodeInfo cancel = node(root, "Cancel");
		AccessibilityNodeInfo ok = node(root, "OK");
		AccessibilityNodeInfo other = node(root, "Facebook");
		// A null entry stands for a child the system can no longer return; the shadow's private
		// children list is reached by reflection, since it offers no way to add null.
		ReflectionHelpers.<List<AccessibilityNodeInfo>>getField(shadowOf(root), "children").add(null); // no longer available
		// Sealed as nodes delivered in events are; the shadow still records the clicks performed
		// on the children.
		root.setSealed(true);
		String installer = "com.android.packageinstaller";
		// Before the service is armed, with isReadyToUninstall false, an uninstaller window leads
		// to no click.
		service.onAccessibilityEvent(window(installer, installer + ".UninstallerActivity", root));
		assertEquals(0, shadowOf(ok).getPerformedActions().size());
		// Armed with two uninstalls pending; each uninstaller window handled lowers the count by
		// one, here from 2 to 1.
		WindowChangeDetectingService.isReadyToUninstall = true;
		WindowChangeDetectingService.UninstallCount = 2;
		service.onAccessibilityEvent(window(installer, installer + ".UninstallerActivity", root));
		// Exactly one ACTION_CLICK lands on OK, and none on Cancel or the unrelated node.
		assertEquals(Arrays.asList(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(ok).getPerformedActions());
		assertEquals(0, shadowOf(cancel).getPerformedActions().size() + shadowOf(other).getPerformedActions().size());
		assertEquals(1, WindowChangeDetectingService.UninstallCount);
		// Once this app's MainActivity comes to the front, the service disarms, so later
		// uninstaller windows are left alone.
		service.onAccessibilityEvent(window(app.getPackageName(), MainActivity.class.getName(), null));
		assertFalse(WindowChangeDetectingService.isReadyToUninstall);
	}

	@Test
	public void okLabelComesFromTheForegroundPackagesOwnString() {
		// init takes the foreground package and activity; getString then looks a string up by name
		// among that package's resources.
		ResourcesCompat resources = new ResourcesCompat();
		resources.init(app, app.getPackageName(), MainActivity.class.getName());
		assertEquals(app.getString(R.string.ok), resources.getString("ok"));
		// A name the package has no string for gives null rather than an exception.
		assertNull(resources.getString("no_such_label"));
	}

	@Test
	public void firstStartSendsOneTrackingGet() throws Exception {
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());
		// Listens on local port 80, so the test must be able to bind that port; each request is
		// recorded as its method and path.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			got.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// A length of -1 sends the response with no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			// The request arrives off the test thread, so the loop waits up to 100 × 100 ms = 10 s
			// for it.
			launch().pause().stop().destroy();
			for (int i = 0; i < 100 && got.isEmpty(); i++)
				Thread.sleep(100);
			// A second start must send nothing more: after one further second the list still holds
			// only the first start's request.
			launch();
			Thread.sleep(1000);
			assertEquals(Arrays.asList("GET /apptracking/index.php?appid=4"), got);
		} finally {
			// stop(0) frees the port at once, even when an assertion failed, so another run can
			// bind it again.
			server.stop(0);
		}
	}
}
