/*
 * Shows the signed-in user's work history in a list fetched from the server, and lets the user
 * filter it by company and add new entries through a dialog. The fields params and dataPekerjaan
 * are shared state. Each caller (onResume, the search button and a successful save) replaces both
 * before calling loadData, because loadData only appends to the list and posts whatever params
 * holds. The add flow runs from the floating button to the dialog, then onSimpanClick validates
 * and calls saveData, and a successful save closes the dialog and reloads the list. Network calls
 * are Volley POST requests, and their callbacks dismiss the shared progress dialog and switch
 * between the list, the no-data view and the error view.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.RiwayatPekerjaan;
import net.weldevik.sinaga.RiwayatPekerjaanAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class RiwayatPekerjaanActivity extends AppCompatActivity{
    /**
     * GROUP decides which preference key USER_ID is read from and whether the add button is shown;
     * both default to the text "null" when the preference is absent.
     */
    private String GROUP, USER_ID;

    private EditText e_namaperusahaan, f_perusahaan;
    private EditText e_jabatan;
    private EditText e_deskripsi;
    private TextView e_dari;
    private TextView e_sampai;
    private Spinner s_gaji;
    /**
     * Copied from the dialog in onSimpanClick and read by saveData, so saveData must run after
     * onSimpanClick has filled them.
     */
    private String perusahaan, jabatan, deskripsi, dari, sampai, gaji;
    /**
     * Request body for the next loadData or saveData call; it is rebuilt wholesale each time, so a
     * "perusahaan" search filter lasts only until the next reset.
     */
    private Map<String,String> params;

    // work history list
    private ArrayList<RiwayatPekerjaan> dataPekerjaan;
    /**
     * Receives a brand-new adapter on every completed load rather than having an existing adapter
     * updated.
     */
    private RecyclerView rv;

    // another needed variable
    private AlertDialog ad;
    /**
     * One progress dialog shared by loadData and saveData; every response and error path of each
     * request dismisses it.
     */
    private ProgressDialog loading;
    DialogFragment addDialog;
    /**
     * no_data is shown when the server reports an error flag or returns no rows, while
     * error_layout is shown only when the request itself fails.
     */
    private LinearLayout no_data, error_layout;
    private FloatingActionButton fab;
    private ImageButton b_src_perusahaan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_pekerjaan);
        setTitle("Riwayat Pekerjaan");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // grabing data from shared preference
        SharedPreferences pref = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        GROUP = pref.getString("group_sibaja", "null");
        // A user in group "pencari" is looked up by "id_user"; any other group value, including
        // the "null" default, reads "id_pencari".
        USER_ID = pref.getString(GROUP.equals("pencari")?"id_user":"id_pencari", "null");
        Log.i("pekerjaan_test", "onViewCreated: " + USER_ID);

        // initiation for view
        params = new Hashtable<>();
        // onResume runs after onCreate and rebuilds params and the list itself, so the first load
        // uses the map built there, not this one.
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        // recyclerview
        rv = (RecyclerView) findViewById(R.id.rv_prof_riwayat);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // no_data and error_layout component initation
        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);

        // Add Button action
        fab = (FloatingActionButton) findViewById(R.id.fab_prof_riwayat);
        // Only the "pencari" group can add entries; for everyone else the button is removed from
        // the layout.
        fab.setVisibility(GROUP.equals("pencari")?View.VISIBLE:View.GONE);
        fab.setOnClickListener(open_dialog);

        // edit text perusahaan search initiation
        f_perusahaan = (EditText) findViewById(R.id.et_perusahaan_riwayat_pekerjaan);

        // button search initiation
        b_src_perusahaan = (ImageButton) findViewById(R.id.src_riwayat_pekerjaan);
        b_src_perusahaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fresh list because loadData appends to whatever list is current, and reusing it
                // would duplicate the rows already shown.
                dataPekerjaan = new ArrayList<RiwayatPekerjaan>();

                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID",USER_ID);
                String s_perusahaan = f_perusahaan.getText().toString();
                // An empty search box sends no "perusahaan" key, which requests the unfiltered
                // list.
                if (TextUtils.isEmpty(s_perusahaan)){
                    loadData();
                    Log.i("pekerjaan_test", "Atas");
                } else {
                    params.put("perusahaan",s_perusahaan);
                    loadData();
                    Log.i("pekerjaan_test", "bawah");
                }
            }
        });

    }

    /**
     * Opens a date picker set to today and writes the chosen date into the given view as
     * day-month-year without zero padding. The picker's month is zero-based, so picking day 7 of
     * month index 0 writes "7-1-" followed by the year.
     */
    public void showDatePicker(final TextView et){
        Log.i("pekerjaan_test", "datepick");
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH);
        int day = calendar.get(calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int years, int months, int day) {
                et.setText(day+"-"+(months+1)+"-"+years);
            }
        }, year, month, day);
        dpd.show();
    }

    /**
     * Inflates a new dialog view on each click and points the editor fields at it, so
     * onSimpanClick always reads the dialog currently open.
     */
    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder adb = new AlertDialog.Builder(RiwayatPekerjaanActivity.this);
            final View vi = getLayoutInflater().inflate(R.layout.popup_add_r_pekerjaan, null);

            // initial edit text component
            e_namaperusahaan = (EditText) vi.findViewById(R.id.et_perusahaan_rpekerjaan);
            e_jabatan = (EditText) vi.findViewById(R.id.et_jabatan_rpekerjaan);
            e_deskripsi = (EditText) vi.findViewById(R.id.et_deskripsi_rpekerjaan);
            e_dari = (TextView) vi.findViewById(R.id.et_dari_rpekerjaan);
            e_dari.setOnClickListener(dari_clicked);
            e_sampai = (TextView) vi.findViewById(R.id.et_sampai_rpekerjaan);
            e_sampai.setOnClickListener(sampai_clicked);
            s_gaji = (Spinner) vi.findViewById(R.id.s_gaji_rpekerjaan);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(RiwayatPekerjaanActivity.this, R.array.gaji_array,
                    android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_gaji.setAdapter(adapter);

            // The positive button gets a null listener here so it can be replaced once the dialog
            // is shown; the default handler would close the dialog on every press.
            adb.setView(vi).setTitle("Riwayat Pekerjaan")
                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);
            ad = adb.create();
            ad.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // override the positive button so the dialog stays open on validation errors
                    Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });
                }
            });
            ad.show();

        }
    };

    /**
     * Both date fields open the same picker and differ only in which view receives the chosen
     * date.
     */
    private View.OnClickListener dari_clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker(e_dari);
        }
    };

    private View.OnClickListener sampai_clicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showDatePicker(e_sampai);
        }
    };

    /**
     * Checks all five text fields without stopping at the first empty one, so every missing field
     * shows its error message at once. The request is sent only if all of them pass.
     */
    public void onSimpanClick(){
        Boolean isValid = true;
        perusahaan = e_namaperusahaan.getText().toString();
        jabatan = e_jabatan.getText().toString();
        deskripsi = e_deskripsi.getText().toString();
        dari = e_dari.getText().toString();
        sampai = e_sampai.getText().toString();
        // The spinner position is sent as a 1-based value, so the first salary option is sent as
        // "1" and the third as "3".
        gaji = String.valueOf(s_gaji.getSelectedItemPosition()+1);

        if (TextUtils.isEmpty(perusahaan)){
            isValid = false;
            e_namaperusahaan.setError("Nama Perusahaan Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(jabatan)){
            isValid = false;
            e_jabatan.setError("Jabatan Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(deskripsi)){
            isValid = false;
            e_deskripsi.setError("Deskripsi Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(dari)){
            isValid = false;
            e_dari.setError("Dari Tidak Boleh Kosong");
        }

        if (TextUtils.isEmpty(sampai)){
            isValid = false;
            e_sampai.setError("Sampai Tidak Boleh Kosong");
        }

        if(isValid){
            saveData();
        }
    }

    /**
     * Posts the current params to the read endpoint. A response with the "error" flag false and a
     * non-empty "query" array becomes list rows. An error flag or an empty array shows the no-data
     * view with whatever list the caller prepared.
     */
    public void loadData(){
        loading = ProgressDialog.show(RiwayatPekerjaanActivity.this, "Loading", "Harap Tunggu...", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.READ_RIWAYAT_KERJA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Boolean err;
                        try {
                            // A missing or non-boolean "error" value is treated as an error, which
                            // leads to the no-data view.
                            err = (Boolean) response.get("error");
                        } catch (Exception e) {
                            err = true;
                            e.printStackTrace();
                        }
                        if (err) {
                            Log.i("pekerjaan_test", "no data");
                            RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(RiwayatPekerjaanActivity.this, dataPekerjaan);
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);
                            rv.setAdapter(adapter);
                            loading.dismiss();
                        } else {
                            Log.i("pekerjaan_test","damn");
                            // Starts from an empty array so that a missing "query" key falls
                            // through to the no-data branch instead of failing.
                            JSONArray jsonArray = new JSONArray();
                            try {
                                jsonArray = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A row missing any expected key throws inside this try and is
                                    // skipped, while the remaining rows are still added.
                                    try {
                                        JSONObject jsn = jsonArray.getJSONObject(i);
                                        String id = jsn.get("pengalamanID").toString();
                                        String perusahaan = jsn.get("perusahaan").toString();
                                        String jabatan = jsn.get("jabatan").toString();
                                        String gaji = jsn.get("gaji_text").toString();
                                        String gaji_val = jsn.get("gaji").toString();
                                        String dari = jsn.get("dari_text").toString();
                                        String dari_val = jsn.get("dari").toString();
                                        String sampai_val = jsn.get("sampai").toString();
                                        String sampai = jsn.get("sampai_text").toString();
                                        String deks = jsn.get("deskripsi").toString();

                                        Log.i("pekerjaan_test", perusahaan);
                                        // The period shown is built from the two display texts, so
                                        // a "dari_text" of A and a "sampai_text" of B show as "A -
                                        // B". The raw "dari", "sampai" and "gaji" values are kept
                                        // alongside.
                                        RiwayatPekerjaan r = new RiwayatPekerjaan(id, perusahaan, jabatan, gaji, gaji_val, dari + " - " + sampai, dari_val, sampai_val, deks);
                                        dataPekerjaan.add(r);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(RiwayatPekerjaanActivity.this, dataPekerjaan);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                            } else {
                                Log.i("pekerjaan_test", "Gagal Load");
                                RiwayatPekerjaanAdapter adapter = new RiwayatPekerjaanAdapter(RiwayatPekerjaanActivity.this, dataPekerjaan);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request hides no_data, shows error_layout and leaves the adapter untouched,
            // so rows from an earlier load stay in the list.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.i("pekerjaan_test", "gagal load pak");
                Toast.makeText(RiwayatPekerjaanActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.dismiss();
                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
            }
        });
        ReqQ.getInstance(this.getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Builds a fresh request body from the values collected by onSimpanClick, replacing any search
     * filter that params held.
     */
    public void saveData(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("perusahaan", perusahaan);
        params.put("jabatan", jabatan);
        params.put("deskripsi", deskripsi);
        params.put("dari", dari);
        params.put("sampai", sampai);
        params.put("gaji", gaji);

        Log.i("pekerjaan_test","save data");

        // save data
        loading = ProgressDialog.show(RiwayatPekerjaanActivity.this, "Menyimpan", "Harap Tunggu...", false);
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.ADD_RIWAYAT_KERJA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If reading the response throws, err keeps its current value and err_msg
                        // becomes the text "null", which the toast then shows.
                        Boolean err = true;
                        String err_msg;
                        try {
                            err = (Boolean) response.get("error");
                            err_msg = (String) response.get("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.dismiss();
                            err_msg = "null";
                        }

                        // On success the list and params are reset before reloading, for the same
                        // append reason as the search button.
                        if (!err) {
                            loading.dismiss();

                            dataPekerjaan = new ArrayList<RiwayatPekerjaan>();
                            params = new Hashtable<String, String>();
                            params.put("key", Config.KEY);
                            params.put("userID",USER_ID);
                            // The dialog is closed only after a successful save, so after a
                            // failure the user can correct the input and press save again.
                            ad.cancel();
                            loadData();
                        } else {
                            loading.dismiss();
                        }
                        // The server's message is shown after both success and failure.
                        Toast toast = Toast.makeText(RiwayatPekerjaanActivity.this,err_msg,Toast.LENGTH_LONG);
                        toast.show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Something Wrong, terjadi jika response dari server berupa error
                Log.i("pekerjaan_test", "Something Wrong");
                loading.dismiss();
                Toast.makeText(RiwayatPekerjaanActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
            }
        });
        //add to queue
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Reloads every time the activity comes to the foreground, which also clears any company
        // filter from an earlier search.
        dataPekerjaan = new ArrayList<RiwayatPekerjaan>();
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity; every menu item is reported as handled by
        // returning true.
        switch (item.getItemId()){
            case android.R.id.home :
                finish();
        }
        return true;
    }
}
