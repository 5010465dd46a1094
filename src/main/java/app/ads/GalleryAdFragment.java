package app.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.ui.fragments.BaseFragment;
import com.jalvavik.reddit_sync.ui.views.AdWrapper;

/**
 * The ad page between a gallery's pages: a frame the ad is attached into (ads.AdAttacher attaches
 * nothing, so it stays empty); shown and hidden as the pager settles on and off it.
 */
public class GalleryAdFragment extends BaseFragment {

    public static GalleryAdFragment newInstance() {
        return new GalleryAdFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is an AdWrapper built in code. No layout is inflated (getLayoutId gives 0), and
        // the show and hide methods can cast getView to it.
        return new AdWrapper(getActivity(), null);
    }

    public void showAmazonAd() {
        // Before the view is created or after it is destroyed, getView is null and the call does
        // nothing.
        if (getView() != null) {
            ((AdWrapper) getView()).resume();
        }
    }

    public void hideAmazonAd() {
        if (getView() != null) {
            ((AdWrapper) getView()).pause();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
