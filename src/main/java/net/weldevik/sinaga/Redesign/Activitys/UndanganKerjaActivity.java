/*
 * Shows the user's list of work invitations, fetched from the server. onCreate reads the user id
 * and group from shared preferences. It picks the layout and the endpoint by group and builds the
 * POST parameters. onResume then calls loadData, which shows a blocking progress dialog and queues
 * a Volley request. Its callbacks either fill the RecyclerView with Undangan rows or show the
 * no-data or error view, and every branch of both callbacks dismisses the dialog.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.Undangan;
import net.weldevik.sinaga.UndanganAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaActivity extends AppCompatActivity {
    private LinearLayout no_data, error_layout;
    private RecyclerView rv;
    private ProgressDialog loading;
    /**
     * POST body sent with every load: the app key and the user id. It is built once in onCreate
     * and reused by each loadData call.
     */
    private Map<String, String> params;
    /**
     * USER_ID falls back to the string "null" when no id is stored, and that string is then sent
     * as userID. GROUP decides both the layout and the endpoint held in URL.
     */
    private String USER_ID, URL, GROUP;
    /**
     * onResume replaces this list before each load, and the adapter is handed this same list
     * object.
     */
    private ArrayList<Undangan> dataUndangan;
    private FloatingActionButton fab;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        USER_ID = settings.getString("id_user", "null");
        GROUP = settings.getString("group_sibaja", "");
        // Only the "penyedia" group gets the layout with the add button, which opens
        // UndanganKerjaAddActivity. Every other group value, or none, falls through to the plain
        // layout.
        if (GROUP.equals("penyedia")) {
            setContentView(R.layout.activity_undangan_kerja_penyedia);
            fab = findViewById(R.id.fab_undangan_kerja);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(UndanganKerjaActivity.this, UndanganKerjaAddActivity.class);
                    startActivity(i);
                }
            });
        } else {
            setContentView(R.layout.activity_undangan_kerja);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Undangan Kerja");
        no_data     = findViewById(R.id.no_data);
        error_layout= findViewById(R.id.error);
        rv          = findViewById(R.id.rv_undangan_kerja);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The "penyedia" group reads READ_UNDANGAN and every other group reads UNDANGAN_LAMAR.
        // loadData repeats the same group test to decide whether each row carries a "penyedia"
        // value.
        URL = GROUP.equals("penyedia") ? Config.READ_UNDANGAN : Config.UNDANGAN_LAMAR;
        dataUndangan = new ArrayList<>();
        params                  = new Hashtable<String, String>();
        params.put("key",       Config.KEY);
        params.put("userID",    USER_ID);
    }

    /**
     * Runs after onCreate too, so this is also where the first load happens. The list is fetched
     * again, into a new list, each time the screen returns to the front.
     */
    @Override
    public void onResume() {
        dataUndangan = new ArrayList<>();
        loadData();
        super.onResume();
    }

    /**
     * Needs rv, URL, params and the two state views from onCreate, so it must not run before
     * onCreate. Each call opens a new ProgressDialog and stores it in loading, and the callbacks
     * dismiss whichever dialog loading holds when they run.
     */
    public void loadData() {
        loading = ProgressDialog.show(UndanganKerjaActivity.this,"Loading","Harap Tunggu...",false);
        CustomRequest mJsonReq = new CustomRequest(Request.Method.POST, URL,params,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Starts as true, so a response without an "error" field, or with a non-boolean
                // one that makes the cast throw, is handled as no data.
                Boolean is_error = true;
                try {
                    is_error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A server-flagged error is treated as nothing to show. An adapter over the empty
                // list clears any earlier rows, and the no-data view is shown instead of the error
                // view.
                if (is_error) {
                    Log.i("undangan_test", "no data");
                    UndanganAdapter customAdapter = new UndanganAdapter(UndanganKerjaActivity.this, dataUndangan);
                    rv.setAdapter(customAdapter);
                    loading.dismiss();
                    no_data.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                    Toast.makeText(UndanganKerjaActivity.this,"Tidak ada data", Toast.LENGTH_SHORT).show();
                } else {
                    Log.i("undangan_tes", "damn");
                    // Defaulting to an empty array means a missing or non-array "query" falls to
                    // the no-data branch below, just like a list of length zero.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj;
                            // Each row is parsed on its own. A row missing a needed key throws, is
                            // logged and skipped, and the other rows still load. For example,
                            // three rows where the second lacks "tgl" give a list of two.
                            try {
                                obj = jsonArray.getJSONObject(i);
                                String lowonganId       = obj.get("lowonganID").toString();
                                String judul_lowongan   = obj.get("judul_lowongan").toString();
                                // For the "penyedia" group no "penyedia" key is read and the field
                                // is left empty. For other groups a row without that key is
                                // skipped by the catch below.
                                String penyedia         = GROUP.equals("penyedia") ? "" : obj.get("penyedia").toString();
                                String tgl              = obj.get("tgl").toString();
                                Log.i("berkas_test",judul_lowongan);
                                // onResume gives each load a new dataUndangan, so entries are
                                // not repeated.
                                dataUndangan.add(new Undangan(lowonganId, judul_lowongan, penyedia, tgl));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The adapter gets only the rows that parsed, and the no-data view is
                        // hidden even if that count is zero.
                        UndanganAdapter cusAdp = new UndanganAdapter(UndanganKerjaActivity.this, dataUndangan);
                        rv.setAdapter(cusAdp);
                        loading.dismiss();
                        error_layout.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(UndanganKerjaActivity.this,"Tidak ada data undangan",Toast.LENGTH_SHORT).show();
                        Log.i("undangan_test","Gagal Load");
                        loading.dismiss();
                        no_data.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.GONE);
                    }
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("undangan_test","gagal load pak");
                Toast.makeText(UndanganKerjaActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                loading.dismiss();
                error_layout.setVisibility(View.VISIBLE);
                no_data.setVisibility(View.GONE);
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(mJsonReq);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes this screen. Any other item is still reported as handled,
        // because the method returns true.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
