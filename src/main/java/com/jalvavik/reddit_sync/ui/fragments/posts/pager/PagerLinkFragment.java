/*
 * Shows a linked post as a header image plus a fetched title and body inside a scrolling wrapper.
 * bindPost starts two independent requests. One loads a bitmap through the shared large image
 * manager, and the other asks for a title and body text pair for the post's URL. Either result may
 * arrive first, and each fills only its own views.
 */
package com.jalvavik.reddit_sync.ui.fragments.posts.pager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.util.Pair;
import android.view.View;
import android.widget.ScrollView;

import app.common.StringUtils2;
import app.image.ImageRequest;
import app.image.RequestListener;
import app.media.remote.TextPairRequest;
import app.request.RequestHelper;
import app.util.ContextUtils;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvavik.reddit_sync.RedditApplication;
import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.ui.views.CustomImageView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

import com.squareup.otto.Subscribe;
import flags.FlagHolder;
import model2.Thing;

public class PagerLinkFragment extends AbstractPagerFragment {
    @BindView(R.id.fragment_swipe_article_image)
    CustomImageView mArticleHeader;
    @BindView(R.id.fragment_swipe_article_title)
    CustomTextView mArticleTitle;
    @BindView(R.id.fragment_swipe_article_body)
    CustomTextView mArticleBody;
    @BindView(R.id.fragment_swipe_article_wrapper)
    ScrollView mArticleWrapper;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_swipe_link;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Vertical fading edges show at the wrapper's top and bottom while its content is cut off
        // there, and the hardware layer renders the wrapper into an off-screen buffer.
        mArticleWrapper.setVerticalFadingEdgeEnabled(true);
        mArticleWrapper.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }

    /**
     * Prefers the post's preview URL and falls back to the display thumbnail only when
     * StringUtils2.isEmptyText reports the preview as empty; the thumbnail lookup needs the
     * activity as context.
     */
    String getLinkUrl() {
        if (!StringUtils2.isEmptyText(getPost().getPreviewUrl())) {
            return getPost().getPreviewUrl();
        } else {
            return getPost().getDisplayThumbnail(getActivity());
        }
    }

    @Override
    public void bindPost(Thing post) {
        // Runs the base binding first, and both requests below then read the post through
        // getPost().
        super.bindPost(post);

        // Create and add the image request
        RedditApplication.largeImageManager.submitRequest(new ImageRequest("AbstractPagerFragment", getLinkUrl(), true, new RequestListener() {
            @Override
            public void onBitmapLoaded(String tag, Bitmap bitmap) {
                // If this activity no longer exists, abort
                if (ContextUtils.isDestroyed(getActivity())) {
                    return;
                }

                // Swap in the loaded bitmap
                mArticleHeader.setImageBitmap(bitmap);
            }
        }));

        // Fetch the text pair from the url
        RequestHelper.addRequest(new TextPairRequest(getPost().getUrl(), new Response.Listener<Pair<String, String>>() {
            @Override
            public void onResponse(Pair<String, String> response) {
                showTextPair(response);
            }

            // The pair's first element becomes the title and its second the body. Each view is
            // then made fully transparent and animated back to opaque, so the fetched text fades
            // in instead of appearing at once.
            private void showTextPair(Pair<String, String> response) {
                mArticleTitle.setText(response.first);
                mArticleBody.setText(response.second);

                mArticleTitle.setAlpha(0f);
                mArticleTitle.animate().alpha(1f);

                mArticleBody.setAlpha(0f);
                mArticleBody.animate().alpha(1f);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    @Override
    public void setChromeVisible(boolean isChromeVisible) {

    }

    @Override
    public void release() {
        throw new RuntimeException("TODO");
    }

    @Subscribe
    public void onChromeChanged(FlagHolder flagHolder) {

    }
}
