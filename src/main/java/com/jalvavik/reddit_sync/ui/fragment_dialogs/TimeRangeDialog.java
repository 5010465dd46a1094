/*
 * Lets the user pick a start and an end time of day on two 24-hour time pickers, prefilled from
 * the saved range in Settings2. The set button closes the dialog and posts a TimeRangeChangedEvent
 * with the four picked values on the shared client bus. Nothing here writes the values back to
 * Settings2.
 */
package com.jalvavik.reddit_sync.ui.fragment_dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TimePicker;

import app.ApiClientHolder;
import app.Settings2;
import dialogs.TimePickerDialog;
import app.events.TimeRangeChangedEvent;
import app.util.DisplayUtils;

import com.jalvavik.reddit_sync.dev.R;

public class TimeRangeDialog extends TimePickerDialog {

    /**
     * Passes the listener and the start-picker flag to the base class's setup; this class itself
     * reads neither.
     */
    public static TimeRangeDialog newInstance(TimePickerDialog.TimePickerListener timePickerListener, boolean startTimePicker) {
        final TimeRangeDialog f = new TimeRangeDialog();
        f.setup(timePickerListener, startTimePicker);
        return f;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setCurrentHour(Settings2.getInstance().timeRangeStartHour);
        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setCurrentMinute(Settings2.getInstance().timeRangeStartMinute);

        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setCurrentHour(Settings2.getInstance().timeRangeEndHour);
        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setCurrentMinute(Settings2.getInstance().timeRangeEndMinute);

        ((TimePicker) getView().findViewById(R.id.startTimePicker)).setIs24HourView(true);
        ((TimePicker) getView().findViewById(R.id.endTimePicker)).setIs24HourView(true);

        Button setButton = (Button) view.findViewById(R.id.bSetTimeRange);

        // 20dp is converted to pixels for the device density and applied as padding on all four
        // sides.
        int dps = DisplayUtils.dpToPx(20);
        setButton.setPadding(dps, dps, dps, dps);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bSetTimeRange) {
            // The picker values are read from getView after dismiss, and the event carries hours
            // and minutes separately. Example: 22:30 to 06:15 gives 22, 30, 6, 15.
            dismiss();

            final int startHour = ((TimePicker) getView().findViewById(R.id.startTimePicker)).getCurrentHour();
            final int startMinute = ((TimePicker) getView().findViewById(R.id.startTimePicker)).getCurrentMinute();

            final int endHour = ((TimePicker) getView().findViewById(R.id.endTimePicker)).getCurrentHour();
            final int endMinute = ((TimePicker) getView().findViewById(R.id.endTimePicker)).getCurrentMinute();

            ApiClientHolder.getClient().post(new TimeRangeChangedEvent(startHour, startMinute, endHour, endMinute));
        }
    }
}
