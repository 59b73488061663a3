/*
 * The home screen. The start and files buttons ask for storage, camera, audio and related
 * permissions through TedPermission, then open MixerActivity or CreationActivity. The info icon
 * opens SettingsActivity, and the ads icon opens a purchase dialog for the ads removal item.
 * onCreate connects a Play Billing client that reports to onPurchasesUpdated, reads existing
 * purchases, and asks for the system write-settings permission. Both purchase paths store
 * REMOVE_ADS in FastSave, and the ad area is hidden through Hide_Ad_Layout. onResume runs the ad
 * decision and the back key opens eu_consent_Class's exit dialog.
 */
package com.zenratia.dj.mixer.vs;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zenratia.dj.mixer.vs.firebase.EveningNotifyService;
import com.zenratia.dj.mixer.vs.firebase.MorningNotifyService;
import com.zenratia.dj.mixer.vs.firebase.ReBootReceiver;

import java.util.ArrayList;
import java.util.List;

import rb.exit.nativelibrary.MyExitView;

public class MainActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Request code sent with the write-settings screen and matched in onActivityResult.
     */
    private static final int REQUEST_PERMISSION_WRITE_SETTINGS = 111;
    private BillingClient mBillingClient;
    ImageView img_info, img_ads;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Set in onCreate and handed to the exit dialog in onBackPressed.
     */
    Activity home_activity = null;

    LinearLayout ll_start, ll_files;

    /**
     * Static reference refreshed on every onResume. AdMobConsent passes it to the consent process.
     */
    public static Activity activity;
    Animation push_animation;


    /**
     * Requires API 23 because chkWriteSetting_setRingtone uses Settings.System.canWrite and
     * ACTION_MANAGE_WRITE_SETTINGS.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only Resources.NotFoundException is caught. Any other exception thrown during setup
        // still propagates out of onCreate.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            home_activity = this;
            MyExitView.init(MainActivity.this);


            FastSave.getInstance().getBoolean("REMOVE_ADS", false);

            // The notification services are never registered here
            if (1 == 0) {
                RegisterServices();
            }


            // enablePendingPurchases is set and this activity is the listener, so results of the
            // billing flow launched from ConformPurchaseDialog arrive in onPurchasesUpdated.
            mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });

            queryPurchases();
            // One animation instance gives the push feedback shared by all four click handlers.
            push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);

            ll_start = findViewById(R.id.ll_start);
            ll_files = findViewById(R.id.ll_files);
            img_info = findViewById(R.id.img_info);
            img_ads =  findViewById(R.id.img_ads);
            img_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);

                    Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                    startActivity(intent);
                }
            });
            img_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.startAnimation(push_animation);

                    ConformPurchaseDialog();

                }
            });

            ll_start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // The mixer opens only after every listed permission is granted. When any is
                    // denied, the callback is empty and the user stays on this screen.
                    TedPermission.with(MainActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WAKE_LOCK,
                                    Manifest.permission.MODIFY_AUDIO_SETTINGS)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(MainActivity.this, MixerActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {
                                }
                            }).check();
                }
            });
            ll_files.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.startAnimation(push_animation);
                    // Same permission set and gating as the start button, but a grant opens
                    // CreationActivity.
                    TedPermission.with(MainActivity.this)
                            .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.WAKE_LOCK,
                                    Manifest.permission.MODIFY_AUDIO_SETTINGS)
                            .setPermissionListener(new PermissionListener() {
                                @Override
                                public void onPermissionGranted() {
                                    Intent intent = new Intent(MainActivity.this, CreationActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPermissionDenied(List<String> deniedPermissions) {
                                }
                            }).check();
                }
            });

            // Runs on every onCreate, so the dialog reappears on each launch until the permission
            // is granted.
            chkWriteSetting_setRingtone();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void chkWriteSetting_setRingtone() {

        // Shows nothing once the app may write system settings. Otherwise OK opens the system
        // screen and CANCEL only shows a toast.
        if (!Settings.System.canWrite(MainActivity.this)) { //If user didn't granted permission then ask for it

            new MaterialDialog.Builder(MainActivity.this)
                    .title("Permission Required")
                    .content("Access to system permission is required to set Ringtone")
                    .positiveText("OK")
                    .negativeText("CANCEL")
                    .onAny(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            if (which == DialogAction.POSITIVE) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);

                                // The "package:" URI opens the write-settings page for this app
                                // rather than the general list.
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                // The user's choice comes back through onActivityResult with
                                // REQUEST_PERMISSION_WRITE_SETTINGS.
                                startActivityForResult(intent, REQUEST_PERMISSION_WRITE_SETTINGS);
                            } else {
                                Toast.makeText(MainActivity.this, getString(R.string.app_name) + " Need this permission to set Ringtone", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show();
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the write-settings request code is handled here. Other codes go through to super
        // alone.
        if (requestCode == REQUEST_PERMISSION_WRITE_SETTINGS) {
            Settings.System.canWrite(MainActivity.this);
        }
    }

    /**
     * Enables the ReBootReceiver component and starts the morning and evening notification
     * services. DONT_KILL_APP keeps the process alive while the component state changes.
     */
    private void RegisterServices() {
        ComponentName receiver = new ComponentName(this, ReBootReceiver.class);
        PackageManager pm = this.getPackageManager();


        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);


        // starting services
        Intent MorningService = new Intent(this, MorningNotifyService.class);
        startService(MorningService);

        Intent EveningService = new Intent(this, EveningNotifyService.class);
        startService(EveningService);

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Updated before the ad logic runs so the consent process gets the current instance.
            activity = this;

            // onResume runs on the UI thread, and runOnUiThread executes the Runnable at once when
            // called from that thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdMobConsent();
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inside the guarded branch, offline users get the ad area hidden. EEA users who have not yet
     * set consent go through eu_consent_Class.DoConsentProcess. Every other online user gets a
     * banner only when GOOGLE_PLAY_STORE_USERS_ONLY is true and otherwise has the area hidden.
     * Hide_Ad_Layout runs when the branch is skipped.
     */
    private void AdMobConsent() {

        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // Ads are always hidden: the branch below never runs
        if (1 == 0) {

            if (eu_consent_Class.isOnline(MainActivity.this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    boolean m_first_time = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);

                    if (m_first_time) {
                        boolean m_google_play_services_users_alone = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                        if (m_google_play_services_users_alone) {
                            LoadAd();
                        } else {
                            Hide_Ad_Layout();
                        }
                    } else {
                        // eu user load ad mob consent form here and set values in fast save
                        eu_consent_Class.DoConsentProcess(MainActivity.this, activity);    // first we need to do consent from user
                    }
                } else {
                    boolean m_google_play_services_users_alone = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USERS_ONLY", false);
                    if (m_google_play_services_users_alone) {
                        LoadAd();
                    } else {
                        Hide_Ad_Layout();
                    }
                }
            } else {
                // No internet connection
                Hide_Ad_Layout();
            }
        } else {
            Hide_Ad_Layout();
        }

    }


    /**
     * Hides both the ad container and the remove-ads icon, so the purchase entry point disappears
     * together with the ads. The layout is looked up again on each call.
     */
    private void Hide_Ad_Layout() {
        rel_ad_layout = findViewById(R.id.ad_layout);
        rel_ad_layout.setVisibility(View.GONE);
        img_ads.setVisibility(View.GONE);
    }

    /**
     * Builds a non-personalised request when SHOW_NON_PERSONALIZE_ADS is true and a default
     * request otherwise. It then adds a new MEDIUM_RECTANGLE (300x250) AdView to ad_layout. Any
     * exception is only printed, leaving the layout without a banner.
     */
    private void LoadAd() {

        try {
            boolean m_set_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);


            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that requests non-personalised ads. The
            // bundle is attached only in the first branch below.
            extras.putString("npa", "1");

            if (m_set_non_personalize_ads) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                banner_adRequest = new AdRequest.Builder()
                        .build();
            }
            final AdView ad_banner_view = new AdView(this);
            ad_banner_view.setAdSize(AdSize.MEDIUM_RECTANGLE);
            ad_banner_view.setAdUnitId(eu_consent_Helper.admob_banner_ad_unit);
            ad_banner_view.loadAd(banner_adRequest);

            // Full-width, content-height parameters for the banner inside the RelativeLayout.
            final RelativeLayout.LayoutParams adParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.addView(ad_banner_view, adParams);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {


        FastSave.getInstance().getBoolean("REMOVE_ADS", false);

        // The exit screen with ads is never shown: the branch below never runs
        if (1 == 0) {
            if (eu_consent_Class.isOnline(MainActivity.this)) {

                boolean m_eea_user = FastSave.getInstance().getBoolean("EEA_USER", false);
                boolean m_selected_consent = FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false);
                boolean m_selected_non_personalize_ads = FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false);

                // Passes the stored EEA, consent and non-personalised flags so the exit screen can
                // build its own ad request.
                MyExitView.OpenExitScreen(true, m_eea_user, m_selected_consent, m_selected_non_personalize_ads, eu_consent_Helper.ad_mob_native_ad_id);

            } else {
                // No internet connection
                eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
            }
        } else {
            // The path that runs whenever the branch above is skipped. home_activity is the
            // activity set in onCreate.
            eu_consent_Class.ExitDialog(MainActivity.this, home_activity);
        }
    }


    /**
     * Reuses the exit_dialog_rate layout, then replaces its texts and applies the font at
     * eu_consent_Helper.roboto_font_path to all four views. Buy queries the SKU details
     * asynchronously and dismisses the dialog right away, so the billing screen appears later from
     * the callback. The purchase outcome arrives in onPurchasesUpdated.
     */
    private void ConformPurchaseDialog() {
        final Dialog conform_dialog = new Dialog(MainActivity.this,R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.exit_dialog_rate);

        Button btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView message_header = conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView message_description = conform_dialog.findViewById(R.id.dialog_conform_txt_message);

        Typeface type_face = Typeface.createFromAsset(getAssets(), eu_consent_Helper.roboto_font_path);
        btn_yes.setTypeface(type_face);
        btn_no.setTypeface(type_face);
        message_header.setTypeface(type_face);
        message_description.setTypeface(type_face);

        message_header.setText("Confirm Your In-App Purchase");
        message_description.setText("With purchasing this item all ads from application will be removed.");
        btn_yes.setText("Buy");
        btn_no.setText("Cancel");


        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A one-item list holding the ads removal SKU, queried as an in-app product.
                    List<String> skuList = new ArrayList<>();

                    skuList.add(eu_consent_Helper.remove_ads_sku);
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (skuDetailsList == null) {
                                        // A null list ends the callback silently, so the user sees
                                        // no billing screen and no message.
                                        return;
                                    }
                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        // Only the entry whose SKU matches the ads removal item
                                        // launches the billing flow. Any other returned entry is
                                        // passed over.
                                        boolean m_google_review_ads_removal = eu_consent_Helper.remove_ads_sku.equals(sku);
                                        if (m_google_review_ads_removal) {
                                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                                    .setSkuDetails(skuDetails)
                                                    .build();
                                            BillingResult billingResult1 = mBillingClient.launchBillingFlow(MainActivity.this, flowParams);
                                            billingResult1.getResponseCode();
                                        }
                                    }

                                }
                            });

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Runs whether or not the query threw, because the catch block falls through to
                // here.
                conform_dialog.dismiss();
            }
        });

        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Called from onPurchasesUpdated for each reported purchase. A purchase that is still pending,
     * or one for another SKU, changes nothing.
     */
    private void handlePurchase(Purchase purchase) {

        // Only a completed purchase of the ads removal item removes the ads
        if (eu_consent_Helper.remove_ads_sku.equals(purchase.getSku())
                && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // store in shared preferences about the product purchased status
            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            Hide_Ad_Layout();
        }
    }

    /**
     * A synchronous read of purchases the billing client already knows. It can only set REMOVE_ADS
     * to true and never clears it. An empty or null list leaves the stored value as it is, and the
     * ad layout is not touched here.
     */
    private void queryPurchases() {
        Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);

        if (purchasesResult == null) {
            return;
        } else {
            List<Purchase> purchaseList = purchasesResult.getPurchasesList();
            if (purchaseList == null)
                return;

            if (purchaseList != null && !purchaseList.isEmpty()) {
                for (Purchase purchase : purchaseList) {
                    // Only a completed purchase of the ads removal item removes the ads
                    if (eu_consent_Helper.remove_ads_sku.equals(purchase.getSku())
                            && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
                    }
                }
            }
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {

        // The BillingClient is registered with this listener, so purchases
        // initiated outside the purchase flow are reported here as well.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            // Each purchase in an OK result goes through handlePurchase. Response codes other than
            // OK, USER_CANCELED and ITEM_ALREADY_OWNED fall through every branch and are ignored.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);

            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // The user cancelled the purchase flow: nothing to do.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // The item is already owned, so the ads are removed.

            FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
            Toast.makeText(MainActivity.this, "3", Toast.LENGTH_SHORT).show();
            // Hides the ad area and the remove-ads icon, just as a completed purchase does in
            // handlePurchase.
            Hide_Ad_Layout();
        }
    }

}
