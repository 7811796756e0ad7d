/*
 * Lists the device's non-system apps other than this one, lets the user tick several, and starts
 * one platform uninstall screen for each ticked package while keeping a history of them in shared
 * preferences. onCreate wires the buttons, builds the list through systemAppFilter and createList,
 * then loads saved history with getDataFormSP, and onStop writes that history back with
 * setDataInSP. The ticked state lives in PackList's static packName and ischecked arrays, and
 * static fields on WindowChangeDetectingService carry the uninstall count and a ready flag to that
 * service. Three popups share one popupWindow field, and popupOn tells the back and sort buttons
 * whether one of them is open.
 */
package com.bribelix.bulkinstall;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.rentania.auto.bulk.app.uninstaller.R;
import com.sm.ads.AdsLoadingListner;
import com.sm.ads.SMAdsConfig;
import com.sm.fullAds.FullAdsBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MainActivity extends Activity implements AdsLoadingListner {
	/**
	 * Static so that rate() and the ad callback libLoaded can reach the running instance; it is
	 * set in onCreate.
	 */
	public static MainActivity mainActivity;
	/**
	 * Created only once the ad library reports a successful load; until then callFullAds does
	 * nothing.
	 */
	public static FullAdsBridge fullAdsBridge;
	/**
	 * This class only reads accessibilityON, in onResume together with firstPopUp.
	 */
	public static boolean isLibReady = false, launchAd = false,
			accessibilityON = false;
	ImageButton uninstallBtn;
	public Bundle bundle;
	public static boolean popUpOnUninstall = false, ismainCheckbox = false;
	/**
	 * screen is 0 for the app list and 1 for the history list, which onBackPressed checks; the
	 * sort popup sets sortlist to 1 for size, 2 for name or 3 for date, and createList passes it
	 * to PackList.
	 */
	public int screen = 0, sortlist;
	/**
	 * When true, the selection popup lists every app whether or not its row is ticked.
	 */
	public boolean mainCheckboxOn;
	View popupView;
	private PopupWindow popupWindow;
	/**
	 * History rows hold the keys id, name, pack, icon (the string from encodeTobase64) and time;
	 * they are loaded at start and one row is added per uninstalled app.
	 */
	public ArrayList<HashMap<String, String>> tempHistoryList;
	UninstallAppManager unAppManager;
	public static int SMID = 15253;
	List<PackageInfo> appinfolist;
	SharedPreferences shared;
	/**
	 * lastindex counts the history slots and is stored under the key "lastindex", so it is also
	 * the next free slot.
	 */
	int lastindex, UNINSTALL_REQUEST_CODE = 1;
	SharedPreferences.Editor editor;
	DBHandler db;
	public int unInstallAppCount;
	ListView listview;
	public boolean firstPopUp;
	boolean popupOn;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		bundle = savedInstanceState;

		AppLaunchTimeMoniter.mContext = this;

		// A NoSuchMethodError from the action bar calls is swallowed, so the screen still opens
		// with the default bar.
		try {
			ActionBar actionBar = getActionBar();
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setIcon(R.drawable.name);
		} catch (NoSuchMethodError e) {
		}

		mainActivity = this;

		setSMTrackData();
		// This activity is passed as the AdsLoadingListner, so the library reports its load result
		// through libLoaded.
		new SMAdsConfig(mainActivity, "" + SMID, this,
				1, false);
		findViewbyID();
		// appinfolist is rebuilt here and again inside createList; later lookups by position
		// depend on it being filled.
		systemAppFilter();
		createList();

		// Defaults to true until onResume stores false after accessibility has been seen as on.
		firstPopUp = createShared().getBoolean("firstPopUp", true);
		AccessibilityPermissionPopUp(false);
		getDataFormSP();

	}

	/**
	 * onUninstall marks a call made during an uninstall; the popup then swaps its text for the
	 * accessibility request. The popup shows only while accessibility is not recorded as on, and
	 * either on first launch or when more than one app is queued. The full-screen ad is tried
	 * whenever accessibility is off.
	 */
	public void AccessibilityPermissionPopUp(boolean onUninstall) {
		boolean b = createShared().getBoolean("accessibilityON", false);
		firstPopUp = createShared().getBoolean("firstPopUp", true);
		popUpOnUninstall = onUninstall;
		if (!b) {

			// UninstallCount is set by uninstallManager to the number of ticked apps.
			if ((WindowChangeDetectingService.UninstallCount > 1)
					|| firstPopUp) {
				Popup(1);
			}
			callFullAds(this);
		}
	}

	@SuppressLint("NewApi")
	private void createList() {

		listview = (ListView) findViewById(R.id.list);
		// If this package cannot be found, pi stays null and is passed to PackList as it is.
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(this.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		showHideButton(View.VISIBLE);
		// The package list is queried again, so apps removed since the last build drop out of the
		// rebuilt list.
		PackList listad = new PackList(getApplicationContext(),
				systemAppFilter(), pi, sortlist);

		listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listview.setAdapter(listad);
		registerForContextMenu(listview);

		itemClickHandler(listview);

		listview.setLongClickable(true);
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Toast.makeText(getApplicationContext(), "Clicked olong tt: ",
						Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so the registered context menu
				// is still offered.
				return false;
			}
		});

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {

		Toast.makeText(getApplicationContext(), "long press ",
				Toast.LENGTH_LONG).show();

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.uninstallapp:
			createdHistoryList();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private List<PackageInfo> getPackInfo() {
		PackageManager pm = this.getApplicationContext().getPackageManager();
		// GET_PERMISSIONS makes each PackageInfo carry the app's requested permissions.
		List<PackageInfo> packageList = pm
				.getInstalledPackages(PackageManager.GET_PERMISSIONS);

		return packageList;
	}

	private List<PackageInfo> systemAppFilter() {
		List<PackageInfo> userApp = getPackInfo();
		appinfolist = new ArrayList<PackageInfo>();
		// A package is kept only if FLAG_SYSTEM is clear and its name differs from this app's,
		// compared ignoring case.
		for (PackageInfo pi : userApp) {
			boolean b = isSystemPackage(pi);
			if (!b) {
				if (!pi.packageName.equalsIgnoreCase(this.getPackageName()))
					appinfolist.add(pi);
			}
		}
		return appinfolist;
	}

	private boolean isSystemPackage(PackageInfo pkgInfo) {
		return ((pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ? true
				: false;
	}

	private String getAppNamefromPack(String packageName) {
		// Stays "non" when the package is not found, for example once it has already been
		// uninstalled.
		String appName = "non";
		PackageManager packageManager = this.getApplicationContext()
				.getPackageManager();
		try {
			appName = (String) packageManager.getApplicationLabel(packageManager
					.getApplicationInfo(packageName, PackageManager.GET_META_DATA));
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return appName;
	}

	private SharedPreferences createShared() {
		if (shared == null)
			shared = getSharedPreferences("MyApp_Settings", MODE_PRIVATE);

		return shared;
	}

	/**
	 * Rewrites the history in preferences. Each row whose package checkNameinDB reports as absent
	 * goes to the next slot, and lastindex stores the count. For three rows where only the second
	 * is found in the database, slots 0 and 1 are written and lastindex becomes 2.
	 */
	private void setDataInSP() {
		createShared();
		shared.edit().clear();
		if (unAppManager == null)
			unAppManager = new UninstallAppManager(shared);

		if (db == null)
			db = new DBHandler(getApplicationContext());
		lastindex = 0;
		shared.edit().clear();
		for (HashMap<String, String> list : tempHistoryList) {
			if (!AppLaunchTimeMoniter.checkNameinDB(db, list.get("pack"))) {
				unAppManager.sharedPreferences(lastindex, list.get("name"),
						list.get("pack"), list.get("icon"));
				lastindex++;
			}
		}
		editor = shared.edit();
		editor.putInt("lastindex", lastindex);
		editor.commit();
		db.close();

	}

	/**
	 * Slot keys join the slot number with a field digit: 0 id, 1 name, 2 pack, 3 icon, 4 time. For
	 * example, slot 12's package sits under "122". Slots whose package reads "non" are skipped.
	 */
	private void getDataFormSP() {
		createShared();
		createTempList();
		// Falls back to the current lastindex, which is 0 on first launch, when the key is absent.
		lastindex = shared.getInt("lastindex", lastindex);

		for (int i = 0; i < lastindex; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String pk = shared.getString(i + "2", "non");
			map.put("id", "" + shared.getInt(i + "" + 0, 0));
			map.put("name", shared.getString(i + "" + 1, "non"));
			map.put("pack", pk);
			map.put("icon", shared.getString(i + "" + 3, "non"));
			map.put("time", shared.getString(i + "" + 4, "non"));
			if (!pk.equalsIgnoreCase("non"))
				tempHistoryList.add(map);
		}
	}

	private ArrayList<HashMap<String, String>> createTempList() {
		if (tempHistoryList == null)
			tempHistoryList = new ArrayList<HashMap<String, String>>();
		return tempHistoryList;
	}

	/**
	 * i is a position in appinfolist. The row's id is lastindex before it is incremented, and its
	 * time is the first 11 characters of currentTime.
	 */
	private void SetDataInHistory(int i, String pack) {
		createShared();
		createTempList();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "" + lastindex);
		map.put("name", appinfolist.get(i).applicationInfo.loadLabel(
				getPackageManager()).toString());
		map.put("pack", pack);
		map.put(
				"icon",
				UninstallAppManager.encodeTobase64(UninstallAppManager
						.drawableToBitmap(appinfolist.get(i).applicationInfo
								.loadIcon(getPackageManager()))));
		map.put("time", AppLaunchTimeMoniter.currentTime().substring(0, 11));
		tempHistoryList.add(map);
		lastindex++;

	}

	/**
	 * Works in two stages. With appSel false, it counts ticked rows, stores that count for the
	 * service and opens the selection popup (3), or returns doing nothing when no row is ticked.
	 * The popup's OK button calls back with appSel true, which records each ticked app and starts
	 * a delete screen for it.
	 */
	@SuppressLint("NewApi")
	private void uninstallManager(boolean appSel) {

		int size = PackList.packName.length, unselCount = 0;
		if (!appSel) {
			for (int i = 0; i < PackList.ischecked.length; i++) {
				if (PackList.ischecked[i])
					unselCount++;
			}
			if (unselCount > 0) {

				// The buttons stay hidden while the selection popup is open; Cancel or Back shows
				// them again.
				showHideButton(View.INVISIBLE);
				WindowChangeDetectingService.UninstallCount = unselCount;
				Popup(3);
			}
			return;
		}

		// Raised before the delete screens start; onDestroy lowers it again.
		WindowChangeDetectingService.isReadyToUninstall = true;
		Intent intent = new Intent(Intent.ACTION_DELETE);
		if (PackList.packName != null && size > 0) {
			// Reloads the stored count so that new history rows continue after the saved ones.
			lastindex = shared.getInt("lastindex", lastindex);
			for (int i = 0; i < size; i++) {
				System.out.println("index:PackList.packName:" + i);
				if (PackList.ischecked[i]) {
					int index = getPositionOFpack(PackList.packName[i]);
					SetDataInHistory(index, PackList.packName[i]);

					Log.i("pack", PackList.packName[i]);
					// The same intent is reused, and only its package: URI changes for each ticked
					// app.
					intent.setData(Uri.parse("package:" + PackList.packName[i]));
					startActivity(intent);
				}
			}

			// Persists the advanced count right away rather than waiting for onStop.
			editor = shared.edit();
			editor.putInt("lastindex", lastindex);
			editor.commit();

		}

	}

	/**
	 * Returns 0 when no package matches, so the first app's label and icon are recorded instead.
	 */
	private int getPositionOFpack(String pack) {

		for (int i = 0; i < appinfolist.size(); i++) {
			if (appinfolist.get(i).packageName.equalsIgnoreCase(pack))
				return i;
		}
		return 0;

	}

	/**
	 * Hides the toolbar and sets screen to 1, so that Back rebuilds the app list instead of
	 * finishing.
	 */
	private void createdHistoryList() {
		showHideButton(View.INVISIBLE);

		createShared();
		HistoryList hs = new HistoryList(shared, lastindex,
				getApplicationContext(), appinfolist, tempHistoryList);
		listview.setAdapter(hs);
		screen = 1;

	}

	private void findViewbyID() {
		uninstallBtn = (ImageButton) findViewById(R.id.mainbutton);
		uninstallBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				uninstallManager(false);

			}
		});
		ImageButton apphistory = (ImageButton) findViewById(R.id.refresh);
		apphistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				createdHistoryList();

			}
		});
		ImageButton sort = (ImageButton) findViewById(R.id.sort_list);
		sort.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The sort button toggles: a second press closes whichever popup is open.
				if (popupOn) {
					popupWindow.dismiss();
					popupOn = false;
				} else
					Popup(2);

			}
		});

		ImageButton rate = (ImageButton) findViewById(R.id.rate);
		rate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				rate();

			}
		});
		final CheckBox check = (CheckBox) findViewById(R.id.checkbox_b);
		check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both branches rebuild the list; they differ only in mainCheckboxOn.
				ismainCheckbox = true;
				if (check.isChecked()) {
					mainCheckboxOn = true;
					createList();
				} else {
					mainCheckboxOn = false;
					createList();
				}

			}
		});
	}

	private void showHideButton(int visibility) {
		intiButton(R.id.refresh, visibility);
		intiButton(R.id.sort_list, visibility);
		intiButton(R.id.rate, visibility);
		intiButton(R.id.checkbox_b, visibility);
		intiButton(R.id.mainbutton, visibility);
	}

	private void intiButton(int id, int visibility) {

		// The checkbox is a CheckBox rather than an ImageButton, so it needs its own cast.
		if (id == R.id.checkbox_b) {

			CheckBox ib = (CheckBox) findViewById(id);
			ib.setVisibility(visibility);

		} else {
			ImageButton ib = (ImageButton) findViewById(id);
			ib.setVisibility(visibility);
		}
	}

	private void rate() {
		final String APP_PNAME = this.getApplicationContext().getPackageName();
		// Opens the store listing of this app's own package through the market: scheme.
		final String PREFIX_MARKET = "market://details?id=";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PREFIX_MARKET
				+ APP_PNAME));

		// NEW_TASK is added because the start goes through the static mainActivity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainActivity.startActivity(intent);

	}

	/**
	 * popUpNo 1 is the accessibility prompt, 2 is the sort menu, and any other value is the
	 * selection confirmation.
	 */
	private void Popup(int popUpNo) {
		LayoutInflater layoutInflater = (LayoutInflater) mainActivity
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		if (popUpNo == 1) {
			firstPopUp = true;
			// Each call inflates a new view and replaces popupWindow, so earlier listeners act on
			// whichever window is current.
			popupView = layoutInflater.inflate(R.layout.one_time_popup, null);
		} else if (popUpNo == 2) {
			popupOn = true;
			popupView = layoutInflater.inflate(R.layout.popup, null);

		} else {
			popupOn = true;
			popupView = layoutInflater
					.inflate(R.layout.selection_list_popup, null);
		}

		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		if (popUpNo == 1) {

			// Shown 1000 ms later, since onCreate reaches here before the activity window is ready
			// to host a popup.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

				}
			}, 1000);

			// On the uninstall path, the prompt text is swapped for the accessibility request and
			// the instruction text is emptied.
			if (popUpOnUninstall) {
				TextView tv_query = (TextView) popupView
						.findViewById(R.id.one_time_popupText_ask);
				tv_query.setText(R.string.ask_accessibility_access_popup);

				popUpOnUninstall = false;

				TextView tv_instruction = (TextView) popupView
						.findViewById(R.id.instruction);
				tv_instruction.setText("");
				popUpOnUninstall = false;

			}
			Button tv = (Button) popupView.findViewById(R.id.accessibilty_setting);
			tv.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							Settings.ACTION_ACCESSIBILITY_SETTINGS);
					startActivity(intent);

				}
			});

			Button skip = (Button) popupView.findViewById(R.id.skip);
			skip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					popupOn = false;
					popupWindow.dismiss();

				}
			});
		}

		else if (popUpNo == 2) {

			// NO_GRAVITY with offsets 0, 0 places the sort menu at the top-left corner.
			popupWindow.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

			ImageButton sbsize = (ImageButton) popupView
					.findViewById(R.id.viewbysize);

			ImageButton sbName = (ImageButton) popupView
					.findViewById(R.id.viewbyname);

			ImageButton sbDate = (ImageButton) popupView
					.findViewById(R.id.viewbydate);

			sbsize.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sortlist = 1;
					createList();
					popupWindow.dismiss();
					popupOn = false;

				}
			});
			sbName.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sortlist = 2;
					createList();
					popupWindow.dismiss();
					popupOn = false;

				}
			});
			sbDate.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sortlist = 3;
					createList();
					popupWindow.dismiss();
					popupOn = false;

				}
			});

		} else {

			popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);

			Button ok = (Button) popupView.findViewById(R.id.ok_button);
			Button cancle = (Button) popupView.findViewById(R.id.cancle_button);

			TextView tv = (TextView) popupView.findViewById(R.id.sel_appsName);
			tv.setMovementMethod(new ScrollingMovementMethod());

			// Numbering starts at 1 and counts only listed apps. With rows 2 and 5 ticked, the
			// text reads "1. A" and then "2. B".
			int nocount = 1;
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < PackList.packName.length; i++) {
				if (PackList.ischecked[i] || mainCheckboxOn) {
					builder.append(nocount
							+ ". "
							+ getAppNamefromPack(PackList.packName[i]) + "\n");
					nocount++;
				}
			}

			tv.setText(builder.toString());

			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The popup is closed before the uninstall screens start, and the list is
					// rebuilt afterwards.
					popupOn = false;
					popupWindow.dismiss();
					uninstallManager(true);
					createList();
				}
			});
			cancle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Restores the buttons that uninstallManager hid before opening this popup.
					showHideButton(View.VISIBLE);
					popupOn = false;
					popupWindow.dismiss();

				}
			});
		}
	}
 
	private void itemClickHandler(ListView listView) {

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Expects the adapter's items to be tempDB objects.
				tempDB pk = (tempDB) parent
						.getItemAtPosition(position);

				Toast.makeText(getApplicationContext(),
						"Clicked on Row: " + pk.packName, Toast.LENGTH_LONG)
						.show();
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// An open popup takes priority: Back closes it and restores the buttons before any screen
		// change.
		if (!popupOn) {
			if (screen == 0)
				finish();
			else if (screen == 1) {
				createList();
				screen = 0;
			}
		} else {
			showHideButton(View.VISIBLE);
			popupOn = false;
			popupWindow.dismiss();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Once accessibility is reported on during the first-run prompt, both flags are saved so
		// the prompt stops appearing, and the popup is closed.
		if (accessibilityON && firstPopUp) {
			if (popupWindow != null) {
				editor = createShared().edit();
				editor.putBoolean("accessibilityON", true);
				editor.putBoolean("firstPopUp", false);
				editor.commit();
				firstPopUp = false;
				popupWindow.dismiss(); 
			}

		}
		// The list is rebuilt on each resume, so apps uninstalled meanwhile disappear from it.
		createList();
	}

	/**
	 * Takes any Activity and does nothing until libLoaded has created the bridge.
	 */
	public static void callFullAds(Activity mainActivity) {

		if (fullAdsBridge != null) {
			fullAdsBridge.showFullScreenAds(mainActivity);

		}

	}

	@Override
	public void libLoaded(boolean response) {
		// The bridge is created and the splash ad shown only for a successful load; a false
		// response leaves everything unset.
		if (response) 

		{
			isLibReady = true;
			if (isLibReady) {
				fullAdsBridge = new FullAdsBridge();
				fullAdsBridge.showSpalshAds(mainActivity, bundle);
				fullAdsBridge.addSuperSonicTracking(mainActivity);

			}

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// History is saved on each stop, including when a delete screen covers this activity.
		setDataInSP();

	}
	@Override
	protected void onDestroy() {
		 super.onDestroy();
		 WindowChangeDetectingService.isReadyToUninstall = false;
	}

	/**
	 * The flag is stored before the getdata task runs, so the task is started once per install.
	 */
	private void setSMTrackData() {
		boolean b = createShared().getBoolean("smtrackingSet", false);
		if (!b) {
			editor = createShared().edit();
			editor.putBoolean("smtrackingSet", true);
			editor.commit();
			getdata object = new getdata();
			System.out.println("hitted1");
			object.execute();
		}

	}
}
