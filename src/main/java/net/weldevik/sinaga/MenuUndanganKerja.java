/*
 * Lists job invitations for the stored user id, with a floating button that opens UndanganKerjaAdd
 * to create one. onViewCreated reads id_user from "PREF_SIBAJA", binds the list, button, progress
 * bar and no-data text, builds the POST parameters and calls loadData. loadData posts them to
 * Config.READ_UNDANGAN through the shared Volley queue. Each "query" row of the reply becomes an
 * Undangan in dataUndangan, shown through a new UndanganAdapter. Empty, error and failed replies
 * all end with the spinner hidden and the no-data text shown.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuUndanganKerja extends Fragment{

    private RecyclerView rv;
    private ArrayList<Undangan> dataUndangan;
    private FloatingActionButton fab;
    private Map<String,String> params;
    /**
     * Used by most log calls here; the two calls in the success branch log under the literal tag
     * "TAG" instead.
     */
    private String TAG = "undangankerja_test";
    private String USER_ID;
    private ProgressBar loading;
    private TextView no_data;
    
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //hak akses ke title bar aplikasi
        getActivity().setTitle("Undangan Kerja");

        //allowing to click on title bar -->  back button
        SharedPreferences sp = getActivity().getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
        // A missing id_user gives the literal string "null", which is logged and posted as userID.
        USER_ID = sp.getString("id_user", "null");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rv = (RecyclerView)getView().findViewById(R.id.rv_undangan_kerja);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        fab = (FloatingActionButton)getView().findViewById(R.id.fab_undangan_kerja);
        // add_undangan is an instance field initialized when the fragment is constructed, so it is
        // already set when this runs.
        fab.setOnClickListener(add_undangan);

        loading = (ProgressBar)getView().findViewById(R.id.loading_undangankerja);
        no_data = (TextView)getView().findViewById(R.id.tv_nodata_undangan_kerja);

        Log.i(TAG, "onViewCreated: USER ID = "+USER_ID);

        dataUndangan = new ArrayList<>();

        // Built once per view creation and reused by every loadData call.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        loadData();

    }


    /**
     * Requires onViewCreated to have set params, rv, loading and no_data first. The request queue
     * is obtained through the application context.
     */
    public void loadData(){

        CustomRequest postRequest = new CustomRequest(Request.Method.POST, Config.READ_UNDANGAN, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Skips the reply once the fragment is no longer attached, since the adapter needs
                // a non-null activity context.
                if (getActivity() == null) return;
                // Stays true when "error" is missing or not a Boolean, so such replies show the
                // no-data text.
                Boolean error = true;
                try {
                    error = (Boolean)response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (error){
                    Log.i(TAG, "no data");
                    UndanganAdapter adapter;
                    adapter = new UndanganAdapter(getActivity(),dataUndangan);
                    rv.setAdapter(adapter);
                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                }else {
                    Log.i("TAG","damn");
                    // The empty default sends a reply without "query" to the else branch below.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(jsonArray.length()>0) {
                        for (int i=0; i<jsonArray.length(); i++) {
                            String idLowongan = "";
                            String judulLowongan = "Tidak ada undangan";
                            // This list never fills the company name from the reply, so each
                            // Undangan gets an empty string for it.
                            String namaPerusahaan = "";
                            String tglLowongan = "";

                            // All three lookups come before add, so a row missing lowonganID,
                            // judul_lowongan or tgl is skipped. For example, three rows with one
                            // missing tgl yield two items.
                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                idLowongan = jsonObject.get("lowonganID").toString();
                                judulLowongan = jsonObject.get("judul_lowongan").toString();
                                tglLowongan = jsonObject.get("tgl").toString();

                                Log.i("TAG", judulLowongan);
                                dataUndangan.add(new Undangan(idLowongan,judulLowongan,namaPerusahaan,tglLowongan));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // A new adapter replaces any previous one and wraps the shared
                        // dataUndangan list.
                        UndanganAdapter adapter;
                        adapter = new UndanganAdapter(getActivity(),dataUndangan);
                        rv.setAdapter(adapter);
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }else{
                        // An empty query array is treated like an error reply: the spinner is
                        // hidden and the no-data text is shown.
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.VISIBLE);
                        Log.i(TAG, "Gagal Load");
                    }


                }

            }
        }, new Response.ErrorListener() {
                // Connection and server failures show the same no-data state as an empty result,
                // without a toast.
                @Override
            public void onErrorResponse(VolleyError error) {
                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    Log.i(TAG,"gagal load pak");
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(postRequest);
    }

    //fab onclick behavior
    private View.OnClickListener add_undangan = new View.OnClickListener() {
        // Puts the invitation form into the main content container and adds it to the back stack,
        // so Back returns to this list.
        @Override
        public void onClick(View v) {
            Log.i(TAG,"clicked");
            UndanganKerjaAdd undanganKerjaAdd = new UndanganKerjaAdd();
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.content_main,undanganKerjaAdd,"MAIN_FRAGMENT").addToBackStack("tag");
            fr.commit();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_undangan_kerja, container, false);
    }

    /**
     * Only the home (Up) item is acted on, replacing this fragment with MenuHome on the back
     * stack. False is returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int main_id = item.getItemId();
        if(main_id==android.R.id.home){
            MenuHome menuHome = new MenuHome();
            FragmentTransaction fr = getActivity().getSupportFragmentManager().beginTransaction();
            fr.replace(R.id.content_main,menuHome,"MAIN_FRAGMENT_HOME").addToBackStack("tag");
            fr.commit();
        }
        return false;
    }
}
