/*
 * Lists the participants of one invitation and opens the screen for adding one. onCreate builds
 * the request params once from the stored user id and the "id_temp" id. onResume replaces the list
 * and calls loadData, which POSTs those params and rebuilds the RecyclerView adapter from the JSON
 * "query" array. onResume runs on the first start and on every return, so changes made on the add
 * screen show after coming back. onDestroy dismisses any progress dialog that is still open.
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.Peserta;
import net.weldevik.sinaga.PesertaAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganDetailActivity extends AppCompatActivity {
    private String TAG = "undangankerjadetail_test";
    private RecyclerView rv;
    private FloatingActionButton fab;
    /**
     * Filled by loadData and replaced with an empty list in onResume before each load.
     */
    private ArrayList<Peserta> dataPeserta;
    /**
     * Built once in onCreate and reused by every load, so the ids are read only at that point.
     */
    private Map<String, String> params;
    private ProgressDialog loading;
    private String USER_ID;
    private String LOWONGAN_ID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undangan_detail);

        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(t);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("Detail Undangan");

        SharedPreferences pref = getSharedPreferences("PREF_SIBAJA",MODE_PRIVATE);
        // A missing preference gives the string "null", and that string is sent as is.
        USER_ID = pref.getString("id_user","null");
        // The lowongan id comes from the shared "id_temp" preference, so it must be written before
        // this screen starts.
        LOWONGAN_ID = pref.getString("id_temp","null");


        rv = (RecyclerView) findViewById(R.id.rv_undangan_kerja_detail);
        // The list has no adapter until the first load completes.
        rv.setLayoutManager(new LinearLayoutManager(this));

        fab = (FloatingActionButton) findViewById(R.id.fab_undangan_kerja_detail);
        fab.setOnClickListener(add_peserta);

        dataPeserta = new ArrayList<>();
        params = new Hashtable<>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("lowonganID",LOWONGAN_ID);
    }

    /**
     * Runs after onCreate too, so this is also where the first load happens. The list is fetched
     * again, into a new list, when the user returns from the add screen.
     */
    @Override
    public void onResume() {
        dataPeserta = new ArrayList<>();
        loadData();
        super.onResume();
    }

    public void loadData(){
        loading = ProgressDialog.show(this,"Loading...","Harap Tunggu...",false);
        CustomRequest jsonreq = new CustomRequest(Request.Method.POST, Config.READ_PESERTA_UNDANGAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Defaults to true, so a missing or non-boolean "error" shows an empty list.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                    loading.dismiss();
                }

                if(error){
                    Log.i(TAG, "no data");
                    PesertaAdapter adapter = new PesertaAdapter(UndanganDetailActivity.this,dataPeserta);
                    rv.setAdapter(adapter);
                    loading.dismiss();
                }else{
                    Log.i(TAG,"damn");

                    JSONArray query = new JSONArray();
                    try {
                        query = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty array dismisses the dialog but leaves the earlier adapter in place,
                    // while the error branch sets an adapter over the empty list.
                    if( query.length() > 0 ) {

                        for (int i = 0; i < query.length(); i++) {
                            try {
                                JSONObject j = query.getJSONObject(i);
                                // Each value is passed through toString; a missing key throws,
                                // that row is skipped, and the loop continues.
                                String pencariID = j.get("pencariID").toString();
                                String nama = j.get("nama").toString();
                                String hp = j.get("hp").toString();
                                String keterangan = j.get("keterangan").toString();
                                String tgl = j.get("tgl").toString();
                                dataPeserta.add(new Peserta(pencariID,nama,hp,keterangan,tgl));
                            } catch (Exception e) {
                                e.printStackTrace();
                                loading.dismiss();
                            }
                        }
                        PesertaAdapter adapter = new PesertaAdapter(UndanganDetailActivity.this,dataPeserta);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                    }else{
                        Log.i(TAG,"Gagal Load");
                        loading.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog, and the list stays as it was.
                Log.i(TAG,"gagal load pak");
                loading.dismiss();

            }
        });

        // Sent through the shared ReqQ queue, which is given the application context.
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonreq);
    }

    /**
     * A load still on its way when the screen goes (a rotation, say) would leak its dialog, and its
     * later dismiss would find the window gone.
     */
    @Override
    protected void onDestroy() {
        if (loading != null) loading.dismiss();
        super.onDestroy();
    }

    private View.OnClickListener add_peserta = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.i(TAG,"clicked");
            // Starts the add screen with no extras; onResume reloads the list when the user
            // returns.
            Intent i = new Intent(UndanganDetailActivity.this, UndanganKerjaAddPesertaActivity.class);
            startActivity(i);
        }
    };

    ////////////////////////////////////////////////// Toolbar Props //////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        // Every menu item is reported as handled, not only home.
        return true;
    }

}
