/*
 * Reports an error and offers a single Retry button whose click goes to the host's RetryListener.
 */
package app.quiz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

public class RetryDialog extends AppCompatDialogFragment {

    public interface RetryListener {
        void onYesClicked();
    }

    public RetryListener listener;

    @Override
    public Dialog onCreateDialog(Bundle saveInstanceState){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle("Please retry");
        builder.setMessage("Some Error occurred!!");
        DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.onYesClicked();
            }
        };
        // With no negative button, Retry is the only button callback; other ways of closing the
        // dialog reach no listener.
        builder.setPositiveButton("Retry", retryListener);
        return builder.create();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Set here before onCreateDialog runs; a host not implementing RetryListener throws
            // ClassCastException on attach.
            listener=(RetryListener)context;
        } catch (ClassCastException e){
            throw new ClassCastException(context.toString()+"must implement");
        }
    }
}
