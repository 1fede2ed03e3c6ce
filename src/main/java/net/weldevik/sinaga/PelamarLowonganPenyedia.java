/*
 * Shows the applicants for one job listing in a list. onViewCreated reads the listing id from
 * shared preferences, finds the views, builds the POST parameters once and then calls loadData, so
 * loadData depends on that setup. loadData posts the parameters through the shared request queue.
 * On the response it turns each element of the "query" array into a Pelamar, hands the list to a
 * PelamarAdapter, and switches between the progress bar, the list and the no-data text.
 */
package net.weldevik.sinaga;

import android.content.Context;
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PelamarLowonganPenyedia extends Fragment {
    /**
     * Created once in onViewCreated and only ever appended to by successful responses; every
     * adapter built here wraps this same list.
     */
    private ArrayList<Pelamar> dataPelamar;
    private ProgressBar loading;
    private String ID;
    private RecyclerView rv;
    private TextView no_data;
    private Map<String, String> params;
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        // The listing id is the "id_temp" value in "PREF_SIBAJA", the same key PendidikanNFAdapter
        // writes and PencariAdapter reads; if the key is absent, the literal text "null" is sent
        // as the id.
        ID  = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE).getString("id_temp", "null");

        loading = (ProgressBar) getActivity().findViewById(R.id.loading_pelamar);
        no_data = (TextView) getActivity().findViewById(R.id.tv_nodata_pelamar);
        rv = (RecyclerView) getActivity().findViewById(R.id.rv_pelamar_lowongan);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Built once and reused unchanged by every loadData call, so a new listing id only takes
        // effect after onViewCreated runs again.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("lowonganID", ID);


        dataPelamar = new ArrayList<>();
        loadData();
    }

    /**
     * Shows the progress bar, queues the request, and leaves all later view changes to the two
     * callbacks below.
     */
    public void loadData(){
        loading.setVisibility(View.VISIBLE);

        CustomRequest rQ = new CustomRequest(Request.Method.POST, Config.READ_PELAMAR, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The callback arrives after the request finishes, when the fragment may
                        // already be detached; returning early avoids passing a null activity to
                        // the adapter.
                        if (getActivity() == null) return;

                        JSONArray query = null;
                        // Starts as true, so a response whose "error" field is missing or not a
                        // Boolean (the lookup or cast throws and is caught) takes the no-data
                        // branch.
                        Boolean error = true;
                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String id, nama, tgl, status;
                        id= nama = tgl = status = "";
                        // On a server-reported error an adapter is still attached with the current
                        // list (empty on a first load), and the no-data text is shown.
                        if (error){
                            Log.i("lowongan_test", "no data");
                            PelamarAdapter rvAdapter = new PelamarAdapter(getActivity(), dataPelamar);
                            rv.setAdapter(rvAdapter);
                            loading.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);

                        }else {
                            Log.i("lowongan_test", "damn");
                            try {
                                query = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A missing or empty "query" array shows the no-data text without
                            // replacing the adapter.
                            if (query != null && query.length()>0) {
                                for (int i = 0; i < query.length(); i++) {
                                    // Each element is parsed on its own: a missing field throws
                                    // before the add, so only that element is skipped. For
                                    // example, with three elements where the second lacks "tgl",
                                    // the list gets the first and third.
                                    try {
                                        JSONObject o = query.getJSONObject(i);
                                        id = o.get("pencariID").toString();
                                        nama = o.get("nama").toString();
                                        tgl = o.get("tgl").toString();
                                        status = o.get("status").toString();

                                        Log.i("lowongan_test", nama);
                                        // The Pelamar constructor takes status before date, the
                                        // reverse of the order the fields are read.
                                        dataPelamar.add(new Pelamar(id, nama, status ,tgl));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                // A fresh adapter is attached after each successful load, wrapping
                                // the accumulated list.
                                PelamarAdapter rvAdapter = new PelamarAdapter(getActivity(), dataPelamar);
                                rv.setAdapter(rvAdapter);
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.GONE);
                            } else {
                                Log.i("lowongan_test", "Gagal Load");
                                loading.setVisibility(View.GONE);
                                no_data.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure leaves the same visible state as an empty result: no
                // progress bar, no-data text shown.
                Log.i("lowongan_test", "gagal load pak");
                loading.setVisibility(View.GONE);
                no_data.setVisibility(View.VISIBLE);

            }
        });

        // The request goes onto the app-wide queue obtained from the application context, and one
        // of the two listeners above runs when it completes.
        ReqQ.getInstance(getActivity().getApplicationContext()).
                addToRequestQueue(rQ);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.pelamar_lowongan_penyedia, container, false);
    }
}
