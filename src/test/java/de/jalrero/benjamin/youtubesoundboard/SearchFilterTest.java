/*
 * Checks in one run how the youtubers tab's search query and its two filter menu items narrow the
 * list, and what filter state a new MainActivity shows. Three youtubers are stored and the list is
 * awaited at three rows before any menu action. The first activity is then destroyed and
 * forgetLoadedYoutubers is called again before a second one is set up, whose menu items must both
 * be unchecked and whose not-installed filter must leave two rows.
 */
package de.jalrero.benjamin.youtubesoundboard;

import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.addYoutuber;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.forgetLoadedYoutubers;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.row;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.text;
import static de.jalrero.benjamin.youtubesoundboard.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import de.jalrero.benjamin.youtubesoundboard.ui.MainActivity;

/** The search field and the two filter items of the youtubers tab's menu. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    @Test
    public void searchNarrowsFiltersHideStatesAndFlagsAreKept() {
        // Cleared before each MainActivity is set up, here and again further down.
        forgetLoadedYoutubers();
        // Alpha differs from the other two only in its last argument, and it is the row the
        // installed filter hides below.
        addYoutuber("Alpha", 1, 4);
        addYoutuber("Alpine", 1, 1);
        addYoutuber("Beta", 1, 1);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.fragment_youtuber_list_recycler_view);
        waitFor("the list", () -> list.getAdapter().getItemCount() == 3);
        Menu menu = ((Toolbar) controller.get().findViewById(R.id.activity_main_toolbar)).getMenu();

        ((SearchView) menu.findItem(R.id.action_search).getActionView()).setQuery("ALP", false);
        assertEquals(2, list.getAdapter().getItemCount());

        // Performing the installed item switches it off, and Alpha is hidden; the rows left are
        // Alpine and Beta, so once a filter is toggled the ALP query no longer narrows the list.
        menu.performIdentifierAction(R.id.menu_action_filter_installed, 0);
        assertFalse(menu.findItem(R.id.menu_action_filter_installed).isChecked());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Alpine", text(row(list, 0), R.id.list_item_youtuber_name));
        assertEquals("Beta", text(row(list, 1), R.id.list_item_youtuber_name));

        // Hiding the not-installed youtubers too leaves no row, so Alpine and Beta both count as
        // not installed.
        menu.performIdentifierAction(R.id.menu_action_filter_not_installed, 0);
        assertEquals(0, list.getAdapter().getItemCount());
        // The first activity is taken down completely, so only state that outlives it can reach
        // the second one.
        controller.pause().stop().destroy();

        forgetLoadedYoutubers();
        MainActivity again = Robolectric.setupActivity(MainActivity.class);
        Menu menuAgain = ((Toolbar) again.findViewById(R.id.activity_main_toolbar)).getMenu();
        assertFalse(menuAgain.findItem(R.id.menu_action_filter_installed).isChecked());
        assertFalse(menuAgain.findItem(R.id.menu_action_filter_not_installed).isChecked());
        menuAgain.performIdentifierAction(R.id.menu_action_filter_not_installed, 0);
        RecyclerView listAgain = again.findViewById(R.id.fragment_youtuber_list_recycler_view);
        // Polled rather than asserted at once, because the new activity's list fills after setup.
        waitFor("the not installed youtubers", () -> listAgain.getAdapter().getItemCount() == 2);
    }
}
