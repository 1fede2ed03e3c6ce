/*
 * Job search screen that swaps between a vacancy list fragment and a nearby-search map fragment
 * inside R.id.frame_layout, starting with the list. The map is reached only through checkGPS. It
 * asks the Play services settings API whether high-accuracy location is on, using a
 * GoogleApiClient that is connected between onStart and onStop. If location is on, the map
 * fragment replaces the list and the menu's map and list items swap visibility. If not, the
 * system's enable-location dialog starts, and its answer arrives in onActivityResult under
 * REQUEST_LOCATION.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Fragments.CariSekitarFragment;
import net.weldevik.sinaga.Redesign.Fragments.ListLowonganFragment;

public class CariKerjaActivity extends AppCompatActivity {
    public FragmentTransaction transaction;
    /**
     * Stored in onCreateOptionsMenu so the list and map switches can toggle which item is shown.
     */
    private MenuItem mapView, listView, src;
    private String TAG = "CARI_KERJA";

    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;

    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    public static final int REQUEST_LOCATION = 2;

    @Override
    public void onStart() {
        // checkGPS needs this client connected, so it is built in onCreate and connected for each
        // period the screen is visible.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari_kerja);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Cari Kerja");

        // The list is the starting view; checkGPS can later replace it with the map.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_layout, ListLowonganFragment.newInstance());
        transaction.commit();

        // Built once per activity instance; onStart depends on it not being null.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .build();
        }
        createLocationRequest();
    }

    /**
     * Shown when the user declines to turn location on in the system dialog.
     */
    public void showError() {
        AlertDialog.Builder alert = new AlertDialog.Builder(CariKerjaActivity.this);
        alert.setTitle("Harap untuk mengaktifkan GPS jika ingin menggunakan fitur ini")
                .setPositiveButton("OK", null);
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The settings dialog result only reports whether GPS was turned on. The map isn't opened
        // here, so the user taps the map item again afterwards.
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode){
                    case Activity.RESULT_OK:{
                        AlertDialog.Builder alert = new AlertDialog.Builder(CariKerjaActivity.this);
                        alert.setTitle("Berhasil mengaktifkan GPS")
                                .setPositiveButton("OK", null);
                        AlertDialog alertDialog = alert.create();
                        alertDialog.show();
                        Log.e(TAG, "onActivityResult: Active GPS");
                        break;
                    }
                    case Activity.RESULT_CANCELED:{
                        showError();
                        Log.e(TAG, "onActivityResult: GPS off");

                        break;
                    }
                    default:
                        break;
                }
                break;
            default:
                // Other request codes go to the superclass, which can route them to the fragment
                // that started them.
                super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * CariSekitarFragment asks for the location permission through this activity (code 1340), so
     * the answer is handed on to the fragment showing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        if (fragment != null) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        mapView = menu.findItem(R.id.action_mapview);
        listView = menu.findItem(R.id.action_listview);
        src = menu.findItem(R.id.action_src);
        src.setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
                // A new list fragment replaces whatever is in the frame, and the menu then offers
                // the map instead.
                case R.id.action_listview:
                    ListLowonganFragment listLowonganFragment = ListLowonganFragment.newInstance();
                    if (listLowonganFragment != null) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_layout, listLowonganFragment);
                        transaction.commit();
                    }
                    listView.setVisible(false);
                    mapView.setVisible(true);
                    break;

                // The map is not opened directly: location settings are checked first, and the
                // swap happens later in checkGPS's callback.
                case R.id.action_mapview:
                    checkGPS();
                    break;

            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    /**
     * Builds a high-accuracy request (10 s interval, 5 s fastest) only to ask whether the current
     * device settings satisfy it; nothing subscribes to location updates here.
     */
    private void checkGPS() {
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();

                // SUCCESS swaps in the map and RESOLUTION_REQUIRED launches the system prompt.
                // SETTINGS_CHANGE_UNAVAILABLE only logs, so the screen stays on the list with no
                // message.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "Suka s");
                        CariSekitarFragment cariSekitarFragment = CariSekitarFragment.newInstance();
                        if (cariSekitarFragment != null) {
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.frame_layout, cariSekitarFragment);
                            transaction.commit();
                        }
                        // These calls expect onCreateOptionsMenu to have run already, so that
                        // mapView and listView are set.
                        mapView.setVisible(false);
                        listView.setVisible(true);
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "prompt show");
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    CariKerjaActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            e.printStackTrace();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        Log.i(TAG, "lol gagal");
                        break;
                }
            }
        });
    }

}
