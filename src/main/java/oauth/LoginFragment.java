/*
 * A dialog hosts a WebView that opens the authorize page with this fragment's random state and
 * watches each navigation. When the WebView is about to load the redirect URI, the code is taken
 * from it only if its state matches; the dialog is dismissed if there is no code, and otherwise
 * login passes the code to OAuthLoginHelper.login. Success shows a toast, resets the session and
 * restarts the app. Failure shows a toast and closes the dialog.
 */
package oauth;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.SessionReset;
import app.ui.ToastUtils;
import app.util.AppRestarter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.UUID;

/**
 * Shows reddit's authorize page; once the user approves, signs the account in and restarts.
 */
public class LoginFragment extends DialogFragment {

    public static final String TAG = LoginFragment.class.getSimpleName();

    /**
     * Made once per fragment instance, sent in the authorize URL and compared on the redirect, so
     * a redirect with any other state gives a null code.
     */
    private final String state = UUID.randomUUID().toString();

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        WebView webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets every page other than the redirect load in the WebView as
                // usual.
                if (!url.startsWith(OAuthLoginHelper.getRedirectUri())) {
                    return false;
                }
                String code = OAuthLoginHelper.getCode(url, state);
                if (code == null) {
                    dismissAllowingStateLoss();
                } else {
                    login(code);
                }
                // Returning true keeps the WebView from trying to load the custom-scheme redirect
                // itself.
                return true;
            }
        });
        webView.loadUrl(OAuthLoginHelper.getAuthUrl(state));

        return new AlertDialog.Builder(getActivity()).setView(webView).create();
    }

    void login(String code) {
        OAuthLoginHelper.login(getActivity().getApplicationContext(), code, new Response.Listener<String>() {
            @Override
            public void onResponse(String username) {
                // The response can arrive after the fragment has detached; with no activity,
                // nothing is shown or restarted.
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showToast("Logged in as " + username, getActivity());
                SessionReset.resetAll(true);
                AppRestarter.restart(getActivity());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() != null) {
                    ToastUtils.showToast("Login failed", getActivity());
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
