/*
 * Robolectric base for app-level tests. Each test gets a fresh test server, and the helpers walk
 * the real screens from splash to the main list, a category and an item detail. They click views
 * and start each requested activity themselves. waitFor pumps the main looper while background
 * work finishes, and tearDown resets the singletons and the billing flag that outlive a test.
 */
package com.belvevik.minecraft;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zombieer.minecraft.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import billing.PlayBilling;
import standin.StandInServer;

/**
 * Brings the stand-in server up for each test and clears the app's process-wide singletons after
 * it, since Robolectric keeps static fields between tests while it makes a new Application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // Nulling these lets the next test's getInstance calls build new objects for its new
        // Application.
        clearStatic(AnalyticsTrackers.class, "instance");
        clearStatic(AdsManager.class, "instance");
        // ImageLoader keeps its first configuration until destroyed, so without this the next
        // Application's init would not take effect.
        ImageLoader.getInstance().destroy();
        PlayBilling.setPaidForTest(false);
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        // Needed because the fields are private; passing null as the target addresses the static
        // field.
        field.setAccessible(true);
        field.set(null, null);
    }

    protected interface Condition {
        boolean holds() throws Exception;
    }

    /** Runs the main looper until the condition holds, while background tasks finish. */
    protected static void waitFor(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs callbacks posted to the main thread, such as request results and image
            // loads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // An exception from the condition fails the test at once instead of being retried.
                if (condition.holds()) return;
                Thread.sleep(20);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Starts the app from its splash, as the launcher does, and returns the main screen. */
    protected MainActivity startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The wait for ads_block happens only when there is no subscription; with PlayBilling paid
        // for the test, it moves straight on.
        if (!MyApplication.getInstance().hasActiveSubscription()) {
            waitFor(() -> AdsManager.getInstance(splash).getAdsData().has("ads_block"));
        }
        // Advances the main looper's clock by three seconds so the splash's delayed work runs and
        // starts the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        MainActivity main = follow(splash, MainActivity.class);
        waitFor(() -> main.listView.getCount() > 0);
        return main;
    }

    protected static CategorySubActivity chooseCategory(MainActivity main, String category) {
        for (int i = 0; i < main.listView.getCount(); i++) {
            // Every row with that label is clicked, with no break, and follow takes the first
            // started intent. A name that is not listed starts nothing, so follow fails.
            if (category.equals(main.listView.getItemAtPosition(i))) shadowOf(main.listView).performItemClick(i);
        }
        return follow(main, CategorySubActivity.class);
    }

    /** Chooses the category on the main screen and returns its list, loaded and laid out. */
    protected static CategorySubActivity openCategory(MainActivity main, String category) {
        CategorySubActivity sub = chooseCategory(main, category);
        RecyclerView list = sub.findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Laying out makes the RecyclerView create holders for the visible rows.
        layout(list);
        return sub;
    }

    /** Starts the app and taps the named item (or the first row when null) of the category. */
    protected DetailItemActivity openItem(String category, String item) {
        return openItem(startApp(), category, item);
    }

    protected static DetailItemActivity openItem(MainActivity main, String category, String item) {
        CategorySubActivity sub = openCategory(main, category);
        RecyclerView list = sub.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling and then laying out binds row i, because findViewHolderForAdapterPosition
            // finds only rows that have been laid out.
            list.scrollToPosition(i);
            layout(list);
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (item == null || item.equals(((TextView) row.findViewById(R.id.tvName)).getText().toString())) {
                row.performClick();
                return follow(sub, DetailItemActivity.class);
            }
        }
        throw new AssertionError(item + " not listed in " + category);
    }

    protected static void layout(View view) {
        // Measures and lays out at a fixed 1080 by 1920 pixels, because no real window sizes the
        // list.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Starts the activity that the given one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Taking the intent removes it from the queue, so each start is followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // Building with the intent passes its extras on, and setup runs the activity up to resumed
        // and visible.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }
}
