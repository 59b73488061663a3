/*
 * Covers MainActivity and app start-up: the application class and the ids it loads, the installer
 * check, the write-settings prompt, the permission gate in front of the mixer and files screens,
 * the info and exit dialogs, and the remove-ads purchase flow, whose outcome is read from the
 * REMOVE_ADS flag in FastSave. openFromMainScreen is shared with CreationActivityTest and
 * MixerActivityTest, which reach their screens through the main screen's buttons. emptyStore runs
 * after every test and calls BillingClient.clearPurchasesForTest, the counterpart of the
 * holdPurchaseForTest calls made in heldRemoveAdsPurchaseRemovesAdsAtStart.
 */
package com.zenratia.dj.mixer.vs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.appizona.yehiahd.fastsave.FastSave;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Granted before Start or My Files is tapped; startAndFilesOpenTheirScreensOnlyWithPermissions
     * shows that leaving out one of them, CAMERA, makes Start ask for permissions instead of
     * opening the mixer.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WAKE_LOCK,
            Manifest.permission.MODIFY_AUDIO_SETTINGS};

    @After
    public void emptyStore() {
        BillingClient.clearPurchasesForTest();
    }

    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // grants the permissions the main screen asks for, taps its button and gives the activity that it starts
    static Intent openFromMainScreen(int button) {
        // Permissions are granted before the activity is built, so the tap goes straight to the
        // target screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        MainActivity main = start();
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    static Purchase purchase(String sku, int state) {
        // The JSON holds only productId and purchaseState, the two fields these tests vary.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}", "");
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    static boolean adsRemoved() {
        // False when REMOVE_ADS has never been saved.
        return FastSave.getInstance().getBoolean("REMOVE_ADS", false);
    }

    @Test
    public void appStartsWithIdsFromNativeLibAndShowsMainScreenWithoutAds() {
        MainActivity main = start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof FireBaseInitializeApp);
        assertEquals("pub-0000000000000000", eu_consent_Helper.admob_pub_id);
        assertEquals("ca-app-pub-0000000000000000/0000000003", eu_consent_Helper.ad_mob_native_ad_id);
        assertEquals("firebase-key-placeholder", eu_consent_Helper.firebase_key);
        assertEquals("fb-native-banner-placeholder", eu_consent_Helper.fb_native_banner_id);
        assertEquals("fb-interstitial-placeholder", eu_consent_Helper.fb_interstitial_id);
        // The default in this call is true, so the assertion passes only if start-up stored false.
        assertFalse(FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", true));

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_start).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void onlyThePlayStoreCountsAsInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        String name = app.getPackageName();
        // With no installer recorded the check fails; only the two package names set next are
        // accepted, and any other is rejected.
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(name, "com.android.vending");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(name, "com.google.android.feedback");
        assertTrue(FireBaseInitializeApp.verifyInstallerId(app));
        app.getPackageManager().setInstallerPackageName(name, "com.example.store");
        assertFalse(FireBaseInitializeApp.verifyInstallerId(app));
    }

    @Test
    public void writeSettingsRequestOpensSystemSettingsOrWarns() {
        start();
        // With the write-settings app-op at its default mode, no prompt is shown.
        assertNull(ShadowDialog.getLatestDialog());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the button listener, which the dialog delivers through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:com.zenratia.dj.mixer.vs", settings.getDataString());

        // Each start builds a new activity; answering no shows a toast and starts nothing.
        main = start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DJ Mixer Need this permission to set Ringtone", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startAndFilesOpenTheirScreensOnlyWithPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSIONS);
        // With only CAMERA denied, Start launches the system permission request and nothing else.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity main = start();
        main.findViewById(R.id.ll_start).performClick();
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Once everything is granted, Start opens the mixer and My Files opens the recordings
        // screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        main.findViewById(R.id.ll_start).performClick();
        assertEquals(MixerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.ll_files).performClick();
        assertEquals(CreationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoOpensSettingsWhoseBackClosesIt() {
        MainActivity main = start();
        main.findViewById(R.id.img_info).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.img_back).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        MainActivity main = start();
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        // No closes the exit dialog and keeps the activity; yes finishes it.
        exit.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void removeAdsPurchaseFlowEndsUnpaid() {
        MainActivity main = start();
        main.findViewById(R.id.img_ads).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertFalse(confirm.isShowing());

        main.findViewById(R.id.img_ads).performClick();
        confirm = ShadowDialog.getLatestDialog();
        // Yes closes the dialog, but no purchase completes, so REMOVE_ADS stays unset.
        confirm.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(adsRemoved());
    }

    @Test
    public void heldRemoveAdsPurchaseRemovesAdsAtStart() {
        // Neither another product nor a pending remove-ads purchase sets the flag at start-up; a
        // purchased remove-ads item does.
        BillingClient.holdPurchaseForTest(purchase("other_item", Purchase.PurchaseState.PURCHASED));
        BillingClient.holdPurchaseForTest(purchase(eu_consent_Helper.remove_ads_sku, Purchase.PurchaseState.PENDING));
        start();
        assertFalse(adsRemoved());

        BillingClient.holdPurchaseForTest(purchase(eu_consent_Helper.remove_ads_sku, Purchase.PurchaseState.PURCHASED));
        start();
        assertTrue(adsRemoved());
    }

    @Test
    public void purchaseUpdatesRemoveAdsOnlyForTheCompletedRemoveAdsItem() {
        MainActivity main = start();
        // OK with only another product and a pending remove-ads, followed by USER_CANCELED with no
        // list, leaves the flag unset.
        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), java.util.Arrays.asList(
                purchase("other_item", Purchase.PurchaseState.PURCHASED),
                purchase(eu_consent_Helper.remove_ads_sku, Purchase.PurchaseState.PENDING)));
        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.USER_CANCELED), null);
        assertFalse(adsRemoved());

        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(
                purchase(eu_consent_Helper.remove_ads_sku, Purchase.PurchaseState.PURCHASED)));
        assertTrue(adsRemoved());

        // After the flag is reset, ITEM_ALREADY_OWNED with a null list sets it again, so that
        // response code alone counts as owning the item.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        main.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), null);
        assertTrue(adsRemoved());
    }
}
