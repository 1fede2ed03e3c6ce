/*
 * Lists the Peserta of one undangan. onViewCreated reads a user id and id_temp from "PREF_SIBAJA"
 * preferences, builds the request map, and calls loadData. loadData posts the map to
 * Config.READ_PESERTA_UNDANGAN and fills the RecyclerView through a PesertaAdapter. The floating
 * button swaps content_main to UndanganKerjaAddPeserta, and the Up arrow swaps it to
 * MenuUndanganKerja, both pushing onto the back stack. rv, dataPeserta and params are set in
 * onViewCreated and must exist before loadData runs.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaDetail extends Fragment {

    private String TAG = "undangankerjadetail_test";
    private ArrayList<Peserta> dataPeserta;
    private String USER_ID;
    private String LOWONGAN_ID;
    private RecyclerView rv;
    private FloatingActionButton fab;
    private Map<String,String> params;
    //listener view
    private View.OnClickListener add_peserta = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            Log.i(TAG,"clicked");
            Fragment mainFragment = new UndanganKerjaAddPeserta();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Because the transaction is added to the back stack, Back from the add screen returns
            // to this detail screen.
            fragmentTransaction.replace(R.id.content_main, mainFragment, "MAIN_FRAGMENT").addToBackStack("tag");
            fragmentTransaction.commit();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.undangan_kerja_detail,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the Up arrow would never reach onOptionsItemSelected in this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Detail Undangan");
        // This reads the literal "PREF_SIBAJA" file rather than Config.PREF_NAME. A missing
        // id_user or id_temp becomes the string "null" and is still sent.
        SharedPreferences sp = getActivity().getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
        USER_ID = sp.getString("id_user","null");
        LOWONGAN_ID = sp.getString("id_temp","null");

        //show button back
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //get view objects
        rv = (RecyclerView) getView().findViewById(R.id.rv_undangan_kerja_detail);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        fab = (FloatingActionButton) getView().findViewById(R.id.fab_undangan_kerja_detail);

        //call listener
        fab.setOnClickListener(add_peserta);

        //load data
        dataPeserta = new ArrayList<Peserta>();
        params = new Hashtable<String, String>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("lowonganID",LOWONGAN_ID);

        loadData();
    }

    public void loadData(){
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST, Config.READ_PESERTA_UNDANGAN, this.params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment has detached. getActivity() is then
                // null, and the adapter and views must not be touched.
                if (getActivity() == null) return;
                Boolean is_error = true;
                try{
                    // A missing "error" key or a non-Boolean value throws, and the catch leaves
                    // is_error true, which takes the no-data branch.
                    is_error = (Boolean) response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(is_error){
                    Log.i(TAG,"no data");
                    // Even with no data, an adapter over dataPeserta is set, so the list is drawn
                    // from the current rows.
                    PesertaAdapter adapter = new PesertaAdapter(UndanganKerjaDetail.this.getActivity(), dataPeserta);
                    rv.setAdapter(adapter);
                }else{
                    Log.i(TAG,"damn");
                    JSONArray query = null;
                    try{
                        query = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Each row is parsed in its own try, so a row missing any of the five keys is
                    // skipped and the others still load. For example, three rows where the second
                    // lacks "hp" yield two Peserta.
                    if(query != null && query.length()>0){
                        for(int i=0;i<query.length();i++){
                            try{
                                JSONObject jo = query.getJSONObject(i);
                                String pencari_id = jo.get("pencariID").toString();
                                String nama = jo.get("nama").toString();
                                String hp = jo.get("hp").toString();
                                String keterangan = jo.get("keterangan").toString();
                                String tgl = jo.get("tgl").toString();
                                dataPeserta.add(new Peserta(pencari_id,nama,hp,keterangan,tgl));
                            }catch(Exception ev){
                                ev.printStackTrace();
                            }
                        }
                        PesertaAdapter adapter = new PesertaAdapter(UndanganKerjaDetail.this.getActivity(), dataPeserta);
                        rv.setAdapter(adapter);
                    }else{
                        // An empty or absent query array sets no adapter, so the list keeps
                        // whatever it showed before.
                        Log.i(TAG,"Gagal Load");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the list is left unchanged.
                Log.i(TAG,"gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(stringRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                // Up does not pop the back stack; it pushes a new MenuUndanganKerja, so Back from
                // that screen returns here.
                Fragment mainFragment = new MenuUndanganKerja();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, mainFragment, "MAIN_FRAGMENT").addToBackStack("tag");
                fragmentTransaction.commit();
                break;
        }
        // false is returned for every item, including the handled home arrow.
        return false;
    }
}
