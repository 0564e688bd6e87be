/*
 * Offers an app update and forwards either answer to the host through UpdateListener: Yes calls
 * onYesClicked, Cancel calls onNoClicked.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class UpdateDialog extends AppCompatDialogFragment {

    public interface UpdateListener {
        void onYesClicked();
        void onNoClicked();
    }

    public UpdateListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Update Available");
        builder.setMessage("Do you want to update this app?");
        DialogInterface.OnClickListener cancelListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The Cancel button maps to onNoClicked, so the host hears a refusal; closing the
                // dialog without a button reaches neither method.
                listener.onNoClicked();
            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        DialogInterface.OnClickListener yesListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Both handlers use the listener stored in onAttach, which runs before the dialog
                // is built.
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
            // Hosts that do not implement UpdateListener fail here with ClassCastException, before
            // any button can be pressed.
            listener=(UpdateListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
