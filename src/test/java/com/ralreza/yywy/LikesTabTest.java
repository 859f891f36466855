/*
 * Tests the likes tab inside MainActivity against the entries array in the test API's data.
 * openTab builds MainActivity and waits for the LikesFragment's view. addEntries grows the array
 * before or during a test. One test checks the three default rows and the detail intent. The other
 * pages through a longer list, refreshes, and checks the error view after the server stops.
 */
package com.ralreza.yywy;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralreza.yywy.ui.activity.main.LikeItemActivity;
import com.ralreza.yywy.ui.activity.main.MainActivity;
import com.ralreza.yywy.ui.feed.LikesFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LikesTabTest extends AppTestBase {

    private View tab;

    @Before
    public void open() throws Exception {
        loggedIn("13800000001");
    }

    private void openTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Polls the fragment manager until a LikesFragment exists and has a view, since it may not
        // right after setup.
        tab = waitFor(() -> activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof LikesFragment).findFirst().map(f -> f.getView()).orElse(null));
    }

    private void addEntries(int count) {
        JsonArray entries = api.data.getAsJsonArray("entries");
        for (int i = 0; i < count; i++) {
            // Deep-copied so that changing the id leaves the original first entry untouched.
            JsonObject entry = entries.get(0).getAsJsonObject().deepCopy();
            // The id is "x" plus the size before adding. With three entries the copies get "x3",
            // "x4" and so on, so ids stay unique.
            entry.addProperty("id", "x" + entries.size());
            entries.add(entry);
        }
    }

    @Test
    public void showsEntriesAndOpensOne() throws Exception {
        openTab();
        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The default data holds three entries.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        View first = row(list, 0);
        assertEquals("科技", ((TextView) first.findViewById(R.id.tit)).getText().toString());
        assertEquals("科技公司动态", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // The count is shown zero-padded to two digits.
        assertEquals("03", ((TextView) first.findViewById(R.id.count)).getText().toString());
        row(list, 1).performClick();
        Intent next = nextActivity();
        assertEquals(LikeItemActivity.class.getName(), next.getComponent().getClassName());
        // The second row's entry carries id "2", passed on as the "id" extra.
        assertEquals("2", next.getStringExtra("id"));
    }

    @Test
    public void pagesRefreshesAndShowsFailure() throws Exception {
        // 17 copies plus the 3 defaults give 20 entries before the tab opens; paging then adds 13
        // more.
        addEntries(17);
        openTab();
        RecyclerView list = tab.findViewById(R.id.recycleView);
        checkPaging(list, () -> addEntries(13));
        SwipeRefreshLayout refresh = tab.findViewById(R.id.refreshLayout);
        pullToRefresh(refresh);
        // After a refresh the list holds 15 rows even though the server now has more.
        assertEquals(15, list.getAdapter().getItemCount());
        api.stop();
        pullToRefresh(refresh);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.error).getVisibility());
        // On failure the error view replaces the list rather than appearing beside it.
        assertEquals(View.GONE, list.getVisibility());
    }
}
