/*
 * Lists the job applications tied to the signed-in account and lets the user filter them by
 * vacancy and provider text. onCreate resolves the user id from preferences, fills the shared
 * params and calls loadData. The search button rebuilds params, adding filter fields when either
 * box has text, and calls loadData again. loadData posts params to the history endpoint and
 * rebuilds the list adapter from the "query" array.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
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

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView rv;
    private EditText e_lowongan,e_penyedia;
    /**
     * Filled only by loadData's response handler. Each search replaces it with a new list so
     * results from the previous query do not carry over.
     */
    private ArrayList<Lowongan> dataLamaran;
    private Map<String, String> params;
    private ProgressDialog loading;
    private String GROUP,USER_ID;
    private ImageButton src;
    private LinearLayout no_data,error_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        setTitle("History");

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        // Falls back to the text "null" rather than a null reference, so the equals call below
        // cannot throw.
        GROUP = sharedPreferences.getString("group_sibaja","null");
        // The preference key depends on the group: "pencari" reads id_user, and any other group,
        // including the fallback, reads id_pencari. A missing value is sent as the text "null".
        USER_ID = sharedPreferences.getString((GROUP.equals("pencari"))?"id_user":"id_pencari","null");

        // Bound before loadData because its callbacks write to these views.
        no_data = (LinearLayout) findViewById(R.id.no_data);
        error_layout = (LinearLayout) findViewById(R.id.error);
        rv = (RecyclerView) findViewById(R.id.rv_prof_history);
        rv.setLayoutManager(new LinearLayoutManager(this));

        dataLamaran = new ArrayList<>();
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        // The first load runs with no filters. The search views are bound afterwards, which works
        // because the listener only fires after onCreate returns.
        loadData();

        src = (ImageButton) findViewById(R.id.b_src_history);
        e_lowongan = (EditText) findViewById(R.id.et_lowongan_history);
        e_penyedia = (EditText) findViewById(R.id.et_penyedia_history);

        src.setOnClickListener(search);

    }

    private View.OnClickListener search = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lowongan = e_lowongan.getText().toString();
            String penyedia = e_penyedia.getText().toString();
            dataLamaran  = new ArrayList<>();
            params = new Hashtable<String, String>();
            params.put("key", "YOUR_API_KEY");
            params.put("userID",USER_ID);

            // Both filter keys are sent together once either box has text, so one of them may go
            // out empty. With both boxes empty, the request matches the unfiltered first load in
            // shape.
            if(!TextUtils.isEmpty(lowongan) || !TextUtils.isEmpty(penyedia)){
                params.put("penyedia", penyedia);
                params.put("lowongan", lowongan);
            }
            loadData();
        }
    };

    public void loadData(){
        loading = ProgressDialog.show(this,"Loading","Harap Tunggu...",false);
        CustomRequest read = new CustomRequest(Request.Method.POST, Config.HISTORY_LAMARAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Boolean error= true;

                try{
                    error = (Boolean) response.get("error");
                }catch (Exception ex){
                    ex.printStackTrace();
                }

                // A true or unreadable "error" flag shows the empty state but still sets an
                // adapter over the current list.
                if(error){
                    Log.i("daftar_lamaran","no data");
                    LowonganAdapter adapter = new LowonganAdapter(HistoryActivity.this,dataLamaran);
                    rv.setAdapter(adapter);
                    loading.dismiss();
                    no_data.setVisibility(View.VISIBLE);
                    error_layout.setVisibility(View.GONE);
                }else{
                    Log.i("daftar_lamaran","damn");
                    JSONArray jsonArray = new JSONArray();

                    try{
                        jsonArray = response.getJSONArray("query");
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                    if(jsonArray.length() > 0){
                        for(int i=0;i<jsonArray.length();i++){
                            try{
                                JSONObject object = jsonArray.getJSONObject(i);
                                String judul = object.get("judul_lowongan").toString();
                                String penyedia = object.get("penyedia").toString();
                                String tgl = object.get("tgl").toString();
                                String status = object.get("status_t").toString();

                                Log.i("daftar_lamaran",judul);

                                // An entry missing any of its four fields throws inside the try
                                // and is skipped, so the others still appear.
                                dataLamaran.add(new Lowongan(judul,penyedia,tgl,status));
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        LowonganAdapter adapter = new LowonganAdapter(HistoryActivity.this,dataLamaran);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        no_data.setVisibility(View.GONE);
                        error_layout.setVisibility(View.GONE);
                    }else{
                        Log.i("daftar_lamaran","Gagal Load");
                        LowonganAdapter adapter = new LowonganAdapter(HistoryActivity.this,dataLamaran);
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
                Log.i("daftar_lamaran","gagal load pak");
                // On a network failure the toast asks the user to check the connection, and the
                // error layout replaces the list area.
                Toast.makeText(HistoryActivity.this,"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                loading.dismiss();
                no_data.setVisibility(View.GONE);
                error_layout.setVisibility(View.VISIBLE);
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(read);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                this.finish();
        }
        return true;
    }
}
