/*
 * Lists the user's job applications. It posts key and userID, plus optional penyedia and lowongan
 * filters, to Config.DAFTAR_LAMARAN and turns each row of the query array into a Lowongan shown
 * through LowonganAdapter. onViewCreated reads the user from the PREF_SIBAJA preferences and runs
 * a first, unfiltered load. The search button resets the list and params and loads again. loadData
 * reads the params and dataLamaran fields as they stand, so callers reset both before each call.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfDaftarLamaran extends Fragment {
    private RecyclerView rv;
    private ArrayList<Lowongan> dataLamaran;
    private ProgressBar loading;
    private Map<String, String> params;
    private TextView no_data;
    private EditText e_lowongan,e_penyedia;
    private ImageButton src;
    private String USER_ID,GROUP;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Daftar Lamaran");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences setting = getActivity().getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
        GROUP = setting.getString("group_sibaja","null");
        // Group pencari is identified by id_user and any other group by id_pencari; missing values
        // become the text "null".
        USER_ID = setting.getString(GROUP.equals("pencari")?"id_user":"id_pencari","null");

        rv = (RecyclerView) getView().findViewById(R.id.rv_prof_history);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        loading = (ProgressBar) getView().findViewById(R.id.loading_history);
        no_data = (TextView) getView().findViewById(R.id.tv_nodata_history);

        // Fresh list and params for the first, unfiltered load; loadData sends whatever params
        // holds when it is called.
        dataLamaran = new ArrayList<>();
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        loadData();

        src = (ImageButton) getView().findViewById(R.id.b_src_history);
        e_lowongan = (EditText) getView().findViewById(R.id.et_lowongan_history);
        e_penyedia = (EditText) getView().findViewById(R.id.et_penyedia_history);

        src.setOnClickListener(search);
    }

    private View.OnClickListener search = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String lowongan = e_lowongan.getText().toString();
            String penyedia = e_penyedia.getText().toString();

            dataLamaran = new ArrayList<>();
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);

            // Both filters are sent together as soon as either one is filled, with the blank one
            // sent as an empty string. With both blank, the request is the same as the first,
            // unfiltered load.
            if(!TextUtils.isEmpty(lowongan) || !TextUtils.isEmpty(penyedia) ){
                params.put("penyedia", penyedia);
                params.put("lowongan", lowongan);
            }

            loadData();
        }
    };
    public void loadData(){
        CustomRequest loadLamaran = new CustomRequest(Request.Method.POST, Config.DAFTAR_LAMARAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fragment may be detached by the time the response arrives; then there is no
                // activity to draw into and the result is dropped.
                if (getActivity() == null) return;
                Boolean error = true;
                // A missing or non-boolean error field counts as error true, which shows the
                // no-data text.
                try { error = (Boolean)response.get("error"); }catch (Exception e){e.printStackTrace();}
                if(error){
                    Log.i("daftar_lamaran","no data");

                    // Binds the list as it stands, which the callers emptied before the request,
                    // so the old rows disappear.
                    LowonganAdapter adapter = new LowonganAdapter(getActivity(),dataLamaran);
                    rv.setAdapter(adapter);

                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }else{
                    Log.i("daftar_lamaran","damn");
                    JSONArray arr = new JSONArray();
                    try{ arr = response.getJSONArray("query"); }catch (Exception e){e.printStackTrace();}

                    // An empty query array hides both the spinner and the no-data text and keeps
                    // whatever adapter was already set.
                    if(arr.length() <= 0){
                        Log.i("daftar_lamaran","Gagal Load");
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }else {
                        for (int i = 0; i < arr.length(); i++){
                            // A row missing any of the four fields is skipped, and the other rows
                            // are still added.
                            try{
                                JSONObject o = arr.getJSONObject(i);

                                String judul = o.get("judul_lowongan").toString();
                                String penyedia = o.get("penyedia").toString();
                                String tanggal = o.get("tgl").toString();
                                String status = o.get("status_t").toString();

                                Log.i("daftar_lamaran",judul);

                                dataLamaran.add(new Lowongan(judul,penyedia,tanggal,status));
                            }catch (Exception e){e.printStackTrace();}
                        }

                        LowonganAdapter adapter = new LowonganAdapter(getActivity(),dataLamaran);
                        rv.setAdapter(adapter);

                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.i("daftar_lamaran","gagal load pak");
                Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                no_data.setVisibility(View.GONE);
                loading.setVisibility(View.GONE);
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(loadLamaran);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.prof_history,container,false);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so this fragment receives the toolbar's up arrow in onOptionsItemSelected.
        setHasOptionsMenu(true);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up replaces content_main with a new MenuProfile and puts this transaction on the back
        // stack. false is returned for every item, so the selection is never marked as consumed
        // here.
        if(item.getItemId() == android.R.id.home){
            MenuProfile fragment = new MenuProfile();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT")
                    .addToBackStack("tag")
                    ;
            ft.commit();
        }
        return false;
    }
}
