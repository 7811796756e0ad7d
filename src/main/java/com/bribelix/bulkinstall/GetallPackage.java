/*
 * Holds the child views of one inflated list row: the constructor finds the icon, name, size and
 * launch-time text views and the checkbox by id, so callers reach them through fields without
 * repeated lookups. The setters only swap a field's reference and do not alter the row's layout;
 * the launch-time field is bound to the view with id app_paackage.
 */
package com.bribelix.bulkinstall;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentania.auto.bulk.app.uninstaller.R;

class GetallPackage{
	public CheckBox checkbox;
    public ImageView icon;
    public TextView appName;
    public TextView appSize;
    public TextView lastLaunchTime;
    
    public GetallPackage(View v){
    	icon=(ImageView) v.findViewById(R.id.app_icon);
    	appName=(TextView) v.findViewById(R.id.app_name);
    	lastLaunchTime=(TextView) v.findViewById(R.id.app_paackage);
    	appSize= (TextView) v.findViewById(R.id.app_size);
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
    public void setSize(TextView iv){
    	this.appSize=iv;
    }
}
