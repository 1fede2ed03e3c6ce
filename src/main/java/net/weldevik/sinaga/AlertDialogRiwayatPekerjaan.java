/*
 * Dialog fragment for a work-history entry. onCreate takes the target fragment as the adrListener.
 * onCreateDialog inflates the form, stores its widgets in static fields, fills the salary spinner
 * from gaji_array and hooks the two date fields to a date picker. A picked date is written into
 * the tapped field as text. Save calls the listener, which reads everything through the static
 * fields while the dialog stays open.
 */
package net.weldevik.sinaga;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Calendar;

public class AlertDialogRiwayatPekerjaan  extends DialogFragment {

    public static EditText e_jabatan;
    public static EditText e_namaperusahaan;
    public static EditText e_deskripsi;
    /**
     * Declared as TextViews; their text is set by showDatePicker when they are tapped.
     */
    public static TextView e_dari;
    public static TextView e_sampai;
    public static Spinner s_gaji;

    private adrListener callback;

    public interface adrListener {
        void onSimpanClick();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // callback is private here and stays null when there is no target fragment or the cast
            // fails; the exception is only printed.
            callback = (adrListener) getTargetFragment();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.popup_add_r_pekerjaan, null);
        e_namaperusahaan = (EditText) view.findViewById(R.id.et_perusahaan_rpekerjaan);
        e_jabatan = (EditText) view.findViewById(R.id.et_jabatan_rpekerjaan);
        e_deskripsi = (EditText) view.findViewById(R.id.et_deskripsi_rpekerjaan);
        e_dari = (TextView) view.findViewById(R.id.et_dari_rpekerjaan);
        e_sampai = (TextView) view.findViewById(R.id.et_sampai_rpekerjaan);
        // dari_clicked and sampai_clicked are instance field initializers, so they are already set
        // when this runs even though they are declared further down.
        e_dari.setOnClickListener(dari_clicked);
        e_sampai.setOnClickListener(sampai_clicked);
        s_gaji = (Spinner) view.findViewById(R.id.s_gaji_rpekerjaan);
        // The spinner shows the entries of the gaji_array resource in their resource order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.gaji_array, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_gaji.setAdapter(adapter);
        builder.setView(view)
                .setTitle("Riwayat Pekerjaan")
                .setPositiveButton("simpan",null)
                .setNegativeButton("batal",null);


        final AlertDialog ad = builder.create();
        // The positive button gets its listener here so that clicking it does not dismiss the dialog
        ad.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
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


    private View.OnClickListener dari_clicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePicker(e_dari);
        }
    };

    private View.OnClickListener sampai_clicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showDatePicker(e_sampai);
        }
    };

    /**
     * Opens a date picker set to today, not to the field's current text, and writes the chosen
     * date into et.
     */
    public void showDatePicker(final TextView et) {
        Log.i("pekerjaan_test" , "datepick");
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker months start at 0, so 1 is added: day 7 with month 0 gives "7-1-"
                // followed by the year. Nothing is zero-padded, so the day and the month each take
                // one or two digits.
                et.setText(day+"-"+(month+1)+"-"+year);
            }
        }, year, month, day);
        dialog.show();

    }
}
