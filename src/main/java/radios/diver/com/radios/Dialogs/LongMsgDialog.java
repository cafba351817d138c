/*
 * Shows `message` in a scrolling dialog that closes only through its close button.
 */
package radios.diver.com.radios.Dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import radios.diver.com.radios.R;

public class LongMsgDialog extends DialogFragment {

    View v;
    /**
     * Read only in onCreateView, so it must be set before the dialog is shown.
     */
    public String message;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container, so the dialog framework
        // can place it itself.
        v = inflater.inflate(R.layout.dialog_scroll,container,false);

        TextView msgView = v.findViewById(R.id.dialog_msg);
        msgView.setText(message);

        Button close = v.findViewById(R.id.dialog_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return v;

    }


}
