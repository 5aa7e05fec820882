/*
 * Creates the app's SQLite database file with two tables: one row per youtuber (name, state, sound
 * count) and one row per favorite file path. Table and column names come from YoutuberContract, so
 * the provider's queries line up with them.
 */
package de.jalrero.benjamin.youtubesoundboard.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SoundboardDBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "youtuber.db";
    /**
     * SQLiteOpenHelper compares this number with the one stored in the database file and calls
     * onUpgrade when it is higher.
     */
    private static final int DATABASE_VERSION = 1;

    public SoundboardDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        final String SQL_CREATE_YOUTUBER_TABLE = "CREATE TABLE " +
                YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME + " (" +

                YoutuberContract.YoutuberEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                YoutuberContract.YoutuberEntry.YOUTUBER_NAME + " TEXT NOT NULL," +
                YoutuberContract.YoutuberEntry.YOUTUBER_STATE + " INTEGER NOT NULL," +
                YoutuberContract.YoutuberEntry.YOUTUBER_SOUND_COUNT + " INTEGER NOT NULL" + ");";

        final String SQL_CREATE_FAVORITES_TABLE = "CREATE TABLE " +
                YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME + " (" +

                YoutuberContract.FavoritesEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                YoutuberContract.FavoritesEntry.FAVORITES_FILEPATH + " TEXT NOT NULL" + ");";

        // onCreate runs only when the database file does not exist yet, so these tables are built
        // once, on first open.
        db.execSQL(SQL_CREATE_YOUTUBER_TABLE);
        db.execSQL(SQL_CREATE_FAVORITES_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
