/*
 * Asks whether to quit the running test and reports only a Yes to the hosting Activity through
 * QuitListener.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class QuitDialog extends AppCompatDialogFragment {

    public interface QuitListener {
        void onYesClicked();
    }

    public QuitListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Attention!");
        builder.setMessage("Do you want to quit your test?");
        // Cancel only dismisses the dialog; the host receives no call and keeps its state.
        DialogInterface.OnClickListener cancelListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        DialogInterface.OnClickListener yesListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Calls the host captured in onAttach; leaving the test is up to the host's
                // onYesClicked.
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
            // The cast ties this dialog to hosts implementing QuitListener; any other host makes
            // attach throw ClassCastException.
            listener=(QuitListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
