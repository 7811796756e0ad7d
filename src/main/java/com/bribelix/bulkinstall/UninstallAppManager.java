/*
 * Keeps app records in the SharedPreferences passed to the constructor, and converts icons between
 * Drawable, Bitmap and Base64 PNG text so an icon can be stored as a string and decoded later.
 */
package com.bribelix.bulkinstall;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class UninstallAppManager {

	public UninstallAppManager(SharedPreferences share) {
		System.out.println("share:"+share);
		myPrefrence = share;
		System.out.println("myPrefrence:"+myPrefrence);
		
	}
	

	public Context mContext;
	String appName = "name";
	String icon = "icon";
	String packName = "pk";
	String uninstalledDate = "uninstalled";
	public SharedPreferences myPrefrence;
	public SharedPreferences.Editor editor;

	int id;

	/**
	 * Returns the backing bitmap of a BitmapDrawable itself, not a copy; any other drawable is
	 * drawn into a new ARGB_8888 bitmap at its intrinsic size, or 1x1 when it reports no size.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);

		return bitmap; 

	}

	/**
	 * Keys are app_id plus one digit: for id 7, "70" holds the id, "71" the name, "72" the
	 * package, "73" the icon text and "74" the first 11 chars of the current time; the package
	 * name itself is also stored as a true flag.
	 */
	public void sharedPreferences(final int app_id, String name, String pack,
			String icon) {
		System.out.println("myPrefrence:"+myPrefrence);
		editor = myPrefrence.edit();
		System.out.println("savedPackInShared:"+pack);
		editor.putBoolean(pack, true);
		editor.putInt(app_id + "0", app_id);
		editor.putString(app_id + "1", name);
		editor.putString(app_id + "2", pack);
		editor.putString(app_id + "3", icon);
		editor.putString(app_id + "4", AppLaunchTimeMoniter.currentTime()
				.substring(0, 11));
		editor.commit();
	}
	
	public Bitmap decodeBase64(String  input) {
		Bitmap decodedByte= null;
		// "photo" is the default when nothing is stored under input, and then null is returned;
		// BitmapFactory also returns null for bytes it cannot decode.
		String  imageSharedString=myPrefrence.getString(input, "photo");
		System.out.println("ImageRetrivedForSave"+imageSharedString);
		if(!(imageSharedString.equals("photo")))
		{
			 byte[] decodedString = Base64.decode(imageSharedString, Base64.DEFAULT);
			  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		
		return decodedByte;
	}
	
	
	public static String encodeTobase64(Bitmap image) {
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality value 100 has no effect.
	        image.compress(Bitmap.CompressFormat.PNG , 100, baos);
	        byte[] b = baos.toByteArray();
	  String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
	  System.out.println("ImageCovertAdString"+imageEncoded);
	        return imageEncoded;
	    }

	}
