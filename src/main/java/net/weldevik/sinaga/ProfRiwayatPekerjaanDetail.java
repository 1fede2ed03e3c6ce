/*
 * Shows one work-history record whose values were stored earlier in the "PREF_SIBAJA" shared
 * preferences, and lets users in group "pencari" edit or delete it through POST requests. onCreate
 * reads the group, the user and record ids and the display texts. The edit button opens a form
 * dialog filled from the same preferences; its save button goes through onSimpanClick into
 * editData. The delete button confirms and then calls hapusData. Both requests read the shared
 * params field, so each path rebuilds that map immediately before sending.
 */
package net.weldevik.sinaga;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ProfRiwayatPekerjaanDetail extends AppCompatActivity {

    private EditText e_namaperusahaan, e_jabatan, e_deskripsi;
    private TextView e_dari, e_sampai;
    private Spinner s_gaji;

    /**
     * Rebuilt by onSimpanClick or by the delete confirmation just before editData or hapusData
     * reads it; calling either method on its own sends whatever map the previous action left, or
     * null if none was built yet.
     */
    private Map<String,String> params;
    /**
     * Record id from "id_temp", sent as "id" by both edit and delete; if the key is missing, the
     * literal text "null" is sent.
     */
    private String ID;

    private SharedPreferences setting;
    /**
     * USER_ID comes from "id_user" for group "pencari" and from "id_pencari" otherwise; only the
     * edit request sends it.
     */
    private String USER_ID,GROUP;

    private String TAG = "drpekerjaan_test";
    private TextView tv_perusahaan;
    private TextView tv_jabatan;
    private TextView tv_upah;
    private TextView tv_lamakerja;
    private TextView tv_deskripsi;
    private Button b_edit;
    private Button b_hapus;

    /**
     * Kept as a field so the onShow listener and the edit success handler can reach the dialog;
     * each edit click replaces it with a new one.
     */
    private AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_riwayat_pekerjaan_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Detail Riwayat Pekerjaan");

        // Every lookup here defaults to the string "null", so a missing key shows the word "null"
        // on screen rather than an empty field.
        setting = this.getSharedPreferences("PREF_SIBAJA",MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja", "null");
        if (GROUP.equals("pencari")) {
            USER_ID = setting.getString("id_user", "null");
        } else {
            USER_ID = setting.getString("id_pencari", "null");
        }

        ID = setting.getString("id_temp", "null");

        tv_perusahaan = (TextView) findViewById(R.id.tv_perusahaan_drpekerjaan);
        tv_jabatan = (TextView) findViewById(R.id.tv_jabatan_drpekerjaan);
        tv_upah = (TextView) findViewById(R.id.tv_upah_drpekerjaan);
        tv_lamakerja = (TextView) findViewById(R.id.tv_lamakerja_drpekerjaan);
        tv_deskripsi= (TextView) findViewById(R.id.tv_deskripsi_drpekerjaan);

        b_edit = (Button) findViewById(R.id.b_edit_drpekerjaan);
        b_hapus = (Button) findViewById(R.id.b_hapus_drpekerjaan);

        // Only group "pencari" gets the edit and delete buttons; every other group sees the record
        // read-only.
        b_edit.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        b_hapus.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);

        b_edit.setOnClickListener(edit_data);
        b_hapus.setOnClickListener(hapus_data);

        //INISIALISASI
        tv_perusahaan.setText(setting.getString("rpekerjaan_perusahaan", "null"));
        tv_jabatan.setText(setting.getString("rpekerjaan_jabatan", "null"));
        tv_upah.setText(setting.getString("rpekerjaan_upah", "null"));
        tv_lamakerja.setText(setting.getString("rpekerjaan_lamakerja", "null"));
        tv_deskripsi.setText(setting.getString("rpekerjaan_deskripsi", "null"));
    }

    private View.OnClickListener edit_data = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfRiwayatPekerjaanDetail.this);
            LayoutInflater inflater = getLayoutInflater();
            // Each edit click inflates a fresh form and repoints the activity's input fields at
            // it, so onSimpanClick always reads the dialog that is currently open.
            View view = inflater.inflate(R.layout.popup_add_r_pekerjaan, null);

            e_namaperusahaan = (EditText) view.findViewById(R.id.et_perusahaan_rpekerjaan);
            e_jabatan = (EditText) view.findViewById(R.id.et_jabatan_rpekerjaan);
            e_deskripsi= (EditText) view.findViewById(R.id.et_deskripsi_rpekerjaan);
            e_dari = (TextView) view.findViewById(R.id.et_dari_rpekerjaan);
            e_sampai = (TextView) view.findViewById(R.id.et_sampai_rpekerjaan);

            // The date fields are TextViews that open a picker when tapped, so their text always
            // comes from the picker or the stored value and is never typed.
            e_dari.setOnClickListener(dari_clicked);
            e_sampai.setOnClickListener(sampai_clicked);

            s_gaji = (Spinner) view.findViewById(R.id.s_gaji_rpekerjaan);
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(ProfRiwayatPekerjaanDetail.this, R.array.gaji_array, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_gaji.setAdapter(adapter);

            builder.setView(view)
                    .setTitle("Riwayat Pekerjaan")
                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);
            ad = builder.create();

            // Positive button is wired after show so the dialog stays open on click
            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Overriding the button after show stops the dialog from closing on click.
                    // Nothing here dismisses it; a save the server accepts closes it and the
                    // activity.
                    ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });

                    // The fields are filled in onShow rather than before show; they already exist
                    // because the view was inflated above.
                    e_namaperusahaan.setText(setting.getString("rpekerjaan_perusahaan", "null"));
                    e_jabatan.setText(setting.getString("rpekerjaan_jabatan", "null"));
                    e_deskripsi.setText(setting.getString("rpekerjaan_deskripsi", "null"));
                    e_dari.setText(setting.getString("rpekerjaan_dari", "null"));
                    e_sampai.setText(setting.getString("rpekerjaan_sampai", "null"));
                    // Requires "rpekerjaan_upahid" to hold a number. For example, a stored "3"
                    // selects spinner position 2.
                    int p = Integer.parseInt(setting.getString("rpekerjaan_upahid", "null"))-1;
                    s_gaji.setSelection(p);
                }
            });

            ad.show();
        }
    };

    private View.OnClickListener hapus_data = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfRiwayatPekerjaanDetail.this);
            builder.setTitle("Apakah anda yakin ingin menghapus data ini ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The delete request carries only the key and the record id; no user
                            // id is sent.
                            params = new Hashtable<String, String>();
                            params.put("key", Config.KEY);
                            params.put("id",ID);

                            hapusData();
                        }
                    })
                    .setNegativeButton("Tidak", null);
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    private View.OnClickListener dari_clicked = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            // Passing the target view lets one picker routine serve both the start and end fields.
            showDatePicker(e_dari);
        }
    };

    private View.OnClickListener sampai_clicked = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            showDatePicker(e_sampai);
        }
    };

    /**
     * Reads the open dialog's fields as they are now. The salary is sent as the spinner position
     * plus one, so position 0 is sent as "1". Dates go out as the text the picker wrote, or as the
     * prefilled string if they were left untouched.
     */
    public void onSimpanClick(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);

        params.put("userID",USER_ID);
        params.put("id",ID);
        params.put("perusahaan",e_namaperusahaan.getText().toString());
        params.put("jabatan",e_jabatan.getText().toString());
        params.put("deskripsi",e_deskripsi.getText().toString());
        params.put("dari",e_dari.getText().toString());
        params.put("sampai",e_sampai.getText().toString());
        params.put("gaji",String.valueOf(s_gaji.getSelectedItemPosition()+1));

        editData();
    }

    /**
     * Posts params to Config.EDIT_RIWAYAT_KERJA. Volley delivers the listeners on the main thread,
     * so they can touch the dialog and show toasts directly.
     */
    public void editData() {
        CustomRequest jsonreq = new CustomRequest(Request.Method.POST,
                Config.EDIT_RIWAYAT_KERJA,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Sukses Edit");

                        try {
                            // error_msg is shown even on the success path. If it is absent, an
                            // empty toast appears.
                            String msg = response.get("error_msg").toString();
                            Toast.makeText(ProfRiwayatPekerjaanDetail.this, msg, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ProfRiwayatPekerjaanDetail.this, "", Toast.LENGTH_LONG).show();
                        }

                        // The dialog and the screen close only when the server reports error
                        // false; after a refusal the user can correct the edit.
                        if (!response.optBoolean("error", true)) {
                            ad.cancel();
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error Edit");

                        // A transport or HTTP failure only shows a toast; the edit dialog stays
                        // open with the user's input, so the save can be retried.
                        Toast.makeText(ProfRiwayatPekerjaanDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
                    }
                });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonreq);
    }

    /**
     * Unlike editData, the response handler here closes the screen on any parsed reply, whether or
     * not the server reports an error.
     */
    public void hapusData() {
        CustomRequest jsonreq = new CustomRequest(Request.Method.POST,
                Config.DELETE_RIWAYAT_KERJA,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Sukses Hapus");

                        try {
                            String msg = response.get("error_msg").toString();
                            Toast.makeText(ProfRiwayatPekerjaanDetail.this, msg, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ProfRiwayatPekerjaanDetail.this, "", Toast.LENGTH_LONG).show();
                        }

                        // Runs after the toast, whatever the response contains; only the error
                        // listener leaves the screen open.
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Error Hapus");

                        Toast.makeText(ProfRiwayatPekerjaanDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
                    }
                });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonreq);
    }

    /**
     * The picker always starts at today's date, not at the date already shown in the field.
     */
    public void showDatePicker(final TextView et){
        Log.i("pekerjaan_test","datepick");

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog.OnDateSetListener dpl = new DatePickerDialog.OnDateSetListener()
        {   @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {   month = month + 1;
            et.setText(dayOfMonth + "-" + month + "-" + year);
        }
        };
        DatePickerDialog dp = new DatePickerDialog(this, dpl, year, month, day);
        dp.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)  // Press Back Icon
        {
            finish();
        }
        // Returning true for every item means any other menu item is consumed with no action.
        return true;
    }
}
