/*
 * Starts the app from SplashActivity and follows it into MainActivity. The splash stores the
 * served ads settings, banner ids and APK link, then opens MainActivity after a delay and finishes
 * itself. MainActivity's list then shows the categories.
 */
package com.belvevik.minecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belvevik.minecraft.network.AppPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start, also the README's start command: the splash stores the served config and,
 * 3000 ms later, MainActivity lists the categories.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashStoresConfigThenMainListsCategories() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdsManager ads = AdsManager.getInstance(splash);
        waitFor(() -> ads.getAdsData().has("ads_block"));
        // 3 * 60000 is three minutes in milliseconds.
        assertEquals(3 * 60000, ads.getAdsIntervalMillis());
        assertTrue(AppPrefs.getAdmobBannerId(splash).length() > 0);
        assertTrue(AppPrefs.getBannerFan(splash).length() > 0);
        assertEquals("http://content.example/files/trial.apk", AppPrefs.getApkLink(splash));

        // Advancing 2000 ms and then 1000 ms brackets the 3000 ms delay: nothing has started at
        // 2000 ms, and MainActivity has by 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        MainActivity main = follow(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        ListAdapter list = main.listView.getAdapter();
        waitFor(() -> list.getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add(String.valueOf(list.getItem(i)));
        System.out.println("MainActivity lists: " + String.join(", ", names));
        assertEquals("Maps", names.get(0));
        // Maps comes first, and five categories are listed in all.
        assertEquals(5, names.size());
    }
}
