/*
 * Loads news entries by a POST to Config.BERITA_URL with only the key parameter and lists them in
 * a RecyclerView. onViewCreated sets the activity title, binds the list and status layouts, builds
 * params and calls loadData. The response listener turns each row of the "query" array into a
 * BeritaItem and sets a new adapter; error_msg is shown on a failure, an error flag or an empty
 * result, and hidden after a successful list.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.ListBeritaAdapter;
import net.weldevik.sinaga.Redesign.BeritaItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private ListBeritaAdapter adapter;
    /**
     * Rebuilt at the start of each loadData call, so repeated loads do not pile up rows.
     */
    private ArrayList<BeritaItem> dataBerita;
    private ProgressDialog loading;
    private RecyclerView rv;
    private Map<String, String> params;
    private LinearLayout no_data, error_msg;

    public NewsFragment(){}

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState); //Called immediately after onCreateView

        getActivity().setTitle("Berita");

        rv = (RecyclerView)getActivity().findViewById(R.id.rv_berita);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        this.no_data = (LinearLayout) this.getView().findViewById(R.id.no_data);
        this.error_msg = (LinearLayout) this.getView().findViewById(R.id.error);

        this.params = new Hashtable<String, String>();
        this.params.put("key", Config.KEY);

        loadData();
    }

    public void loadData(){
        dataBerita = new ArrayList<>();
        // Blocking progress dialog, dismissed in the error, success and empty branches below.
        this.loading = ProgressDialog.show(this.getActivity(), "Loading...", "Harap Tunggu..", false);
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.BERITA_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment is detached; returning here avoids
                // building an adapter with a null context.
                if (getActivity() == null) return;
                // Defaults to true so a missing or non-Boolean "error" field, caught below, counts
                // as a failure.
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(error)
                {
                    Log.i("berita_test", "no data");
                    adapter = new ListBeritaAdapter(getActivity(),dataBerita);
                    rv.setAdapter(adapter);
                    loading.dismiss();
                    error_msg.setVisibility(View.VISIBLE);
                }
                else
                {
                    Log.i("berita_test", "damn");
                    // Starts empty so a missing "query" array falls through to the empty branch.
                    JSONArray query = new JSONArray();
                    try {
                        query = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An empty or missing "query" array shows the error view, the same as an error
                    // response.
                    if (query.length() > 0) {
                        for (int i = 0; i < query.length(); i++) {
                            // getString throws on a missing field, so such a row is skipped and
                            // the others still load.
                            try {
                                JSONObject obj = query.getJSONObject(i);

                                String id_berita = obj.getString("beritaID");
                                String foto = obj.getString("img");
                                String judul = obj.getString("judul");
                                String tgl = obj.getString("tgl");

                                Log.i("berita_test", judul);
                                // The image name is appended to Config.FOTO_BERITA_URL, so "a.jpg"
                                // becomes that base followed by "a.jpg".
                                BeritaItem item = new BeritaItem(id_berita, Config.FOTO_BERITA_URL+foto, judul, tgl, "");
                                dataBerita.add(item);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        adapter = new ListBeritaAdapter(getActivity(),dataBerita);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        error_msg.setVisibility(View.GONE);
                    }
                    else
                    {
                        // An empty result keeps whatever adapter rv already has and only shows the
                        // error layout.
                        loading.dismiss();
                        error_msg.setVisibility(View.VISIBLE);
                        Log.i("berita_test", "Gagal Load");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("berita_test", "gagal load pak");
                loading.dismiss();
                // A network or server failure leaves the list as it was and shows the error
                // layout.
                error_msg.setVisibility(View.VISIBLE);
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }
}
