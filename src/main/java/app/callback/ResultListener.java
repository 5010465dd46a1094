package app.callback;

import com.android.volley.VolleyError;

import app.messages.BaseView;

/**
 * Callback contract for paged loads; T ties a listener to the view type it serves.
 */
public interface ResultListener<T extends BaseView> {

    void onComplete();

    void onProgress(int page);

    void onError(VolleyError e);
}
