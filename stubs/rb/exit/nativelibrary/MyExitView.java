// Stand-in for the maker's exit-screen library with ads (not fetched, not rebuilt here):
// opening the exit screen just finishes the activity given to init.
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {

    private static Activity activity;

    private MyExitView() {
    }

    public static void init(Activity exitActivity) {
        activity = exitActivity;
    }

    public static void OpenExitScreen(boolean showAds, boolean eeaUser, boolean consentSet,
                                      boolean nonPersonalizedAds, String nativeAdUnitId) {
        if (activity != null) {
            activity.finish();
        }
    }
}
