/*
 * A preference with its own full layout that combines a push notification switch with the state of
 * this app's notification listener access. Tapping the row or its checkbox flips Settings2's
 * pushEnabled, persists it under "push_notifications" and mirrors it on the checkbox. The access
 * area opens the system notification listener settings. refreshState redraws the access icon,
 * message and checkbox from the current state, and each view is null-checked so it can run before
 * binding.
 */
package com.jalvavik.reddit_sync.ui.preferences;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import app.Settings2;
import app.util.NightHelper;

import com.jalvavik.reddit_sync.dev.R;
import com.jalvavik.reddit_sync.service.AllNotificationService;
import com.jalvavik.reddit_sync.ui.views.PreferenceCheckedView;
import com.jalvavik.reddit_sync.ui.views.responsive.CustomTextView;

public class PushPreference extends Preference {

    /**
     * The key is the class's simple name, "PushPreference".
     */
    public static final String KEY = PushPreference.class.getSimpleName();

    CheckBox checkBox;
    RelativeLayout accessLayout;
    PreferenceCheckedView iconView;
    CustomTextView messageView;

    public PushPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setKey(KEY);
        setLayoutResource(R.layout.preference_push);
    }

    @Override
    public void onBindViewHolder(final PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean newSetting = !Settings2.getInstance().pushEnabled;

                // Save the new value
                Settings2.getInstance().putBoolean("push_notifications", newSetting);
                // The in-memory field set next is what later clicks and refreshState read, so it
                // must change along with the saved value.
                Settings2.getInstance().save(false);
                // Keep a reference in our Settings object
                Settings2.getInstance().pushEnabled = newSetting;

                checkBox.setChecked(newSetting);
            }
        });

        checkBox = (CheckBox) holder.findViewById(R.id.preference_push_check);
        checkBox.setChecked(Settings2.getInstance().pushEnabled);

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The CheckBox has already toggled itself on this click; setting it from the
                // stored flag afterwards keeps it equal to the saved value.
                boolean newSetting = !Settings2.getInstance().pushEnabled;

                // Save the new value
                Settings2.getInstance().putBoolean("push_notifications", newSetting);
                Settings2.getInstance().save(false);
                // Keep a reference in our Settings object
                Settings2.getInstance().pushEnabled = newSetting;

                checkBox.setChecked(newSetting);
            }
        });

        accessLayout = (RelativeLayout) holder.findViewById(R.id.preference_push_access_upper_wrapper);

        iconView = (PreferenceCheckedView) holder.findViewById(R.id.preference_push_icon);
        messageView = (CustomTextView) holder.findViewById(R.id.preference_push_access_message);

        accessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the system screen where the user grants notification listener access to
                // the app.
                getContext().startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });

        refreshState();
    }

    /**
     * Access counts as granted when the secure setting enabled_notification_listeners contains
     * this app's AllNotificationService component name in flattened form; a null setting means no
     * listener is enabled.
     */
    protected boolean isAccessEnabled() {
        ComponentName cn = new ComponentName(getContext(), AllNotificationService.class);
        String flat = Settings.Secure.getString(getContext().getContentResolver(), "enabled_notification_listeners");
        return flat != null && flat.contains(cn.flattenToString());
    }

    public void refreshState() {
        if (iconView != null) {
            iconView.setChecked(isAccessEnabled());
        }

        if (messageView != null) {
            if (isAccessEnabled()) {
                messageView.setText("Notification access is configured!");
            } else {
                messageView.setText("Tap to configure notification access");
            }

            // Message colour follows NightHelper's night mode.
            messageView.setTextColor(NightHelper.isNightModeOn() ? 0xffb7bbbf : 0xff696969);
        }

        if (checkBox != null) {
            checkBox.setChecked(Settings2.getInstance().pushEnabled);
        }
    }

}
