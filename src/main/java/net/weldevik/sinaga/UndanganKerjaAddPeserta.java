/*
 * Fragment that lists job seekers for one vacancy, fetched by a POST to
 * Config.READ_PENCARI_UNDANGAN with the key, the user ID and the vacancy ID. onViewCreated sets
 * the title and the up arrow, reads both IDs from preferences, finds the RecyclerView and progress
 * bar, fills params and calls loadData. Each item of the response's "query" array becomes a
 * Pencari made of ID, name, phone and email, shown through PencariAdapter. The up arrow swaps in a
 * MenuUndanganKerja fragment.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaAddPeserta extends Fragment {
    private String USER_ID;
    private String LOWONGAN;
    private Map<String, String> params;
    private String TAG = "undangan_kerja_add_peserta";
    private RecyclerView rv;
    private ProgressBar loading;
    private ArrayList<Pencari> dataPencari;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("List Pencari Kerja");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID = sharedPreferences.getString("id_user", "null");
        // The vacancy ID stored earlier under "id_temp"; if it is absent, the string "null" is
        // sent as lowonganID.
        LOWONGAN = sharedPreferences.getString("id_temp","null");
        Log.i(TAG,"onViewCreated: User ID = "+USER_ID);

        rv = (RecyclerView) getActivity().findViewById(R.id.rv_list_pencari);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loading = (ProgressBar) getActivity().findViewById(R.id.loading_addpeserta);
        params = new Hashtable<String, String>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("lowonganID",LOWONGAN);
        loadData();
    }

    public void loadData(){
        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST,
                Config.READ_PENCARI_UNDANGAN ,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Stops if the fragment is no longer attached, since the toasts and views
                        // below need its activity.
                        if (getActivity() == null) return;
                        Boolean error = true;
                        String msg = "";
                        // Both reads share one try, so order matters: with "error" false and
                        // "error_msg" absent, error stays false, msg stays empty and the list is
                        // still parsed. If "error" itself is absent, msg is never read and error
                        // stays true.
                        try {
                            error = (Boolean) response.get("error");
                            msg = response.getString("error_msg");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(!error){
                            dataPencari = new ArrayList<>();
                            // Empty default: an absent "query" leads to the "Tidak Ada Data" toast
                            // below.
                            JSONArray jsonArray = new JSONArray();

                            try {
                                jsonArray = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if(jsonArray.length() > 0){
                                for(int i = 0; i < jsonArray.length(); i++){
                                    // getString throws on a missing field, so an entry lacking any
                                    // of the four is skipped while the rest are still shown.
                                    try {
                                        JSONObject objects = jsonArray.getJSONObject(i);
                                        String id = objects.getString("pencariID");
                                        String nama = objects.getString("nama");
                                        String hp = objects.getString("hp");
                                        String email = objects.getString("email");
                                        dataPencari.add(new Pencari(id,nama,hp,email));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                // A new adapter is set on each load rather than an existing one
                                // being updated.
                                PencariAdapter rvAdapter = new PencariAdapter(getActivity(),dataPencari);
                                rv.setAdapter(rvAdapter);
                                // The progress bar is hidden on every branch here, including no
                                // data and a server error.
                                loading.setVisibility(View.GONE);
                            }else {
                                Toast.makeText(getActivity(),"Tidak Ada Data",Toast.LENGTH_SHORT).show();
                                loading.setVisibility(View.GONE);
                            }

                        }else {
                            // Shows the server's "error_msg", or an empty toast if that field was
                            // missing.
                            Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
                            loading.setVisibility(View.GONE);
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        loading.setVisibility(View.GONE);
                        Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                    }
                });

        // Adding request to request queue
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsObjRequest);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.undangan_kerja_addpeserta,container,false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home button goes back to the invitation menu
            MenuUndanganKerja menuUndanganKerja = new MenuUndanganKerja();
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // Replaces the content with a fresh menu fragment tagged "MAIN_FRAGMENT"; adding it to
            // the back stack lets Back return to this list.
            fragmentTransaction.replace(R.id.content_main, menuUndanganKerja, "MAIN_FRAGMENT").addToBackStack("tag");
            fragmentTransaction.commit();
        }
        // Returns false even after handling home, so the selection is not marked as consumed.
        return false;
    }
}
