/*
 * SQLiteOpenHelper over one table, appinfo, holding an integer key, package name, time text and
 * size text per row. Each method opens the database itself; addNewAppInfo, deleteApp and deleteAll
 * close it afterwards, while updatetime and the readers leave it open. Raising DATABASE_VERSION
 * makes onUpgrade drop and recreate the table, so every row is lost.
 */
package com.bribelix.bulkinstall;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {
	 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "packageManager";
 
    // App info table name
    private static final String TABLE_APP_INFO = "appinfo";
 
    // App info table column names
    private static final String KEY_ID = "id";
    private static final String KEY_PACKAGE_NAME = "package_name";
    private static final String KEY_TIME = "updatetime";
    private static final String KEY_SIZE = "appsize";
 
    public DBHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it on insert when no value is given,
        // normally one more than the largest existing id.
        String CREATE_APP_PACKAGE = "CREATE TABLE " + TABLE_APP_INFO 
        		+ "("
                + KEY_ID + " INTEGER PRIMARY KEY," 
        		+ KEY_PACKAGE_NAME+ " TEXT,"
                + KEY_TIME + " TEXT,"
        		+ KEY_SIZE + " TEXT" +  ")";
        db.execSQL(CREATE_APP_PACKAGE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_INFO);
 
        // Create tables again
        onCreate(db);
    }
    /**
     * Builds the clause id=<index>, e.g. id=3; if no row has that id the table is left unchanged.
     */
    void updatetime(int index, String updated){
    	SQLiteDatabase db = this.getWritableDatabase();
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_TIME, updated);
    	db.update(TABLE_APP_INFO, cv, KEY_ID+("="+index), null);
    }
    // Adding new app entry
    void addNewAppInfo(AppInfo appInfo) {
        // Only package, time and size are written; the AppInfo id is left out so SQLite picks the
        // key.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_PACKAGE_NAME, appInfo.getPakName());
        // getTime must not return null, since toString is called on it.
        values.put(KEY_TIME, appInfo.getTime().toString());
        values.put(KEY_SIZE, appInfo.getSize()); 
        // Inserting Row
        db.insert(TABLE_APP_INFO, null, values);
        db.close(); // Closing database connection
    }
 
    // Getting single app entry
    public AppInfo getAppInfo(int id) {
        // Precondition: a row with this id exists; otherwise the cursor has no current row and
        // reading column 0 throws.
        SQLiteDatabase db = this.getReadableDatabase();
 
        Cursor cursor = db.query(TABLE_APP_INFO, new String[] { KEY_ID,
                KEY_PACKAGE_NAME, KEY_TIME, KEY_SIZE }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();
 
        AppInfo appInfo = new AppInfo(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2), cursor.getString(3));
        cursor.close();
        return appInfo;
    }
     
    // Getting all app entries
    public List<AppInfo> getAllApps() {
        List<AppInfo> appList = new ArrayList<AppInfo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_APP_INFO;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                AppInfo appInfo = new AppInfo();
                // Column indexes follow the CREATE order: id, package name, time, size; the id
                // text is parsed back to an int.
                appInfo.setID(Integer.parseInt(cursor.getString(0)));
                appInfo.setPackName(cursor.getString(1));
                appInfo.setTime(cursor.getString(2));
                appInfo.setSize(cursor.getString(3));
                
                
                // Adding entry to list
                appList.add(appInfo);
                
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return app list
        return appList;
    }
    /**
     * Deletes by id alone; the package name held in the object is not checked.
     */
    public void deleteApp(AppInfo appInfoObject) {
        SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_APP_INFO, KEY_ID + " = ?",
                    new String[] { String.valueOf(appInfoObject.getid()) });
          db.close();
    }
    /**
     * Empties the table but keeps it; because the key has no AUTOINCREMENT, later inserts start
     * again from 1.
     */
    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE_APP_INFO,null,null);
          db.close();
    }
    // Getting app entries count
    public int getAppsCount() {
        // Counts by loading every row into a cursor and taking its row count, the same query
        // getAllApps runs.
        String countQuery = "SELECT  * FROM " + TABLE_APP_INFO;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int cnt=cursor.getCount();
        cursor.close();
        return cnt;
    }
 
}
