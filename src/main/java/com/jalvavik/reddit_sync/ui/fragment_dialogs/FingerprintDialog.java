/*
 * Asks for a fingerprint before switching to the account at the position given in the arguments.
 * When the dialog is created, it generates an AES key in the Android keystore that requires user
 * authentication. It then builds an AES/CBC/PKCS7 cipher from that key and starts a
 * FingerprintManager scan bound to that cipher. The inner callback shows errors and hints in the
 * message view, and on success it posts an AccountChangedEvent and closes. Dismissal clears the
 * shared keystore and cipher fields and cancels the pending scan, and pausing dismisses the
 * dialog.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ApiClientHolder;
import app.common.AppLog;
import app.events.AccountChangedEvent;
import app.graphics.ColorFilterCache;
import app.ui.ToastUtils;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialog extends AppCompatDialogFragment {
    public static final String TAG = FingerprintDialog.class.toString();

    private KeyStore keyStore;
    private Cipher cipher;
    /**
     * Created each time a scan starts; onDismiss cancels it so the sensor stops listening once the
     * dialog goes away. If no scan was started it stays null, the cancel throws, and the exception
     * is logged.
     */
    private CancellationSignal cancellationSignal;
    /**
     * Position of the account to switch to, read from the arguments in onCreate and carried in the
     * AccountChangedEvent.
     */
    private int accountPos;

    View contentView;
    ImageView iconView;
    TextView messageView;

    public static FingerprintDialog newInstance(int accountPos) {
        FingerprintDialog fragmentFirst = new FingerprintDialog();
        Bundle args = new Bundle();
        args.putInt("account_pos", accountPos);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        accountPos = getArguments().getInt("account_pos");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //Init the key store and generate the key
        createKey();

        //Init cipher and start auth process
        if (initCipher()) {
            // Only reached when the cipher was set up with the keystore key. If initCipher failed,
            // it has already shown a toast and asked to dismiss, and no scan starts, though the
            // dialog is still built and returned.
            FingerprintManager manager = (FingerprintManager) getActivity().getSystemService(Context.FINGERPRINT_SERVICE);
            FingerprintManager.CryptoObject cryptoObj = new FingerprintManager.CryptoObject(cipher);
            FingerprintCallback callback = new FingerprintCallback();
            callback.startAuthentication(manager, cryptoObj);
        }

        contentView = View.inflate(getActivity(), R.layout.dialog_fragment_fingerprint_account, null);

        iconView = (ImageView) contentView.findViewById(R.id.dialog_fragment_fingerprint_account_icon);
        messageView = (TextView) contentView.findViewById(R.id.dialog_fragment_fingerprint_account_message);

        // The icon is tinted white in night mode and black otherwise, using a cached color filter.
        iconView.setColorFilter(ColorFilterCache.getFilter(NightHelper.isNightModeOn() ? Color.WHITE : Color.BLACK));

        return new AlertDialog.Builder(getActivity())
                .setView(contentView)
                .create();
    }

    /**
     * Looks up the Android keystore and generates a fresh AES key under the alias sync_keystore,
     * for encrypt and decrypt with CBC and PKCS7 padding, usable only after user authentication. A
     * failure to get the keystore is only printed; a failure while generating shows a toast and
     * dismisses.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void createKey() {
        //Generate a key for keystore
        KeyGenerator keyGenerator;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyStore.load(null);
            keyGenerator.init(new
                    KeyGenParameterSpec.Builder("sync_keystore",
                    KeyProperties.PURPOSE_ENCRYPT |
                            KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(
                            KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), "Failed to setup the fingerprint reader");
            dismissSafely();
        }
    }

    /**
     * Builds the cipher from the same algorithm, block mode and padding the key was generated
     * with, and initializes it for encryption with the key loaded by the same alias, returning
     * true. On any failure it shows a toast, dismisses and returns false, so onCreateDialog starts
     * no scan.
     */
    @TargetApi(Build.VERSION_CODES.M)
    //Create the cipher for auth
    public boolean initCipher() {
        try {
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyStore.load(null);
            SecretKey key = (SecretKey) keyStore.getKey("sync_keystore",
                    null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (Exception e) {
            ToastUtils.showToast(getActivity(), "Failed to setup the fingerprint reader");
            dismissSafely();
        }

        return false;
    }

    /**
     * Clears the crypto fields and cancels the pending scan before the base class finishes
     * dismissal; the cancel is wrapped because the signal may never have been created.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        keyStore = null;
        cipher = null;

        try {
            cancellationSignal.cancel();
        } catch (Exception e) {
            AppLog.logException(e);
        }

        super.onDismiss(dialog);
    }

    @Override
    public void onPause() {
        // Dismissing here runs onDismiss, which cancels the scan, so it does not keep listening
        // while paused.
        dismissSafely();
        super.onPause();
    }

    public void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            // Do nothing!
        }
    }

    /**
     * Posts the account switch on the shared client bus, then closes the dialog, which also
     * cancels the scan.
     */
    protected void onAuthenticated() {
        ApiClientHolder.getClient().post(new AccountChangedEvent(accountPos));
        dismissSafely();
    }

    /**
     * Shows the message in red in the content view; each call replaces the previous text.
     */
    protected void showError(String error) {
        messageView.setText(error);
        messageView.setTextColor(Color.RED);
    }

    @TargetApi(Build.VERSION_CODES.M)
    class FingerprintCallback extends FingerprintManager.AuthenticationCallback {
        /**
         * The signal is created before the permission check, so onDismiss has one to cancel even
         * when the scan is skipped for a missing permission; authenticate gets flags 0 and no
         * handler.
         */
        public void startAuthentication(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
            cancellationSignal = new CancellationSignal();
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            // Errors with code 5 are not shown; every other error code is displayed.
            if (errMsgId != 5) {
                showError("Error: " + errString);
            }
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            showError("Help: " + helpString);
        }

        @Override
        public void onAuthenticationFailed() {
            showError("Fingerprint Authentication failed");
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            ToastUtils.showToast(getActivity(), "Fingerprint Authentication succeeded");
            onAuthenticated();
        }
    }
}
