/*
 * Shows a user's non-formal training records in a list fetched by Volley POST, with a search
 * filter and an add dialog. onResume, the search button and a successful save each refill the list
 * by calling loadData. loadData sends whatever is in the shared params map at that moment and
 * appends rows to the shared dataPendidikan list. Callers therefore replace the list, and set
 * params, before each load. Adding goes from the floating button to the dialog, then onSimpanClick
 * validates and saveData posts.
 */
package net.weldevik.sinaga.Redesign.Activitys;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.PendidikanNF;
import net.weldevik.sinaga.PendidikanNFAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendidikanNonFormalActivity extends AppCompatActivity {

    private LinearLayout no_data,error_layout;
    private RecyclerView rv;
    private FloatingActionButton fab;
    /**
     * Rows shown by the adapter; loadData only appends, so each caller swaps in a new list first
     * to avoid duplicated rows.
     */
    private ArrayList<PendidikanNF> dataPendidikan;
    /**
     * Request body for the next load or save, rebuilt by search, save and save-success; it always
     * carries key and userID.
     */
    private Map<String, String> params;
    private EditText e_pelatihan,e_lembaga,e_tahun,e_nilai,src_lembaga,src_pelatihan;
    /**
     * Form values captured by onSimpanClick and read later by saveData, so saveData must only run
     * after onSimpanClick fills them.
     */
    private String tahun,nilai,pelatihan,lembaga;
    private String GROUP, USER_ID;
    private ProgressDialog loading;
    private AlertDialog ad;
    DialogFragment addDialog;
    private ImageButton btn_src_pelatihannf;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pendidikan_non_formal);
        setTitle("Pendidikan Non Formal");

        // toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // data pengguna
        SharedPreferences sp = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        // Missing preferences fall back to the literal string "null", which would then be sent as
        // userID.
        GROUP    = sp.getString("group_sibaja","null");
        // The "pencari" group reads its own id_user; any other group reads id_pencari, so it views
        // that stored account's records.
        USER_ID  = GROUP.equals("pencari") ?
                sp.getString("id_user","null") : sp.getString("id_pencari", "null");

        // Set here so the first onResume load, which follows onCreate, has an unfiltered request
        // ready.
        params = new Hashtable<>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);



        rv = (RecyclerView)findViewById(R.id.rv_prof_pendidikannf);
        rv.setLayoutManager(new LinearLayoutManager(this));

        no_data      = (LinearLayout)findViewById(R.id.no_data);
        error_layout = (LinearLayout)findViewById(R.id.error);
        src_lembaga  = (EditText)findViewById(R.id.et_lembaga_src_pendidikannf);
        src_pelatihan= (EditText)findViewById(R.id.et_pelatihan_src_pendidikannf);

        btn_src_pelatihannf = (ImageButton)findViewById(R.id.src_pendidikannf);
        btn_src_pelatihannf.setOnClickListener(src_data);

        fab = (FloatingActionButton)findViewById(R.id.fab_prof_pendidikannf);
        // Only the "pencari" group can add records; other groups can view and search only.
        fab.setVisibility(GROUP.equals("pencari") ? View.VISIBLE : View.GONE);
        fab.setOnClickListener(open_dialog);


    }

    /**
     * Builds a new dialog on every click and rebinds the e_ fields to its views, so onSimpanClick
     * always reads the dialog currently open.
     */
    private View.OnClickListener open_dialog = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(PendidikanNonFormalActivity.this);
            View views = getLayoutInflater().inflate(R.layout.popup_add_pendidikan_nf,null);

            e_pelatihan = (EditText)views.findViewById(R.id.et_pelatihan_pendidikannf);
            e_lembaga   = (EditText)views.findViewById(R.id.et_lembaga_pendidikannf);
            e_nilai     = (EditText)views.findViewById(R.id.et_nilai_pendidikannf);
            e_tahun     = (EditText)views.findViewById(R.id.et_tahun_pendidikannf);

            builder.setView(views)
                    .setTitle("Pendidikan Non Formal")
                    .setPositiveButton("simpan", null)
                    .setNegativeButton("batal", null);

            ad = builder.create();
            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {

                    // getButton is only usable once the dialog is shown, which is why this wiring
                    // sits in onShow.
                    Button button = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                    button.setOnClickListener(new View.OnClickListener() {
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

    private View.OnClickListener src_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String lembaga = src_lembaga.getText().toString();
            String pelatihan = src_pelatihan.getText().toString();

            // Starts from a fresh map so filters from an earlier search don't linger; with both
            // boxes empty the full list is requested.
            params = new Hashtable<>();
            params.put("key",Config.KEY);
            params.put("userID",USER_ID);

            dataPendidikan = new ArrayList<>();

            // If either box has text, both keys are sent, the empty one as "". For example,
            // lembaga "X" with pelatihan empty sends lembaga=X and pelatihan="".
            if (!TextUtils.isEmpty(lembaga) || !TextUtils.isEmpty(pelatihan)) {
                params.put("lembaga",lembaga);
                params.put("pelatihan",pelatihan);

            }

            loadData();

        }
    };



    /**
     * Runs every check without stopping at the first failure, so all empty fields get their error
     * at once. With pelatihan and tahun empty, both are marked and saveData is not called.
     */
    public void onSimpanClick(){
        Boolean isSuccess = true;
        pelatihan = e_pelatihan.getText().toString();
        lembaga   = e_lembaga.getText().toString();
        tahun     = e_tahun.getText().toString();
        nilai     = e_nilai.getText().toString();

        if (TextUtils.isEmpty(pelatihan)) {
            isSuccess = false;
            e_pelatihan.setError("Nama Pelatihan tidak boleh kosong");
        }

        if (TextUtils.isEmpty(lembaga)) {
            isSuccess = false;
            e_lembaga.setError("Lembaga tidak boleh kosong");
        }

        if (TextUtils.isEmpty(tahun)) {
            isSuccess = false;
            e_tahun.setError("Tahun tidak boleh kosong");
        }

        if (TextUtils.isEmpty(nilai)) {
            isSuccess = false;
            e_nilai.setError("Nilai tidak boleh kosong");
        }

        if (isSuccess) saveData();
    }

    // LOAD DATA KETRAMPILAN NONFORMAL
    public void loadData() {

        // The dialog is dismissed in each response branch and in the error listener, so every
        // completion path clears it.
        loading = ProgressDialog.show(this,"Loading","Harap Tunggu...",false);
        CustomRequest req = new CustomRequest(Request.Method.POST, Config.READ_NONFORMAL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts as true, so a missing or non-boolean "error" field falls into the
                        // no-data branch.
                        Boolean error = true;

                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception er) {
                            er.printStackTrace();
                        }

                        if (error) {
                            Log.i("pendidikannf_test", "no data");
                            // Setting an adapter on the freshly reset list clears rows left from
                            // the previous load.
                            PendidikanNFAdapter adapter = new PendidikanNFAdapter(PendidikanNonFormalActivity.this, dataPendidikan);
                            rv.setAdapter(adapter);
                            loading.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);
                        } else {
                            Log.i("pendidikannf_test", "damn");

                            JSONArray q = null;
                            try {q = response.getJSONArray("query");}
                            catch (Exception e) {e.printStackTrace();}

                            // A missing or empty "query" array is treated like no data, not as a
                            // failure.
                            if (q != null && q.length() > 0) {

                                for (int i = 0; i < q.length(); i++) {
                                    // Each row has its own try, so a row lacking a key is skipped
                                    // while the rest are still added.
                                    try {

                                        JSONObject obj = q.getJSONObject(i);

                                        String id = obj.get("keterampilanID").toString();
                                        String nama_pelatihan = obj.get("pelatihan").toString();
                                        String lembaga = obj.get("lembaga").toString();
                                        String tahun = obj.get("tahun").toString();
                                        String nilai = obj.get("nilai").toString();
                                        Log.i("pendidikannf_test", nama_pelatihan);

                                        dataPendidikan.add(new PendidikanNF(id, nama_pelatihan, lembaga, tahun, nilai));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                PendidikanNFAdapter adapter = new PendidikanNFAdapter(PendidikanNonFormalActivity.this, dataPendidikan);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);

                            } else {
                                Log.i("pekerjaan_test", "Gagal Load");
                                PendidikanNFAdapter adapter = new PendidikanNFAdapter(PendidikanNonFormalActivity.this, dataPendidikan);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("pekerjaan_test", "gagal load pak");
                Toast.makeText(PendidikanNonFormalActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.dismiss();
                error_layout.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    // Saving data ke server
    public void saveData() {

        // Replaces any search filters with the form values gathered by onSimpanClick.
        params = new Hashtable<>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("pelatihan",pelatihan);
        params.put("lembaga",lembaga);
        params.put("tahun",tahun);
        params.put("nilai",nilai);
        Log.i("pendidikannf_test", "save data");

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.ADD_NONFORMAL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both fields are read in one try. If "error" parses but "error_msg" is
                        // missing, the parsed flag stands and the message stays "null".
                        Boolean error = true;
                        String error_msg = "null";

                        try {
                            error     = (Boolean)response.get("error");
                            error_msg = (String)response.get("error_msg");
                        } catch (Exception e) {e.printStackTrace();}

                        // On success the list and params are reset to an unfiltered request before
                        // reloading, so the new record appears even if a search was active. The
                        // dialog is closed only here; on failure it stays open with the typed
                        // values.
                        if (!error) {
                            dataPendidikan = new ArrayList<>();
                            params = new Hashtable<>();
                            params.put("key",Config.KEY);
                            params.put("userID",USER_ID);
                            ad.cancel();
                            loadData();

                        }

                        // Shown for both outcomes, so the server's message is the user's feedback
                        // either way.
                        Toast.makeText(PendidikanNonFormalActivity.this, error_msg, Toast.LENGTH_LONG).show();

                    }
                }, new Response.ErrorListener() {
            // A network failure leaves the dialog open so the user can retry without retyping.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("pendidikannf_test", "Something Wrong");
                Toast.makeText(PendidikanNonFormalActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();

            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);

    }

    @Override
    public void onResume(){
        super.onResume();
        dataPendidikan = new ArrayList<>();
        loadData();
    }

    /**
     * The toolbar back arrow closes the screen; true is returned for every item, handled or not.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}
