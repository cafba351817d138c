/*
 * Dialog for a countdown from 1 to 180 minutes, chosen on a number picker. Start passes the chosen
 * minutes to VALUES.setAlarm, confirms with a message and tints the clock icon in MainActivity.
 * Cancel removes any alarm and clears the tint.
 */
package radios.diver.com.radios.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.galdenex.apps.appbase.APPVALUES;
import com.galdenex.apps.appbase.appUtils;

import radios.diver.com.radios.Activities.MainActivity;
import radios.diver.com.radios.R;
import radios.diver.com.radios.VALUES;

public class TimerDialog extends DialogFragment {

    View v;
    /**
     * Matches the picker's minimum and changes only through the value listener, so pressing start
     * without touching the picker sets 1 minute.
     */
    int minutes = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_timer,container,false);

        NumberPicker np = v.findViewById(R.id.num_picker);

        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                minutes = newValue;
            }
        });
        np.setMinValue(1);
        np.setMaxValue(180);
        // Scrolling past 180 comes back to 1, and below 1 goes to 180.
        np.setWrapSelectorWheel(true);

        Button btnClose = v.findViewById(R.id.timer_cancel);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel removes any alarm that is set, not only one set from this dialog
                // instance.
                MainActivity.me.TintClock(false);
                VALUES.RemoveAlarm();
                dismiss();
            }
        });

        Button btnStart = v.findViewById(R.id.timer_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VALUES.setAlarm(view.getContext(),minutes);

                appUtils.Message(view.getContext(), APPVALUES.StringByName(view.getContext(),"alarm_set"));
                MainActivity.me.TintClock(true);
                dismiss();
            }
        });

        return v;

    }



}
