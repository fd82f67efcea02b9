/*
 * Makes no ad request: load() adds a fixed "Ad" placeholder and calls onLoaded at once when a
 * network is connected, and calls onFailed otherwise.
 */
package com.adincube.sdk;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the AdinCube ad SDK's banner (an ad service is not rebuilt): load() shows a plain
 * placeholder and reports it loaded, or failed when there is no network.
 */
public final class BannerView extends FrameLayout {

    public interface Listener {
        void onLoaded();

        void onFailed(String error);
    }

    private Listener listener;

    public BannerView(Context context) {
        super(context);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void load() {
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            if (listener != null) {
                listener.onFailed("NO_NETWORK");
            }
            return;
        }
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.rgb(255, 213, 79));
        placeholder.setGravity(Gravity.CENTER);
        addView(placeholder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (listener != null) {
            listener.onLoaded();
        }
    }

    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
