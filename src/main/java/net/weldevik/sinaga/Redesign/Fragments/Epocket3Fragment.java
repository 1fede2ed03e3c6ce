/*
 * Shows four text inputs (jumlah_upah, tingkat_upah_tertinggi, tingkat_upah_terendah,
 * jumlah_pekerja_penerima_umr), a two-button thr choice and a three-button bonus choice, all
 * restored from the shared PREF_EPOCKET draft. The radio choices are saved as index strings: thr
 * is "0" or "1", and bonus is "0", "1" or "2" for the first, second or third button. Next checks
 * all four inputs in one pass and marks every empty one. Only when none is empty does it ask
 * EpocketActivity for page "4" and save all six values. Prev pops the back stack as on the other
 * pages.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;

public class Epocket3Fragment extends Fragment {

    private SharedPreferences setting;

    private String jumlah_upah, tingkat_upah_tertinggi, tingkat_upah_terendah, jumlah_pekerja_penerima_umr;
    /**
     * Radio selections encoded at each Next click. The four text values are not copied into
     * fields; they are read straight from the inputs when saving.
     */
    private String thr, bonus;

    private EditText eJumlahUpah, eTingkatUpahTertinggi, eTingkatUpahTerendah, eJumlahPekerjaPenerimaUmr;
    private RadioButton rbBonus1, rbBonus2, rbBonus3, rbThr1, rbThr2;
    private Button nextBtn, prevBtn;

    public static Epocket3Fragment newInstance() {
        return new Epocket3Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epocket3, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eJumlahUpah = (EditText)getView().findViewById(R.id.jumlah_upah);
        eTingkatUpahTerendah = (EditText)getView().findViewById(R.id.tingkat_upah_terendah);
        eTingkatUpahTertinggi = (EditText)getView().findViewById(R.id.tingkat_upah_tertinggi);
        eJumlahPekerjaPenerimaUmr = (EditText)getView().findViewById(R.id.jumlah_pekerja_penerima_umr);
        rbBonus1 = (RadioButton)getView().findViewById(R.id.bonus1);
        rbBonus2 = (RadioButton)getView().findViewById(R.id.bonus2);
        rbBonus3 = (RadioButton)getView().findViewById(R.id.bonus3);
        rbThr1 = (RadioButton)getView().findViewById(R.id.thr1);
        rbThr2 = (RadioButton)getView().findViewById(R.id.thr2);

        // This preferences file is shared with the other form pages. Each page uses its own keys,
        // so the pages do not overwrite one another's values.
        setting = getActivity().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE);

        eJumlahUpah.setText(setting.getString("jumlah_upah", ""));
        eTingkatUpahTertinggi.setText(setting.getString("tingkat_upah_tertinggi", ""));
        eTingkatUpahTerendah.setText(setting.getString("tingkat_upah_terendah", ""));
        eJumlahPekerjaPenerimaUmr.setText(setting.getString("jumlah_pekerja_penerima_umr", ""));


        // Only the non-first choice is restored: a stored thr of "1" checks rbThr2, while "0" or a
        // missing key leaves the layout's initial state.
        if ("1".equals(setting.getString("thr", ""))) rbThr2.setChecked(true);

        // A stored bonus of "2" checks rbBonus3 and "1" checks rbBonus2. Any other stored value,
        // including "0" or a missing key, changes nothing here.
        if ("2".equals(setting.getString("bonus", ""))) rbBonus3.setChecked(true);
        else
            if ("1".equals(setting.getString("bonus", ""))) rbBonus2.setChecked(true);

        prevBtn = (Button)getView().findViewById(R.id.btn_prev);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any count other than one pops a page. At one, the activity finishes only when
                // the MAIN_EPOCKET fragment exists.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Fragment f = getActivity().getSupportFragmentManager().findFragmentByTag("MAIN_EPOCKET");
                    if (f != null) {
                        getActivity().finish();
                        Log.i("lol", "Out");
                    }
                }
            }
        });

        nextBtn = (Button)getView().findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // bonus becomes "2" whenever neither of the first two buttons is checked, for
                // example with rbBonus3 selected or with nothing selected. Likewise, thr is "1"
                // unless rbThr1 is checked.
                Boolean valid = true;

                // jika thr 1
                if (rbThr1.isChecked()) thr = "0";
                else
                    thr = "1";

                // jika bonus 1
                if (rbBonus1.isChecked()) bonus = "0";
                else if (rbBonus2.isChecked()) bonus = "1";
                    else
                        bonus = "2";


                // The four checks run independently and do not stop at the first failure. With two
                // empty inputs, both get an error message and valid ends false.
                if (TextUtils.isEmpty(eJumlahUpah.getText().toString())) {
                    eJumlahUpah.setError("jumlah upah tidak boleh kosong");
                    valid = false;
                }

                if (TextUtils.isEmpty(eTingkatUpahTertinggi.getText().toString())) {
                    eTingkatUpahTertinggi.setError("tingkat upah tertinggi tidak boleh kosong");
                    valid = false;
                }

                if (TextUtils.isEmpty(eTingkatUpahTerendah.getText().toString())) {
                    eTingkatUpahTerendah.setError("tingkat upah terendah tidak boleh kosong");
                    valid = false;
                }

                if (TextUtils.isEmpty(eJumlahPekerjaPenerimaUmr.getText().toString())) {
                    eJumlahPekerjaPenerimaUmr.setError("jumlah pekerja penerima umr tidak boleh kosong");
                    valid = false;
                }

                // Page "4" is requested first. The draft write below still runs afterwards in this
                // handler, reading the inputs again.
                if (valid) {
                    // Go to next page
                    ((EpocketActivity) getActivity()).nextPage("4");

                    SharedPreferences.Editor editor = setting.edit();
                    // Only emptiness was checked, so the raw text is stored as typed, with no
                    // numeric parsing.
                    editor.putString("jumlah_upah", eJumlahUpah.getText().toString());
                    editor.putString("tingkat_upah_tertinggi", eTingkatUpahTertinggi.getText().toString());
                    editor.putString("tingkat_upah_terendah", eTingkatUpahTerendah.getText().toString());
                    editor.putString("jumlah_pekerja_penerima_umr", eJumlahPekerjaPenerimaUmr.getText().toString());
                    editor.putString("thr", thr);
                    editor.putString("bonus", bonus);
                    // commit writes to storage synchronously before returning.
                    editor.commit();
                }

            }
        });
    }
}
