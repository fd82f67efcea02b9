/*
 * Loads nothing: isReady is true whenever the activity is not finishing, and show opens a
 * full-screen placeholder dialog that a tap dismisses.
 */
package com.adincube.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the AdinCube ad SDK's interstitial (an ad service is not rebuilt): it is ready at
 * once and shows a plain full-screen placeholder that a tap closes.
 */
public final class Interstitial {

    private final Activity activity;

    public Interstitial(Activity activity) {
        this.activity = activity;
    }

    public boolean isReady() {
        return !activity.isFinishing();
    }

    public void show() {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setBackgroundColor(Color.rgb(63, 81, 181));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(placeholder);
        dialog.show();
    }
}
