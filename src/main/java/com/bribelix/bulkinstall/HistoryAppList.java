/*
 * Holds the child views of one history row, found by id in the constructor. HistoryList.getView
 * creates one per newly inflated row, keeps it as the view's tag, and on every bind fills the
 * name, the removal-time text and the icon and wires the install button. The checkbox is looked
 * up, but getView never uses it.
 */
package com.bribelix.bulkinstall;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentania.auto.bulk.app.uninstaller.R;

class HistoryAppList{
	public CheckBox checkbox;
    public ImageView icon;
    public TextView appName;
    public TextView lastLaunchTime;
    public ImageButton installButton;
    
    public HistoryAppList(View v){
    	icon=(ImageView) v.findViewById(R.id.app_icon);
    	appName=(TextView) v.findViewById(R.id.app_name);
    	lastLaunchTime=(TextView) v.findViewById(R.id.app_paackage);
    	this.installButton=(ImageButton) v.findViewById(R.id.install_button);
    	checkbox=(CheckBox) v.findViewById(R.id.checkbox);
    }
    
    public void setIcon(ImageView iv){
    	this.icon=iv;
    }
    public void setName(TextView iv){
    	this.appName=iv;
    }
    public void setLastLaunchTime(TextView iv){
    	this.lastLaunchTime=iv;
    }
}
