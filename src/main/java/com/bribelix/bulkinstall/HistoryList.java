/*
 * List adapter that shows apps recorded as uninstalled, each entry a map with keys such as name,
 * pack, icon and time. On construction, if the static newChanges flag is set, it drops entries
 * whose package is back in the DBHandler table and lowers the reported count by the number
 * dropped. Each row shows the name, the removal time and an icon decoded from Base64, and its
 * button opens the package's store page through MainActivity.
 */
package com.bribelix.bulkinstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.rentania.auto.bulk.app.uninstaller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HistoryList extends BaseAdapter{
	
	Context mContext;
	SharedPreferences.Editor editor;
	SharedPreferences shPreferences;
	List<PackageInfo> mpack;
	ArrayList<HashMap<String, String>> tempList;
	/**
	 * Row count reported by getCount; it starts at tempList's size and falls by rvcount after
	 * pruning, so it must not exceed tempList's size or getView reads past its end.
	 */
	int maxSize;
	DBHandler db;
	/**
	 * Set by AppLaunchTimeMoniter when a row is added or deleted and cleared once the next
	 * constructor has pruned.
	 */
	public static boolean newChanges;
	public static int rvcount;
	
	/**
	 * tempHlist is kept by reference, so pruning also removes entries from the caller's list.
	 */
	public HistoryList(SharedPreferences share,int maxIndex,Context context,List<PackageInfo> packListOndevice,
			ArrayList<HashMap<String, String>> tempHlist) {
		this.shPreferences=share;
		this.mContext=context;
		this.mpack=packListOndevice;
		this.tempList=tempHlist;
		System.out.println("maxIndex"+maxIndex);
		this.maxSize=tempHlist.size();
		if (newChanges) {
			campareDBandHistoryDB(maxIndex);
			newChanges=false;
		}
		System.out.println("maxSize_B:"+maxSize);
	}
	// Drops history entries whose package is present in the database again
	private void checkList() {
		// After a removal at i the method recurses from the first entry, with every level adding
		// to rvcount; e.g. entries A and B both in the table leave tempList empty and rvcount 2.
		List<AppInfo> list = db.getAllApps();
		for (int i = 0; i < tempList.size(); i++) {
			String pack=tempList.get(i).get("pack");
			System.out.println("appINHistoryTemplist"+pack);
			for (int j=0;j<list.size();j++) {
				String dbpack=list.get(j).packageName;
				if (pack.equalsIgnoreCase(dbpack)) {
					tempList.remove(i);
					System.out.println("deletedPack:"+pack);
					rvcount++;
					checkList();
				}
				
			}
		}
	}
	@SuppressLint("CommitPrefEdits")
	private void campareDBandHistoryDB(int max){
		this.editor = shPreferences.edit();
		if (db==null) {
			db=new DBHandler(mContext);
		}
		// Reset so maxSize drops only by this pass's removals.
		rvcount=0;
		checkList();
		// E.g. 5 history entries with 2 packages back in the table give maxSize 3.
		maxSize-=rvcount;
		System.out.println("rvcount"+rvcount);
		db.close();
	}

	
	/**
	 * Reads preference keys formed from the index plus a digit, e.g. index 3 uses 30 for id, 31
	 * name, 32 package, 33 icon and 34 time; a map is kept only when its package value equals non,
	 * which is also the default for a missing key.
	 */
	private void setDataInTempList() {
		if (tempList==null) {
			tempList=new ArrayList<HashMap<String,String>>();
		}
		for (int i = 0; i < maxSize; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			String pk=shPreferences.getString(i+"2", "non");
			map.put("id", ""+shPreferences.getInt(i+"0", 0));
			map.put("name", shPreferences.getString(i+"1", "non"));
			map.put("pack", pk);
			map.put("icon", shPreferences.getString(i+"3", "non"));
			map.put("time", shPreferences.getString(i+"4", "non"));
			if (pk.equalsIgnoreCase("non")) {
				tempList.add(map);
			}
		}
	}

	@Override
	public int getCount() {
		return maxSize;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the entry map, and getItemId gives 0 for every row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryAppList hiAppList;
		View vi = convertView;
        // A recycled row reuses the holder stored in its tag, so findViewById runs only when a row
        // is first inflated.
        if (vi == null) {
    		vi = ((LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.history_list, null);
    		
        	hiAppList=new HistoryAppList(vi);
            vi.setTag(hiAppList);
        }else hiAppList=(HistoryAppList)vi.getTag();
        if (tempList==null) {
        	setDataInTempList();
		}
        System.out.println("position:"+position);
        	String name=tempList.get(position).get("name");
			String packName=tempList.get(position).get("pack");
			// The icon value must be non-null Base64 or the literal photo; photo gives a null
			// bitmap, which clears the image.
			Bitmap bt=decodeBase64(tempList.get(position).get("icon"));
			String removeTime=tempList.get(position).get("time");
			
			hiAppList.appName.setText(name);
			hiAppList.lastLaunchTime.setText("Uninstalled: "+removeTime);
			hiAppList.icon.setImageBitmap(bt);
			// The listener is replaced on every bind so a recycled row's button opens the package
			// for its current position.
			InstallButtonHandler(hiAppList.installButton,packName);
        return vi;
	}
	public Bitmap decodeBase64(String input) 
    {   Bitmap bitmap = null;
        if (!input.equals("photo")) {
        	byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
            bitmap= BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	        }
        return bitmap; 
    }
	private void InstallButtonHandler(ImageButton ib,final String pack) {
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openMarketLink(pack);
				
			}
		});
	}
	public void openMarketLink(String pack)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details"+"?id="+pack));
		System.out.println("hit link on Market:" +
				"market://details"+"?id:"+pack);
		MainActivity.mainActivity.startActivity(intent);
	}
	

}
