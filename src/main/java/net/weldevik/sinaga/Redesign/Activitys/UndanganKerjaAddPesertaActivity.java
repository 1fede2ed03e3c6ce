/*
 * Lists Pencari entries (id, nama, hp, email) for the user and for the id stored under "id_temp".
 * onCreate reads both ids from shared preferences, sends them with the app key as POST parameters
 * and calls loadData once. loadData queues a Volley request to READ_PENCARI_UNDANGAN. Its
 * callbacks fill the RecyclerView through PencariAdapter, or show the server's error message with
 * the no-data view, or show the error view when the request itself fails.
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
import net.weldevik.sinaga.Pencari;
import net.weldevik.sinaga.PencariAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaAddPesertaActivity extends AppCompatActivity {
    private LinearLayout no_data, error_layout;
    private RecyclerView rv;
    private ProgressDialog loading;
    private Map<String, String> params;
    private String USER_ID, LOWONGAN, TAG = "undangan_kerja_add_peserta";
    private ArrayList<Pencari> dataPencari;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undangan_kerja_add_peserta);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences settings = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE);
        USER_ID = settings.getString("id_user", "null");
        // Read once here, so a value written after this screen opens is not seen until the screen
        // is created again. With no stored value, the string "null" is sent as lowonganID.
        LOWONGAN = settings.getString("id_temp", "null");

        Log.i(TAG, "onViewCreated: User ID = " + USER_ID);

        rv              = (RecyclerView)findViewById(R.id.rv_list_pencari);
        rv.setLayoutManager(new LinearLayoutManager(this));

        no_data         = findViewById(R.id.no_data);
        error_layout    = findViewById(R.id.error);

        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        params.put("lowonganID", LOWONGAN);

        // Runs only at creation, so returning to this screen shows the list from the first load.
        loadData();
    }

    public void loadData() {
        loading = ProgressDialog.show(UndanganKerjaAddPesertaActivity.this,"Loading","Harap Tunggu...",false);

        CustomRequest mJsonReq = new CustomRequest(Request.Method.POST, Config.READ_PENCARI_UNDANGAN,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both start with defaults. If reading "error" throws, "error_msg" is
                        // never read, is_error stays true and the error branch runs.
                        Boolean is_error = true;
                        String err_msg = "";
                        try {
                            is_error = (Boolean) response.get("error");
                            // This read shares a try with "error". A response with a valid flag
                            // but no "error_msg" therefore keeps err_msg at its default while
                            // is_error holds the server's flag.
                            err_msg = response.getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(!is_error){
                            // A new list is made per response, so rows from an earlier load are
                            // not kept.
                            dataPencari    = new ArrayList<>();
                            JSONArray jsonArray = new JSONArray();
                            try {
                                // If "query" is missing or not an array, the empty default stays
                                // and the no-data branch runs.
                                jsonArray = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject obj;
                                    try {
                                        obj = jsonArray.getJSONObject(i);
                                        // getString throws when a key is absent, so a row missing
                                        // any of the four fields is skipped by the catch below and
                                        // the other rows still load.
                                        String pencariID = obj.getString("pencariID");
                                        String nama = obj.getString("nama");
                                        String hp = obj.getString("hp");
                                        String email = obj.getString("email");
                                        dataPencari.add(new Pencari(pencariID, nama, hp, email));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter receives the rows that parsed, which can be fewer
                                // than the array length. Both state views are then hidden.
                                PencariAdapter cusAdp = new PencariAdapter(UndanganKerjaAddPesertaActivity.this, dataPencari);
                                rv.setAdapter(cusAdp);
                                loading.dismiss();
                                no_data.setVisibility(View.GONE);
                                error_layout.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(UndanganKerjaAddPesertaActivity.this,"Tidak Ada Data",Toast.LENGTH_SHORT).show();
                                loading.dismiss();
                                no_data.setVisibility(View.VISIBLE);
                                error_layout.setVisibility(View.GONE);
                            }
                        } else{
                            // When the server flags an error, its own message is shown as a toast
                            // together with the no-data view.
                            Toast.makeText(UndanganKerjaAddPesertaActivity.this,err_msg,Toast.LENGTH_SHORT).show();
                            loading.dismiss();
                            no_data.setVisibility(View.VISIBLE);
                            error_layout.setVisibility(View.GONE);
                        }
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Request failures show the error view and no toast, leaving the list as it was.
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
