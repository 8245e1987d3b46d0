/*
 * Opens the app's SQLite database file and creates its single table the first time it is opened;
 * callers get the database through the getReadableDatabase or getWritableDatabase methods
 * inherited from SQLiteOpenHelper.
 */
package com.lanrerex.myshop.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history of SearchActivity: table "history", one keyword per row in column "history".
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "myshop.db";
    /**
     * onCreate runs only when the file does not exist yet; raising this number calls onUpgrade
     * instead of onCreate on existing installs.
     */
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id autoincrements, so every insert adds a row and the table does not keep keywords
        // unique.
        db.execSQL("CREATE TABLE history (_id INTEGER PRIMARY KEY AUTOINCREMENT, history TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
