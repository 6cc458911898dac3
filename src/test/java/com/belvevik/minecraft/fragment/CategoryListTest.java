/*
 * Checks the paging of CategoryListFragment by reading its page and hasMore fields directly. Maps
 * yields a full page of 30 and then 5 more, which ends paging at page 2. Skins yields only 3, so
 * paging stops at page 1.
 */
package com.belvevik.minecraft.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.belvevik.minecraft.AppTestBase;
import com.belvevik.minecraft.CategorySubActivity;
import com.belvevik.minecraft.MainActivity;
import com.zombieer.minecraft.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A category's item list: pages of 30, the next page only after a full one, and the error toast
 * when the server is down.
 */
public class CategoryListTest extends AppTestBase {

    /**
     * Takes the activity's first fragment; get(0) throws if no fragment is attached.
     */
    private static CategoryListFragment fragment(CategorySubActivity sub) {
        return (CategoryListFragment) sub.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnlyAfterAFullPage() {
        CategorySubActivity sub = openCategory(startApp(), "Maps");
        RecyclerView list = sub.findViewById(R.id.list);
        CategoryListFragment fragment = fragment(sub);
        assertEquals(30, list.getAdapter().getItemCount());
        assertTrue(fragment.hasMore);

        // Scrolling to 29, the last item of the first page, and laying out the list triggers the
        // next page.
        list.scrollToPosition(29);
        layout(list);
        waitFor(() -> list.getAdapter().getItemCount() == 35);
        // The second page holds only 5 of a possible 30, so hasMore turns false with page at 2.
        assertFalse(fragment.hasMore);
        assertEquals(2, fragment.page);
    }

    @Test
    public void shortFirstPageEndsPaging() {
        CategorySubActivity sub = openCategory(startApp(), "Skins");
        assertEquals(3, ((RecyclerView) sub.findViewById(R.id.list)).getAdapter().getItemCount());
        assertFalse(fragment(sub).hasMore);
        assertEquals(1, fragment(sub).page);
    }

    @Test
    public void serverDownShowsTheErrorToastInsteadOfItems() {
        MainActivity main = startApp();
        // The server is stopped after MainActivity is up, so only the category request fails.
        server.stop();
        CategorySubActivity sub = chooseCategory(main, "Maps");
        waitFor(() -> "Network not connected!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) sub.findViewById(R.id.list)).getAdapter().getItemCount());
    }
}
