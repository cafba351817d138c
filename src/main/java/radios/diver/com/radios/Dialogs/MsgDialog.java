/*
 * Shows `message` in a short dialog that closes when any part of it is tapped.
 */
package radios.diver.com.radios.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import radios.diver.com.radios.R;

public class MsgDialog extends DialogFragment {

    View v;
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown.
     */
    public String message;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.dialog_simple,container,false);

        TextView msgView = v.findViewById(R.id.dialog_msg);
        msgView.setText(message);

        // The listener sits on the root view, so a tap anywhere on the dialog closes it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;

    }
}
