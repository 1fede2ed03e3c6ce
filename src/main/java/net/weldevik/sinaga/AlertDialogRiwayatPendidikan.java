/*
 * Dialog fragment for an education-history entry. onCreate takes the target fragment as the
 * adrpListener. onCreateDialog inflates the form, keeps its three EditTexts and two spinners in
 * static fields, and fills the spinners from the tp_array and lama_array resources. Save calls the
 * listener, which reads the form through those fields, and the dialog is not closed by it.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

public class AlertDialogRiwayatPendidikan extends DialogFragment {

    /**
     * Static so the listener can read them; each new dialog replaces the earlier views.
     */
    public static EditText e_institusi;
    public static EditText e_nilai;
    public static EditText e_tahun;
    public static Spinner s_tingkat;
    public static Spinner s_lama;

    adrpListener callback;

    public interface adrpListener {
        void onSimpanClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Left null when there is no target fragment, or when the cast fails and the exception
            // is only printed.
            callback = (adrpListener) getTargetFragment();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.popup_add_r_pendidikan, null);
        e_institusi = (EditText) view.findViewById(R.id.et_institut_rpendidikan);
        e_nilai = (EditText) view.findViewById(R.id.et_nilai_rpendidikan);
        e_tahun = (EditText) view.findViewById(R.id.et_tahun_rpendidikan);
        s_tingkat = (Spinner) view.findViewById(R.id.s_tingkat_rpendidikan);
        // Each spinner gets its own adapter over its own resource, and a spinner starts on its
        // first entry.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tp_array,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_tingkat.setAdapter(adapter);
        s_lama = (Spinner) view.findViewById(R.id.s_lama_rpendidikan);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(getActivity(),
                R.array.lama_array,android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_lama.setAdapter(adapter2);
        builder.setView(view)
                .setTitle("Riwayat Pendidikan")
                .setPositiveButton("simpan",null)
                .setNegativeButton("batal",null);


        final AlertDialog ad = builder.create();
        // The positive button gets its listener here so that clicking it does not dismiss the dialog
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Looked up in onShow because getButton returns the button only once the dialog is
                // shown.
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
