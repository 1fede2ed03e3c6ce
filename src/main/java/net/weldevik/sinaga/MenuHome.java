/*
 * Home screen fragment whose menu depends on the group string stored in the PREF_SIBAJA
 * preferences: "pencari" users get one set of cards, and any other group gets the other set.
 * onViewCreated reads the group and user id, hides the other group's views, wires each card to
 * setMenu and then calls loadJumlah for the count badge; on the "pencari" path it also calls
 * cekAK("0") for a reminder toast. setMenu turns a key into a fragment and swaps it into
 * content_main, so cards, the settings dialog result and cekAK("1") all navigate through it. A
 * GoogleApiClient built in onCreate and connected in onStart backs the location settings check
 * made before the provider profile opens.
 */
package net.weldevik.sinaga;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Redesign.Activitys.CaraPemakaianActivity;

import org.json.JSONObject;

public class MenuHome extends Fragment implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private String TAG = "home_test";
    /**
     * Filled in onViewCreated from preferences with the string "null" as the default, so
     * GROUP.equals never has a null receiver even when no group was stored.
     */
    private String GROUP;
    private String USER_ID;
    private String STATUS;
    private String URL;
    /**
     * Badge text for the match count; it is looked up with the id picked for the group and written
     * by loadJumlah.
     */
    private TextView jumlah_rekomen;
    /**
     * Notification rows for the two groups; onViewCreated hides the other group's row, and
     * loadJumlah shows the current group's row or hides both depending on the count.
     */
    private LinearLayout cocok_pencari;
    private LinearLayout cocok_penyedia;
    /**
     * Built once in onCreate; the null check there keeps an existing client instead of building a
     * second one.
     */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * The same request drives both the location settings check on the provider profile card and
     * the updates started in onConnected.
     */
    private LocationRequest mLocationRequest;
    /**
     * Request code given to the connection resolution in onConnectionFailed; onActivityResult only
     * acts on REQUEST_LOCATION.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * Request code for the location settings dialog; onActivityResult compares against it to
     * decide whether to open the provider profile.
     */
    private static final int REQUEST_LOCATION = 199;

    @Override
    public void onStart() {
        // Relies on onCreate having built the client; onConnected or onConnectionFailed is called
        // back asynchronously after this.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Drops the connection while the fragment is not visible; onStart connects again.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            super.onStop();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mGoogleApiClient == null) {
            // The fragment registers itself for both connection callbacks and failures, and only
            // the location services API is added.
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }

        mLocationRequest = new LocationRequest();
        // Updates are requested every 10000 ms but may arrive as often as every 5000 ms, at high
        // accuracy.
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Without this flag onCreateOptionsMenu is not called for this fragment and the logout
        // item would not be made visible.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("SINAGA");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        //get group and user id
        SharedPreferences sharedPref = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        GROUP = sharedPref.getString("group_sibaja", "null");
        USER_ID = sharedPref.getString("id_user", "null");
        // Endpoint for the count request in loadJumlah; every group other than "pencari" uses the
        // provider endpoint.
        URL = GROUP.equals("pencari") ? Config.TOTAL_COCOK_PENCARI : Config.TOTAL_COCOK_PENYEDIA;
        Log.i("login_test", GROUP);

        Log.i(TAG, "onViewCreated: user id = " + USER_ID);

        int id_jumlah_rekomen;

        // The badge id follows the same "pencari" test as the URL above, so the count lands in the
        // view for the current group.
        id_jumlah_rekomen = GROUP.equals("pencari") ? R.id.jumlah_rekomen_lowongan : R.id.jumlah_rekomen_tk;

        // Searched in the activity's whole view tree rather than this fragment's view. In the
        // branch below, only the "pencari" path calls cekAK("0"), which only shows toasts and
        // never navigates.
        jumlah_rekomen = (TextView) getActivity().findViewById(id_jumlah_rekomen);

        //if group = pencari
        if (GROUP.equals("pencari")) {
            ((LinearLayout) getView().findViewById(R.id.linear_menu_penyedia)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.r_menu_undangankerja)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.r_menu_lapor)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.linear_notif_penyedia)).setVisibility(View.GONE);
            //cek ak untuk support tampilin lapor Ak 1
            cekAK("0");
        } else {
            ((LinearLayout) getView().findViewById(R.id.linear_menu_pencari)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.r_menu_pengajuanak)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.r_menu_lapor_ak1)).setVisibility(View.GONE);
            ((CardView) getView().findViewById(R.id.card_menu_undangan)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.linear_menu_undangan)).setVisibility(View.GONE);
            ((RelativeLayout) getView().findViewById(R.id.r_menu_lapor)).setVisibility(View.GONE);
            ((LinearLayout) getView().findViewById(R.id.linear_notif_pencari)).setVisibility(View.GONE);
        }

        ((CardView) getView().findViewById(R.id.card_menu_lapor_ak1)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing "1" makes cekAK open MenuLaporAK1 when the server's status qualifies;
                // otherwise it only toasts or does nothing.
                cekAK("1");

            }
        });
        // Each card below passes a fixed key to setMenu; a key with no matching case there leaves
        // the screen unchanged.
        CardView profile = (CardView) getView().findViewById(R.id.card_menu_profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("profile");
            }
        });

        CardView cari_kerja = (CardView) getView().findViewById(R.id.card_menu_carikerja);
        cari_kerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("cari_kerja");
            }
        });

        CardView pengajuanAK = (CardView) getView().findViewById(R.id.card_menu_pengajuanak);
        pengajuanAK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("pengajuanak");
            }
        });


        CardView card_menu_carapemakaian = (CardView) getView().findViewById(R.id.card_menu_carapemakaian);
        card_menu_carapemakaian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("cara_pemakaian");
            }
        });

        CardView card_menu_tentang = (CardView) getView().findViewById(R.id.card_menu_tentang);
        card_menu_tentang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("tentang_aplikasi");
            }
        });

        CardView card_menu_profilepenyedia = (CardView) getView().findViewById(R.id.card_menu_profilepenyedia);
        // The provider profile opens only after location settings pass the check, either directly
        // or after the user accepts the resolution dialog.
        card_menu_profilepenyedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // set location request
                LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);


                // Checks device settings against the same mLocationRequest used for updates.
                // SUCCESS opens the provider profile, and so does an accepted resolution
                // (onActivityResult).
                PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                    @Override
                    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

                        Status status = locationSettingsResult.getStatus();
                        // Status codes other than the three listed fall through and do nothing.
                        switch (status.getStatusCode()) {
                            case LocationSettingsStatusCodes.SUCCESS:
                                // Settings already satisfy mLocationRequest, so the profile opens
                                // at once.
                                setMenu("profile_penyedia");
                                break;
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG,"prompt show");
                                // show user dialog
                                try {
                                    // The result of this dialog goes to the host activity under
                                    // REQUEST_LOCATION, which hands it to onActivityResult.
                                    status.startResolutionForResult(
                                            getActivity(),REQUEST_LOCATION);
                                } catch (IntentSender.SendIntentException e) {
                                    // ignore error
                                }
                                break;
                            // The device cannot meet the request and there is no dialog to offer,
                            // so the tap only logs and the screen stays as it is.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                Log.i(TAG,"lol gagal");
                                break;
                        }
                    };
                });
            }
        });

        CardView lowongan = (CardView) getView().findViewById(R.id.card_menu_lowongan);
        lowongan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("lowongan");
            }
        });

        CardView undangan_kerja = (CardView) getView().findViewById(R.id.card_menu_undangankerja_penyedia);
        undangan_kerja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("undangan_kerja");
            }
        });

        CardView lapor = (CardView) getView().findViewById(R.id.card_menu_lapor);
        lapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("lapor");
            }
        });

        CardView undangan = (CardView) getView().findViewById(R.id.card_menu_undangan);
        undangan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("undangan");
            }
        });

        //linear notif
        cocok_pencari = (LinearLayout) getView().findViewById(R.id.linear_notif_pencari);
        // Tapping a notification row opens the matching list; the row is only visible when
        // loadJumlah reports a nonzero count.
        cocok_pencari.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("cocok_pencari");
            }
        });

        cocok_penyedia = (LinearLayout) getView().findViewById(R.id.linear_notif_penyedia);
        cocok_penyedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("cocok_penyedia");
            }
        });
        // Called last because its response handler uses cocok_pencari, cocok_penyedia and
        // jumlah_rekomen, which are all assigned above.
        loadJumlah();
    }

    /**
     * Maps a menu key to a fragment and swaps it into content_main. "cara_pemakaian" has no
     * fragment and opens the usage guide activity instead.
     */
    public void setMenu(String menu) {
        Fragment frag;
        frag = null;
        // An unknown key matches no case and leaves frag null, so no transaction runs.
        switch (menu) {
            case "profile":
                frag = new MenuProfile();
                break;
            case "cari_kerja":
                frag = new MenuListLowongan();
                break;
            case "pengajuanak":
                frag = new MenuPengajuanAK();
                break;
            case "cara_pemakaian":
                // This case starts an activity and leaves frag null, so the fragment transaction
                // below is skipped.
                startActivity(new Intent(getActivity(), CaraPemakaianActivity.class));
                break;
            case "tentang_aplikasi":
                frag = new MenuTentang();
                break;
            case "cocok_pencari":
                frag = new MenuCocokPencari();
                break;
            case "cocok_penyedia":
                frag = new MenuCocokPenyedia();
                break;
            case "profile_penyedia":
                frag = new MenuProfilePenyedia();
                break;
            case "lowongan":
                frag = new MenuLowonganPenyedia();
                break;
            case "undangan_kerja":
                frag = new MenuUndanganKerja();
                break;
            case "lapor":
                frag = new MenuLapor();
                break;
            case "undangan":
                frag = new MenuUndangan();
                break;
            case "laporak1":
                frag = new MenuLaporAK1();
                break;
        }
        if (frag != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Every target replaces whatever is in content_main under the tag MAIN_FRAGMENT and is
            // pushed on the back stack, so Back returns to this screen.
            fragmentTransaction.replace(R.id.content_main, frag, "MAIN_FRAGMENT").addToBackStack("tag");
            fragmentTransaction.commit();
            Log.i("lol", String.valueOf(frag.getId()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted location settings dialog opens the provider profile; a cancelled
        // dialog, or any other request code, leaves the screen unchanged.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK) {
            setMenu("profile_penyedia");
        }
    }

    /**
     * Posts Config.KEY and the user id to the group's URL and expects a JSON object with "error",
     * "error_msg" and "jumlah".
     */
    public void loadJumlah() {
        Map<String, String> postsParam = new Hashtable<String, String>();
        postsParam.put("key", Config.KEY);
        postsParam.put("userID", USER_ID);

        CustomRequest reqData = new CustomRequest(Request.Method.POST, URL, postsParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Starts as true, so a response whose "error" field is missing or unreadable makes
                // getBoolean throw, keeps error true and logs err, which is still "".
                Boolean error = true;
                String err = "";
                try {
                    error = response.getBoolean("error");
                    if (error) {
                        err = response.getString("error_msg");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (error) {
                    Log.i(TAG, err);
                } else {
                    try {
                        String jumlah = response.getString("jumlah");
                        // The count is compared as a string: "3" shows the current group's row and
                        // sets the badge to "3", while "0" hides both rows.
                        if (!jumlah.equals("0")) {
                            if (GROUP.equals("pencari")) {
                                cocok_pencari.setVisibility(View.VISIBLE);
                            } else {
                                cocok_penyedia.setVisibility(View.VISIBLE);
                            }
                            jumlah_rekomen.setText(jumlah);
                        } else {
                            cocok_pencari.setVisibility(View.GONE);
                            cocok_penyedia.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A reply can arrive after the fragment has left its activity; getActivity() is
                // then null and no toast is shown.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the ReqQ singleton with the application context; the reply is delivered to the
        // listeners above.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqData);
    }

    /**
     * stat selects the outcome: "0" (from onViewCreated) only shows toasts, and "1" (from the
     * Lapor AK 1 card) opens MenuLaporAK1 when the status qualifies.
     */
    public void cekAK(final String stat) {
        Map<String, String> postsParam = new Hashtable<String, String>();
        postsParam.put("key", Config.KEY);
        postsParam.put("userID", USER_ID);
        String url = Config.CEK_LAPOR_AK;
        Log.e(TAG, "stat = " + stat);

        CustomRequest reqData = new CustomRequest(Request.Method.POST, url, postsParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                // Stays 0 when "status" is missing or not an integer, which then gets the same
                // toast as an explicit 0.
                Integer status = 0;
                try {
                    status = Integer.parseInt(response.getString("status"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

               // Trace for a status of "2": with stat "0" the report reminder toast shows, and
               // with stat "1" setMenu("laporak1") runs. A status of 99 or below 0 does nothing in
               // either mode.
               if (stat.equals("0")) {
                   if (status > 0 && status != 99 ) {
                       Toast.makeText(getActivity().getApplicationContext(), "Segera Laporkan AK 1 anda, di menu Lapor AK 1", Toast.LENGTH_SHORT).show();
                   } else
                    if(status == 0) {
                        Toast.makeText(getActivity().getApplicationContext(), "Anda Belum Memiliki AK 1", Toast.LENGTH_SHORT).show();
                    }
               } else {
                   if (status > 0 && status != 99) {
                       setMenu("laporak1");
                   } else
                   if(status == 0) {
                       Toast.makeText(getActivity().getApplicationContext(), "Anda Belum Memiliki AK 1", Toast.LENGTH_SHORT).show();
                   }
               }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                Toast.makeText(getActivity(),"Cek Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        });
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(reqData);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.menu_home, container, false);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu already holds action_logout when this runs; home makes it visible.
        menu.findItem(R.id.action_logout).setVisible(true);
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "Connected");

        // The last known fix is read only when at least one of the fine or coarse location
        // permissions is granted; otherwise the value is null without a call.
        Location mLastLocation = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation == null) {
            // Null with neither permission granted asks for fine location under request code 1340.
            // Null with a permission granted means there is no cached fix yet, so updates are
            // started with mLocationRequest and sent to onLocationChanged.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1340);
            else
                if (mGoogleApiClient != null) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
                }
            Log.i(TAG, "location null");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "onConnectionSuspended: bla");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed: bla");
        // When the failure has a resolution, the host activity starts it under
        // CONNECTION_FAILURE_RESOLUTION_REQUEST; otherwise only the error code is logged.
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(getActivity(), CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException ex) {
                ex.printStackTrace();
            }
        } else {
            Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
