/*
 * Application subclass whose static members keep the appinfo table in step with installed packages
 * through DBHandler. addNewPackINdB inserts a row with the current time and APK size when a
 * package is added and deletes its row when one is removed, and CheckLaunchedApp restamps the time
 * of rows matching a launched package. The handler, context and preferences are static and created
 * lazily, so addNewPackINdB does nothing while mContext is null.
 */
package com.bribelix.bulkinstall;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AppLaunchTimeMoniter extends Application{
	public static DBHandler db;
	public static List<AppInfo> list;
	static int rvcount;
	static int id;
	public static Context mContext;
	static SharedPreferences.Editor editor;
	static SharedPreferences shared;
	
	public static void addNewPackINdB(String pack,boolean added) {
		if (mContext!=null) {
			if (db==null) {
				db=new DBHandler(mContext);
			}
			
			// Passed as the row ID, but the insert ignores it and SQLite assigns the key.
			int totalAppInDB=db.getAppsCount();
			try {
				if (added) {
					// Case-insensitive match on package name, so a package already in the table
					// keeps its old row and time.
					if (!checkNameinDB(db, pack)) {
						db.addNewAppInfo(new AppInfo(totalAppInDB, pack,
								currentTime(),""+getApkSize(mContext, pack)));
						HistoryList.newChanges=true;
					}
				}else if (!pack.equalsIgnoreCase(mContext.getPackageName()))
				{
					try {
						// When no row matches, getObjOfGivenPack returns null, deleteApp throws on
						// it, and the empty catch skips both the flag and the popup.
						db.deleteApp(getObjOfGivenPack(db,pack));
						HistoryList.newChanges=true;
						MainActivity.mainActivity.AccessibilityPermissionPopUp(true);
					} catch (Exception e) {
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Removes the package's boolean key from MyApp_Settings and, if the key was true, lowers
	 * lastindex; rvcount is incremented then zeroed, so from 0 each removal lowers it by one, e.g.
	 * 5 becomes 4.
	 */
	public static void sharePrefManager(String pack){
		if (MainActivity.mainActivity!=null) {
			// Preferences and editor are cached in statics on the first call, which needs
			// MainActivity.mainActivity to be non-null.
			if (shared==null) {
				 shared=MainActivity.mainActivity.getSharedPreferences("MyApp_Settings",Context.MODE_PRIVATE);
				 editor=shared.edit();
			}
			id=shared.getInt("lastindex", 0);
			System.out.println("readyToDelete:"+pack);
			if (shared.getBoolean(pack,false))
			{
				editor.remove(pack);
				System.out.println("deletedPack:"+pack);
				rvcount++;
				id-=rvcount;
				rvcount=0;
				editor.putInt("lastindex", id);
				editor.commit();
			}else
			{
				System.out.println("packNotFound:"+pack);
				editor.commit();
			}
		}
	}
	
	public static boolean checkNameinDB(DBHandler db,String pack){
		List<AppInfo> list = db.getAllApps();
		 for (AppInfo an : list) {
		if (an.getPakName().equalsIgnoreCase(pack)) {
			return true;
		}
	}return false;
		
	}
	private static AppInfo getObjOfGivenPack(DBHandler db,String pak){
		int size=db.getAppsCount();
		List<AppInfo> list = db.getAllApps();
		for (int i=0;i<size;i++) {
			if (list.get(i).getPakName().equalsIgnoreCase(pak)) {
				return list.get(i); 
			}
		}
		return null;
		
	}
	/**
	 * Returns the byte length of the package's public APK file; File.length gives 0 if that file
	 * can't be read.
	 */
	public static long getApkSize(Context context, String pkg) throws PackageManager.NameNotFoundException {
		    PackageManager pm = context.getPackageManager();
		    ApplicationInfo appInfos;
				appInfos = pm.getApplicationInfo(pkg, 0);
	        return new File(appInfos.publicSourceDir).length();
	}
	/**
	 * Re-reads every row on each call and writes currentTime to each row whose package matches
	 * case-insensitively; creating the database here also sets MainActivity.accessibilityON.
	 */
	public static void CheckLaunchedApp(String pack) {
		if (db==null && mContext != null) {
			System.out.println("DBHandler.getAllApps() initilze db ");
			MainActivity.accessibilityON=true;
			db = new DBHandler(mContext);
		}
		if (db != null) {
			if(list==null)
			list = new ArrayList<AppInfo>();
			
			list = db.getAllApps();
		}
		if (list != null) {
			for (int i=0;i<list.size();i++){
				if (list.get(i).packageName.equalsIgnoreCase(pack)) {
					Log.i("MoniterAct11", "listPk:" + list.get(i).packageName);
					Log.i("MoniterAct22", "an.getid():" + list.get(i).getid());
					db.updatetime(list.get(i).getid(), currentTime());
					}
				}
			}
		}
	
	/**
	 * Uses the default time zone and a 24-hour clock; the fixed yyyy-MM-dd HH:mm:ss layout sorts
	 * correctly as plain text.
	 */
	@SuppressLint("SimpleDateFormat")
	public static String currentTime() {
		Calendar c = Calendar.getInstance();
		  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		  String strDate = sdf.format(c.getTime());
		return strDate;
	}
}
