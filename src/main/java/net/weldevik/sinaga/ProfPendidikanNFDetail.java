/*
 * Shows one non-formal education entry, whose fields were stored in the "PREF_SIBAJA" preferences
 * before this screen opened, and lets a user in the "pencari" group edit or delete it on the
 * server. Editing runs from the edit button's dialog to onSimpanClick, which fills the shared
 * params map, and then to editData, which posts it. Deleting runs from a confirmation dialog that
 * fills params and then to hapusData. Both requests read params when they are built, so params
 * must be set just before each call. A server reply is toasted and closes the screen.
 */
package net.weldevik.sinaga;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

public class ProfPendidikanNFDetail extends AppCompatActivity {

    private TextView tv_lembaga, tv_pelatihan, tv_tahun, tv_nilai;
    private SharedPreferences setting;
    /**
     * ID is the record key read from "id_temp"; both the edit and the delete request send it.
     */
    private String GROUP, USER_ID, ID, TAG = "dpendidikannf_test";
    private Button b_edit, b_hapus;
    private EditText e_pelatihan, e_lembaga, e_tahun, e_nilai;
    private AlertDialog ad;
    private Map <String, String> params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_pendidikan_nfdetail);

        //Setup Toolbar
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar ().show();
        getSupportActionBar ().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Detail Non Formal");

        setting = getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja", "null");
        // Members of the "pencari" group send their own "id_user", and any other group sends the
        // stored "id_pencari". A missing key yields the text "null", which is then sent as it is.
        USER_ID = GROUP.equals("pencari") ? setting.getString("id_user", "null") : setting.getString("id_pencari", "null");
        ID = setting.getString("id_temp", "null");

        tv_pelatihan = (TextView)findViewById(R.id.tv_pelatihan_dpendidikannf);
        tv_lembaga = (TextView)findViewById(R.id.tv_lembaga_dpendidikannf);
        tv_nilai = (TextView)findViewById(R.id.tv_nilai_dpendidikannf);
        tv_tahun = (TextView)findViewById(R.id.tv_tahun_dpendidikannf);

        tv_pelatihan.setText(setting.getString("pendidikannf_pelatihan", "null"));
        tv_lembaga.setText(setting.getString("pendidikannf_lembaga", "null"));
        tv_nilai.setText(setting.getString("pendidikannf_nilai", "null"));
        tv_tahun.setText(setting.getString("pendidikannf_tahun", "null"));

        b_edit = (Button)findViewById(R.id.b_edit_dpendidikannf);
        b_hapus = (Button)findViewById(R.id.b_hapus_dpendidikannf);

        // Only the "pencari" group sees edit and delete. For other groups both buttons are GONE,
        // so neither listener can fire.
        b_edit.setVisibility(GROUP.equals("pencari") ? View.VISIBLE: View.GONE);
        b_hapus.setVisibility(GROUP.equals("pencari") ? View.VISIBLE: View.GONE);

        b_edit.setOnClickListener(edit_data);
        b_hapus.setOnClickListener(hapus_data);
    }

    /**
     * Each click builds a fresh dialog with new EditText fields. They are stored in the class
     * fields so onSimpanClick can read them after the dialog is shown.
     */
    private View.OnClickListener edit_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder d = new AlertDialog.Builder(ProfPendidikanNFDetail.this);

            // Get the layout inflater
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.popup_add_pendidikan_nf, null);

            e_pelatihan = (EditText)view.findViewById(R.id.et_pelatihan_pendidikannf);
            e_lembaga = (EditText)view.findViewById(R.id.et_lembaga_pendidikannf);
            e_nilai = (EditText)view.findViewById(R.id.et_nilai_pendidikannf);
            e_tahun = (EditText)view.findViewById(R.id.et_tahun_pendidikannf);

            d.setView(view)
                    .setTitle("Pendidikan Non Formal")
                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);

            ad = d.create();
            // The positive button exists only once the dialog is shown, so its listener is
            // replaced here. Replacing it stops "simpan" from closing the dialog by itself, so the
            // dialog stays open until the reply finishes the activity.
            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });

                    // The fields are prefilled from the same preference keys the labels use, so
                    // the user edits the values already on screen.
                    e_pelatihan.setText(setting.getString("pendidikannf_pelatihan", "null"));
                    e_lembaga.setText(setting.getString("pendidikannf_lembaga", "null"));
                    e_tahun.setText(setting.getString("pendidikannf_tahun", "null"));
                    e_nilai.setText(setting.getString("pendidikannf_nilai", "null"));

                }
            });
            ad.show();
        }
    };

    /**
     * Collects all seven POST fields into a new map, which replaces whatever the delete path left
     * there, then sends them with editData.
     */
    public void onSimpanClick(){

        this.params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("id", ID);
        params.put("pelatihan", e_pelatihan.getText().toString());
        params.put("lembaga", e_lembaga.getText().toString());
        params.put("tahun", e_tahun.getText().toString());
        params.put("nilai", e_nilai.getText().toString());

        editData();

    }

    public void editData(){

        // The dialog cannot be cancelled, so the user cannot leave the screen until a reply or a
        // failure arrives. Both listeners dismiss it.
        final ProgressDialog loading = ProgressDialog.show(this, "Loading", "Harap Tunggu...", false);

        CustomRequest data = new CustomRequest(Request.Method.POST, Config.EDIT_NONFORMAL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(TAG, "Sukses Edit");
                        String error_msg = "";

                        // If the reply has no "error_msg", the toast shows empty text. The
                        // activity still finishes, as it does for any reply that arrives.
                        try {
                            error_msg = response.get("error_msg").toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                            loading.dismiss();
                        }

                        loading.dismiss();
                        Toast.makeText(ProfPendidikanNFDetail.this, error_msg, Toast.LENGTH_LONG).show();
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the activity stays open, so the user can try to
                // save again.
                loading.dismiss();
                Log.i(TAG, "Error Edit");
                Toast.makeText(ProfPendidikanNFDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(data);
    }

    private View.OnClickListener hapus_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            AlertDialog.Builder d = new AlertDialog.Builder(ProfPendidikanNFDetail.this);
            d.setTitle("Apakah anda yakin ingin menghapus data ini ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Delete sends only the key and the record ID. The new map drops any
                            // edit fields left from onSimpanClick.
                            params = new Hashtable<>();
                            params.put("key", Config.KEY);
                            params.put("id", ID);

                            hapusData();
                        }
                    })
                    .setNegativeButton("Tidak", null);

            AlertDialog ad = d.create();
            ad.show();
        }
    };

    /**
     * Unlike editData, this shows no progress dialog. Any reply toasts "error_msg" (empty if
     * absent) and closes the screen, while a failure only toasts and stays.
     */
    public void hapusData(){

        CustomRequest data = new CustomRequest(Request.Method.POST, Config.DELETE_NONFORMAL, params,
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

                        Toast.makeText(ProfPendidikanNFDetail.this, error_msg, Toast.LENGTH_LONG).show();
                        finish();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Hapus");
                Toast.makeText(ProfPendidikanNFDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){

        // Only the Up arrow is handled, by closing the screen. Returning true marks every item as
        // consumed.
        if (item.getItemId() == android.R.id.home)
            finish();

        return true;
    }
}
