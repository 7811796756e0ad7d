/*
 * Builds the adapter behind the app list. The constructor first stores a record (a time stamp and
 * the APK size) in DBHandler for each installed package not yet stored. It then joins every
 * package with its record into tempDB rows, sorts them by the mode in sortlistNo, and fills
 * packName in that order. getView binds one row per tempDB, and each row's checkbox reads and
 * writes the static ischecked array at the same position, so ischecked and packName line up with
 * tlist by index. The master checkbox on MainActivity overrides row states only while
 * MainActivity.ismainCheckbox is true, and any row click clears that flag.
 */
package com.bribelix.bulkinstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.rentania.auto.bulk.app.uninstaller.R;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PackList extends BaseAdapter {
	Context context;
	List<PackageInfo> listinfo;
	PackageInfo packageInfo;
	PackageManager packageManager;
	ApplicationInfo Apinfo;
	/**
	 * Indexed like tlist but sized to listinfo, which can be longer, since a package whose record
	 * fails to load is left out of tlist; packName below has the same sizing.
	 */
	public static boolean[] ischecked;
	DBHandler db;
	public static String[] packName;
	public CheckBox cbox;
	/**
	 * 1 sorts by size, 2 by name and 3 by date; any other value keeps the order of listinfo.
	 */
	public int sortlistNo;
	ArrayList<tempDB> tlist;
	int index;
	List<String> appInfoList;
	/**
	 * Position bound last by getView; -1 makes the first row slide up from the bottom.
	 */
	private int lastPosition = -1;

	public PackList(Context c, List<PackageInfo> l, PackageInfo p, int listNo) {
		this.sortlistNo = listNo;
		this.context = c;
		this.listinfo = l;
		packageManager = c.getPackageManager();
		packageInfo = p;
		ischecked = new boolean[listinfo.size()];
		packName = new String[listinfo.size()];
		// Order matters: records must exist in the database before setdataForTempList reads them,
		// and packName can only be filled once tlist is built and sorted.
		setDataIntoDB();
		setdataForTempList();
		setPackageName();
		// Reads a view of MainActivity.mainActivity, so that activity must already have set its
		// content view when the adapter is built.
		cbox = (CheckBox) MainActivity.mainActivity
				.findViewById(R.id.checkbox_b);
	}

	@Override
	public int getCount() {
		return tlist.size();
	}

	@Override
	public Object getItem(int position) {
		return tlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private void setdataForTempList() {
		db = createDB();
		tlist = new ArrayList<tempDB>();
		for (int i = 0; i < listinfo.size(); i++) {
			tempDB tm;
			packageInfo = listinfo.get(i);
			String pk = packageInfo.applicationInfo.packageName;
			AppInfo update;
			String updatetime;
			long size;
			// Any exception here, from the record lookup, the size parse, or loading the label and
			// icon, drops this package from tlist and only prints a message; when
			// getTimeOfGivenPack falls back to the time string, the cast to AppInfo throws and
			// takes this path.
			try {
				update = (AppInfo) getTimeOfGivenPack(db, pk);
				updatetime = update.getTime();
				size = Long.parseLong(update.getSize());
				tm = new tempDB();
				tm.setPack(pk);
				tm.setAppName(packageInfo.applicationInfo.loadLabel(
						packageManager).toString());
				tm.setTime(updatetime);
				tm.setSize(size + "");
				tm.setIcon(packageInfo.applicationInfo
						.loadIcon(packageManager));
				tlist.add(tm);
				System.out.println("AppName:"
						+ (packageInfo.applicationInfo.loadLabel(packageManager)
								.toString()));
			} catch (Exception e) {
				System.out.println("Exception in geting time");

			}
		}
		if (sortlistNo == 1) {
			Collections.sort(tlist, new SortBySize());
			setPackageName();
		} else if (sortlistNo == 2) {
			Collections.sort(tlist, new SortByName());
			setPackageName();
		} else if (sortlistNo == 3) {
			Collections.sort(tlist, new SortByDate());
			setPackageName();
		}
		db.close();
	}

	/**
	 * Searches all stored records linearly, ignoring case, for pack; returns the matching AppInfo,
	 * or the current time string when none matches, so callers get an Object of either type.
	 */
	private Object getTimeOfGivenPack(DBHandler db, String pack) {
		int size = db.getAppsCount();
		List<AppInfo> list = db.getAllApps();
		for (int i = 0; i < size; i++) {
			if (list.get(i).getPakName().equalsIgnoreCase(pack)) {
				return list.get(i);
			}
		}
		return currentTime();
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		GetallPackage holder;
		// The handler is also attached below for reused views. That call runs again with the
		// final position.
		if (vi == null) {
			LayoutInflater getInflator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = getInflator.inflate(R.layout.list_layout, null);
			holder = new GetallPackage(vi);
			checkBoxHandler(holder, position);
			vi.setTag(holder);
		} else {
			holder = (GetallPackage) vi.getTag();
		}
		// Rows at a higher position than the last bound one, as when scrolling down, slide up from
		// the bottom; others slide down from the top.
		Animation animation = AnimationUtils.loadAnimation(context,
				(position > lastPosition) ? R.anim.up_from_bottom
						: R.anim.down_from_top);
		vi.startAnimation(animation);
		lastPosition = position;
		tempDB temp = tlist.get(position);
		holder.icon.setImageDrawable(temp.getIcon());
		String appname = temp.getAppName();
		// Long names are cut: a 20-char name shows its first 17 chars plus "...".
		if (appname.length() > 17) {
			appname = appname.substring(0, 17) + "...";
		}
		holder.appName.setText((position + 1) + ". " + appname);
		// The size string is parsed as a long, so it must hold a whole byte count, such as the APK
		// length stored by setDataIntoDB.
		String appsize = formatFileSize(Long.parseLong((temp.getSize())));
		// For a stamp in currentTime's format, the first 10 chars are the yyyy-MM-dd part; a stamp
		// shorter than 10 chars throws here.
		holder.lastLaunchTime.setText("Last Used: "
				+ temp.getTime().substring(0, 10));
		holder.appSize.setText(appsize);
		// While the master checkbox is in control, its state overwrites this row's entry; after a
		// row click clears ismainCheckbox, per-row choices are kept.
		if (cbox.isChecked() && MainActivity.ismainCheckbox) {
			ischecked[position] = true;
		} else if (MainActivity.ismainCheckbox) {
			ischecked[position] = false;
		}
		checkBoxHandler(holder, position);
		return vi;
	}

	/**
	 * Sets the row checkbox from ischecked and replaces its click listener so it writes to the
	 * current position, not the one a recycled view was first bound to; a click also hands control
	 * from the master checkbox to the rows.
	 */
	private void checkBoxHandler(final GetallPackage holder, final int position) {
		if (ischecked[position])
			holder.checkbox.setChecked(true);
		else
			holder.checkbox.setChecked(false);
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity.ismainCheckbox = false;
				if (holder.checkbox.isChecked())
					ischecked[position] = true;
				else
					ischecked[position] = false;
			}
		});
	}

	/**
	 * Largest first: sizes are parsed as doubles and compared with the arguments swapped, so 2048
	 * sorts before 512.
	 */
	class SortBySize implements Comparator<tempDB> {
		public int compare(tempDB ob1, tempDB ob2) {
			Double size1 = Double.parseDouble(ob1.getSize());
			Double size2 = Double.parseDouble(ob2.getSize());
			int statvalue = Double.compare(size2, size1);
			return statvalue;
		}
	}

	/**
	 * A to Z ignoring case, so "alpha" and "Alpha" compare equal.
	 */
	class SortByName implements Comparator<tempDB> {
		public int compare(tempDB obj1, tempDB obj2) {
			String s1 = obj1.getAppName();
			String s2 = obj2.getAppName();
			return s1.compareToIgnoreCase(s2);
		}
	}

	/**
	 * Newest first by plain string comparison, which matches time order for stamps in the
	 * yyyy-MM-dd HH:mm:ss format of currentTime.
	 */
	class SortByDate implements Comparator<tempDB> {
		public int compare(tempDB ob1, tempDB ob2) {
			return (ob2.getTime()).compareTo(ob1.getTime());
		}
	}

	/**
	 * Copies each tlist package into packName at the same index; entries past tlist.size() keep
	 * their earlier value, null on the first fill.
	 */
	private void setPackageName() {
		for (int i = 0; i < tlist.size(); i++) {
			packName[i] = tlist.get(i).packName;

		}
	}

	@SuppressLint("SimpleDateFormat")
	public String currentTime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strDate = sdf.format(c.getTime());
		return strDate;
	}

	/**
	 * Reuses the db field once it is set, so both setup steps share one DBHandler instance.
	 */
	private DBHandler createDB() {
		if (db == null)
			db = new DBHandler(context);
		return db;
	}

	private void setDataIntoDB() {

		AppLaunchTimeMoniter.mContext = context;

		db = createDB();

		int totalAppInDB = db.getAppsCount();

		Log.i("", "totalDbApp" + totalAppInDB);
		Log.i("", "totalappInList:" + listinfo.size());

		// Every entry is checked, since a new package can stand anywhere in the list and stored
		// records of removed packages still count.
		for (int i = 0; i < listinfo.size(); i++) {
			// checkNameinDB reloads every stored record on each call, so this loop reads the table
			// once per listed package.
			boolean nameCheck = checkNameinDB(db, listinfo.get(i).packageName);
			if (!nameCheck) {
				// The stored size is the byte length of the APK at publicSourceDir; File.length()
				// gives 0 if the file cannot be read.
				File file = new File(
						listinfo.get(i).applicationInfo.publicSourceDir);
				long filelenth = file.length();
				// The list index i becomes the record id, with the current time as the stamp.
				db.addNewAppInfo(new AppInfo(i, listinfo.get(i).packageName,
						currentTime(), filelenth + ""));
			}
		}
		db.close();

	}
	private boolean checkNameinDB(DBHandler db,String pack) {
		List<AppInfo> list=db.getAllApps();
		for(AppInfo an:list)
		{
			if(an.getPakName().equalsIgnoreCase(pack))
			{
				return true;
			}
		}
		return false;
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
		String date = df.format(Calendar.getInstance().getTime());
		return date;
	}

	/**
	 * Steps by 1024 and picks the largest unit whose value is above 1, with two decimals: 1536
	 * gives k = 1.5 and m below 1, so "1.50 KB"; exactly 1024 gives k = 1.0, not above 1, so
	 * "1024.00 Bytes"; 0 gives "0.00 Bytes".
	 */
	public static String formatFileSize(long size) {
		double b = size;
		double k = size / 1024.0;
		double m = ((size / 1024.0) / 1024.0);
		double g = (((size / 1024.0) / 1024.0) / 1024.0);
		double t = ((((size / 1024.0) / 1024.0) / 1024.0) / 1024.0);
		DecimalFormat dec = new DecimalFormat("0.00");
		String hrSize;
		if (t > 1) {
			hrSize = dec.format(t).concat(" TB");
		} else if (g > 1) {
			hrSize = dec.format(g).concat(" GB");
		} else if (m > 1) {
			hrSize = dec.format(m).concat(" MB");
		} else if (k > 1) {
			hrSize = dec.format(k).concat(" KB");
		} else {
			hrSize = dec.format(b).concat(" Bytes");
		}
		return hrSize;
	}

}
