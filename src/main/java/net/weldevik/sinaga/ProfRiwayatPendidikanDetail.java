/*
 * Shows one education record whose fields and id were stored in shared preferences. For the
 * "pencari" group it also offers edit and delete. Edit opens a dialog prefilled from the same
 * preferences, and its save button calls onSimpanClick, which fills params and calls editData.
 * Delete asks for confirmation, then fills params with key and id and calls hapusData. Both
 * requests share the params field and post it through the app's request queue.
 */
package net.weldevik.sinaga;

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
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ProfRiwayatPendidikanDetail extends AppCompatActivity {

    private TextView tv_tingkat, tv_institusi, tv_lama, tv_nilai, tv_tahun;

    private Button b_edit, b_hapus;

    private EditText e_institusi, e_tahun, e_nilai;

    private Spinner s_tingkat, s_lama;

    /**
     * ID is the record id read from "id_temp" and goes into both the edit and the delete request.
     */
    private String ID, USER_ID, GROUP;

    /**
     * Kept so editData can cancel the edit dialog after a successful save.
     */
    private AlertDialog ad;

    private String TAG = "drpendidikan_test";

    /**
     * Rebuilt right before each request; editData and hapusData send whatever it holds at that
     * moment.
     */
    private Map<String, String> params;

    private SharedPreferences setting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_riwayat_pendidikan_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Detail Riwayat Pendidikan");

        setting = getSharedPreferences("PREF_SIBAJA", MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja", "null");
        USER_ID = setting.getString(GROUP.equals("pencari") ? "id_user" : "id_pencari", "null");
        // Every value read here falls back to the string "null" when its key is absent.
        ID = setting.getString("id_temp", "null");


        tv_tingkat = (TextView) findViewById(R.id.tv_tingkat_drpendidikan);
        tv_institusi = (TextView) findViewById(R.id.tv_institusi_drpendidikan);
        tv_tahun = (TextView) findViewById(R.id.tv_tahun_drpendidikan);
        tv_lama = (TextView) findViewById(R.id.tv_lama_drpendidikan);
        tv_nilai = (TextView) findViewById(R.id.tv_nilai_drpendidikan);

        b_edit = (Button) findViewById(R.id.b_edit_drpenidikan);
        b_hapus = (Button) findViewById(R.id.b_hapus_drpendidikan);

        // Only the "pencari" group gets the edit and delete buttons; other groups can only view
        // the record.
        b_edit.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        b_hapus.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);

        b_edit.setOnClickListener(edit_data);
        b_hapus.setOnClickListener(hapus_data);

        tv_tingkat.setText(setting.getString("drpendidikan_tingkat", "null"));
        tv_institusi.setText(setting.getString("drpendidikan_institusi", "null"));
        tv_tahun.setText(setting.getString("drpendidikan_tahun", "null"));
        tv_lama.setText(setting.getString("drpendidikan_lama", "null"));
        tv_nilai.setText(setting.getString("drpendidikan_nilai", "null"));

    }

    private View.OnClickListener edit_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfRiwayatPendidikanDetail.this);

            LayoutInflater li = getLayoutInflater();
            // A new view and dialog are built on every press, and the e_ and s_ fields are
            // reassigned to them for onSimpanClick to read later.
            View myView = li.inflate(R.layout.popup_add_r_pendidikan, null);

            e_institusi = (EditText) myView.findViewById(R.id.et_institut_rpendidikan);
            e_nilai = (EditText) myView.findViewById(R.id.et_nilai_rpendidikan);
            e_tahun = (EditText) myView.findViewById(R.id.et_tahun_rpendidikan);

            s_tingkat = (Spinner) myView.findViewById(R.id.s_tingkat_rpendidikan);
            ArrayAdapter<CharSequence> adapter_tingkat = ArrayAdapter.createFromResource(ProfRiwayatPendidikanDetail.this,
                    R.array.tp_array, android.R.layout.simple_spinner_item);
            adapter_tingkat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_tingkat.setAdapter(adapter_tingkat);

            s_lama = (Spinner) myView.findViewById(R.id.s_lama_rpendidikan);
            ArrayAdapter<CharSequence> adapter_lama = ArrayAdapter.createFromResource(ProfRiwayatPendidikanDetail.this,
                    R.array.lama_array, android.R.layout.simple_spinner_item);
            adapter_lama.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            s_lama.setAdapter(adapter_lama);

            builder.setView(myView)
                    .setTitle("Riwayat Pendidikan")
                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);

            ad = builder.create();

            ad.setOnShowListener( new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // getButton returns the button only after the dialog is shown, which is why
                    // the listener is attached here.
                    Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });

                    e_institusi.setText(setting.getString("drpendidikan_institusi", "null"));
                    e_nilai.setText(setting.getString("drpendidikan_nilai", "null"));
                    e_tahun.setText(setting.getString("drpendidikan_tahun", "null"));
                    // Stored ids are 1-based and must be numeric strings for parseInt. Subtracting
                    // 1 gives the spinner index, e.g. a stored "3" selects position 2, and
                    // onSimpanClick adds the 1 back.
                    int index_t = Integer.parseInt(setting.getString("drpendidikan_idtingkat", "null")) - 1;
                    int index_l = Integer.parseInt(setting.getString("drpendidikan_idlama", "null")) - 1;

                    s_tingkat.setSelection(index_t);
                    s_lama.setSelection(index_l);
                }
            });

            ad.show();
        }
    };

    private View.OnClickListener hapus_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfRiwayatPendidikanDetail.this);
            builder.setTitle("Apakah anda yakin ingin menghapus data ini ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // The delete body carries only key and id, and it is built when the
                            // user confirms.
                            params = new Hashtable<String, String>();
                            params.put("key", Config.KEY);
                            params.put("id", ID);
                            hapusData();
                        }
                    })
                    .setNegativeButton("Tidak", null);

            AlertDialog alert = builder.create();
            alert.show();

        }
    };

    /**
     * Reads the views created by edit_data, so it works only after that dialog has been built.
     * Spinner positions are turned back into 1-based ids, e.g. position 0 becomes "1", and jenis
     * is "0" as in the add request.
     */
    public void onSimpanClick(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("id", ID);
        params.put("institusi", e_institusi.getText().toString());
        params.put("tahun", e_tahun.getText().toString());
        params.put("nilai", e_nilai.getText().toString());
        params.put("jenis", "0");

        String tingkat = String.valueOf(s_tingkat.getSelectedItemPosition() + 1);
        String lama = String.valueOf(s_lama.getSelectedItemPosition() + 1);
        params.put("tingkat", tingkat);
        params.put("lama", lama);

        editData();
    }

    public void editData(){
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.EDIT_PENDIDIKAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Logged for any server reply, a refusal included.
                        Log.i(TAG, "Sukses Edit");
                        String error_msg = "";
                        try {
                            // If error_msg is missing the toast below shows empty text.
                            error_msg = response.get("error_msg").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(ProfRiwayatPendidikanDetail.this, error_msg, Toast.LENGTH_LONG).show();
                        // The dialog and the screen close only when the server reports error
                        // false. A refusal or a network failure keeps them open.
                        if (!response.optBoolean("error", true)) {
                            ad.cancel();
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The edit dialog keeps the entered values, so save can be pressed again.
                Log.i(TAG, "Error Edit");
                Toast.makeText(ProfRiwayatPendidikanDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    public void hapusData(){
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.DELETE_PENDIDIKAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Sukses Hapus");
                        String error_msg = "";
                        try {
                            error_msg = response.get("error_msg").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        Toast.makeText(ProfRiwayatPendidikanDetail.this, error_msg, Toast.LENGTH_LONG).show();
                        // Unlike edit, any server reply closes the screen. The result is shown
                        // only through the error_msg toast.
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Hapus");
                Toast.makeText(ProfRiwayatPendidikanDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Home calls finish on this activity. The method returns true for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id_menu = item.getItemId();

        switch (id_menu) {
            case android.R.id.home:
                ProfRiwayatPendidikanDetail.this.finish();
                break;
        }

        return true;
    }
}
