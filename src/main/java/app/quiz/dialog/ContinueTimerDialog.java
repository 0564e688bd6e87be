/*
 * Asks whether to start a timer-based test; only a Yes is reported to the host, through the
 * TimerListener taken from the attaching context in onAttach.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class ContinueTimerDialog extends AppCompatDialogFragment {

    public interface TimerListener {
        void onYesClicked();
    }

    public TimerListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Attention!");
        builder.setMessage("This is Timer based test.\nDo you want to continue?");
        // The empty handler means No just closes the dialog, which AlertDialog buttons do by
        // default, with no callback to the host.
        DialogInterface.OnClickListener noListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        builder.setNegativeButton("No", noListener);
        DialogInterface.OnClickListener yesListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Relies on onAttach having stored the host, which happens before the dialog is
                // created.
                listener.onYesClicked();
            }
        };
        builder.setPositiveButton("Yes", yesListener);
        return builder.create();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement TimerListener makes attach throw ClassCastException.
            listener=(TimerListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
