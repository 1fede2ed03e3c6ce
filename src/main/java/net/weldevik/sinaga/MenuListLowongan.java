/*
 * Shows a list of job postings fetched from the server and lets the user narrow it through a
 * filter dialog or switch to a nearby-map screen. onViewCreated reads the user id from
 * preferences, builds the shared params map and calls loadData, whose listener fills dataLowongan
 * and installs a new adapter. openWindow builds the dialog and calls loadAdapter to fill the
 * golongan spinner from the server; the cari listener rebuilds params with the chosen filters and
 * reruns loadData. mGoogleApiClient is built in onCreate, connected in onStart and disconnected in
 * onStop, and checkGPS passes it to the settings check before gotoMap is reached.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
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
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Redesign.LowonganItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuListLowongan extends Fragment {
    /**
     * Log tag used by onActivityResult and checkGPS; the request listeners log under a literal tag
     * instead.
     */
    private String TAG = "listlowongan_test";
    private RecyclerView rv;
    /**
     * Request body shared by loadData and loadAdapter, read when each request is built; it is
     * replaced in onViewCreated, openWindow and the cari listener.
     */
    private Map<String,String> params;
    /**
     * Rows appended by loadData's listener; the cari listener replaces it with an empty list
     * before each new search so results do not accumulate.
     */
    private ArrayList<LowonganItem> dataLowongan;
    /**
     * User id sent with every request; it holds the literal string "null" when preferences have no
     * id_user.
     */
    private String USER_ID;
    private ProgressBar loading;
    private TextView nodata;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Request code passed to startResolutionForResult and matched again in onActivityResult.
     */
    private final int REQUEST_LOCATION = 2;

    /**
     * Filter dialog created by openWindow and dismissed by the cari listener.
     */
    private AlertDialog ad;

    /**
     * Bound in openWindow from the dialog layout, so they stay null until the dialog has been
     * opened once; the cari listener and loadAdapter read them.
     */
    Spinner s_gaji,s_pendidikan,s_jarak,s_golongan;
    RadioButton  rb_laki,rb_perempuan,rb_kerja,rb_magang;

    /**
     * Golongan names in server order; a name's spinner position plus one is what the cari listener
     * sends.
     */
    ArrayList<String> arrayGolongan;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);

        // Built once per fragment instance with the application context; it is not connected here,
        // only in onStart.
        if(mGoogleApiClient == null){
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                    .addApi(LocationServices.API)
                    .build();
        }



        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        // The settings check in checkGPS uses this client, so the map option relies on the
        // fragment being started.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast requires the host to be an AppCompatActivity with a support action bar,
        // otherwise this throws.
        getActivity().setTitle("List Lowongan");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences pref = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        USER_ID = pref.getString("id_user","null");

        SharedPreferences.Editor editor = pref.edit();
        // Resets v_from in the same preferences file; commit writes synchronously before the list
        // loads.
        editor.putString("v_from","null");
        editor.commit();

        // getView() returns the layout just inflated by onCreateView, so these lookups find views
        // in menu_list_lowongan.
        loading = (ProgressBar)getView().findViewById(R.id.loading_carikerja);
        nodata = (TextView)getView().findViewById(R.id.tv_nodata_carilowongan);

        // A fresh list each time the view is created, so rows from an earlier view are not shown
        // twice.
        dataLowongan = new ArrayList<>();
        rv = (RecyclerView)getView().findViewById(R.id.rv_list_lowongan);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The first load sends only key and userID, so no filters apply until a search is made.
        params = new Hashtable<String,String>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        loadData();
    }

    /**
     * Sends a POST to Config.READ_CARI_KERJA with the current params through the ReqQ singleton
     * queue; the listener either shows the empty-state text or appends one LowonganItem per row
     * and installs a new adapter.
     */
    private void loadData() {
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.READ_CARI_KERJA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response may arrive after the fragment is detached; without the
                        // activity no adapter can be built, so the result is dropped.
                        if (getActivity() == null) return;
                        JSONArray jsonArray = new JSONArray();
                        // Defaults to true, so a missing or non-Boolean "error" field is treated
                        // as failure and ends in the no-data view.
                        Boolean error = true;
                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(error) {
                            Log.i("lowongan_test", "no data");
                            // An adapter is still installed over dataLowongan, which is empty
                            // after a search reset, so stale rows are cleared from the screen.
                            LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(),dataLowongan);
                            rv.setAdapter(adapter);
                            loading.setVisibility(View.GONE);
                            nodata.setVisibility(View.VISIBLE);
                        }
                        else {
                            Log.i("lowongan_test","damn");
                            try
                            {
                                // If "query" is missing, jsonArray stays the empty array created
                                // above and the else branch below shows the no-data text.
                                jsonArray = response.getJSONArray("query");
                            }

                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each row is parsed on its own, so a row missing a key is
                                    // skipped while the others are kept; three rows where the
                                    // second lacks "tgl" yield two items.
                                    try {
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        String id_lowongan = data.get("lowonganID").toString();
                                        String dataJudul = data.get("judul_lowongan").toString();
                                        String dataNama = data.get("nama").toString();
                                        // The quota is stored as a ready sentence: a kebutuhan of
                                        // 5 becomes "Dibutuhkan 5 orang".
                                        String dataKuota = "Dibutuhkan " + data.get("kebutuhan").toString() + " orang";
                                        String dataTgl = data.get("tgl").toString();
                                        String dataStatus = data.get("status").toString();
                                        Log.i("lowongan_test",dataJudul);
                                        dataLowongan.add(new LowonganItem(id_lowongan,dataJudul,dataNama,dataKuota,dataTgl,dataStatus));
                                    }

                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A new adapter is created on every load rather than notifying the
                                // old one, which may still point at a replaced list.
                                LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(),dataLowongan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                nodata.setVisibility(View.GONE);
                            } else {
                                LowonganItemAdapter adapter = new LowonganItemAdapter(getActivity(),dataLowongan);
                                rv.setAdapter(adapter);
                                loading.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                                Log.i("lowongan_test","Gagal Load");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the current adapter and list are left as they were;
                // only the spinner is hidden and the no-data text is shown.
                Log.i("lowongan_test","gagal load pak");
                loading.setVisibility(View.GONE);
                nodata.setVisibility(View.VISIBLE);
            }
        });
        // Uses the application context for the queue, but getActivity() must be non-null when the
        // request is queued.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonReq);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_list_lowongan,container,false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        super.onCreateOptionsMenu(menu, inflater);
        // Assumes the activity's menu already holds action_mapview and action_src; this fragment
        // only makes them visible, and findItem returning null would throw here.
        MenuItem listlowongan = menu.findItem(R.id.action_mapview);
        listlowongan.setVisible(true);
        MenuItem cari = menu.findItem(R.id.action_src);
        cari.setVisible(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult: " + requestCode + " = " + REQUEST_LOCATION);
        // Only REQUEST_LOCATION is handled: RESULT_OK means the user agreed to change location
        // settings and the map opens, any other result leaves the list in place.
        if(requestCode == REQUEST_LOCATION){
            if(resultCode==Activity.RESULT_OK){
                Log.i(TAG, "onActivityResult: berhasil");
                gotoMap();
            }else{
                Log.i(TAG, "onActivityResult: gagal");
            }
        }
    }

    /**
     * Builds a high-accuracy location request (10 s interval, 5 s fastest) and asks the settings
     * API whether the device settings satisfy it; the callback opens the map, prompts the user, or
     * does nothing.
     */
    private void checkGPS(){
        LocationRequest mLocationRequest =  new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status=  result.getStatus();
                switch (status.getStatusCode()){
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Location settings satisfied, go to the map
                        Log.i(TAG, "Suka s");
                        gotoMap();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Prompt for resolution
                        Log.i(TAG, "prompt show");
                        try {

                            // The prompt is started on the activity, so its result goes to the
                            // activity's onActivityResult with code REQUEST_LOCATION; the handler
                            // in this fragment acts on it once it is passed down.
                            status.startResolutionForResult(getActivity(),REQUEST_LOCATION);

                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;

                    // The settings cannot be fixed from a prompt, so the user stays on the list
                    // with no message.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // no problem solving
                        Log.i(TAG, "lol gagal");
                        break;

                }
            }
        });

    }

    /**
     * Replaces content_main with MenuCariSekitar and adds the transaction to the back stack, so
     * Back returns to this list.
     */
    public void gotoMap(){
        Fragment fragment = new MenuCariSekitar();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT");
        ft.addToBackStack("tag");
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Fragment fragment;
        FragmentManager fm;
        // Up pushes a new MenuHome onto the back stack instead of popping it, so Back from home
        // comes back here.
        if(id == android.R.id.home) {
            fragment = new MenuHome();
            fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT_HOME");
            ft.addToBackStack("tag");
            ft.commit();
        } else if (id == R.id.action_mapview) {
            checkGPS();
        } else if (id == R.id.action_src) {
            openWindow();
        }
        // Returns false even for the items handled above, so the event is never reported as
        // consumed.
        return false;
    }

    /**
     * Sends a POST to Config.GOLONGAN_URL with params and fills s_golongan with each row's
     * "golongan" value in server order; on error or no rows the spinner gets no adapter.
     */
    public void loadAdapter(){
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (getActivity() == null) return;
                        JSONArray jsonArray = new JSONArray();
                        // Recreated per response, so reopening the dialog does not duplicate
                        // entries.
                        arrayGolongan = new ArrayList<>();
                        Boolean error = true;
                        try {
                            error = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // With no adapter set, s_golongan reports position -1, so the cari
                        // listener then sends golongan "0".
                        if(error) {
                            Log.i("lowongan_test", "no data");

                        }
                        else {
                            Log.i("lowongan_test","damn");
                            try
                            {
                                jsonArray = response.getJSONArray("query");
                            }

                            catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject data = jsonArray.getJSONObject(i);
                                        arrayGolongan.add(data.get("golongan").toString());
                                    }

                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, arrayGolongan);
                                // s_golongan was bound in openWindow before loadAdapter was
                                // called, so it is set by the time this response arrives.
                                s_golongan.setAdapter(adapter);
                            } else {
                                Log.i("lowongan_test","Gagal Load");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("lowongan_test","gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonReq);
    }

    /**
     * Shows the dialog first and then binds its views and spinners; the golongan spinner fills
     * asynchronously while the other three come from array resources.
     */
    public void openWindow(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated with a null root because the dialog supplies its own parent.
        View view = inflater.inflate(R.layout.popup_cari_lowongan, null );
        builder.setView(view).setTitle("Cari Kerja");

        ad = builder.create();
        ad.show();

        s_golongan = (Spinner)view.findViewById(R.id.s_golongan_carikerja);
        s_gaji = (Spinner)view.findViewById(R.id.s_gaji_carikerja);
        s_pendidikan = (Spinner)view.findViewById(R.id.s_pendidikan_carikerja);
        s_jarak = (Spinner)view.findViewById(R.id.s_jarak_carikerja);
        rb_laki = (RadioButton)view.findViewById(R.id.rb_laki_carikerja);
        rb_perempuan = (RadioButton)view.findViewById(R.id.rb_perempuan_crikerja);
        rb_kerja = (RadioButton)view.findViewById(R.id.rb_kerja_carikerja);
        rb_magang = (RadioButton)view.findViewById(R.id.rb_magang_carikerja);


        //for spinner
        params = new Hashtable<String,String>();
        // Resetting params drops any earlier filters, so a later loadData without a new search
        // would also send only key and userID.
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);

        // Spinner Golongan
        loadAdapter();

        //Spinner Pendidikan
        ArrayAdapter<CharSequence> adapterp = ArrayAdapter.createFromResource
                (getActivity(), R.array.tp_f_array, android.R.layout.simple_spinner_item);
        // Pendidikan and jarak positions are sent zero-based, while gaji and golongan are sent
        // one-based by the cari listener.
        adapterp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_pendidikan.setAdapter(adapterp);

        //Spinner Jarak
        ArrayAdapter<CharSequence> adapterj = ArrayAdapter.createFromResource
                (getActivity(), R.array.jarak_array, android.R.layout.simple_spinner_item);
        adapterj.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_jarak.setAdapter(adapterj);

        //Spinner gaji
        ArrayAdapter<CharSequence> adapterg = ArrayAdapter.createFromResource
                (getActivity(), R.array.gaji_array, android.R.layout.simple_spinner_item);
        adapterg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_gaji.setAdapter(adapterg);

        Button cari = (Button)view.findViewById(R.id.b_cari_carikerja);
        // The listener is a field, so it reads whichever spinners the latest openWindow bound.
        cari.setOnClickListener(this.cari);

        Log.i("carikerja_test","Test");

    }

    /**
     * Converts selections into request values: golongan and gaji as position plus one, pendidikan
     * and jarak as the raw position, so the third salary entry sends "3" and the third education
     * entry sends "2". jk is "1" only when rb_laki is checked and "2" otherwise, even if neither
     * is checked, and type follows the same rule for rb_kerja.
     */
    private View.OnClickListener cari = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String golongan = String.valueOf(s_golongan.getSelectedItemPosition()+1);
            String gaji = String.valueOf(s_gaji.getSelectedItemPosition()+1);
            String p = String.valueOf(s_pendidikan.getSelectedItemPosition());
            String jarak = String.valueOf(s_jarak.getSelectedItemPosition());
            String jk = (rb_laki.isChecked() ? "1" : "2" );
            String tipe = (rb_kerja.isChecked() ? "1" : "2" );

            // Emptying the list here makes the new results replace the old ones instead of being
            // appended to them.
            dataLowongan = new ArrayList<>();
            params = new Hashtable<String,String>();
            params.put("key",Config.KEY);
            params.put("userID",USER_ID);
            params.put("golongan",golongan);
            params.put("gaji",gaji);
            params.put("pendidikan",p);
            params.put("jarak",jarak);
            params.put("jk",jk);
            params.put("type",tipe);

            // loadData reads the params just built; the dialog closes right after the request is
            // queued, before any response arrives.
            loadData();
            ad.dismiss();

        }
    };

}
