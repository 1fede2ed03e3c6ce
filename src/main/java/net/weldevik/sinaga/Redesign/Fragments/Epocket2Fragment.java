/*
 * Shows the waktu_kerja input and two radio pairs, restoring them from the PREF_EPOCKET draft that
 * the other form pages also use. Each radio pair is saved as "0" when its first button (bpjs_ya,
 * program_pensiun1) is checked and as "1" otherwise. Next requires waktu_kerja, asks
 * EpocketActivity for page "3" and then saves the three values. Prev follows the same back stack
 * rule as the first page.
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

public class Epocket2Fragment extends Fragment {

    private SharedPreferences setting;

    /**
     * Values captured at each Next click. bpjs and program_pensiun always hold "0" or "1".
     */
    private String waktu_kerja, bpjs, program_pensiun;

    private EditText eWaktuKerja;
    private RadioButton rbYaBpjs, rbTidakBpjs, rbProgramPensiun1, rbProgramPensiun2;
    private Button prevBtn, nextBtn;

    public static Epocket2Fragment newInstance() {
        return new Epocket2Fragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_epocket2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        eWaktuKerja = (EditText)getView().findViewById(R.id.waktu_kerja);
        rbYaBpjs = (RadioButton)getView().findViewById(R.id.bpjs_ya);
        rbTidakBpjs = (RadioButton)getView().findViewById(R.id.bpjs_tidak);
        rbProgramPensiun1 = (RadioButton)getView().findViewById(R.id.program_pensiun1);
        rbProgramPensiun2 = (RadioButton)getView().findViewById(R.id.program_pensiun2);

        setting = getActivity().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE);

        eWaktuKerja.setText(setting.getString("waktu_kerja", ""));

        // Only the "1" case is restored, by checking the second button. For "0" or a missing key,
        // nothing changes here and the layout's initial state stays. For example, saving with
        // bpjs_tidak selected stores "1", and the next visit checks rbTidakBpjs again.
        if ("1".equals(setting.getString("bpjs", ""))) rbTidakBpjs.setChecked(true);

        if ("1".equals(setting.getString("program_pensiun", ""))) rbProgramPensiun2.setChecked(true);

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

                Boolean valid = true;

                // In the encoding below, any state other than the first button being checked
                // counts as "1". So if neither button of a pair is checked, the saved value is
                // "1".
                waktu_kerja = eWaktuKerja.getText().toString();


                // jika bpjs ya
                if (rbYaBpjs.isChecked()) bpjs = "0";
                else
                    bpjs = "1";

                // jika program pensiun 1
                if (rbProgramPensiun1.isChecked()) program_pensiun = "0";
                else
                    program_pensiun = "1";

                // waktu_kerja is the only required input. The radio values are always set by the
                // lines above, so they need no check.
                if (TextUtils.isEmpty(waktu_kerja)) {
                    eWaktuKerja.setError("waktu kerja tidak boleh kosong");
                    valid = false;
                }

                // Page "3" is requested before the draft write, which still runs afterwards in
                // this handler with the captured values.
                if (valid) {
                    // Go to next page
                    ((EpocketActivity) getActivity()).nextPage("3");

                    SharedPreferences.Editor editor = setting.edit();
                    editor.putString("waktu_kerja", waktu_kerja);
                    editor.putString("bpjs", bpjs);
                    editor.putString("program_pensiun", program_pensiun);
                    // commit returns only after the write to storage finishes.
                    editor.commit();
                }

            }
        });
    }
}
