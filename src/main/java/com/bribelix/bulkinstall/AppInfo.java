/*
 * Holds one row of the appinfo table (integer id, package name, time text and size text) plus a
 * display name and an icon string that the table does not store. DBHandler.getAllApps fills
 * instances through the setters, while getAppInfo and AppLaunchTimeMoniter use the four-argument
 * constructor.
 */
package com.bribelix.bulkinstall;

import android.content.Context;
import android.view.View;

public class AppInfo {
	public String appName;
	public String packageName;
	public String time;
	public String size;
	public String icon;
	/**
	 * Package-private row key; DBHandler.updatetime and deleteApp match rows by this value.
	 */
	int _id;
	public Context context;
	 
	/**
	 * The ID given here is not written by DBHandler.addNewAppInfo, so a stored row's id comes from
	 * SQLite instead.
	 */
	public AppInfo(int ID, String packName, String time, String size)
	{
		this._id = ID;
		this.packageName = packName;
		this.time=time;
		this.size= size;
	}
	public AppInfo()
	{
	}
	public void findViewbyID(View v){
	}
	public void setID(int ID){
		this._id = ID;
	}
	public void setIcon(String iv){
		this.icon=iv;
	}
	public void setName(String iv){
		this.appName=iv;
	}
	public void setPackName(String iv){
		this.packageName=iv;
	}
	public void setTime(String iv){
		this.time=iv;
	}
	public void setSize(String iv){
		this.size=iv;
	}
	public int getid(){
		return this._id;
	}
	public String getIcon(){
		return this.icon;
	}
	public String getAppName(){
		return this.appName;
	}
	public String getPakName(){
		return this.packageName;
	}
	public String getTime(){
		return this.time;
	}
	public String getSize(){
		return this.size;
	}

}
