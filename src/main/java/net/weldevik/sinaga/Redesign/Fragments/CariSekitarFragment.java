/*
 * Shows entries fetched from a server as markers on a Google Map, plus a blue marker for the
 * device's own location, inside a support-library Fragment. onCreate builds a GoogleApiClient for
 * location services, onStart and onStop connect and disconnect it, and onConnected either places
 * the location marker from the last known position or starts periodic updates that
 * onLocationChanged then applies. Once the map is ready, doPopUp prepares a popup view, loadData
 * posts the shared params map and redraws the markers, and a marker click centres the camera and
 * fills the popup from the marker's comma-separated snippet. The options menu opens a search
 * dialog whose button replaces params with the chosen filters and calls loadData again. googleMap,
 * params, the popup views and the location marker are fields shared by these callbacks, and
 * googleMap is set only inside the onMapReady callbacks, so loadData and the click handling need
 * the map to be ready first.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.LowonganDetail;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks and the fused LocationListener itself, so
 * the client built in onCreate and the updates requested in onConnected report straight to this
 * instance.
 */
public class CariSekitarFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,LocationListener{
    private SharedPreferences setting;
    private Spinner s_golongan,s_gaji,s_pendidikan,s_jarak;
    private RadioButton rb_laki,rb_perempuan,rb_kerja,rb_magang;

    /**
     * Request body shared by loadData and loadAdapter. onCreateView and openWindow reset it to key
     * and userID only, and the search button adds the filters, so any later loadData reuses the
     * last search.
     */
    private Map<String, String> params;
    /**
     * Progress dialog of the most recent loadData call; each call replaces the reference with a
     * new dialog.
     */
    private ProgressDialog loading;
    /**
     * Read from preferences under id_user; when that entry is absent the literal string "null" is
     * sent as userID.
     */
    private String USER_ID;
    private Double lat,lang;
    private LinearLayout error_layout;
    private RelativeLayout root;


    private AlertDialog ad;
    /**
     * Marker popup currently shown; each marker click dismisses it before building a new one, so
     * at most one is open.
     */
    private PopupWindow pw;
    /**
     * Text views inside the marker_popup view, bound by doPopUp each time the map becomes ready;
     * the click handler writes into judul and kebutuhan.
     */
    private TextView judul,kebutuhan,detail;
    private View layout;
    /**
     * Labels for s_golongan, rebuilt as a new list on each loadAdapter response.
     */
    ArrayList<String> arrayGolongan;
    public MapView mMapView;
    /**
     * Set only in the onMapReady callbacks and null before them; loadData, handleLocation and the
     * click handler all use it.
     */
    public GoogleMap googleMap;
    private GoogleApiClient mGoogleApiClient;
    /**
     * The device-location marker. Null until handleLocation first adds it; handleLocationOnChange
     * only moves it once it exists.
     */
    private Marker pencariMarker;
    private LocationRequest mLocationRequest;
    /**
     * Measured width and height of the popup view in pixels, set by doPopUp and used to place the
     * popup over the tapped marker.
     */
    private int popupX, popupY;
    private ViewGroup pwM;
    /**
     * Request code for the Play services resolution screen started by onConnectionFailed;
     * onActivityResult does not check this code.
     */
    private final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private String TAG = "carisekitar_test";
    /**
     * Request code for the location-settings dialog started by checkGPS, matched in
     * onActivityResult.
     */
    public static final int REQUEST_LOCATION = 2;
    /**
     * Position obtained in onConnected; loadData uses it to redraw the location marker after
     * clearing the map. Updates arriving through onLocationChanged do not change it.
     */
    private Location gLocation = null;

    public CariSekitarFragment(){

    }
    public static CariSekitarFragment newInstance() {
        CariSekitarFragment fragment = new CariSekitarFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle b){
        // Lets onCreateOptionsMenu add its items to the activity's menu.
        setHasOptionsMenu(true);
        // The client is built from the application context and only connected in onStart; its
        // connection callbacks come back to this fragment.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        // Must run before the client connects, because onConnected and onActivityResult pass
        // mLocationRequest to requestLocationUpdates.
        createLocationRequest();
        super.onCreate(b);
    }


    @Override
    public void onStart() {
        // Each connect ends in onConnected or onConnectionFailed, so the location lookup repeats
        // every time the fragment is started again.
        mGoogleApiClient.connect();
        super.onStart();

    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Ends the MapView lifecycle that onCreateView drives by calling onCreate and onResume on
        // it directly; googleMap belongs to this view and is not usable after it.
        mMapView.onDestroy();
        super.onDestroyView();
    }
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Updates every 10 seconds, accepted as often as every 5 seconds, at the highest accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v= inflater.inflate(R.layout.fragment_carisekitar, container, false);
        root = (RelativeLayout) getActivity().findViewById(R.id.mapWrapper);

        setting = getActivity().getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
        USER_ID=setting.getString("id_user","null");
        // Starts with only key and userID, so the first loadData sends no filter fields.
        params = new Hashtable<>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);

        mMapView = (MapView) v.findViewById(R.id.mapCariSekitar);
        // MapView does not follow the fragment lifecycle by itself, so its onCreate and onResume
        // are called here with the fragment's saved state before the map is requested.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        error_layout = (LinearLayout) v.findViewById(R.id.error);

        // Initialising the map library lets BitmapDescriptorFactory and CameraUpdateFactory be
        // used; a failure is only printed and the map setup below still runs.
        try {
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The callback runs later on the main thread once the map is ready; only then are
        // googleMap, the popup views and the markers available, so doPopUp runs before any click
        // can arrive and loadData finds googleMap set.
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                doPopUp();

                loadData();

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker markerClick) {
                        Log.i(TAG,"clicked atas");
                        // Only one popup is kept: the previous one is closed before the camera
                        // moves to the new marker.
                        if(pw!=null){
                            pw.dismiss();
                        }
                        // Centres the camera on the tapped marker over 150 ms; the popup is built
                        // in onFinish so its screen position is measured after the move. If
                        // another animation cancels this one, onCancel does nothing and no popup
                        // appears.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(markerClick.getPosition()), 150, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {

                                // A focusable popup around the shared layout view; a new window is
                                // created on each click but the inflated content is reused.
                                pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                Projection proj = googleMap.getProjection();
                                // Converts the marker's map position to screen pixels; after
                                // centring, this is near the middle of the map view.
                                Point ds = proj.toScreenLocation(markerClick.getPosition());

                                // Entry markers carry title, count text, id, latitude, longitude
                                // and a trailing d, so index 5 tells them apart from the location
                                // marker. That marker's snippet " , , , , , " splits into six
                                // single spaces, so snip[5] exists but is not d and no popup
                                // opens.
                                String[] snip = markerClick.getSnippet().split(",");
                                if(snip[5].equals("d")){
                                    judul.setText(snip[0]);
                                    kebutuhan.setText(snip[1]);
                                    SharedPreferences.Editor edt = setting.edit();
                                    // The tapped entry's id is saved as id_temp, the only
                                    // per-entry value kept; the detail Intent in doPopUp carries
                                    // no extras. commit writes synchronously before the popup is
                                    // shown.
                                    edt.putString("id_temp",snip[2]);
                                    edt.commit();
                                    Log.i(TAG,""+snip[0]+","+snip[1]+","+snip[2]);
                                    // Centres the popup horizontally on the marker and raises it
                                    // by two thirds of its height; with popupX 200, popupY 120 and
                                    // the marker at (500, 800) it opens at (400, 720). Integer
                                    // division runs first, so a height of 100 gives 33 * 2 = 66.
                                    pw.showAtLocation(layout, Gravity.NO_GRAVITY, ds.x - (popupX / 2), ds.y - (popupY / 3 * 2));
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        // Returning true consumes the click, so the map's default info window and
                        // camera move do not run on top of this handling.
                        return true;
                    }
                });

            }
        });


        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    public void showError(){
        // Does nothing before onCreateView sets mMapView; error_layout is bound in that same
        // method, so it is set whenever this branch runs.
        if(mMapView!=null){
            mMapView.setVisibility(View.GONE);
            error_layout.setVisibility(View.VISIBLE);
        }

    }
    private void checkGPS() {
        // A local request with the same settings as createLocationRequest, used only to ask
        // whether the device's location settings can satisfy them; it shadows the field.
        final LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        // The result arrives asynchronously: success goes straight to loadMap, a fixable mismatch
        // opens the system dialog whose answer returns through onActivityResult under
        // REQUEST_LOCATION, and an unfixable one shows the error layout. Any other status code
        // falls through with nothing done.
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        Log.i(TAG,"Suka s");
                        loadMap();
                        break;

                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        Log.i(TAG, "prompt show");
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);

                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;

                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i(TAG, "lol gagal");
                        showError();
                        break;
                }

            }
        });
    }


    /**
     * Repeats the map setup from onCreateView: requests the map again, rebuilds the popup views,
     * reloads entries with the current params and installs the same marker click handling. Called
     * once location settings are satisfied.
     */
    public void loadMap(){
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                googleMap = mMap;

                doPopUp();

                loadData();

                // Same click handling as in onCreateView, with the same snippet layout and popup
                // placement.
                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker markerClick) {
                        Log.i(TAG,"clicked atas");
                        if(pw!=null){
                            pw.dismiss();
                        }
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(markerClick.getPosition()), 150, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onFinish() {

                                pw = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                Projection proj = googleMap.getProjection();
                                Point ds = proj.toScreenLocation(markerClick.getPosition());

                                String[] snip = markerClick.getSnippet().split(",");
                                if(snip[5].equals("d")){
                                    judul.setText(snip[0]);
                                    kebutuhan.setText(snip[1]);
                                    SharedPreferences.Editor edt = setting.edit();
                                    edt.putString("id_temp",snip[2]);
                                    edt.commit();
                                    Log.i(TAG,""+snip[0]+","+snip[1]+","+snip[2]);
                                    pw.showAtLocation(layout, Gravity.NO_GRAVITY, ds.x - (popupX / 2), ds.y - (popupY / 3 * 2));
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                        return true;
                    }
                });

            }
        });
    }



    public void loadData(){
        // The fourth argument is the indeterminate flag. The no-data, loaded and empty-list paths
        // dismiss it, and the error path does so when the fragment is still attached.
        loading = ProgressDialog.show(getActivity(), "Loading", "Harap Tunggu...", false);
        // Posts the current params map, so the filters from the last search stay in effect on
        // reloads from loadMap.
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST,
                Config.READ_CARI_KERJA,
                params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts as true so a missing or non-boolean error field, which throws
                        // here and is caught, is handled as the no-data case.
                        Boolean isError = true;
                        try {
                            isError = (Boolean) response.get("error");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        if(isError) {
                            Log.i("lowongan_test","no data");
                            loading.dismiss();
                            // clear removes every marker, the blue location marker included, and
                            // this branch does not add it back.
                            googleMap.clear();
                        } else {
                            Log.i("lowongan_test","damn");
                            // Starts empty so a missing query array gives length 0 and leads to
                            // the error layout branch.
                            JSONArray query = new JSONArray();
                            try {
                                query = response.getJSONArray("query");
                            } catch (Exception exe) {
                                exe.printStackTrace();
                            }
                            // Markers are only replaced when at least one entry comes back; an
                            // empty list shows the error layout while the previous markers stay on
                            // the map.
                            if (query.length() > 0) {
                                googleMap.clear();
                                error_layout.setVisibility(View.GONE);

                                    for (int i = 0; i < query.length(); i++) {
                                        try {
                                            JSONObject obj = query.getJSONObject(i);
                                            String lowonganID = obj.get("lowonganID").toString();
                                            String koordinat = obj.get("koordinat").toString();
                                            String judulLowongan = obj.get("judul_lowongan").toString();
                                            String kebutuhan = obj.get("kebutuhan").toString();

                                            // koordinat is read as "latitude,longitude", so
                                            // "1.5,2.5" gives LatLng(1.5, 2.5); a value that fails
                                            // to parse throws and only this entry is skipped.
                                            String[] koor = koordinat.split(",");

                                            LatLng latLng = new LatLng(Double.parseDouble(koor[0]),Double.parseDouble(koor[1]));
                                            // The snippet packs the popup text, the id and both
                                            // coordinates into six comma-separated fields ending
                                            // in d, which the click handler splits back by
                                            // position, so the title and count must hold no commas
                                            // for the positions to line up.
                                            Marker marker = googleMap.addMarker(
                                                    new MarkerOptions()
                                                            .position(latLng)
                                                            .snippet(judulLowongan + ",Dibutuhkan " + kebutuhan + " orang,"+lowonganID+","+koor[0]+","+koor[1]+",d"));

                                            Log.i("lowongan_test",""+koor[0]);
                                        } catch (Exception exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                    // clear above removed the location marker; this puts it back
                                    // at the connect-time position, but only when pencariMarker is
                                    // already set, since handleLocationOnChange does nothing
                                    // otherwise.
                                    if(gLocation!=null){
                                        handleLocationOnChange(gLocation);
                                    }


                            } else {
                                Log.i("lowongan_test","Gagal Load");
                                error_layout.setVisibility(View.VISIBLE);
                            }
                            loading.dismiss();
                        }



                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Stops if the fragment is detached, before the activity is needed for the
                        // toast.
                        if (getActivity() == null) return;
                        Log.i("lowongan_test","gagal load pak");
                        Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
                        loading.dismiss();
                        error_layout.setVisibility(View.VISIBLE);
                        googleMap.clear();
                    }
                });
        // Queues the request; Volley runs both listeners later on the main thread.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(stringRequest);

    }
    /**
     * Builds the popup content each time the map becomes ready: inflates marker_popup, keeps its
     * three text views and measures it so popupX and popupY hold its size before it is ever shown.
     */
    public void doPopUp(){
        // INFLATE POPUP
        LayoutInflater inflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.marker_popup,
                (ViewGroup) getView().findViewById(R.id.markerPopUp));
        judul = (TextView)layout.findViewById(R.id.judul_carisekitar);
        kebutuhan = (TextView)layout.findViewById(R.id.kebutuhan_carisekitar);
        detail = (TextView)layout.findViewById(R.id.detail_carisekitar);
        // Measuring with UNSPECIFIED in both directions gives the content's own size, which the
        // click handler uses to offset the popup.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        popupY = layout.getMeasuredHeight();
        popupX = layout.getMeasuredWidth();

        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the detail screen with no extras; the id of the last tapped entry is in
                // preferences as id_temp.
                Intent intent = new Intent(getActivity(), LowonganDetail.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Used for the first position: records the coordinates, adds the blue marker above the entry
     * markers (z-index 1 against their default 0), and moves the camera to zoom 12 around it. A
     * null location is ignored.
     */
    public void handleLocation(Location location){
        if(location!=null){
            lat = location.getLatitude();
            lang = location.getLongitude();

            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            pencariMarker = googleMap.addMarker(
                    new MarkerOptions()
                            .position(latLng)
                            .snippet(" , , , , , ")
                            .icon(BitmapDescriptorFactory
                                    .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                            .zIndex(1.0f));


            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(12.0f).build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }
    /**
     * Used for later positions: moves the blue marker by removing it and adding a new one at the
     * new point, leaving the camera where it is. If no marker exists yet, only lat and lang
     * change.
     */
    public void handleLocationOnChange(Location location){
        if(location!=null){
            lat = location.getLatitude();
            lang = location.getLongitude();

            LatLng latLng = new LatLng(location.getLatitude(),location.getLongitude());
            if(pencariMarker!=null) {
                pencariMarker.remove();
                pencariMarker = googleMap.addMarker(
                        new MarkerOptions()
                                .position(latLng)
                                .snippet(" , , , , , ")
                                .icon(BitmapDescriptorFactory
                                        .defaultMarker(BitmapDescriptorFactory.HUE_AZURE))
                                .zIndex(1.0f));
            }
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG,"Connected");
        // Reads the last known position only if fine or coarse permission is granted; without
        // either, it is treated as having no position.
        Location lastLocation = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if(lastLocation ==null){
            // With no position, either asks the activity for fine location under code 1340,
            // answered in onRequestPermissionsResult which calls this method again, or, with
            // permission, starts updates that arrive in onLocationChanged.
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1340);
            } else{
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
            Log.i(TAG,"location null");
        }else{
            // gLocation is saved here so loadData can restore the marker after clearing the map.
            handleLocation(lastLocation);
            gLocation = lastLocation;
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // Makes the list item of the shared main menu visible for this screen.
        menu.findItem(R.id.action_listview).setVisible(true);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the search item is handled; false is returned for every item, so the selection is
        // never marked consumed here.
        if (id == R.id.action_src) {
            openWindow();
            Log.i(TAG,"search");

        }

        return false;
    }

    /**
     * Shows the search dialog and binds its controls to the fields read by the cari listener; they
     * are rebound on each open, so cari always reads the newest dialog.
     */
    public void openWindow(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View vv = getActivity().getLayoutInflater().inflate(R.layout.popup_cari_lowongan, null);
        builder.setView(vv)
                .setTitle("Cari Kerja");
        ad = builder.create();
        ad.show();

        s_golongan = (Spinner) vv.findViewById(R.id.s_golongan_carikerja);
        s_gaji = (Spinner) vv.findViewById(R.id.s_gaji_carikerja);
        s_pendidikan = (Spinner) vv.findViewById(R.id.s_pendidikan_carikerja);
        s_jarak = (Spinner) vv.findViewById(R.id.s_jarak_carikerja);

        rb_laki = (RadioButton)vv.findViewById(R.id.rb_laki_carikerja);
        rb_perempuan = (RadioButton)vv.findViewById(R.id.rb_perempuan_crikerja);
        rb_kerja = (RadioButton)vv.findViewById(R.id.rb_kerja_carikerja);
        rb_magang = (RadioButton)vv.findViewById(R.id.rb_magang_carikerja);

        // Resets params to key and userID before loadAdapter posts them, so earlier filters leave
        // params as soon as the dialog opens.
        params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        // Fills s_golongan asynchronously; until that response arrives the spinner has no adapter.
        loadAdapter();

        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tp_f_array,android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_pendidikan.setAdapter(adapter);

        final ArrayAdapter<CharSequence> adapterJarak = ArrayAdapter.createFromResource(getActivity(),
                R.array.jarak_array,android.R.layout.simple_spinner_item);
        adapterJarak.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_jarak.setAdapter(adapterJarak);

        final ArrayAdapter<CharSequence> adapterGaji = ArrayAdapter.createFromResource(getActivity(),
                R.array.gaji_array,android.R.layout.simple_spinner_item);
        adapterGaji.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        s_gaji.setAdapter(adapterGaji);

        Button b_cari = (Button)vv.findViewById(R.id.b_cari_carikerja);
        b_cari.setOnClickListener(cari);
        Log.i("carikerja_test","Test");
    }

    View.OnClickListener cari = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Category and salary are sent one-based while education and distance are zero-based:
            // choosing the first item gives golongan "1" but pendidikan "0". If s_golongan is
            // still empty its position is -1, so golongan becomes "0".
            String golongan = String.valueOf(s_golongan.getSelectedItemPosition()+1);
            String gaji = String.valueOf(s_gaji.getSelectedItemPosition()+1);
            String pendidikan = String.valueOf(s_pendidikan.getSelectedItemPosition());
            String jarak = String.valueOf(s_jarak.getSelectedItemPosition());
            String jk = "";
            String type = "";

            // Only rb_laki and rb_kerja are read: jk is "1" when rb_laki is checked and "2"
            // otherwise, even with neither button checked; type follows the same rule with
            // rb_kerja.
            if(rb_laki.isChecked()){
                jk = "1";
            } else {
                jk = "2";
            }

            if(rb_kerja.isChecked()){
                type = "1";
            } else {
                type = "2";
            }

            // A fresh map holds the whole search, and loadData reads params when it builds its
            // request, so these filters are posted and stay in params for later reloads.
            params = new Hashtable<>();
            params.put("key",Config.KEY);
            params.put("userID",USER_ID);
            params.put("golongan",golongan);
            params.put("gaji",gaji);
            params.put("pendidikan",pendidikan);
            params.put("jarak",jarak);
            params.put("jk",jk);
            params.put("type",type);

            // The dialog closes right after the request is queued; markers change only when
            // loadData's response arrives.
            loadData();
            ad.dismiss();

        }
    };
    /**
     * Posts params to GOLONGAN_URL and fills s_golongan with each entry's golongan text in
     * response order; unreadable entries are skipped, and an error response or empty list leaves
     * the spinner as it was.
     */
    public void loadAdapter(){
        CustomRequest stringRequest = new CustomRequest(Request.Method.POST,
                Config.GOLONGAN_URL,
                params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Stops once the fragment is detached, since the new adapter needs the
                        // activity as its context.
                        if (getActivity() == null) return;
                        arrayGolongan = new ArrayList<>();
                        Boolean isError = true;
                        try{
                            isError = (Boolean) response.get("error");
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }

                        if(isError) {
                            Log.i("lowongan_test","no data");
                        } else {
                            Log.i("lowongan_test","damn");
                            JSONArray query = new JSONArray();
                            try{
                                query = response.getJSONArray("query");
                            }catch (Exception exe){
                                exe.printStackTrace();
                            }

                            if(query.length()>0){

                                for(int i=0; i<query.length();i++) {
                                    try {
                                        JSONObject obj = query.getJSONObject(i);
                                        String golongan = obj.get("golongan").toString();

                                        arrayGolongan.add(golongan);
                                    } catch (Exception exception){
                                        exception.printStackTrace();
                                    }
                                }
                                s_golongan.setAdapter(new ArrayAdapter(getActivity(),
                                        android.R.layout.simple_spinner_dropdown_item,arrayGolongan));


                            } else {
                                Log.i("lowongan_test","Gagal Load");

                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i("lowongan_test","gagal load pak");
                    }
                });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(stringRequest);

    }
    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "onConnectionSuspended: lol");
    }

    @Override
    public void onLocationChanged(Location location) {
        // Without a last known location at connect time, the first update places the user's
        // marker and moves the camera; later updates only move the marker.
        if (pencariMarker == null) {
            handleLocation(location);
        } else {
            handleLocationOnChange(location);
        }
    }

    /**
     * The answer to the location permission that onConnected asks for through the activity, which
     * hands it on. Once granted, onConnected runs again and starts the updates.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a granted first result for code 1340 restarts the lookup; a denial leaves the map
        // with no location marker and no updates.
        if (requestCode == 1340 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed: bla");
        // onActivityResult acts only on REQUEST_LOCATION, so nothing in this fragment reacts to
        // the result of this resolution screen.
        if (connectionResult.hasResolution()) {
            try {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(
                        getActivity(),
                        CONNECTION_FAILURE_RESOLUTION_REQUEST);
                /*
                 * Thrown if Google Play services canceled the original
                 * PendingIntent
                 */
            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        } else {
            // If no resolution is available, log the error code and
            // show the error layout.
            Log.i(TAG, "Location services connection failed with code "
                    + connectionResult.getErrorCode());
            showError();
        }

    }
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        Log.d("onActivityResult()", Integer.toString(resultCode));

        // Only the answer to checkGPS's settings dialog is handled; other request codes are
        // ignored.
        if (requestCode == REQUEST_LOCATION) {
            switch (resultCode) {
                case Activity.RESULT_OK: {
                    // Settings now allow location: reloads the map and entries, then reads the
                    // last position, which may be null; handleLocation ignores null, and the
                    // requested updates later place the marker through onLocationChanged.
                    loadMap();
                    // All required changes were successfully made
                    Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                    if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1340);
                    } else{
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                    }
                    handleLocation(lastLocation);
                    Log.e(TAG, "onActivityResult: " + "Active GPS");

                    break;
                }
                // Declining the settings dialog hides the map and shows the error layout.
                case Activity.RESULT_CANCELED: {
                    // The user was asked to change settings, but chose not to
                    showError();
                    Log.e(TAG, "onActivityResult: " + "GPS off");
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }


}
