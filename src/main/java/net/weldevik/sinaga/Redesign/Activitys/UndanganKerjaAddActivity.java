/*
 * Opened from the invitation list's add button, this screen lists LowonganItem rows fetched for
 * the user. onCreate sets up the toolbar and list and stores "undangan" under "v_from" in shared
 * preferences. It builds the POST parameters from the app key and user id and then calls loadData
 * once. loadData queues a Volley request to READ_LOWONGAN and turns each row of "query" into a
 * LowonganItem shown through LowonganItemAdapter, or else shows the no-data or error view.
 * onResume writes "v_from" again each time the screen returns to the front.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import net.weldevik.sinaga.LowonganItemAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.LowonganItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaAddActivity extends AppCompatActivity {
    private LinearLayout no_data, error_layout;
    private RecyclerView rv;
    private ProgressDialog loading;
    private Map<String, String> params;
    private String USER_ID, TAG = "addundangan_test";
    private ArrayList<LowonganItem> dataLowongan;
    /**
     * Kept as a field because onResume writes through it. onCreate assigns it before the first
     * onResume, since the lifecycle always runs onCreate first.
     */
    private SharedPreferences setting;

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("v_from", "undangan");
        // commit writes synchronously, so the value is stored before onResume returns, on every
        // return to the front and not only at creation.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undangan_kerja_add);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setting         = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        USER_ID         = setting.getString("id_user","null");
        SharedPreferences.Editor editor = setting.edit();
        editor.putString("v_from", "undangan");
        editor.commit();
        rv              = (RecyclerView)findViewById(R.id.rv_lowongan_undangan);
        rv.setLayoutManager(new LinearLayoutManager(this));
        no_data         = findViewById(R.id.no_data);
        error_layout    = findViewById(R.id.error);
        params          = new Hashtable<String, String>();
        params.put("key",       Config.KEY);
        params.put("userID",    USER_ID);
        // Loads once, at creation. Unlike the invitation list, coming back to this screen does not
        // fetch again.
        loadData();
    }

    public void loadData() {
        loading = ProgressDialog.show(UndanganKerjaAddActivity.this,"Loading","Harap Tunggu...",false);
        CustomRequest mJsonReq = new CustomRequest(Request.Method.POST, Config.READ_LOWONGAN,params,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Defaults to true, so a missing or non-boolean "error" field takes the last
                // branch below.
                Boolean is_error = true;
                try {
                    is_error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(!is_error){
                    // A new list is made per response, so a repeated load does not add the same
                    // rows twice.
                    dataLowongan    = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        // If "query" is missing or not an array, the empty default stays and the
                        // no-data branch runs.
                        jsonArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj;
                            try {
                                obj = jsonArray.getJSONObject(i);
                                String lowonganId       = obj.get("lowonganID").toString();
                                String judul_lowongan   = obj.get("judul_lowongan").toString();
                                String tgl              = obj.get("tgl").toString();
                                String status           = obj.get("status").toString();
                                Log.i(TAG,judul_lowongan);
                                // Two constructor arguments are passed as empty strings. The other
                                // four come from the row, and a row missing any of its four keys
                                // throws before anything is added.
                                dataLowongan.add(new LowonganItem(lowonganId, judul_lowongan, "", "", tgl, status));
                            } catch (Exception e) {
                                // A row that fails is logged and skipped, and the loop goes on to
                                // the next row.
                                e.printStackTrace();
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.VISIBLE);
                            }
                        }
                        // The adapter receives only the rows that parsed, and then both state
                        // views are hidden.
                        LowonganItemAdapter cusAdp = new LowonganItemAdapter(UndanganKerjaAddActivity.this, dataLowongan);
                        rv.setAdapter(cusAdp);
                        loading.dismiss();
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(UndanganKerjaAddActivity.this,"Tidak Ada Data",Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                        no_data.setVisibility(View.VISIBLE);
                        error_layout.setVisibility(View.GONE);
                    }
                } else{
                    // The server flagged an error, so the no-data view is shown. The error view is
                    // kept for requests that fail outright.
                    Toast.makeText(UndanganKerjaAddActivity.this,"",Toast.LENGTH_SHORT).show();
                    loading.dismiss();
                    no_data.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                }
            }
        }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only request failures reach this listener. They show the error view with no
                // toast, and the list keeps the adapter it had, which is none on the first load.
                loading.dismiss();
                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(mJsonReq);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes this screen. True is returned for every item.
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
