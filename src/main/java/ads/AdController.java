/*
 * Drives one ad slot for an activity. Load calls reach AdAttacher only while AdsHelper reports ads
 * enabled for the application context. Resume, pause and destroy instead look up the ad_wrapper
 * view and forward the call to it, finding the view afresh on each call.
 */
package ads;

import app.util.AdsHelper;

import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.activities.BaseActivity;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

public final class AdController {

    public static String tag = "b";

    int slot;
    AdAttacher helper;
    boolean firstLoad = true;

    public AdController(int slot) {
        this.slot = slot;
        helper = new AdAttacher();
    }

    /**
     * Only slot 0 attaches here; for any other slot number this call does nothing.
     */
    public void loadFirstAd(final BaseActivity activity) {
        if (slot == 0 && AdsHelper.areAdsEnabled(RedditApplication.getAppContext())) {
            helper.attachTo(activity);
        }
    }

    public void loadAd(final BaseActivity activity) {
        if (AdsHelper.areAdsEnabled(RedditApplication.getAppContext())) {
            helper.attachTo(activity);
            firstLoad = false;
        }
    }

    public void resumeAd(final BaseActivity activity) {
        // If the activity has no ad_wrapper view, the null check turns this call into a no-op, and
        // pause and destroy behave the same way.
        final AdWrapper mAdView = (AdWrapper) activity.findViewById(R.id.ad_wrapper);
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    public void pauseAd(final BaseActivity activity) {
        final AdWrapper mAdView = (AdWrapper) activity.findViewById(R.id.ad_wrapper);
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    public void destroyAd(final BaseActivity activity) {
        final AdWrapper mAdView = (AdWrapper) activity.findViewById(R.id.ad_wrapper);
        if (mAdView != null) {
            mAdView.destroy();
        }
    }
}
