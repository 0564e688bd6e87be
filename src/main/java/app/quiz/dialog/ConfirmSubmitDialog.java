/*
 * Shows a confirmation before a test is submitted and passes the choice back to the hosting
 * Activity. onAttach casts the host to SubmitListener, and the buttons built in onCreateDialog
 * call that listener, so the host must implement it before the dialog is shown.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class ConfirmSubmitDialog extends AppCompatDialogFragment {

    public interface SubmitListener {
        void onSubmitClicked();
        void onCancelClicked();
    }

    public SubmitListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Attention!");
        builder.setMessage("Do you want to submit your test?");
        DialogInterface.OnClickListener cancelListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancel is forwarded to the host too, so the host learns of both answers.
                listener.onCancelClicked();
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        DialogInterface.OnClickListener submitListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onSubmitClicked();
            }
        };
        builder.setPositiveButton("Submit", submitListener);
        return builder.create();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails early with ClassCastException when the host does not implement SubmitListener,
            // instead of at the first click.
            listener=(SubmitListener) context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
