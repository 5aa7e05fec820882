/*
 * Holds the names shared by the provider: the authority, the content URIs and MIME types clients
 * use, and the table and column names that SoundboardDBHelper builds and YoutuberProvider queries.
 * Each nested entry pairs one URI path with one table of the same name.
 */
package de.jalrero.benjamin.youtubesoundboard.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract class for the youtuber and favorites tables
 */

public class YoutuberContract {

    public static final String CONTENT_AUTHORITY = "de.jalrero.benjamin.youtubesoundboard";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    public static final String PATH_YOUTUBER = "youtuber";
    public static final String PATH_FAVORITES = "favorites";

    public static class FavoritesEntry implements BaseColumns {

        /**
         * Yields vnd.android.cursor.dir/de.jalrero.benjamin.youtubesoundboard/favorites, which the
         * provider's getType returns for the list URI; the item type below is returned for a URI
         * with one more segment.
         */
        public static final String CONTENT_DIR_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FAVORITES;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_FAVORITES;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_FAVORITES).build();

        public static final String FAVORITES_TABLE_NAME = "favorites";
        /**
         * The provider matches on this column with the literal "filepath LIKE ?", so renaming it
         * here also means changing that string.
         */
        public static final String FAVORITES_FILEPATH = "filepath";

        public static Uri buildUriWithRowId(long rowId) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
    }

    /**
     * Inner class that define the table contents
     */
    public static class YoutuberEntry implements BaseColumns {

        public static final String CONTENT_DIR_TYPE =
                ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_YOUTUBER;

        public static final String CONTENT_ITEM_TYPE =
                ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + PATH_YOUTUBER;

        public static final Uri CONTENT_URI = BASE_CONTENT_URI.buildUpon().appendPath(PATH_YOUTUBER).build();

        public static final String YOUTUBER_TABLE_NAME = "youtuber";
        /**
         * The provider likewise uses the literal "name LIKE ?" for this column.
         */
        public static final String YOUTUBER_NAME = "name";
        public static final String YOUTUBER_STATE = "state";
        public static final String YOUTUBER_SOUND_COUNT = "soundcount";

        public static Uri buildUriWithRowId(long rowId) {
            return ContentUris.withAppendedId(CONTENT_URI, rowId);
        }
    }
}
