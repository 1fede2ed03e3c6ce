/*
 * Collects a date, one radio choice and five checkboxes, merges them with company values read from
 * the preferences named by Config.PREF_EPOCKET, and posts everything to Config.POCKET_SAVE.
 * onViewCreated must run first: it reads the user id, points `setting` at the epocket preferences,
 * and binds the views and listeners. The save listener encodes the choices into the string fields
 * and validates them. Only then does it call saveData, which reads those fields and the
 * preferences into the request map. Either the response or the error callback closes the progress
 * dialog and shows a toast.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONObject;

public class Epocket4Fragment extends Fragment {

    private EditText eTanggal;
    private RadioButton rbPerangkatHub1, rbPerangkatHub2, rbPerangkathub3;
    private CheckBox cbBipartit, cbSptp, cbUkspsi, cbP2k3, cbApindo;

    /**
     * The saved choices hold "0", "1" or "2" as strings, set on each save click. USER_ID is the
     * literal text "null" when no id_user is stored.
     */
    private String perangkat_hubungan, bipartit, sptp, ukspsi, p2k3, apindo, USER_ID;
    private Button prevBtn, saveBtn;
    private ProgressDialog loading;
    /**
     * This field first points at the "PREF_SIBAJA" preferences and is then reassigned, so after
     * onViewCreated it always refers to the epocket preferences.
     */
    SharedPreferences setting;

    public static Epocket4Fragment newInstance() {
        Epocket4Fragment fragment = new Epocket4Fragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epocket4, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The user id must be read before the reassignment below, because saveData later reads
        // every other value from the epocket preferences through the same field.
        setting = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        USER_ID = setting.getString("id_user", "null");
        setting = getActivity().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE);
        eTanggal = (EditText) getView().findViewById(R.id.tanggal);
        eTanggal.setOnClickListener(openDatePickListener);
        rbPerangkatHub1 = (RadioButton) getView().findViewById(R.id.perangkat_hub1);
        rbPerangkatHub2 = (RadioButton) getView().findViewById(R.id.perangkat_hub2);
        rbPerangkathub3 = (RadioButton) getView().findViewById(R.id.perangkat_hub3);
        cbBipartit = (CheckBox) getView().findViewById(R.id.bipartit);
        cbSptp = (CheckBox) getView().findViewById(R.id.sptp);
        cbUkspsi = (CheckBox) getView().findViewById(R.id.ukspsi);
        cbP2k3 = (CheckBox) getView().findViewById(R.id.p2k3);
        cbApindo = (CheckBox) getView().findViewById(R.id.apindo);

        prevBtn = (Button) getView().findViewById(R.id.btn_prev);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any back stack count other than one, zero included, pops a page. With exactly
                // one entry and a "MAIN_EPOCKET" fragment present, the activity is finished.
                // Otherwise the click does nothing.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount()!=1) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (getActivity().getSupportFragmentManager().findFragmentByTag("MAIN_EPOCKET") != null) {
                    getActivity().finish();
                    Log.i("lol", "Out");
                }
            }
        });
        saveBtn = (Button) getView().findViewById(R.id.btn_next);
        saveBtn.setOnClickListener(saveClickListener);
    }

    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean isValid = false;
            // The buttons are tested in this order, so hub3 maps to "2" and hub2 to "1". Hub1, or
            // no selection at all, falls through to "0".
            if(rbPerangkathub3.isChecked()) perangkat_hubungan = "2";
            else if(rbPerangkatHub2.isChecked()) perangkat_hubungan = "1";
            else perangkat_hubungan = "0";

            bipartit = cbBipartit.isChecked()?"1":"0";
            sptp = cbSptp.isChecked()?"1":"0";
            ukspsi = cbUkspsi.isChecked()?"1":"0";
            p2k3 = cbP2k3.isChecked()?"1":"0";
            apindo = cbApindo.isChecked()?"1":"0";
            // The form is valid only when at least one of the five checkboxes is ticked.
            if(bipartit == "1") isValid = true;
            if(sptp == "1") isValid = true;
            if(ukspsi == "1") isValid = true;
            if(p2k3 == "1") isValid = true;
            if(apindo == "1") isValid = true;
            // An empty date cancels any validity from the checkboxes and marks the field with an
            // error. For example, bipartit ticked with no date still gives the toast and sends no
            // request.
            if(TextUtils.isEmpty(eTanggal.getText().toString())){
                eTanggal.setError("tanggal tidak boleh kosong");
                isValid = false;
            }

            if(!isValid) Toast.makeText(getActivity(), "Mohon lengkapi data terlebih dahulu", Toast.LENGTH_LONG).show();
            else saveData();
        }
    };

    private View.OnClickListener openDatePickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the current date taken from the device calendar.
            Calendar now = Calendar.getInstance();;
            int year = now.get(Calendar.YEAR);
            int month = now.get(Calendar.MONTH);
            int day = now.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The picker's month is zero-based, hence +1. Parts are not zero-padded, so
                    // monthOfYear 2 and dayOfMonth 5 give "-3-5" after the year.
                    eTanggal.setText(year + "-" + (monthOfYear+1) + "-" + dayOfMonth);
                }
            },year,month,day).show();
        }
    };

    public void saveData(){
        // The dialog stays up until one of the two Volley callbacks cancels it.
        loading = ProgressDialog.show(getActivity(), "Menyimpan...", "Please Wait...", false);
        final String TAG = "epocket";
        Map<String, String> map = new HashMap<String, String>();
        // Preference keys that were never stored are sent as empty strings rather than left out of
        // the map.
        map.put("key", Config.KEY);
        map.put("userID", USER_ID);
        map.put("nama", setting.getString("nama_perusahaan", ""));
        map.put("alamat", setting.getString("alamat", ""));
        map.put("telp", setting.getString("no_telp", ""));
        map.put("kec", setting.getString("kecamatan", ""));
        map.put("kelurahan", setting.getString("kelurahan", ""));
        map.put("email", setting.getString("email", ""));
        map.put("jenis", setting.getString("jenis_usaha", ""));
        map.put("jumlah_upah", setting.getString("jumlah_upah", ""));
        map.put("upah_tertinggi", setting.getString("tingkat_upah_tertinggi", ""));
        map.put("upah_terendah", setting.getString("tingkat_upah_terendah", ""));
        map.put("jumlah_umr", setting.getString("jumlah_pekerja_penerima_umr", ""));
        map.put("tunjangan_raya", setting.getString("thr", ""));
        map.put("gratifikasi", setting.getString("bonus", ""));
        map.put("lama_kerja", setting.getString("waktu_kerja", ""));
        map.put("bpjs", setting.getString("bpjs", ""));
        map.put("pensiun", setting.getString("program_pensiun", ""));
        // These values come from the most recent save click, which sets them just before it calls
        // this method.
        map.put("hub_kerja", perangkat_hubungan);
        map.put("tgl_hub", eTanggal.getText().toString());
        map.put("bipartit", bipartit);
        map.put("sptp", sptp);
        map.put("ukspsi", ukspsi);
        map.put("p2k3", p2k3);
        map.put("apindo", apindo);

        Log.i(TAG, "saveData: " + eTanggal.getText().toString());

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.POCKET_SAVE, map,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // A response that arrives after the fragment has left its activity is
                        // ignored, since the toast needs a context.
                        if (getActivity() == null) return;
                        String err_msg;
                        try {
                            // The server's error_msg is shown to the user whatever the request
                            // outcome. If that key is missing or not a string, the text "null" is
                            // shown instead.
                            err_msg = (String)response.get("error_msg");
                        } catch (Exception e) {
                            err_msg = "null";
                            e.printStackTrace();
                        }
                        loading.cancel();
                        Toast.makeText(getActivity(), err_msg, Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                // A network error closes the dialog and tells the user to check the connection.
                Log.i("biodata_test","Something Wrong");
                // The dialog is cancelled before the toast so the message is not hidden behind it.
                loading.cancel();
                Toast.makeText(getActivity(), "Cek Koneksi Internet Anda", Toast.LENGTH_LONG).show();
            }
        });
        // The request goes onto the queue obtained through the application context, so it is not
        // tied to this activity's lifetime.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonReq);
    }
}
