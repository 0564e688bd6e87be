/*
 * Confirms a logout, warning that past results will be deleted; the dialog itself deletes nothing
 * and only forwards Yes to the host's LogoutListener.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class LogoutDialog extends AppCompatDialogFragment {

    public interface LogoutListener {
        void onYesClicked();
    }

    public LogoutListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Attention!");
        builder.setMessage("Do you want Logout? \nNote: All of your past test results will be deleted.");
        // Cancel has an empty handler, so it only dismisses the dialog and the host is not told.
        DialogInterface.OnClickListener cancelListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        builder.setNegativeButton("Cancel", cancelListener);
        DialogInterface.OnClickListener yesListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // listener is set in onAttach, which runs before onCreateDialog, so it refers to
                // the attached host here.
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
            // Rejects a host that does not implement LogoutListener by throwing ClassCastException
            // with the host's toString in the message.
            listener=(LogoutListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
