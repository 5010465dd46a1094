/*
 * Callbacks shared by presenter-driven screens: view setup, status messages by string resource,
 * and request errors.
 */
package app.callback;

import com.android.volley.VolleyError;

import app.messages.BaseView;

public interface ResultListener<T extends BaseView> {

    void setupViews();

    void showStatusMessage(int stringId);

    void onError(VolleyError e);
}
