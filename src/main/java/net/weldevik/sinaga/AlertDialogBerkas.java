/*
 * Dialog fragment that shows a form for a file entry and leaves the work to its target fragment.
 * onCreate takes the target fragment as the adbListener. onCreateDialog inflates the form, stores
 * its widgets in static fields, and forwards every button click to that listener, which reads the
 * form through those fields. The save button is wired only after the dialog is shown, so saving
 * leaves the dialog open.
 */
package net.weldevik.sinaga;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class AlertDialogBerkas  extends DialogFragment {

    /**
     * Static so the listener can read the form; each onCreateDialog call points them at the newest
     * dialog's views.
     */
    public static EditText e_keterangan;
    public static TextView tv_filepath;
    public static Button b_file;



    adbListener callback;

    public interface adbListener {
        void onSimpanClick();
        void onCancelClick();
        void onFileClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stays null when there is no target fragment, or when the target does not implement
            // adbListener and the cast exception is only printed.
            callback = (adbListener) getTargetFragment();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.popup_add_berkas, null);
        e_keterangan = (EditText) view.findViewById(R.id.et_ket_berkas);
        tv_filepath = (TextView) view.findViewById(R.id.tv_filepath_berkas);
        b_file = (Button) view.findViewById(R.id.b_file_berkas);
        // The button does no work here; choosing a file is left to the listener.
        b_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onFileClick();
            }
        });

        builder.setView(view)
            .setTitle("Berkas")
            .setPositiveButton("simpan",null)
            .setNegativeButton("batal",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.onCancelClick();
                    }
                });


        final AlertDialog ad = builder.create();
        // The positive button gets its listener here so that clicking it does not dismiss the dialog
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only once the dialog has been shown, which is why
                // this runs inside onShow.
                ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        callback.onSimpanClick();
                    }
                });
            }
        });
        return ad;
    }

}
