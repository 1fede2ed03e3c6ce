/*
 * Shows a Google map with the device's location and with markers for listings fetched from the
 * server, and lets the user narrow those listings through a filter dialog. onCreate builds a
 * GoogleApiClient and a LocationRequest. The client is connected in onStart and disconnected in
 * onStop, and onConnected either takes the last known location, asks for permission or starts
 * updates. onCreateView sets up the MapView; once the map is ready it applies any saved location,
 * builds the marker popup, loads the listings and handles marker clicks. The shared params map
 * holds the request fields: openWindow and the search button rebuild it, and loadData posts
 * whatever it holds last, while gLocation carries a fix that arrives before the map until
 * onMapReady applies it.
 */
package net.weldevik.sinaga;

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
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MenuCariSekitar extends Fragment implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener {
    /*
     * Define a request code to send to Google Play services
     * This code is returned in Activity.onActivityResult
     */
    private final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    //user
    private String USER_ID;
    /**
     * Preferences file PREF_SIBAJA: id_user is read from it in onCreateView, and the id of the
     * last clicked listing is written to it under id_temp.
     */
    SharedPreferences setting;
    //tag
    private String TAG = "carisekitar_test";
    //google
    GoogleApiClient mGoogleApiClient;
    MapView mMapView;
    private GoogleMap googleMap;
    private LocationRequest mLocationRequest;
    /**
     * Last known location taken in onConnected. onMapReady applies it when it came before the map,
     * and loadData redraws the user's marker at it after replacing the listing markers; updates
     * from onLocationChanged do not change it.
     */
    private Location gLocation = null;
    /**
     * Copies of the latest coordinates, written by both location handlers; in the shown code they
     * are only logged.
     */
    private Double lat,lang;
    //request
    private Map<String,String> params;
    //marker
    private Marker pencariMarker;
    //when a map marker is clicked
    View layout;
    TextView judul,kebutuhan,detail;
    /**
     * The marker popup; a new one is created on each marker click after the previous one is
     * dismissed.
     */
    PopupWindow pw;
    ViewGroup pwM;
    /**
     * Natural size of the popup layout, measured once in doPopUp and used to place the popup over
     * a marker.
     */
    int popupX,popupY;
    //alertdialog
    ArrayList<String> arrayGolongan;
    private AlertDialog ad;
    private Spinner s_tipe,s_gaji,s_pendidikan,s_jarak;
    private RadioButton rb_laki,rb_perempuan;
    private RadioButton rb_kerja,rb_magang;
    //layout
    private LinearLayout root;

    @Override
    public void onCreate(Bundle savedInstanceState){
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected are called for this
        // fragment.
        setHasOptionsMenu(true);
        // Create an instance of GoogleAPIClient.
        if (mGoogleApiClient == null){
            // The client reports to this fragment through onConnected, onConnectionSuspended and
            // onConnectionFailed, and is built from the application context rather than the
            // activity.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        // Create the LocationRequest object
        createLocationRequest();
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onStart() {
        // Connecting starts the flow in onConnected; it pairs with the disconnect in onStop, so
        // location handling follows the fragment's started state.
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
        // MapView needs its lifecycle calls passed on by hand, so the view's destruction is
        // forwarded to it here.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        //note:1000=1s
        mLocationRequest.setInterval(10000);
        // Updates are wanted about every 10 s but accepted as often as every 5 s when they are
        // available sooner; high accuracy asks for the most precise fix.
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sets the title and shows the up arrow, which onOptionsItemSelected handles as
        // android.R.id.home.
        getActivity().setTitle("Cari Sekitar");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //drop down spinner tingkat pendidikan --> tingkat pendidikan
        Spinner spinner = (Spinner) getView().findViewById(R.id.spinner_tp);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.tp_array, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinner.setAdapter(adapter);

        //jarak
        Spinner spinnerJ = (Spinner) getView().findViewById(R.id.spinner_jarak);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> adapterJ = ArrayAdapter.createFromResource(getActivity(),
                R.array.jarak_array, android.R.layout.simple_spinner_item);
// Specify the layout to use when the list of choices appears
        adapterJ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Apply the adapter to the spinner
        spinnerJ.setAdapter(adapterJ);

        Log.i(TAG, "onViewCreated: "+lat+","+lang);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflat and return the layout
        View v = inflater.inflate(R.layout.menu_carisekitar_lowongan, container, false);

        root = (LinearLayout) MenuCariSekitar.this.getActivity().findViewById(R.id.mapWrapper);

        setting = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        // Falls back to the string "null" when no id_user is stored, and that text is then sent as
        // userID.
        USER_ID = setting.getString("id_user","null");

        // Initial request fields carry no filter, so the first loadData call after the map is
        // ready asks for the unfiltered list.
        params = new Hashtable<String, String>();

        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        mMapView = (MapView) v.findViewById(R.id.mapCariSekitar);
        // MapView needs onCreate with the saved state before getMapAsync can deliver a map.
        mMapView.onCreate(savedInstanceState);

        mMapView.onResume();// needed to get the map to display immediately

        try {
            // Initialises the Maps classes, such as BitmapDescriptorFactory used for the marker
            // colour, before any marker is styled; a failure is only printed.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Perform any camera updates here
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap mMap) {
                // From here on googleMap is non-null. handleLocation ignored any fix that came
                // earlier, so the saved gLocation is replayed on the next line.
                googleMap = mMap;
                // A last location that came before the map is placed now.
                if (gLocation != null) handleLocation(gLocation);

                //inisialisasi
                doPopUp();

                // The popup views must exist before a marker can be clicked, so doPopUp runs
                // before the listings load and before the click listener is set.
                loadData();

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(final Marker marker) {

                        Log.i(TAG, "clicked atas");
                        // Closes the popup of a previous click before the camera moves.
                        if (pw != null) pw.dismiss();
                        // Centres the marker in 150 ms. The popup is placed only after the
                        // animation ends, because only then does the marker's screen point stay
                        // put; a cancelled animation shows no popup.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()), 150, new GoogleMap.CancelableCallback() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onFinish() {
                                pw = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                                // Converts the marker's map position to screen pixels for placing
                                // the popup.
                                Point markerPoint = googleMap.getProjection().toScreenLocation(marker.getPosition());
                                // Listing snippets have six comma-separated fields: title, need
                                // text, id, latitude, longitude and "d". The user's marker uses "
                                // , , , , , ", which splits into six one-space fields, so snipp[5]
                                // is " " and clicking it shows no popup.
                                String snipp[] = marker.getSnippet().split(",");
                                if (snipp[5].equals("d")){
                                    judul.setText(snipp[0]);
                                    kebutuhan.setText(snipp[1]);
                                    // The clicked id is stored under id_temp; commit writes it
                                    // synchronously before the popup appears.
                                    SharedPreferences.Editor editor = setting.edit();
                                    editor.putString("id_temp", snipp[2]);
                                    editor.commit();
                                    Log.i(TAG, snipp[0]+","+snipp[1]+","+snipp[2]);
                                    // Centres the popup horizontally on the marker and lifts it by
                                    // two thirds of its height, dividing first in integers: for
                                    // popupX 200 and popupY 150 at marker point (540, 900), the
                                    // popup's corner goes to (440, 800).
                                    pw.showAtLocation(layout, Gravity.NO_GRAVITY, markerPoint.x - (popupX / 2), markerPoint.y - (popupY / 3 * 2));
                                }
                            }
                        });

                        //true --> take over onMarkerClickListener
                        //false--> encapsulation with onMapClickListener
                        return true;
                    }
                });

            }
        });

        return v;
    }

    public void loadData() {
        // Posts the current params to Config.READ_CARI_KERJA and rebuilds the listing markers from
        // the reply; filter fields are present only if the search button last set params.
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.READ_CARI_KERJA,params,
                new Response.Listener<JSONObject>() {

                    // Stays empty when the reply has no query array, which then falls through to
                    // the Gagal Load branch without touching the map.
                    JSONArray response = new JSONArray();

                    @Override
                    public void onResponse(JSONObject j) {
                        // Defaults to true, so a reply whose error field is missing or not a
                        // Boolean makes the lookup or cast throw, is caught, and is treated as
                        // having no data.
                        Boolean statusBoolean = true;

                        try {
                            statusBoolean = (Boolean) j.get("error");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        //finally
                        if(statusBoolean){
                            Log.i("lowongan_test", "no data");
                            // Clears every marker, the user's marker included, and that marker is
                            // not redrawn here.
                            googleMap.clear();
                        }
                        else{

                            Log.i("lowongan_test", "damn");

                            try {
                                response = j.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if (response.length() > 0) {
                                // Clearing the existing markers on the googleMap
                                googleMap.clear();
                                // Each row needs lowonganID, koordinat as "lat,lng",
                                // judul_lowongan and kebutuhan. A row with a missing field or an
                                // unparsable coordinate throws inside the try and is skipped,
                                // while the remaining rows are still drawn.
                                for(int i=0;i<response.length();i++) {
                                    JSONObject temp;
                                    try {
                                        // Getting each JSON object
                                        temp = response.getJSONObject(i);
                                        String LowonganID = temp.get("lowonganID").toString();
                                        String[] koordinat = temp.get("koordinat").toString().split(",");
                                        String judul = temp.get("judul_lowongan").toString();
                                        String kebutuhan = temp.get("kebutuhan").toString();
                                        // Adding the latitude, longitude and tag to the snippet
                                        LatLng stasiun = new LatLng(Double.parseDouble(koordinat[0]),Double.parseDouble(koordinat[1]));
                                        // Packs the row into the snippet that the click handler
                                        // splits: for judul "Kasir", kebutuhan 3, id 17 and
                                        // koordinat "-6.2,106.8" it becomes "Kasir,Dibutuhkan 3
                                        // orang,17,-6.2,106.8,d".
                                        googleMap.addMarker(new MarkerOptions().position(stasiun).snippet(judul + "," + "Dibutuhkan "+kebutuhan+ " orang" + "," + LowonganID+","+ koordinat[0] + "," + koordinat[1]+","+"d"));

                                        Log.i("lowongan_test", koordinat[0]);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                //after all Marker updated
                                if (gLocation != null) {
                                    // clear removed the user's marker as well, so it is drawn
                                    // again at gLocation; the camera does not move.
                                    handleLocationOnChange(gLocation);
                                }
                            } else {
                                Log.i("lowongan_test", "Gagal Load");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The reply may arrive after the fragment has left its activity, and the Toast
                // needs a context, so nothing is done then.
                if (getActivity() == null) return;
                Log.i("lowongan_test", "gagal load pak");
                Toast.makeText(MenuCariSekitar.this.getActivity(), "Cek Koneksi Anda", Toast.LENGTH_SHORT).show();
                googleMap.clear();
            }
        });
        // The request runs asynchronously, so the listeners above are called later, after this
        // method has returned.
        ReqQ.getInstance(MenuCariSekitar.this.getActivity().getApplicationContext()).addToRequestQueue(jsonReq);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // The fragment inflates no menu of its own; it only makes two existing items visible.
        MenuItem itemLV = menu.findItem(R.id.action_listview);
        itemLV.setVisible(true);
        MenuItem itemSRC = menu.findItem(R.id.action_src);
        itemSRC.setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up and the list action replace content_main and add the change to the back stack, so
        // Back returns here; the search action opens the filter dialog. The method returns false
        // for every item.
        switch (item.getItemId()) {
            case android.R.id.home:
                MenuHome menuHome = new MenuHome();
                FragmentTransaction t1 = getActivity().getSupportFragmentManager().beginTransaction();
                t1.replace(R.id.content_main, menuHome, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
                t1.commit();
                break;
            case R.id.action_listview:
                MenuListLowongan menuLowongan = new MenuListLowongan();

                FragmentTransaction t2 = getActivity().getSupportFragmentManager().beginTransaction();
                t2.replace(R.id.content_main, menuLowongan, "MAIN_FRAGMENT").addToBackStack("tag");
                t2.commit();
                break;
            case R.id.action_src:
                openWindow();
                break;
            default:
                break;
        }
        return false;
    }

    public void openWindow() {
        // Builds and shows the filter dialog, then binds its spinners and radio buttons to fields
        // that the cari listener reads when the search button is pressed.
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        final View dialoglayout = inflater.inflate(R.layout.popup_cari_lowongan, null);
        builder.setView(dialoglayout).setTitle("Cari Kerja");
        ad = builder.create();
        ad.show();


        s_tipe =(Spinner) dialoglayout.findViewById(R.id.s_golongan_carikerja);
        s_gaji =(Spinner) dialoglayout.findViewById(R.id.s_gaji_carikerja);
        s_pendidikan =(Spinner) dialoglayout.findViewById(R.id.s_pendidikan_carikerja);
        s_jarak = (Spinner) dialoglayout.findViewById(R.id.s_jarak_carikerja);
        //tipe kelamin
        rb_laki = (RadioButton) dialoglayout.findViewById(R.id.rb_laki_carikerja);
        rb_perempuan = (RadioButton) dialoglayout.findViewById(R.id.rb_perempuan_crikerja);
        //tipe pekerjaan
        rb_kerja = (RadioButton) dialoglayout.findViewById(R.id.rb_kerja_carikerja);
        rb_magang = (RadioButton) dialoglayout.findViewById(R.id.rb_magang_carikerja);

        // Resets params to key and userID, dropping the previous filters; loadAdapter sends this
        // set, and the search button later replaces it.
        params = new Hashtable<String, String>();

        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // The s_tipe spinner is filled later from the server reply; the other three spinners use
        // fixed resource arrays.
        loadAdapter();

        // Education choices come from tp_f_array here, not from the tp_array used by the screen's
        // own spinner.
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(getActivity(),
                R.array.tp_f_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s_pendidikan.setAdapter(adapter1);

        //Jarak
        ArrayAdapter<CharSequence> adapterJ = ArrayAdapter.createFromResource(getActivity(),
                R.array.jarak_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterJ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s_jarak.setAdapter(adapterJ);

        //Gaji
        ArrayAdapter<CharSequence> adapterG = ArrayAdapter.createFromResource(getActivity(),
                R.array.gaji_array, android.R.layout.simple_spinner_item);
        // Specify the layout to use when the list of choices appears
        adapterG.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        s_gaji.setAdapter(adapterG);

        Button bCari = (Button) dialoglayout.findViewById(R.id.b_cari_carikerja);
        bCari.setOnClickListener(cari);
        Log.i("carikerja_test","Test");
    }

    public void loadAdapter() {

        // Fetches the categories for the dialog's s_tipe spinner from Config.GOLONGAN_URL, sending
        // the current params.
        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, Config.GOLONGAN_URL,params,
                new Response.Listener<JSONObject>() {
                    JSONArray response = new JSONArray();
                    @Override
                    public void onResponse(JSONObject j) {
                        // Skips the reply once the fragment is detached, since the adapter needs
                        // the activity.
                        if (getActivity() == null) return;
                        // A fresh list is made on every reply, so the spinner never keeps entries
                        // from an earlier dialog.
                        arrayGolongan = new ArrayList<String>();
                        Boolean statusBoolean = true;

                        try {
                            statusBoolean = (Boolean) j.get("error");
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }

                        //finally
                        if(statusBoolean){
                            Log.i("lowongan_test", "no data");
                        }
                        else{

                            Log.i("lowongan_test", "damn");

                            try {
                                response = j.getJSONArray("query");
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            if (response.length() > 0) {

                                for(int i=0;i<response.length();i++) {
                                    JSONObject temp;
                                    try {
                                        // Getting each JSON object
                                        temp = response.getJSONObject(i);

                                        //add to arraylist golongan
                                        arrayGolongan.add(temp.get("golongan").toString());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Items keep the reply's order; the search button sends the
                                // selected position plus one.
                                s_tipe.setAdapter(new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_dropdown_item, arrayGolongan));

                            } else {
                                Log.i("lowongan_test", "Gagal Load");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the spinner is left without items.
                Log.i("lowongan_test", "gagal load pak");
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(jsonReq);

    }

    // Run the code wanted to execute when the button is pressed
    private View.OnClickListener cari = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Category and salary are sent as position plus one, and education and distance as the
            // plain position: picking the first of each gives golongan "1", gaji "1", pendidikan
            // "0" and jarak "0". If the category reply has not arrived, s_tipe has no items, its
            // position is -1 and golongan becomes "0".
            String tP = String.valueOf(s_tipe.getSelectedItemPosition() + 1);
            String g = String.valueOf(s_gaji.getSelectedItemPosition() + 1);
            String tPen = String.valueOf(s_pendidikan.getSelectedItemPosition());
            String jarak = String.valueOf(s_jarak.getSelectedItemPosition());
            String jk;
            String tipe;

            // Gender is "1" when rb_laki is checked and "2" otherwise, so a pair with neither
            // button checked also sends "2"; type follows the same rule with rb_kerja.
            if (rb_laki.isChecked()) {
                jk = "1";
            }
            else {
                jk = "2";
            }

            if (rb_kerja.isChecked()) {
                tipe = "1";
            }
            else {
                tipe = "2";
            }

            //add request
            params = new Hashtable<String, String>();

            // Replaces params entirely, so loadData posts exactly these eight fields.
            params.put("key", Config.KEY);
            params.put("userID", USER_ID);
            params.put("golongan", tP);
            params.put("gaji", g);
            params.put("pendidikan", tPen);
            params.put("jarak", jarak);
            params.put("jk", jk);
            params.put("type", tipe);

            //search to json
            loadData();
            // loadData only queues the request, so the dialog closes at once, before the markers
            // change.
            ad.dismiss();
        }
    };

    public void doPopUp(){
        LayoutInflater inflater;
        // Inflates the marker popup once per map setup; the click handler reuses this view in each
        // new PopupWindow.
        inflater = (LayoutInflater) MenuCariSekitar.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layout = inflater.inflate(R.layout.marker_popup, (ViewGroup) getView().findViewById(R.id.markerPopUp));
        judul = (TextView) layout.findViewById(R.id.judul_carisekitar);
        kebutuhan = (TextView) layout.findViewById(R.id.kebutuhan_carisekitar);
        detail = (TextView) layout.findViewById(R.id.detail_carisekitar);
        //popup width and height
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring with UNSPECIFIED specs gives the content's natural size before the view is
        // ever shown, which the popup placement needs.
        popupY = layout.getMeasuredHeight();
        popupX = layout.getMeasuredWidth();
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens LowonganDetail without extras; the listing id was already stored under
                // id_temp when the popup was shown.
                Intent intent = new Intent(MenuCariSekitar.this.getActivity(), LowonganDetail.class);
                MenuCariSekitar.this.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Used for the first fix, and again for the last location on each connect: replaces the user
     * marker and moves the camera to zoom 12. Before the map is ready it does nothing.
     */
    public void handleLocation(Location location) {
        if (googleMap == null) return;

        lat = location.getLatitude();
        lang = location.getLongitude();
        // Adding the marker with the new location
        LatLng loc = new LatLng(location.getLatitude(),
                location.getLongitude());

        // Replaces the previous user marker rather than adding a second one; its blank snippet
        // keeps the click handler from showing a popup.
        if (pencariMarker != null) pencariMarker.remove();
        // Adding the marker to the googleMap
        pencariMarker = googleMap.addMarker(new MarkerOptions().position(loc)
                .snippet(" , , , , , ")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));

        // Creating the position of the camera to be displayed
        CameraPosition cameraPosition1 = new CameraPosition.Builder().target(loc)
                .zoom(12).build();
        // Making the camera update of the googleMap with the cameraPosition
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition1));
    }

    /**
     * Moves the user's marker by removing and re-adding it, without touching the camera, and
     * unlike handleLocation it has no guard for a missing map.
     */
    public void handleLocationOnChange(Location location) {

        lat = location.getLatitude();
        lang = location.getLongitude();
        // Adding the marker with the new location
        LatLng loc = new LatLng(location.getLatitude(),
                location.getLongitude());

        //killing prevMarker
        if (pencariMarker != null) pencariMarker.remove();

        // Adding the marker to the googleMap
        pencariMarker = googleMap.addMarker(new MarkerOptions().position(loc)
                .snippet(" , , , , , ")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
    }
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "Connected");
        // If connected get lat and long
        Location location = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // location is null both when neither fine nor coarse permission is granted and when no
        // last fix exists; the branch below tells the two apart.
        if (location == null) {
            // Permissions granted?
            if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Nope, ask permission (again)
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1340);
            } else {
                // Yep, get location and continue
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
            Log.i(TAG, "location null");
        } else {
            // With a last fix, no location updates are requested here; gLocation keeps the fix for
            // onMapReady in case the map is not ready yet.
            handleLocation(location);
            gLocation = location;
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Only logged; nothing is cleared or retried here.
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
        // Only the first result is checked, matching the single fine-location permission requested
        // with code 1340.
        if (requestCode == 1340 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onConnected(null);
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed: bla");
        // A resolvable failure launches the resolution activity for the host activity; other
        // failures are only logged with their error code.
        if (connectionResult.hasResolution())
        {
            try
            {
                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(getActivity(),CONNECTION_FAILURE_RESOLUTION_REQUEST);
            }
            catch (IntentSender.SendIntentException e)
            {
                e.printStackTrace();
            }
        }
        else {
            Log.i(TAG, "Location services connection failed with code "
                    + connectionResult.getErrorCode());
        }
    }
}
