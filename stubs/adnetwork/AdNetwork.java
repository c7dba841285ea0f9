/*
 * Stand-in for Google's ad network, which can't be reached here. It serves plain placeholder ads
 * with the word "Ad": a banner and a full-screen ad with a close button, each ready after a short
 * delay, as over a network.
 */
package adnetwork;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdNetwork {
    private static final long LOAD_DELAY_MS = 1000;

    public interface Listener<T> {
        void onLoaded(T ad);
    }

    public static void loadBanner(ViewGroup container) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> container.addView(adView(container.getContext(), 60)), LOAD_DELAY_MS);
    }

    public static void loadFullScreenAd(Listener<FullScreenAd> listener) {
        // Loading here always succeeds after the fixed delay, unlike Google's ad network, where a
        // load can fail.
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onLoaded(new FullScreenAd()), LOAD_DELAY_MS);
    }

    public static final class FullScreenAd {
        public void show(Activity activity, Runnable onClosed) {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            FrameLayout layout = new FrameLayout(activity);
            layout.addView(adView(activity, ViewGroup.LayoutParams.MATCH_PARENT));
            Button close = new Button(activity);
            close.setText("Close");
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END));
            dialog.setContentView(layout);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(d -> onClosed.run());
            dialog.show();
        }
    }

    private static TextView adView(Context context, int height) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return view;
    }
}
