/*
 * Stores favourite pages in a SQLite table and also creates the two location tables. addFavourite
 * inserts a title and url row, getFavourites reads all rows back as FavouriteItem objects in id
 * order, and removeFavourite deletes rows by url. Any version change drops all three tables and
 * recreates them, so stored rows do not survive an upgrade.
 */
package com.Privirex.News;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.Privirex.model.FavouriteItem;

import java.util.ArrayList;

/**
 * Opens the "CLMobile" database holding the mobile table and two location tables, locations and
 * MultiCity, which have identical columns. The mobile table keeps the favourite pages: stext is the
 * page's url.
 */
public class DatabaseHelper extends SQLiteOpenHelper{
	

	public DatabaseHelper(Context context) {
        // Raising the version number from 5 makes SQLiteOpenHelper call onUpgrade on existing
        // databases, which wipes every table.
        super(context, "CLMobile", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// id is INTEGER PRIMARY KEY, so SQLite assigns it on insert as one more than the current
    	// largest id, which makes ordering by id follow insertion order.
    	String query="CREATE TABLE IF NOT EXISTS mobile(id INTEGER PRIMARY KEY,stext TEXT,title TEXT)";
    	Log.d("Tag==", query);
        db.execSQL(query);
        String locationsQuery="CREATE TABLE IF NOT EXISTS " + "locations" + "(" +
                "l_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "location_path" + " TEXT," +
                "location_country" + " TEXT," +
                "location_state" + " TEXT," +
                "location_city" + " TEXT," +
                "location_url" + " TEXT" +
                ")";
        db.execSQL(locationsQuery);
        String multiCityQuery="CREATE TABLE IF NOT EXISTS " + "MultiCity" + "(" +
                "l_Id" + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                "location_path" + " TEXT," +
                "location_country" + " TEXT," +
                "location_state" + " TEXT," +
                "location_city" + " TEXT," +
                "location_url" + " TEXT" +
                ")";
        db.execSQL(multiCityQuery);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops ignore oldVersion and newVersion, so every upgrade path loses all favourites
        // and locations.
        String query ="DROP TABLE IF EXISTS mobile";
        db.execSQL(query);
        query ="DROP TABLE IF EXISTS locations";
        db.execSQL(query);
        query ="DROP TABLE IF EXISTS MultiCity";
        db.execSQL(query);
        // Recreates the empty tables with the current schema.
        onCreate(db);
    }

    public void addFavourite(String title, String url) {
        ContentValues values = new ContentValues();
        values.put("stext", url);
        values.put("title", title);
        // stext has no unique constraint, so adding the same url twice stores two rows; the row id
        // or -1 returned by insert is ignored.
        getWritableDatabase().insert("mobile", null, values);
    }

    public ArrayList<FavouriteItem> getFavourites() {
        ArrayList<FavouriteItem> favourites = new ArrayList<>();
        // The columns are requested as title then stext, so index 0 is the title and index 1 is
        // the url; try-with-resources closes the cursor even if reading throws.
        try (Cursor cursor = getReadableDatabase().query("mobile", new String[]{"title", "stext"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                favourites.add(new FavouriteItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return favourites;
    }

    public void removeFavourite(String url) {
        // Deletes every row with this url in one call, including duplicates; the url is bound as
        // an argument rather than spliced into the SQL.
        getWritableDatabase().delete("mobile", "stext = ?", new String[]{url});
    }
}
