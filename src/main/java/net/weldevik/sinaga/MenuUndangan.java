/*
 * Shows the logged-in user's job invitations in a list. When the view is created, it reads the
 * user id from the "PREF_SIBAJA" preferences, builds the POST parameters once and calls loadData,
 * which sends them through the shared Volley queue. The response callback turns each row of the
 * "query" array into an Undangan and appends it to dataUndangan. It then installs a new
 * UndanganAdapter, hides the progress bar, and shows or hides the no-data text. The Up button
 * swaps MenuHome into the main content container.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class MenuUndangan extends Fragment{

    private String USER_ID;
    private ArrayList<Undangan> dataUndangan;
    private RecyclerView rv;
    private Map<String,String> params;
    private ProgressBar loading;
    private TextView no_data;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Undangan Kerja");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences preferences = getActivity().getSharedPreferences("PREF_SIBAJA",Context.MODE_PRIVATE);
        // When no id_user is stored, this falls back to the literal string "null", and that string
        // is then posted as userID.
        USER_ID = preferences.getString("id_user","null");

        loading = (ProgressBar)getView().findViewById(R.id.loading_undangan);
        no_data = (TextView)getView().findViewById(R.id.tv_nodata_undangan_pencari);

        // Built once per view creation and reused by every loadData call; key and userID are the
        // only fields posted.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        rv = (RecyclerView)getView().findViewById(R.id.rv_menu_undangan);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        dataUndangan = new ArrayList<>();

        // Called last, after every view is bound, because the callbacks touch rv, loading and
        // no_data.
        loadData();

    }

    /**
     * Needs onViewCreated to have set params and the views first. The queue is obtained through
     * the application context rather than the fragment's activity.
     */
    public void loadData(){

        CustomRequest postRequest = new CustomRequest(Request.Method.POST, Config.UNDANGAN_LAMAR, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply can arrive after the fragment is detached; returning here keeps a null
                // getActivity() away from the adapter and the toasts below.
                if (getActivity() == null) return;
                // Defaults to true, so a missing key, or a non-Boolean value whose cast throws and
                // is caught, is handled as the no-data case.
                Boolean error = true;
                try {
                    error = (Boolean)response.get("error");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (error){
                    Log.i("undangan_test", "no data");
                    UndanganAdapter adapter;
                    // An adapter over the current list, possibly empty, is still installed so the
                    // RecyclerView has one to lay out.
                    adapter = new UndanganAdapter(getActivity(),dataUndangan);
                    rv.setAdapter(adapter);
                    loading.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    Toast.makeText(getActivity(), "Tidak ada data", Toast.LENGTH_SHORT).show();
                }else {
                    Log.i("undangan_tes","damn");
                    // Starts empty, so a missing or malformed "query" field falls through to the
                    // zero-length branch instead of throwing.
                    JSONArray jsonArray = new JSONArray();
                    try {
                        jsonArray = response.getJSONArray("query");
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    if(jsonArray.length()>0) {
                        for (int i=0; i<jsonArray.length(); i++) {
                            // The defaults survive only until the lookups run. A row missing any
                            // of the four keys throws before add, so it is skipped rather than
                            // added with these values.
                            String idLowongan = "";
                            String judulLowongan = "Tidak ada undangan";
                            String namaPerusahaan = "";
                            String tglLowongan = "";

                            try {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                idLowongan = jsonObject.get("lowonganID").toString();
                                judulLowongan = jsonObject.get("judul_lowongan").toString();
                                namaPerusahaan = jsonObject.get("penyedia").toString();
                                tglLowongan = jsonObject.get("tgl").toString();

                                Log.i("berkas_test", judulLowongan);
                                dataUndangan.add(new Undangan(idLowongan,judulLowongan,namaPerusahaan,tglLowongan));

                            } catch (Exception e) {
                                e.printStackTrace();

                            }
                        }
                        // A fresh adapter is built on every successful load. For example, with
                        // three rows of which one lacks "tgl", the list shows two items.
                        UndanganAdapter adapter;
                        adapter = new UndanganAdapter(getActivity(),dataUndangan);
                        rv.setAdapter(adapter);
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }else{
                        Toast.makeText(getActivity(), "Tidak ada data undangan", Toast.LENGTH_SHORT).show();
                        Log.i("undangan_test", "Gagal Load");
                        // An empty array hides both the spinner and the no-data text, so only the
                        // toast tells the user there is nothing to show.
                        loading.setVisibility(View.GONE);
                        no_data.setVisibility(View.GONE);
                    }


                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Log.i("undangan_test","gagal load pak");
                // Network or server failures hide the spinner and keep the no-data text hidden,
                // and a toast asks the user to check the connection.
                Toast.makeText(getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.GONE);
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(postRequest);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_undangan,container,false);
    }

    /**
     * Only the home (Up) item starts a transaction, and that transaction is added to the back
     * stack so Back returns here. False is returned for every item, so none is reported as
     * consumed.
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
