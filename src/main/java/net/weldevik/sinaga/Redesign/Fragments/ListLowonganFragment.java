/*
 * Shows job openings fetched by a POST to Config.READ_CARI_KERJA in a RecyclerView, and lets the
 * user narrow them through a search dialog opened from the action bar. The shared params map ties
 * the steps together: onViewCreated fills it with key and userID and calls loadData, openWindow
 * resets it to those two entries for loadAdapter's category request, and the search button's
 * listener rebuilds it with the filter values and calls loadData again. Each response is parsed
 * into dataLowongan and handed to a new adapter, and the error layout is shown or hidden to match
 * the outcome.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.LowonganItemAdapter;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.ListLowonganAdapter;
import net.weldevik.sinaga.Redesign.LowonganItem;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListLowonganFragment extends Fragment{

    /**
     * Layout shown when a load fails, returns an error flag, or returns no rows; hidden only after
     * rows are listed.
     */
    private LinearLayout error_msg;
    private RecyclerView rv;
    /**
     * Rows built from the last response; loadData appends to it, so callers that want a fresh list
     * replace it first, as the search listener does.
     */
    private ArrayList<LowonganItem> dataLowongan;
    /**
     * USER_ID is read from preferences in onViewCreated and sent as "userID" in every request map.
     */
    private String USER_ID, TAG="LIST_LOWONGAN";
    private ProgressDialog loading;
    /**
     * Body of the next request; it is read when loadData or loadAdapter builds its CustomRequest,
     * so it must be filled before those calls.
     */
    private Map<String, String> params;

    /**
     * Assigned only in openWindow from the dialog's layout; the search listener reads them, and
     * its button lives in that same dialog.
     */
    Spinner s_golongan, s_gaji, s_pendidikan, s_jarak;
    RadioButton rb_laki, rb_perempuan, rb_kerja, rb_magang;
    /**
     * The search dialog currently shown; the search listener dismisses it after starting loadData.
     */
    private AlertDialog ad;
    /**
     * Category names from the last loadAdapter response, in server order; a spinner position here
     * becomes the "golongan" value sent by the search listener.
     */
    ArrayList<String> arrayGolongan;

    public static ListLowonganFragment newInstance() {
        return new ListLowonganFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listlowongan, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        SharedPreferences prefs = this.getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        // A missing id falls back to the literal string "null", which is then sent as userID.
        this.USER_ID = prefs.getString("id_user", "null");

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("v_from", "null");
        // commit writes synchronously, so the cleared value is stored before loading begins.
        ed.commit();


        dataLowongan = new ArrayList<>();

        rv = (RecyclerView)view.findViewById(R.id.rv_list_lowongan);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        error_msg = (LinearLayout) view.findViewById(R.id.error);

        // The first request carries only key and userID, so the initial list has none of the
        // search filters.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        loadData();

    }

    /**
     * Shows a blocking progress dialog and posts params; each outcome dismisses the dialog and
     * sets error_msg, and successful rows are appended to dataLowongan before a new adapter is set
     * on rv.
     */
    private void loadData()
    {
        // we first make our progress dialog which is shown when we are fetching data from the server.
        loading = ProgressDialog.show(getActivity(), "Loading", "Harap Tunggu...", false);
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.READ_CARI_KERJA, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response can arrive after the fragment is detached; returning here avoids
                // building adapters with a null context.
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
                    Log.i("lowongan_test", "no data");
                    LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(),dataLowongan);
                    rv.setAdapter(adapter);
                    loading.dismiss();
                    ListLowonganFragment.this.error_msg.setVisibility(View.VISIBLE);
                }
                else
                {
                    Log.i("lowongan_test", "damn");
                    // Starts empty so a missing "query" array falls through to the no-rows branch
                    // instead of leaving a null.
                    JSONArray query = new JSONArray();
                    try {
                        query = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty or missing "query" array shows the error view over the empty list.
                    if (query.length() > 0) {
                        for (int i = 0; i < query.length(); i++) {
                            // Each row is parsed on its own; a row missing any field is skipped
                            // and the others still load.
                            try {
                                JSONObject obj = query.getJSONObject(i);

                                String id_lowongan = obj.get("lowonganID").toString();
                                String judul = obj.get("judul_lowongan").toString();
                                String perusahaan = obj.get("nama").toString();
                                // For example a kebutuhan of 3 gives the text "Dibutuhkan 3
                                // orang".
                                String kebutuhan = "Dibutuhkan "+obj.get("kebutuhan").toString()+" orang";
                                String expired = obj.get("tgl").toString();
                                String status = obj.get("status").toString();
                                Log.i("lowongan_test", judul);
                                LowonganItem item = new LowonganItem(id_lowongan,judul, perusahaan,kebutuhan,expired, status);
                                dataLowongan.add(item);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ListLowonganAdapter adapter = new ListLowonganAdapter(getActivity(),dataLowongan);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        ListLowonganFragment.this.error_msg.setVisibility(View.GONE);
                    }
                    else
                    {
                        // The adapter is still set with no rows, so the list shows whatever
                        // dataLowongan holds.
                        ListLowonganAdapter adapter = new ListLowonganAdapter(getActivity(),dataLowongan);
                        rv.setAdapter(adapter);
                        loading.dismiss();
                        ListLowonganFragment.this.error_msg.setVisibility(View.VISIBLE);
                        Log.i("lowongan_test", "Gagal Load");
                    }
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lowongan_test", "gagal load pak");
                // A network or server failure keeps the current adapter and only shows the error
                // layout.
                loading.dismiss();
                ListLowonganFragment.this.error_msg.setVisibility(View.VISIBLE);
            }
        });

        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Inflate the menu; this adds items to the action bar if it is present.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.main, menu);
        // The shared menu resource is reused; this fragment turns the map view item on explicitly.
        menu.findItem(R.id.action_mapview).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search item is handled here.
        if (id == R.id.action_src) {
            openWindow();
            Log.i(TAG, "search");
        }
        // Returns false for every item, including search, so the selection is never reported as
        // consumed.
        return false;
    }

    /**
     * Fetches category names from Config.GOLONGAN_URL with the current params and fills
     * s_golongan; it runs asynchronously, so the spinner stays empty until a response arrives and
     * gets no adapter on an error or empty result.
     */
    public void loadAdapter(){
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                // Replaced on every response so names from an earlier dialog are not repeated.
                arrayGolongan = new ArrayList<String>();
                Boolean error = true;
                try {
                    error = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(error) {
                    Log.i("lowongan_test", "no data");
                }
                else {
                    Log.i("lowongan_test", "damn");
                    JSONArray query = new JSONArray();
                    try {
                        query = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(query.length()>0){
                        for (int i = 0; i < query.length(); i++) {
                            try {
                                JSONObject obj = query.getJSONObject(i);
                                String golongan = obj.get("golongan").toString();
                                arrayGolongan.add(golongan);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Set only when at least one name arrived; otherwise s_golongan has no
                        // items.
                        s_golongan.setAdapter(new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayGolongan));
                    }
                    else {
                        Log.i("lowongan_test", "Gagal Load");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lowongan_test", "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);
    }

    /**
     * Builds and shows the search dialog, binds its views to the fields, resets params for the
     * category request, and fills the spinners: education, distance and salary from string-array
     * resources, category from loadAdapter.
     */
    public void openWindow()
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        LayoutInflater v_cari = getActivity().getLayoutInflater();
        View open_cari = v_cari.inflate(R.layout.popup_cari_lowongan, null);
        adb.setView(open_cari).setTitle("Cari Kerja");

        ad = adb.create();
        ad.show();

        s_golongan = (Spinner) open_cari.findViewById(R.id.s_golongan_carikerja);
        s_gaji = (Spinner) open_cari.findViewById(R.id.s_gaji_carikerja);
        s_pendidikan = (Spinner) open_cari.findViewById(R.id.s_pendidikan_carikerja);
        s_jarak = (Spinner) open_cari.findViewById(R.id.s_jarak_carikerja);

        rb_laki = (RadioButton) open_cari.findViewById(R.id.rb_laki_carikerja);
        rb_perempuan = (RadioButton) open_cari.findViewById(R.id.rb_perempuan_crikerja);

        rb_kerja = (RadioButton) open_cari.findViewById(R.id.rb_kerja_carikerja);
        rb_magang = (RadioButton) open_cari.findViewById(R.id.rb_magang_carikerja);


        // Drops the filters of a previous search so the category request carries only key and
        // userID.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);


        loadAdapter();

        ArrayAdapter<CharSequence> pendidikanAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tp_f_array, android.R.layout.simple_spinner_item);
        pendidikanAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_pendidikan.setAdapter(pendidikanAdapter);

        ArrayAdapter<CharSequence> jarakAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.jarak_array, android.R.layout.simple_spinner_item);
        jarakAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_jarak.setAdapter(jarakAdapter);

        ArrayAdapter<CharSequence> gajiAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.gaji_array, android.R.layout.simple_spinner_item);
        gajiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_gaji.setAdapter(gajiAdapter);

        Button cari_kerja = (Button) open_cari.findViewById(R.id.b_cari_carikerja);
        // The search button is handled by the cari listener below.
        cari_kerja.setOnClickListener(cari);

        Log.i("carikerja_test", "Test");

    }

    /**
     * Turns the dialog selections into request fields, replaces dataLowongan and params, reloads
     * the list and closes the dialog.
     */
    private View.OnClickListener cari = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Category and salary are sent 1-based, education and distance 0-based: category
            // position 0 and salary position 2 give "1" and "3", education position 0 gives "0".
            // An empty category spinner reports position -1, so "golongan" becomes "0".
            String golongan = String.valueOf(s_golongan.getSelectedItemPosition() + 1);
            String gaji = String.valueOf(s_gaji.getSelectedItemPosition() + 1);
            String pendidikan = String.valueOf(s_pendidikan.getSelectedItemPosition());
            String jarak = String.valueOf(s_jarak.getSelectedItemPosition());
            String jk;
            // "1" when the first gender button is checked, otherwise "2", which includes the case
            // where neither is checked.
            if (rb_laki.isChecked())
                jk = "1";
            else
                jk = "2";

            String type;
            if (rb_kerja.isChecked())
                type = "1";
            else
                type = "2";

            // A new list so the search results replace the earlier rows instead of being appended
            // to them.
            dataLowongan = new ArrayList<>();
            params = new Hashtable<String, String>();
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);
            params.put("golongan", golongan);
            params.put("gaji", gaji);
            params.put("pendidikan", pendidikan);
            params.put("jarak", jarak);
            params.put("jk", jk);
            params.put("type", type);

            // loadData reads the params just built; the dialog is dismissed only after the request
            // is queued.
            loadData();
            ad.dismiss();

        }
    };
}
