/*
 * Exercises the download button of the detail screen under different settings, which setConfig
 * writes into the stored ads data. Each test then checks the dialogs, toasts, saved files and
 * started intents that follow. Dialog buttons go through the click helper, which idles the main
 * looper so the work the click posted runs before the next assertion. Storage permission is
 * granted up front, except in the APK test, which checks that the screen asks for it first. Saved
 * files are compared byte for byte with the files under stubs/data/files, and the wheel tests
 * force WheelView to a chosen slot.
 */
package com.belvevik.minecraft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.belvevik.minecraft.fragment.WheelDialogFragment;
import com.belvevik.minecraft.wheelview.WheelView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zombieer.minecraft.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import billing.PlayBilling;

/**
 * Downloads from the detail screen: the unlock, purchase, subscriber and APK paths, the storage
 * permission, the success dialog's Open and the spin wheel's rolls.
 */
public class DownloadTest extends AppTestBase {

    /**
     * Granting WRITE_EXTERNAL_STORAGE beforehand lets the download run without a permission
     * request.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Adds or replaces one key in the stored ads data and saves the whole object back, so later
     * clicks see the new value.
     */
    private static void setConfig(String key, Object value) throws Exception {
        AdsManager ads = AdsManager.getInstance(RuntimeEnvironment.getApplication());
        AdsManager.saveAdsData(ads.getAdsData().put(key, value), RuntimeEnvironment.getApplication());
    }

    private static void click(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        // Runs what the click posted to the main thread, such as the next dialog or toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog dialog) {
        // An AlertDialog's message text sits in the view with the framework id
        // android.R.id.message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void unlockWatchWithNoAdDownloadsThenOpenShowsTheFile() throws Exception {
        grantStorage();
        DetailItemActivity detail = openItem("Maps", "Castle 4");
        // Two rolls are given here; the download spends one, leaving the 1 asserted below.
        WheelDialogFragment.addRolls(detail, 2);
        File saved = new File(Environment.getExternalStorageDirectory(), "castle.zip");
        detail.findViewById(R.id.btnDownload).performClick();
        Dialog unlock = ShadowDialog.getLatestDialog();
        // The positive button picks watching an ad; no ad loads, yet the download still goes
        // ahead, as the following checks show.
        assertTrue(message(unlock).startsWith("You need 50 coins"));
        click(unlock, DialogInterface.BUTTON_POSITIVE);

        // The success dialog is a new AlertDialog; comparing it with unlock keeps the
        // still-current unlock dialog from satisfying the wait.
        waitFor(() -> ShadowDialog.getLatestDialog() != unlock && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/castle.zip")), Files.readAllBytes(saved.toPath()));
        assertEquals(1, WheelDialogFragment.getRolls(detail));
        assertEquals("1 download free", ((TextView) detail.findViewById(R.id.tvDownloadFree)).getText().toString());

        // The success dialog's positive button opens the file: it starts ACTION_VIEW on a content
        // URI under the app's authority, whose bytes must equal the saved file.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        assertEquals("com.zombieer.minecraft", open.getData().getAuthority());
        assertArrayEquals(Files.readAllBytes(saved.toPath()),
                detail.getContentResolver().openInputStream(open.getData()).readAllBytes());

        // analytics: the Google Analytics event and the Firebase event of the download
        assertTrue(GoogleAnalytics.getInstance(detail).newTracker(R.xml.app_tracker).sent().stream()
                .anyMatch(hit -> "Download".equals(hit.get("&ec")) && "Maps".equals(hit.get("&ea"))));
        assertTrue(FirebaseAnalytics.getInstance(detail).loggedEvents().contains("Download_File"));
    }

    @Test
    public void failedDownloadShowsNoSuccessAndKeepsTheRoll() throws Exception {
        grantStorage();
        DetailItemActivity detail = openItem("Maps", "Castle 5");
        WheelDialogFragment.addRolls(detail, 1);
        // With is_ads off the click goes straight to the download; the assertion that no
        // AlertDialog appears also rules out an unlock dialog.
        setConfig("is_ads", false);
        // Stopping the server makes the download fail.
        server.stop();
        detail.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Download failed!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // A failed download leaves the roll unspent.
        assertEquals(1, WheelDialogFragment.getRolls(detail));
    }

    @Test
    public void purchaseDialogBuyEndsInBillingError() throws Exception {
        DetailItemActivity detail = openItem("Skins", null);
        // With iap on, the click opens a purchase dialog. Buy is rejected while billing answers
        // unpaid, so no subscription becomes active.
        setConfig("iap", true);
        detail.findViewById(R.id.btnDownload).performClick();
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Error Billing!", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getInstance().hasActiveSubscription());
    }

    @Test
    public void subscriberFetchesNoConfigAndDownloadsAtOnce() throws Exception {
        grantStorage();
        // Set before the activity opens, so the paid state holds from the start; opening then
        // fetches no ads config, hence no is_ads key.
        PlayBilling.setPaidForTest(true);
        DetailItemActivity detail = openItem("Skins", null);
        assertFalse(AdsManager.getInstance(detail).getAdsData().has("is_ads"));
        // Even with iap and is_ads on, a subscriber gets neither dialog: the click toasts and
        // downloads at once.
        setConfig("iap", true);
        setConfig("is_ads", true);
        detail.findViewById(R.id.btnDownload).performClick();
        assertEquals("Start download!", ShadowToast.getTextOfLatestToast());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("Download success!", title.getText().toString());
        // The success dialog opens nothing by itself; an activity starts only when Open is
        // pressed.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void apkModeAsksForStorageThenSavesAndInstallsTheApk() throws Exception {
        DetailItemActivity detail = openItem("Mods", null);
        // With is_apk on, the button fetches the APK instead of the item's file, and it first asks
        // for storage because none is granted yet.
        setConfig("is_apk", true);
        detail.findViewById(R.id.btnDownload).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(detail).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(detail).getNextStartedActivity(); // the permission request's own intent

        grantStorage();
        // Simulates the user's answer by calling the callback directly with request code 1 and a
        // grant.
        detail.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent install = shadowOf(detail).getNextStartedActivity();
        // The install intent carries the APK MIME type, and the file at getApkPath must equal
        // trial.apk byte for byte.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/trial.apk")),
                Files.readAllBytes(Paths.get(detail.getApkPath())));
    }

    /**
     * Opens the wheel from the free-download label and finds it by its "wheel" tag. It then forces
     * the given slot and advances the main looper four seconds, so the spin and its result dialog
     * finish.
     */
    private WheelDialogFragment spin(DetailItemActivity detail, int slot) {
        detail.findViewById(R.id.tvDownloadFree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WheelDialogFragment wheel = (WheelDialogFragment) detail.getSupportFragmentManager().findFragmentByTag("wheel");
        ((WheelView) wheel.getView().findViewById(R.id.wheel_view)).spinTo(slot);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return wheel;
    }

    @Test
    public void wheelSlotOneAddsNoRollAndSlotFourFiveThatDownload() {
        grantStorage();
        DetailItemActivity detail = openItem("Skins", null);
        WheelDialogFragment wheel = spin(detail, 1);
        View sheet = wheel.getDialog().findViewById(R.id.design_bottom_sheet);
        // The wheel's bottom sheet must be fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(sheet).getState());
        // Slot 1 gives no reward, so the rolls stay at 0; the negative button then dismisses the
        // result.
        assertEquals(0, WheelDialogFragment.getRolls(detail));
        assertTrue(message(ShadowDialog.getLatestDialog()).startsWith("No reward this time"));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);

        spin(detail, 4);
        // Slot 4 gives five rolls, and the result's positive button starts a download.
        assertEquals(5, WheelDialogFragment.getRolls(detail));
        assertEquals("5 free rolls", message(ShadowDialog.getLatestDialog()));
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("Start download!", ShadowToast.getTextOfLatestToast());
        // The roll is spent only when the download finishes, so the count drops to 4 later; a
        // failed download keeps it, as the test above shows.
        waitFor(() -> WheelDialogFragment.getRolls(detail) == 4);
    }
}
