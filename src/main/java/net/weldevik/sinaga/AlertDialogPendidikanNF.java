/*
 * Dialog fragment for a non-formal education entry. onCreate takes the target fragment as the
 * adpnfListener, and onCreateDialog inflates a four-field form whose EditTexts go into static
 * fields. Pressing save calls the listener, which reads those fields; the dialog stays open until
 * something else closes it.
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
import android.widget.EditText;

public class AlertDialogPendidikanNF extends DialogFragment {

    /**
     * Static so the listener can read them; they point at the views of the most recently created
     * dialog.
     */
    public static EditText e_pelatihan;
    public static EditText e_lembaga;
    public static EditText e_nilai;
    public static EditText e_tahun;

    adpnfListener callback;

    public interface adpnfListener {
        void onSimpanClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // callback stays null when there is no target fragment, or when the cast fails and the
            // exception is only printed.
            callback = (adpnfListener) getTargetFragment();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.popup_add_pendidikan_nf, null);
        e_pelatihan = (EditText) view.findViewById(R.id.et_pelatihan_pendidikannf);
        e_lembaga = (EditText) view.findViewById(R.id.et_lembaga_pendidikannf);
        e_nilai = (EditText) view.findViewById(R.id.et_nilai_pendidikannf);
        e_tahun = (EditText) view.findViewById(R.id.et_tahun_pendidikannf);

        builder.setView(view)
                .setTitle("Pendidikan Non Formal")
                .setPositiveButton("simpan",null)
                .setNegativeButton("batal",null);


        final AlertDialog ad = builder.create();
        // The positive button gets its listener here so that clicking it does not dismiss the dialog
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // getButton returns the button only after the dialog has been shown, so the
                // listener is attached from onShow.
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
