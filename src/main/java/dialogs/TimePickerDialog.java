package dialogs;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvavik.reddit_sync.dev.R;

/**
 * A dialog holding a start and an end time picker and a set button (layout dialog_time_range,
 * ids startTimePicker, endTimePicker and bSetTimeRange); a tap on the button reaches onClick.
 */
public abstract class TimePickerDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Whoever opened the dialog.
     */
    public interface TimePickerListener {
    }

    protected TimePickerListener listener;
    protected boolean startTimePicker;

    /**
     * Stores who opened the dialog and which picker it serves; both fields stay at their defaults
     * (null, false) until setup is called.
     */
    public void setup(TimePickerListener listener, boolean startTimePicker) {
        this.listener = listener;
        this.startTimePicker = startTimePicker;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_time_range, container, false);
        // The class declares View.OnClickListener but no onClick, so each subclass supplies it.
        view.findViewById(R.id.bSetTimeRange).setOnClickListener(this);
        return view;
    }
}
