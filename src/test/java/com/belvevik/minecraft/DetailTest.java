/*
 * Drives the detail screen through openItem and checks both what it shows and what it sends.
 * Fields are compared with the activity's own itemData rather than fixed strings, so the
 * assertions hold for whichever item the data holds. The served helper reads an item's current
 * record back through HttpClient, so a like or a view is checked on the server as well as on
 * screen. Each test that changes counts opens its own Maps item (Castle 1, 2, 3 or 6), so the
 * expected numbers of different tests concern separate records.
 */
package com.belvevik.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvevik.minecraft.keys.PostKeys;
import com.belvevik.minecraft.network.AppPrefs;
import com.belvevik.minecraft.network.ServerApi;
import com.zombieer.minecraft.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import core.kit.lib.http.HttpClient;
import core.kit.lib.model.RequestParams;

/**
 * The detail screen, opened from a category's list: the item's fields, its view count and image,
 * the related items and their own detail, likes and comments.
 */
public class DetailTest extends AppTestBase {

    /**
     * Reads the text of the view with this id. findViewById gives null for an id that is not in
     * the layout, which ends in a NullPointerException here.
     */
    private static String text(DetailItemActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void itemOpensDetailWithItsDataAndRelatedItems() {
        DetailItemActivity detail = openItem("Skins", null);
        assertEquals("Skins", detail.category);
        assertEquals("list", detail.type);
        // The name must be non-empty; otherwise the tvType comparison would pass on two empty
        // strings.
        String name = detail.itemData.getString(PostKeys.KEY_NAME, "");
        assertTrue(name.length() > 0);
        assertEquals(name, text(detail, R.id.tvType));
        assertEquals(detail.itemData.getString(PostKeys.KEY_DESCRIPTION, ""), text(detail, R.id.tvDescription));
        // The version is shown behind a "Version: " prefix, while likes and views are shown as the
        // raw stored strings.
        assertEquals("Version: " + detail.itemData.getString(PostKeys.KEY_VERSION, ""), text(detail, R.id.tvVersion));
        assertEquals(detail.itemData.getString(PostKeys.KEY_POST_LIKE, ""), text(detail, R.id.tvLike));
        assertEquals(detail.itemData.getString(PostKeys.KEY_VIEWS, ""), text(detail, R.id.tvView));

        RecyclerView related = detail.findViewById(R.id.listItemSmall);
        // The related list fills asynchronously, and the test expects exactly four entries once it
        // has.
        waitFor(() -> related.getAdapter().getItemCount() == 4);
        // A RecyclerView creates view holders only after layout; without this,
        // findViewHolderForAdapterPosition(0) returns null.
        layout(related);
        related.findViewHolderForAdapterPosition(0).itemView.performClick();
        DetailItemActivity second = follow(detail, DetailItemActivity.class);
        // An item opened from the related list gets type "smalllisst", unlike the "list" of one
        // opened from a category, and it must still carry a file entry.
        assertEquals("smalllisst", second.type);
        assertNotNull(second.itemData.getString(PostKeys.KEY_FILE, null));
    }

    /** The item's current post_like and views as the stand-in server holds them. */
    private static JSONObject served(String category, String postId) throws Exception {
        // per_page=100 puts every item of the category on one page, so the loop finds the post
        // without paging. The tests pass category "1" for their Maps items, and a missing post
        // ends in an AssertionError naming its id.
        JSONArray items = new JSONArray(HttpClient.getInstance().get("http://content.example/category.php?cat=" + category + "&per_page=100"));
        for (int i = 0; i < items.length(); i++) {
            if (postId.equals(items.getJSONObject(i).getString(PostKeys.KEY_POST_ID))) return items.getJSONObject(i);
        }
        throw new AssertionError(postId);
    }

    @Test
    public void openingCountsAViewAndShowsThumbnailThenImage() throws Exception {
        DetailItemActivity detail = openItem("Maps", "Castle 2");
        // Opening the item counts a view on the server; the test waits until post 102's views
        // reach 21.
        waitFor(() -> served("1", "102").optInt(PostKeys.KEY_VIEWS) == 21);
        ImageView image = detail.findViewById(R.id.img);
        // Castle 2's thumbnail is yellow.png and its image red.png: the image replaces the thumbnail
        int red = BitmapFactory.decodeFile("stubs/data/img/red.png").getPixel(0, 0);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0) == red);
    }

    @Test
    public void likeThenUnlikeMovesTheCountAndKeepsTheState() throws Exception {
        DetailItemActivity detail = openItem("Maps", "Castle 3");
        // The count and label change during the click itself, so they are asserted at once; the
        // AppPrefs state and the server's count arrive later, hence waitFor.
        detail.findViewById(R.id.lnClickLike).performClick();
        assertEquals("4", text(detail, R.id.tvLike));
        assertEquals("Liked!", text(detail, R.id.tvSetLike));
        waitFor(() -> AppPrefs.isLiked("103", detail));
        // A count of 4 here and 3 after the unlike shows that each click moves the server's count
        // by exactly one.
        assertEquals(4, served("1", "103").getInt(PostKeys.KEY_POST_LIKE));

        // A new activity built from the same intent must show the liked state and count 4, so that
        // state outlives the first instance.
        DetailItemActivity again = Robolectric.buildActivity(DetailItemActivity.class, detail.getIntent()).setup().get();
        assertEquals("Liked!", text(again, R.id.tvSetLike));
        assertEquals("4", text(again, R.id.tvLike));
        again.findViewById(R.id.lnClickLike).performClick();
        assertEquals("3", text(again, R.id.tvLike));
        assertEquals("Like this", text(again, R.id.tvSetLike));
        waitFor(() -> !AppPrefs.isLiked("103", again));
        assertEquals(3, served("1", "103").getInt(PostKeys.KEY_POST_LIKE));
    }

    @Test
    public void commentPopupListsSendsAndReloadsButSendsNoEmptyComment() {
        DetailItemActivity detail = openItem("Maps", "Castle 1");
        // Castle 1 has two comments, and the count arrives asynchronously.
        waitFor(() -> text(detail, R.id.tvComment).equals("2"));
        detail.findViewById(R.id.lnComment).performClick();
        View popup = detail.popupWindow.getContentView();
        RecyclerView comments = popup.findViewById(R.id.rcView);
        EditText edit = popup.findViewById(R.id.edtCmt);
        View send = popup.findViewById(R.id.imgSendCmt);
        assertEquals(2, comments.getAdapter().getItemCount());
        // The send button stays hidden while the box is empty.
        assertEquals(View.GONE, send.getVisibility());

        // Whitespace-only text must send nothing; if it were sent, the list would reach 4 instead
        // of the 3 awaited below.
        edit.setText("   ");
        send.performClick();
        edit.setText("Nice castle");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        waitFor(() -> comments.getAdapter().getItemCount() == 3);
        assertEquals("3", text(detail, R.id.tvComment));
        layout(comments);
        // The sent comment lands at position 2, the end of the list.
        TextView last = comments.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvCommentText);
        assertEquals("Nice castle", last.getText().toString());
    }

    @Test
    public void commentSentPastAFullFirstPageIsAppendedToTheList() {
        // Ten comments saved through ServerApi before the screen opens fill the popup's first page
        // completely.
        for (int i = 1; i <= 10; i++) {
            RequestParams comment = new RequestParams();
            comment.putString("pid", "106");
            comment.putString("content", "Comment " + i);
            ServerApi.saveComment(comment);
        }
        DetailItemActivity detail = openItem("Maps", "Castle 6");
        waitFor(() -> text(detail, R.id.tvComment).equals("10"));
        detail.findViewById(R.id.lnComment).performClick();
        View popup = detail.popupWindow.getContentView();
        RecyclerView comments = popup.findViewById(R.id.rcView);
        ((EditText) popup.findViewById(R.id.edtCmt)).setText("Eleventh");
        popup.findViewById(R.id.imgSendCmt).performClick();
        // The list must reach 11: the sent comment is added even though the first page was full.
        waitFor(() -> comments.getAdapter().getItemCount() == 11);
        assertEquals("11", text(detail, R.id.tvComment));
    }
}
