/*
 * Serves the youtuber and favorites tables through content URIs. A static UriMatcher sorts each
 * URI into one of four codes, list or single entry for each table, and every operation switches on
 * that code to pick the table and the selection. List URIs pass the caller's selection through.
 * Single-entry URIs ignore it and match the last path segment against the name or file path column
 * with LIKE. The database is reached through the SoundboardDBHelper created in onCreate, which the
 * system calls before the other methods.
 */
package de.jalrero.benjamin.youtubesoundboard.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

/**
 * Content Provider class used to access youtube sounds database
 */

public class YoutuberProvider extends ContentProvider {

    private static final String TAG = YoutuberProvider.class.getSimpleName();
    /**
     * Match codes: the hundreds digit picks the table, and the last digit tells a list (0) from a
     * single entry (1).
     */
    private static final int YOUTUBER_LIST = 100;
    private static final int YOUTUBER_SPECIFIC = 101;
    private static final int FAVORITES_LIST = 200;
    private static final int FAVORITES_SPECIFIC = 201;

    /**
     * Built once when the class loads and shared by every instance.
     */
    private static UriMatcher sUriMatcher = buildUriMatcher();
    private SoundboardDBHelper dbHelper;

    private static UriMatcher buildUriMatcher() {
        // NO_MATCH (-1) is returned for any URI not added below; every switch in this class then
        // leaves its initial result untouched.
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        final String authority = YoutuberContract.CONTENT_AUTHORITY;

        matcher.addURI(authority, YoutuberContract.PATH_YOUTUBER, YOUTUBER_LIST);
        // "*" matches the text of any single segment, so .../youtuber/Foo is a single-entry URI,
        // while .../youtuber/Foo/bar matches nothing.
        matcher.addURI(authority, YoutuberContract.PATH_YOUTUBER + "/*", YOUTUBER_SPECIFIC);

        matcher.addURI(authority, YoutuberContract.PATH_FAVORITES, FAVORITES_LIST);
        matcher.addURI(authority, YoutuberContract.PATH_FAVORITES + "/*", FAVORITES_SPECIFIC);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        dbHelper = new SoundboardDBHelper(getContext());

        Log.v(TAG, "onCreate");

        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Stays null for an unmatched URI, which callers see as a null cursor.
        Cursor retCursor = null;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case YOUTUBER_LIST:
                retCursor = dbHelper.getReadableDatabase().query(
                        YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,   // table
                        projection,         // column
                        selection,          // selection
                        selectionArgs,      // selection args
                        null,               // group by
                        null,               // having
                        sortOrder           // sort order
                );
                break;

            case YOUTUBER_SPECIFIC:
                // The segment is used as a LIKE pattern, not an exact key: SQLite's LIKE ignores
                // ASCII case and treats % and _ as wildcards, so youtuber/foo also finds a row
                // named Foo.
                String selectionSpecific = "name LIKE ?";
                String youtuberSpecific = uri.getPathSegments().get(1);
                retCursor = dbHelper.getReadableDatabase().query(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,
                        projection,
                        selectionSpecific,
                        new String[]{youtuberSpecific},
                        null,
                        null,
                        sortOrder);
                break;

            case FAVORITES_LIST:
                retCursor = dbHelper.getReadableDatabase().query(
                        YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;

            case FAVORITES_SPECIFIC:
                String favoritesSelectionSpecific = "filepath LIKE ?";
                // Index 1 is the segment after favorites; a slash inside that segment must be
                // percent-encoded, or the URI has extra segments and matches nothing.
                String favoritesPathSpecific = uri.getPathSegments().get(1);
                retCursor = dbHelper.getReadableDatabase().query(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        projection,
                        favoritesSelectionSpecific,
                        new String[]{favoritesPathSpecific},
                        null,
                        null,
                        sortOrder);
                break;
        }

        return retCursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        // List URIs map to the dir type and single-entry URIs to the item type; unmatched URIs
        // give null.
        String dataType = null;
        final int match = sUriMatcher.match(uri);

        switch (match) {

            case YOUTUBER_LIST:
                dataType = YoutuberContract.YoutuberEntry.CONTENT_DIR_TYPE;
                break;

            case YOUTUBER_SPECIFIC:
                dataType = YoutuberContract.YoutuberEntry.CONTENT_ITEM_TYPE;
                break;

            case FAVORITES_LIST:
                dataType = YoutuberContract.FavoritesEntry.CONTENT_DIR_TYPE;
                break;

            case FAVORITES_SPECIFIC:
                dataType = YoutuberContract.FavoritesEntry.CONTENT_ITEM_TYPE;
                break;
        }

        return dataType;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri returnUri = null;

        int match = sUriMatcher.match(uri);
        switch (match) {
            case YOUTUBER_LIST:
            // A single-entry URI inserts the same way as the list URI; its last segment is
            // ignored, and the row content comes only from values.
            case YOUTUBER_SPECIFIC:
                long rowID = dbHelper.getWritableDatabase().insert(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME, null, values);
                // SQLiteDatabase.insert returns -1 on failure, which is reported as null.
                returnUri = rowID == -1 ? null : YoutuberContract.YoutuberEntry.buildUriWithRowId(rowID);
                break;

            case FAVORITES_LIST:
            case FAVORITES_SPECIFIC:
                long favoritesRowID = dbHelper.getWritableDatabase().insert(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME, null, values);
                // The returned URI carries the new _ID, e.g. .../favorites/12, built by
                // FavoritesEntry.buildUriWithRowId.
                returnUri = favoritesRowID == -1 ? null : YoutuberContract.FavoritesEntry.buildUriWithRowId(favoritesRowID);
                break;
        }

        return returnUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // -1 is returned only for an unmatched URI; a matched delete that hits no rows returns 0.
        int rowsChanged = -1;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            // SQLiteDatabase.delete with a null selection removes every row of the table.
            case YOUTUBER_LIST:
                rowsChanged = dbHelper.getWritableDatabase().delete(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,
                        selection,
                        selectionArgs);
                break;

            case YOUTUBER_SPECIFIC:
                // Deletes every row whose name matches the segment as a LIKE pattern, so more than
                // one row can go.
                String selectionSpecific = "name LIKE ?";
                String pathSpecific = uri.getPathSegments().get(1);
                rowsChanged = dbHelper.getWritableDatabase().delete(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,
                        selectionSpecific,
                        new String[]{pathSpecific});
                break;

            case FAVORITES_LIST:
                rowsChanged = dbHelper.getWritableDatabase().delete(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        selection,
                        selectionArgs);
                break;

            case FAVORITES_SPECIFIC:
                String favoritesSelectionSpecific = "filepath LIKE ?";
                String favoritesPathSpecific = uri.getPathSegments().get(1);
                rowsChanged = dbHelper.getWritableDatabase().delete(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        favoritesSelectionSpecific,
                        new String[]{favoritesPathSpecific});
                break;
        }

        return rowsChanged;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // As in delete, -1 marks an unmatched URI, and 0 means the selection matched no rows.
        int rowsChanged = -1;

        final int match = sUriMatcher.match(uri);
        switch (match) {
            case YOUTUBER_LIST:
                rowsChanged = dbHelper.getWritableDatabase().update(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;

            case YOUTUBER_SPECIFIC:
                // values are written to every row whose name matches the segment as a LIKE
                // pattern; the caller's selection arguments are ignored.
                String selectionSpecific = "name LIKE ?";
                String pathSpecific = uri.getPathSegments().get(1);
                rowsChanged = dbHelper.getWritableDatabase().update(YoutuberContract.YoutuberEntry.YOUTUBER_TABLE_NAME,
                        values,
                        selectionSpecific,
                        new String[]{pathSpecific});
                break;

            case FAVORITES_LIST:
                rowsChanged = dbHelper.getWritableDatabase().update(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        values,
                        selection,
                        selectionArgs);
                break;

            case FAVORITES_SPECIFIC:
                // The same pattern match as in query and delete, against the filepath column.
                String favoritesSelectionSpecific = "filepath LIKE ?";
                String favoritesPathSpecific = uri.getPathSegments().get(1);
                rowsChanged = dbHelper.getWritableDatabase().update(YoutuberContract.FavoritesEntry.FAVORITES_TABLE_NAME,
                        values,
                        favoritesSelectionSpecific,
                        new String[]{favoritesPathSpecific});
                break;
        }

        return rowsChanged;
    }
}
