/*
 * Tests the app's content provider through the ContentResolver under Robolectric, for both the
 * youtuber and favorites tables and for an unknown URI. Each table is reached by its list URI and
 * by an item URI that appends one name or file path. Each test inserts rows, checks row counts
 * with queries, updates and deletes through both URI kinds, and ends by checking MIME types.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.context;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract.FavoritesEntry;
import de.jalrero.benjamin.youtubesoundboard.database.YoutuberContract.YoutuberEntry;

/** YoutuberProvider through the app's ContentResolver, as its callers use it. */
@RunWith(RobolectricTestRunner.class)
public class YoutuberProviderTest {

    private final ContentResolver resolver = context().getContentResolver();

    /**
     * Builds ContentValues from alternating key and value arguments, so it expects an even count;
     * every value is stored as a String through String.valueOf, so 2 becomes "2".
     */
    private static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return values;
    }

    /**
     * Queries with no projection or selection and closes the cursor before returning; it assumes a
     * non-null cursor, so it is not used with the unknown URI.
     */
    private int count(Uri uri) {
        Cursor cursor = resolver.query(uri, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void youtuberTableByListAndByName() {
        Uri inserted = resolver.insert(YoutuberEntry.CONTENT_URI, values("name", "Echo", "soundcount", 2, "state", 1));
        resolver.insert(YoutuberEntry.CONTENT_URI, values("name", "Beep", "soundcount", 1, "state", 1));
        Uri echo = YoutuberEntry.CONTENT_URI.buildUpon().appendPath("Echo").build();

        // The returned URI is the list URI with the new row id appended, here 1 for the first row.
        assertEquals(YoutuberEntry.CONTENT_URI + "/1", inserted.toString());
        assertEquals(2, count(YoutuberEntry.CONTENT_URI));
        assertEquals(1, count(echo));
        // The item URI limits the update to Echo, and Utils.getYoutuberState then reads the stored
        // state back as 4.
        assertEquals(1, resolver.update(echo, values("state", 4), null, null));
        assertEquals(4, Utils.getYoutuberState(context(), "Echo"));
        // The list URI with no selection updates both rows, giving 2.
        assertEquals(2, resolver.update(YoutuberEntry.CONTENT_URI, values("state", 6), null, null));
        assertEquals(1, resolver.delete(echo, null, null));
        assertEquals(1, resolver.delete(YoutuberEntry.CONTENT_URI, "name = ?", new String[]{"Beep"}));
        assertEquals(0, count(YoutuberEntry.CONTENT_URI));
        assertEquals(YoutuberEntry.CONTENT_DIR_TYPE, resolver.getType(YoutuberEntry.CONTENT_URI));
        assertEquals(YoutuberEntry.CONTENT_ITEM_TYPE, resolver.getType(echo));
    }

    @Test
    public void favoritesTableByListAndByFilePath() {
        resolver.insert(FavoritesEntry.CONTENT_URI, values("filepath", "/files/youtuber/Echo/hello.wav"));
        resolver.insert(FavoritesEntry.CONTENT_URI, values("filepath", "/files/custom/laugh.mp3"));
        // appendPath encodes the slashes, so the whole file path becomes one segment that the item
        // URI matches on.
        Uri hello = FavoritesEntry.CONTENT_URI.buildUpon().appendPath("/files/youtuber/Echo/hello.wav").build();

        assertEquals(2, count(FavoritesEntry.CONTENT_URI));
        assertEquals(1, count(hello));
        assertEquals(1, resolver.update(hello, values("filepath", "/files/youtuber/Echo/hi.wav"), null, null));
        // After hello.wav is renamed to hi.wav, the old path matches no row.
        assertEquals(0, count(hello));
        assertEquals(1, resolver.update(FavoritesEntry.CONTENT_URI, values("filepath", "/x.wav"), "filepath = ?",
                new String[]{"/files/custom/laugh.mp3"}));
        assertEquals(1, resolver.delete(FavoritesEntry.CONTENT_URI.buildUpon().appendPath("/x.wav").build(), null, null));
        // Only the hi.wav row remains, so a list delete with no selection removes exactly one.
        assertEquals(1, resolver.delete(FavoritesEntry.CONTENT_URI, null, null));
        assertEquals(FavoritesEntry.CONTENT_DIR_TYPE, resolver.getType(FavoritesEntry.CONTENT_URI));
        assertEquals(FavoritesEntry.CONTENT_ITEM_TYPE, resolver.getType(hello));
    }

    @Test
    public void unknownUriGivesNoResult() {
        Uri unknown = YoutuberContract.BASE_CONTENT_URI.buildUpon().appendPath("unknown").build();

        // For an unmatched URI the provider returns null or -1 instead of throwing.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertNull(resolver.insert(unknown, values("name", "Echo")));
        assertEquals(-1, resolver.update(unknown, values("name", "Echo"), null, null));
        assertEquals(-1, resolver.delete(unknown, null, null));
        assertNull(resolver.getType(unknown));
    }
}
