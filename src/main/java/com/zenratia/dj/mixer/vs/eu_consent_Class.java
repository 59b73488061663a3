/*
 * Static helpers for the main screens: isOnline reads the connectivity service, ExitDialog shows a
 * custom Yes/No dialog that finishes the given activity on Yes, and DoConsentProcess asks a
 * non-cancellable question whose answer SaveConsent writes through FastSave. The helpers share no
 * fields; the consent answer lives only in two FastSave keys.
 */
package com.zenratia.dj.mixer.vs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;

public class eu_consent_Class {

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both end as false rather than
        // an exception.
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * The dialog is built on context while Yes finishes activity, and the two may be the same
     * object; header, message and button texts are set here in code, replacing any text the layout
     * gives.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        final Dialog exit_dialog = new Dialog(context, R.style.TransparentBackground);
        exit_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exit_dialog.setContentView(R.layout.exit_dialog_rate);

        Button btn_yes = exit_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no = exit_dialog.findViewById(R.id.dialog_conform_btn_no);
        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_header)).setText("Exit");
        ((TextView) exit_dialog.findViewById(R.id.dialog_conform_txt_message)).setText("Do you want to exit?");
        btn_yes.setText("Yes");
        btn_no.setText("No");

        btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first so it is not left showing on an activity that is
                // closing.
                exit_dialog.dismiss();
                activity.finish();
            }
        });
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialog.dismiss();
            }
        });
        exit_dialog.show();
    }

    // asks whether ads may be personalised and keeps the answer
    public static void DoConsentProcess(Context context, Activity activity) {
        // Back and outside touches cannot close this dialog, so the flags are written only when a
        // button is pressed.
        new AlertDialog.Builder(context)
                .setMessage("May we show you ads that are personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes allows personalised ads, so the non-personalised flag is saved as
                        // false; No saves true.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SaveConsent(true);
                    }
                }).show();
    }

    /**
     * ADS_CONSENT_SET becomes true on either answer, marking the question as asked; the answer
     * itself goes in SHOW_NON_PERSONALIZE_ADS.
     */
    private static void SaveConsent(boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
    }
}
