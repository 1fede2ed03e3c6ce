/*
 * Fragment that lists the user's vacancies, fetched by a POST to Config.READ_LOWONGAN, so one can
 * be chosen for an invitation. onViewCreated reads "id_user", writes "v_from" = "undangan", finds
 * the RecyclerView and progress bar, builds the key and user-ID params and then calls loadData.
 * The response's "error" flag decides whether its "query" array is parsed into LowonganItem rows,
 * which are shown through a new LowonganItemAdapter. onResume writes "v_from" again.
 */
package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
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

import net.weldevik.sinaga.Redesign.LowonganItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndanganKerjaAdd extends Fragment {
    private RecyclerView rv;
    private ProgressBar loading;
    private String USER_ID;
    private Map<String,String> params;
    private String TAG = "addundangan_test";
    /**
     * Replaced by a fresh list on every successful response, so rows from an earlier load are not
     * kept.
     */
    private ArrayList<LowonganItem> dataLowongan;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        // A missing user ID becomes the literal string "null", which is then sent to the server as
        // userID.
        USER_ID = sharedPreferences.getString("id_user", "null");

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("v_from", "undangan");
        editor.commit();

        rv = (RecyclerView) getView().findViewById(R.id.rv_lowongan_undangan);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loading = (ProgressBar) getView().findViewById(R.id.loading_addundangan);
        // Hashtable throws on null values; USER_ID cannot be null here because of the "null"
        // default.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);
        // Called last because loadData sends the params field, which must be filled first.
        loadData();
    }

    /**
     * The first pick resets "v_from", and coming back from the invite screen does not recreate
     * this view, so it is written again on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE).edit().putString("v_from", "undangan").commit();
    }

    public void loadData(){
        CustomRequest jsObjRequest = new CustomRequest(
                Request.Method.POST,
                Config.READ_LOWONGAN ,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity; the
                        // toasts and views below need one, so the callback stops.
                        if (getActivity() == null) return;
                        // Starts as true, so a missing or non-Boolean "error" value is caught
                        // below and the response takes the error branch.
                        Boolean error = true;
                        try {
                            error = (Boolean) response.get("error");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(!error){
                            dataLowongan = new ArrayList<>();
                            // Empty default: if "query" is absent, the length check below fails
                            // and "Tidak Ada Data" is shown.
                            JSONArray jsonArray = new JSONArray();

                            try {
                                jsonArray = response.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if(jsonArray.length() > 0){

                                for(int i = 0; i < jsonArray.length(); i++){
                                    // Each entry is parsed in its own try, so a bad one is
                                    // skipped: with three entries and the second lacking "status",
                                    // two rows are shown.
                                    try {
                                        JSONObject objects = jsonArray.getJSONObject(i);
                                        String id = objects.get("lowonganID").toString();
                                        String judul = objects.get("judul_lowongan").toString();
                                        String tgl = objects.get("tgl").toString();
                                        String status = objects.get("status").toString();
                                        Log.i(TAG,judul);
                                        // This response gives only ID, title, date and status, so
                                        // the third and fourth arguments are empty strings.
                                        dataLowongan.add(new LowonganItem(id,judul,"","",tgl,status));
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                                LowonganItemAdapter rvAdapter = new LowonganItemAdapter(getActivity(),dataLowongan);
                                rv.setAdapter(rvAdapter);
                                // The progress bar is hidden when at least one row came back or the
                                // request failed. The other response paths leave it showing.
                                loading.setVisibility(View.GONE);
                            }else {
                                Toast.makeText(getActivity(),"Tidak Ada Data",Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Same detach guard as in onResponse.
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
        // attachToRoot is false; the fragment manager adds the returned view to the container.
        return inflater.inflate(R.layout.undangan_kerja_add,container,false);
    }
}
