/*
 * Shows the settings layout; tapping the back image plays the viewpush animation on it and then
 * leaves through onBackPressed, so the image acts like the system back button.
 */
package com.zenratia.dj.mixer.vs;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(AnimationUtils.loadAnimation(SettingsActivity.this, R.anim.viewpush));
                onBackPressed();
            }
        });
    }
}
