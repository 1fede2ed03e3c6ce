/*
 * Lists the signed-in user's job applications. onCreate reads the user id from shared preferences,
 * builds a parameter map and calls loadData. loadData posts that map to the application-list
 * endpoint and fills the RecyclerView from the reply's "query" array. The search button rebuilds
 * the map, adds the two filter fields when either is filled, and loads again. params and
 * dataLamaran are shared state: loadData reads params and appends to dataLamaran, so every caller
 * replaces both first. Each successful reply binds a new LowonganAdapter and toggles the no-data
 * and error panels.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import net.weldevik.sinaga.Lowongan;
import net.weldevik.sinaga.LowonganAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaftarLamaranActivity extends AppCompatActivity {
    private ImageButton src;
    private RecyclerView rv;
    private EditText e_lowongan, e_penyedia;
    private LinearLayout error_layout, no_data;
    private ArrayList<Lowongan> dataLamaran;
    private Map<String,String> params;
    private String USER_ID, GROUP;
    private ProgressDialog loading;
    /**
     * Each click resets dataLamaran so the new results are not appended to the previous list. It
     * also rebuilds params so filters from an earlier search do not linger.
     */
    private View.OnClickListener search = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String cari_lowongan = e_lowongan.getText().toString();
            String cari_penyedia = e_penyedia.getText().toString();

            dataLamaran = new ArrayList<>();

            params = new Hashtable<>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);

            // Both filters are sent as soon as either one is filled, and the empty one goes as an
            // empty string. For example, typing only "guru" in the vacancy field sends
            // lowongan="guru" and penyedia="". With both fields empty the request matches the
            // unfiltered first load.
            if (!TextUtils.isEmpty(cari_lowongan) || !TextUtils.isEmpty(cari_penyedia)){
                params.put("penyedia",cari_penyedia);
                params.put("lowongan",cari_lowongan);
            }

            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daftar_lamaran);

        setTitle("Daftar Lamaran");

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences prefs = getSharedPreferences(
                Config.PREF_NAME, Context.MODE_PRIVATE);

        // The group decides which stored id identifies the user. "pencari" uses id_user; any other
        // group uses id_pencari, including the "null" default when nothing is stored. Either way
        // USER_ID can end up as the literal string "null".
        GROUP = prefs.getString("group_sibaja", "null");
        USER_ID = GROUP.equals("pencari")?
                prefs.getString("id_user", "null")
                : prefs.getString("id_pencari","null");

        rv = (RecyclerView) findViewById(R.id.rv_prof_history);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        rv.setLayoutManager(llm);

        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);

        dataLamaran = new ArrayList<>();

        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // The first load starts before the search views are looked up. This works only because
        // those views are read solely inside the click listener, which is attached afterwards.
        loadData();

        src = (ImageButton) findViewById(R.id.b_src_history);
        e_lowongan = (EditText) findViewById(R.id.et_lowongan_history);
        e_penyedia = (EditText) findViewById(R.id.et_penyedia_history);

        src.setOnClickListener(search);
    }

    public void loadData(){
        loading = ProgressDialog.show(this, "Loading", "Harap Tunggu...", false);
        CustomRequest req = new CustomRequest(Request.Method.POST, Config.DAFTAR_LAMARAN, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        JSONArray jsonArray = new JSONArray();
                        // Starting at true means a reply whose "error" is missing or not a boolean
                        // is shown as no data, because the failed read or cast is caught.
                        Boolean error = true;

                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(error == true)
                        {
                            Log.i("daftar_lamaran", "no data");

                            // Binding an adapter here too replaces the rows shown before. Since
                            // callers reset dataLamaran, the list on screen becomes empty.
                            LowonganAdapter adapter = new LowonganAdapter(DaftarLamaranActivity.this, dataLamaran);
                            rv.setAdapter(adapter);
                            loading.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);
                        }
                        else
                        {
                            Log.i("daftar_lamaran", "damn");

                            try {
                                // If "query" is missing or is not an array, jsonArray stays the
                                // empty default and the no-data branch below runs.
                                jsonArray = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // A malformed item is skipped on its own and the rest are
                                    // still added. Fields are read with get(...).toString(), so a
                                    // JSON null becomes the text "null".
                                    try {
                                        JSONObject obj = jsonArray.getJSONObject(i);
                                        String judul_lowongan = obj.get("judul_lowongan").toString();
                                        String penyedia  = obj.get("penyedia").toString();
                                        String tgl    = obj.get("tgl").toString();
                                        String status_t      = obj.get("status_t").toString();

                                        Log.i("daftar_lamaran", judul_lowongan);

                                        dataLamaran.add(new Lowongan(judul_lowongan, penyedia, tgl, status_t));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                LowonganAdapter adapter = new LowonganAdapter(DaftarLamaranActivity.this, dataLamaran);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                            }
                            else {
                                Log.i("daftar_lamaran","Gagal Load");
                                LowonganAdapter adapter = new LowonganAdapter(DaftarLamaranActivity.this, dataLamaran);
                                rv.setAdapter(adapter);
                                loading.dismiss();
                                // An empty result is shown the same way as a server error flag:
                                // the no-data panel appears, not the error panel.
                                error_layout.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("daftar_lamaran","gagal load pak");
                Toast.makeText(DaftarLamaranActivity.this, "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
                loading.dismiss();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
        }

        return true;
    }
}
