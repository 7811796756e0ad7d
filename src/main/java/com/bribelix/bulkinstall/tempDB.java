/*
 * Holds the package name, app name, time, icon and size of one app entry as public fields, with a
 * getter and setter for each; it does no checking, so any field stays null until its setter is
 * called.
 */
package com.bribelix.bulkinstall;

import android.graphics.drawable.Drawable;

class tempDB {
    public String packName;
    public String appName;
    public String time;
    public Drawable icon;
    public String size;

    public void setPack(String pack) {
        this.packName = pack;
    }

    public void setAppName(String Name) {
        this.appName = Name;
    }

    public void setTime(String ctime) {
        this.time = ctime;
    }

    public void setIcon(Drawable iconimg) {
        this.icon = iconimg;
    }

    public void setSize(String appsize) {
        this.size = appsize;
    }

    public String getPack() {
        return packName;
    }

    public String getAppName() {
        return appName;
    }

    public String getTime() {
        return time;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getSize() {
        return size;
    }

}
