/*
 * Shows and edits a provider's profile form, filling it and its dropdowns from server requests and
 * sending it back on save. On view creation it reads the stored user id, loads the province and
 * sector lists and the saved profile, and a chosen or stored province triggers a request for its
 * district list. Saving copies every field into string fields and posts them, as a multipart
 * request with the cropped photo bytes when a photo has been picked and cropped, otherwise as a
 * plain form post. A location client created in onCreate and connected in onStart keeps lat and
 * lang current, and ticking the check-in box checks the location settings and then posts those
 * coordinates.
 */
package net.weldevik.sinaga;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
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
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the connection, failure and location listener of mGoogleApiClient, so
 * onConnected, onConnectionFailed and onLocationChanged below run as that client's callbacks.
 */
public class MenuProfilePenyedia extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private TextView tv_ganti_foto;
    private CircleImageView fp;
    private EditText et_username, et_password, et_nama, et_kecamatan, et_alamat, et_notelp, et_web, et_nama_kontak, et_nohp, et_email, et_email_kontak, et_deskripsi, et_noizin;
    private MaterialBetterSpinner mbs_kabupaten, mbs_sektor, mbs_provinsi, mbs_jenis_perusahaan;
    private Button b_simpan;
    private CheckBox c_checkin;
    private ArrayList<String> arrayProv, arrayKab, arraySektor, arrayJenis;
    /**
     * simpan_data's click handler fills these from the form, and saveData or saveDataNoFoto read
     * them when building the request. displayName is set in onActivityResult and becomes the file
     * name of the uploaded photo part.
     */
    private String USER_ID, pass, username, email, nama, jenis, provinsi, kabupaten, kec, alamat, telp, website, kontak, hp, email_kontak, deskripsi, sektor, no_izin, pemilik, tenaga_luar, tenaga_badung, displayName;
    /**
     * An empty array means no photo is waiting. Any length above zero sends the next save through
     * the multipart path, and a failed multipart request empties it again.
     */
    private byte[] fileByte = new byte[]{};
    private String TAG = "profpenyedia_test";
    /**
     * Set in onViewCreated to key and userID for loadAdapterData and loadData. saveDataNoFoto and
     * saveKoordinat each replace it with a new map of their own.
     */
    private Map<String, String> params;
    private ProgressDialog loading;
    private Bitmap bmp;
    /**
     * UPLOAD_FILE, REQUEST_LOCATION and Crop.REQUEST_CROP are the three request codes that
     * onActivityResult tells apart, so they must stay distinct.
     */
    private static final int UPLOAD_FILE = 1;

    /* LOCATION GOOGLE API CLIENT */
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Built once by createLocationRequest. The same request is used both for periodic updates in
     * onConnected and for the settings check in onCheckIn.
     */
    private LocationRequest mLocationRequest;
    static final int REQUEST_LOCATION = 199;
    /**
     * Used only when onConnectionFailed starts a resolution. onActivityResult has no case for this
     * code, so that result is not acted on here.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    /**
     * lat and lang hold the last fix as text, and are empty until a location arrives (the server
     * then refuses the check-in).
     */
    private String lat = "", lang = "";

    @Override
    public void onStart() {
        // onCreate has already built the client before this runs. The connection completes
        // asynchronously, in onConnected on success or in onConnectionFailed otherwise.
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // The fragment is unregistered as a location listener while the client it was registered
        // on is still connected. The updates were started in onConnected, so a client that has not
        // connected has none to remove.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        // The client is built only once per fragment instance, so if onCreate runs again on the
        // same instance the existing client and its registered callbacks are kept.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity().getApplicationContext()).
                    addConnectionCallbacks(this).
                    addOnConnectionFailedListener(this).
                    addApi(LocationServices.API).
                    build();
        }
        // This must come before onStart connects the client, because onConnected and onCheckIn
        // both read mLocationRequest.
        createLocationRequest();

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /** Action Bar Stuff, Set Title dan Back Arrow */
        getActivity().setTitle("Profile Penyedia");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SharedPreferences sp_user = getActivity().getSharedPreferences("PREF_SIBAJA", Context.MODE_PRIVATE);
        // If no id is stored, the literal text "null" becomes USER_ID and is sent as userID in
        // every request.
        USER_ID = sp_user.getString("id_user", "null");

        fp = (CircleImageView) getView().findViewById(R.id.fp_profpenyedia);
        et_email = (EditText) getView().findViewById(R.id.email_profpenyedia);
        et_username = (EditText) getView().findViewById(R.id.username_profpenyedia);
        et_password = (EditText) getView().findViewById(R.id.password_profpenyedia);
        et_nama = (EditText) getView().findViewById(R.id.nama_instansi_profpenyedia);
        et_kecamatan = (EditText) getView().findViewById(R.id.kecamatan_profpenyedia);
        et_alamat = (EditText) getView().findViewById(R.id.alamat_profpenyedia);
        et_notelp = (EditText) getView().findViewById(R.id.notelp_profpenyedia);
        et_web = (EditText) getView().findViewById(R.id.web_profpenyedia);
        et_nama_kontak = (EditText) getView().findViewById(R.id.pemilik_profpenyedia);
        et_nohp = (EditText) getView().findViewById(R.id.nohp_profpenyedia);
        et_email_kontak = (EditText) getView().findViewById(R.id.email1_profpenyedia);
        et_deskripsi = (EditText) getView().findViewById(R.id.deskripsi_profpenyedia);
        et_noizin = (EditText) getView().findViewById(R.id.noizin_profpenyedia);

        mbs_kabupaten = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_kab_profpenyedia);
        mbs_sektor = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_sektor_profpenyedia);
        mbs_provinsi = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_prov_profpenyedia);
        // Only a pick from the dropdown fires this; setText in loadData does not. The listener
        // reads the chosen text rather than the position, clears the old district, shows the
        // district spinner and fetches that province's districts. It uses a fresh map so that the
        // shared params keeps only key and userID.
        mbs_provinsi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: " + position);
                String text = mbs_provinsi.getText().toString();
                Map<String, String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("prov", text);

                mbs_kabupaten.setText("");
                mbs_kabupaten.setVisibility(View.VISIBLE);

                loadAdapterKab(params);
            }
        });

        mbs_jenis_perusahaan = (MaterialBetterSpinner) getView().findViewById(R.id.spinner_jenisperusahaan_profpenyedia);
        // The company type choices come from a resource array, so this spinner needs no request.
        ArrayAdapter<CharSequence> adapterJenis = ArrayAdapter.createFromResource(getActivity(), R.array.jenisp_array, android.R.layout.simple_dropdown_item_1line);
        mbs_jenis_perusahaan.setAdapter(adapterJenis);


        b_simpan = (Button) getView().findViewById(R.id.simpan_profpenyedia);
        tv_ganti_foto = (TextView) getView().findViewById(R.id.tv_ganti_foto);
        c_checkin = (CheckBox) getView().findViewById(R.id.checkin_profpenyedia);

        // Only ticking the box starts a check-in, and unticking does nothing. onActivityResult
        // unticks the box when the user declines to enable location, which calls this listener
        // with false and is ignored.
        c_checkin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    onCheckIn();
                    Log.i(TAG,"checked");
                }
            }
        });

        /** OnClickListener */
        b_simpan.setOnClickListener(simpan_data);
        tv_ganti_foto.setOnClickListener(select_foto);

        // loadAdapterData and loadData both send this map, so it must be filled before those two
        // calls.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID", USER_ID);

        // Both calls only queue requests, so the lists and the profile fields may arrive in either
        // order.
        loadAdapterData();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every crop writes to the same cache file named cropped, and the Crop.REQUEST_CROP case
        // reads it back from there.
        Uri destination = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));

        Log.i(TAG, "activity result");

        switch (requestCode) {
            case UPLOAD_FILE:
                // Picker cancelled, nothing was chosen
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();
                String uriString = uri.toString();
                File myFile = new File(uri.getPath());
                //FOR URI : FILE
                if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                    //FOR URI : CONTENT
                } else if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
                // Passing this fragment sends the crop result back to this method under
                // Crop.REQUEST_CROP. The output is limited to 500 by 500 at a 1:1 aspect, so a
                // 1200 by 800 pick comes back square.
                Crop.of(uri, destination).withMaxSize(500, 500).withAspect(1, 1).start(getContext(), MenuProfilePenyedia.this, Crop.REQUEST_CROP);
                Log.i(TAG, "on request pick");
                break;

            case Crop.REQUEST_CROP:
                // A cancelled crop leaves an older file at destination, which is not this photo
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                try {
                    InputStream inputStream = getActivity().getContentResolver().openInputStream(destination);
                    // The bytes are kept for upload, and the same file is decoded again as a
                    // bitmap for the preview. If decoding fails after this line, fileByte is
                    // already set, so the photo is still sent on save even though the preview did
                    // not change.
                    fileByte = uriToByte(inputStream);
                    inputStream.close();
                    bmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), destination);
                    fp.setImageBitmap(bmp);
                    Log.i(TAG, "on request crop");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            // onCheckIn starts the settings resolution on the activity, so this case runs only
            // when that result is passed on to this fragment.
            case REQUEST_LOCATION:
                if (resultCode == Activity.RESULT_OK) {
                    // On acceptance the coordinates are posted right away, and they are still
                    // empty if no fix has arrived yet.
                    saveKoordinat();
                } else {
                    c_checkin.setChecked(false);
                    Toast.makeText(getActivity(),"Mohon mengaktifkan GPS untuk check in lokasi kantor",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reads the stream to its end in 1 KB chunks, for example 2500 bytes as 1024 + 1024 + 452. The
     * caller closes the stream.
     */
    public byte[] uriToByte(InputStream data) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int nRead;
        byte[] bytes = new byte[1024];

        while ((nRead = data.read(bytes)) != -1)
            buffer.write(bytes, 0, nRead);
        return buffer.toByteArray();
    }

    /**
     * Save Data
     */
    public void saveData() {
        Log.i(TAG, "Save Data");

        // The dialog is kept in loading so that whichever listener fires can dismiss it.
        loading = ProgressDialog.show(getActivity(), "Menyimpan...", "Please Wait...", false);

        VolleyMultipartRequest strReq = new VolleyMultipartRequest(
                Request.Method.POST, Config.EDIT_BIODATA_PENYEDIA, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // The response bytes are decoded with the platform default charset before JSON
                // parsing.
                String sumber = new String(response.data);
                String hasil = "null";
                Boolean error = true;

                // If the body is not JSON or the keys are missing, hasil keeps its initial text
                // and that text is what the toast shows.
                try {
                    JSONObject obj = new JSONObject(sumber);
                    error = (Boolean) obj.get("error");
                    hasil = (String) obj.get("error_msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                loading.dismiss();
                // The server's error_msg is shown whether the save succeeded or not.
                Toast.makeText(getActivity(), hasil, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Something Wrong");
                loading.dismiss();
                // Clearing the bytes sends the next save through saveDataNoFoto unless a new photo
                // is cropped. After a successful save the bytes are kept, so a later save uploads
                // the same photo again.
                fileByte = new byte[]{};
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // These are the same form fields that saveDataNoFoto sends, taken from the values
                // simpan_data captured at the last click.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.KEY);
                params.put("userID",USER_ID);
                params.put("pass", pass);
                params.put("username", username);
                params.put("email", email);
                params.put("nama", nama);
                params.put("jenis", jenis);
                params.put("provinsi", provinsi);
                params.put("kabupaten", kabupaten);
                params.put("kec", kec);
                params.put("alamat", alamat);
                params.put("telp", telp);
                params.put("website", website);
                params.put("kontak", kontak);
                params.put("hp", hp);
                params.put("email_kontak", email_kontak);
                params.put("deskripsi", deskripsi);
                params.put("sektor", sektor);
                params.put("no_izin", no_izin);
                params.put("pemilik", pemilik);
                params.put("tenaga_luar", tenaga_luar);
                params.put("tenaga_badung", tenaga_badung);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<String, DataPart>();
                params.put("foto", new DataPart(displayName, fileByte));

                return params;
            }


        };

        // Add the request to the RequestQueue.
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(strReq);
    }

    /**
     * Save Data No Foto
     */
    public void saveDataNoFoto() {
        Log.i(TAG, "Save Data No Foto");
        // This replaces the shared params map with the full form and drops the map that
        // onViewCreated built.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        params.put("pass", pass);
        params.put("username", username);
        params.put("email", email);
        params.put("nama", nama);
        params.put("jenis", jenis);
        params.put("provinsi", provinsi);
        params.put("kabupaten", kabupaten);
        params.put("kec", kec);
        params.put("alamat", alamat);
        params.put("telp", telp);
        params.put("website", website);
        params.put("kontak", kontak);
        params.put("hp", hp);
        params.put("email_kontak", email_kontak);
        params.put("deskripsi", deskripsi);
        params.put("sektor", sektor);
        params.put("no_izin", no_izin);
        params.put("pemilik", pemilik);
        params.put("tenaga_luar", tenaga_luar);
        params.put("tenaga_badung", tenaga_badung);

        loading = ProgressDialog.show(getActivity(), "Menyimpan...", "Please Wait...", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.EDIT_BIODATA_PENYEDIA, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String hasil = "null";

                        try {
                            // A missing or non-string error_msg leaves hasil as "null", and that
                            // is what the toast then shows.
                            hasil = (String) response.get("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        Toast.makeText(getActivity(), hasil, Toast.LENGTH_LONG).show();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Log.i(TAG, "Something Wrong");
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(request);

    }

    /**
     * Load Biodata
     */
    public void loadData() {

        Log.i(TAG, "load data from : " + Config.READ_BIODATA_PENYEDIA);

        CustomRequest cRequest = new CustomRequest(Request.Method.POST, Config.READ_BIODATA_PENYEDIA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response can arrive after the fragment has left its activity.
                        // Returning here keeps getActivity() from being null in the Toast and
                        // Picasso calls below.
                        if (getActivity() == null) return;
                        Log.i(TAG, "Sukses Load");
                        // status starts as true, so a response without a readable error flag is
                        // handled as a failure and shows hasil.
                        Boolean status = true;
                        String hasil = "LOL";
                        JSONArray array = new JSONArray();

                        try {
                            status = (Boolean) response.get("error");
                            if (status) {
                                hasil = (String) response.get("error_msg");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (status) {
                            //jika true
                            Toast.makeText(getActivity(), hasil, Toast.LENGTH_LONG).show();
                        } else {
                            //jika false
                            try {
                                // If query is missing, array stays empty and the no-data toast is
                                // shown.
                                array = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (array.length() > 0) {

                                // Every row writes to the same fields, so with several rows the
                                // last row's values are the ones left on screen.
                                for (int i = 0; i < array.length(); i++) {
                                    try {
                                        JSONObject jsonObject = array.getJSONObject(i);
                                        // When provID is anything other than "0", the district
                                        // spinner is shown and its list is fetched for the stored
                                        // province name. That fetch is asynchronous, and the
                                        // district text is set directly below without waiting for
                                        // it.
                                        if (!jsonObject.get("provID").toString().equals("0")) {
                                            mbs_kabupaten.setVisibility(View.VISIBLE);

                                            Map<String, String> params = new Hashtable<String, String>();
                                            params.put("key", Config.KEY);
                                            params.put("userID", USER_ID);
                                            params.put("prov", jsonObject.get("provinsi").toString());
                                            loadAdapterKab(params);
                                        }

                                        et_email.setText(jsonObject.get("email").toString());
                                        et_username.setText(jsonObject.get("username").toString());
                                        et_nama.setText(jsonObject.get("nama").toString());
                                        mbs_sektor.setText(jsonObject.get("bidang_sektor_t").toString());
                                        mbs_jenis_perusahaan.setText(jsonObject.get("jenis").toString());
                                        Log.e(TAG,"onResponse: Jenis = "+jsonObject.get("jenis").toString());

                                        // Setting the text here does not fire the province click
                                        // listener, so the district text set on the next line is
                                        // not cleared.
                                        mbs_provinsi.setText(jsonObject.get("provinsi").toString());
                                        mbs_kabupaten.setText(jsonObject.get("kabupaten").toString());
                                        et_kecamatan.setText(jsonObject.get("kec").toString());
                                        et_alamat.setText(jsonObject.get("alamat").toString());
                                        et_notelp.setText(jsonObject.get("telp").toString());
                                        et_web.setText(jsonObject.get("website").toString());
                                        et_nama_kontak.setText(jsonObject.get("kontak").toString());
                                        et_nohp.setText(jsonObject.get("hp").toString());
                                        et_email_kontak.setText(jsonObject.get("email_kontak").toString());
                                        et_deskripsi.setText(jsonObject.get("deskripsi").toString());
                                        et_noizin.setText(jsonObject.get("no_izin").toString());

                                        final String url = Config.FOTO_PENYEDIA_URL + jsonObject.get("foto").toString();
                                        Log.i(TAG, "Foto from : " + url);
                                        // The cached copy of this URL is dropped first, so a photo
                                        // re-uploaded under the same file name is fetched again.
                                        // The launcher icon is shown if loading fails.
                                        Picasso.with(getActivity()).invalidate(url);
                                        Picasso.with(getActivity()).load(url)
                                                .error(R.mipmap.ic_launcher)
                                                .into(fp);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                Toast.makeText(getActivity(), "Tidak Ada Data", Toast.LENGTH_LONG).show();
                            }

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                Log.i(TAG, "error load");
                Toast.makeText(getActivity(), "Cek Koneksi Internet Anda", Toast.LENGTH_LONG).show();
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(cRequest);
    }

    /**
     * This sends two independent requests with the shared params, one for provinces and one for
     * sectors. On failure or an empty list a spinner keeps whatever adapter it already had.
     */
    public void loadAdapterData() {
            /* PROVINSI */
        CustomRequest mRequest1 = new CustomRequest(Request.Method.POST, Config.PROV_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                boolean stats = true;
                JSONArray mArray = new JSONArray();

                try {
                    stats = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stats) {
                    Log.i(TAG, "gagal bang");
                } else {
                    try {
                        mArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mArray.length() > 0) {
                        // Each response builds a new list, so a repeated load replaces the
                        // previous choices instead of adding to them.
                        arrayProv = new ArrayList<String>();

                        for (int i = 0; i < mArray.length(); i++) {
                            try {
                                JSONObject obj = mArray.getJSONObject(i);

                                arrayProv.add(obj.get("prov").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayProv);
                        mbs_provinsi.setAdapter(adapter);
                    } else {
                        Log.i(TAG, "no data");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Pak");
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mRequest1);

            /* SEKTOR */
        CustomRequest mRequest2 = new CustomRequest(Request.Method.POST, Config.SEKTOR_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                boolean stats = true;
                JSONArray mArray = new JSONArray();

                try {
                    stats = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stats) {
                    Log.i(TAG, "gagal bang");
                } else {
                    try {
                        mArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mArray.length() > 0) {
                        arraySektor = new ArrayList<String>();

                        for (int i = 0; i < mArray.length(); i++) {
                            try {
                                JSONObject obj = mArray.getJSONObject(i);

                                arraySektor.add(obj.get("sektor").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arraySektor);
                        mbs_sektor.setAdapter(adapter);
                    } else {
                        Log.i(TAG, "no data");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Pak");
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(mRequest2);
    }

    /**
     * param must carry key, userID and prov. The onItemClick listener and loadData both build such
     * a map.
     */
    public void loadAdapterKab(Map<String, String> param) {
        CustomRequest cRequest = new CustomRequest(Request.Method.POST, Config.KAB_URL, param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;
                boolean stats = true;
                JSONArray mArray = new JSONArray();

                try {
                    stats = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (stats) {
                    Log.i(TAG, "gagal bang");
                } else {
                    try {
                        mArray = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // An empty result leaves the previous adapter in place, so the districts of an
                    // earlier province can still be offered.
                    if (mArray.length() > 0) {
                        arrayKab = new ArrayList<String>();

                        for (int i = 0; i < mArray.length(); i++) {
                            try {
                                JSONObject obj = mArray.getJSONObject(i);

                                arrayKab.add(obj.get("kab").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, arrayKab);
                        mbs_kabupaten.setAdapter(adapter);
                    } else {
                        Log.i(TAG, "no data");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error pak");
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(cRequest);
    }

    /** OnClickListener */

    private View.OnClickListener simpan_data = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "Saving Data");

        /* Get Strings */
            pass = et_password.getText().toString();
            username = et_username.getText().toString();
            email = et_email.getText().toString();
            nama = et_nama.getText().toString();
            jenis = mbs_jenis_perusahaan.getText().toString();
            provinsi = mbs_provinsi.getText().toString();
            kabupaten = mbs_kabupaten.getText().toString();
            kec = et_kecamatan.getText().toString();
            alamat = et_alamat.getText().toString();
            telp = et_notelp.getText().toString();
            website = et_web.getText().toString();
            kontak = et_nama_kontak.getText().toString();
            hp = et_nohp.getText().toString();
            email_kontak = et_email_kontak.getText().toString();
            deskripsi = et_deskripsi.getText().toString();
            sektor = mbs_sektor.getText().toString();
            no_izin = et_noizin.getText().toString();
            pemilik = et_nama_kontak.getText().toString();
            tenaga_luar = "";
            tenaga_badung = "";
            Log.e(TAG,"Jenis Perusahaan = "+jenis);
            // A cropped photo waiting in fileByte selects the multipart request, otherwise a
            // form-only post is sent.
            if (fileByte.length > 0) {
                saveData();
            } else {
                saveDataNoFoto();
            }
        }
    };

    private View.OnClickListener select_foto = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.i(TAG, "Open Gallery");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Pilih Foto"), UPLOAD_FILE);
        }
    };

    /**
     * The key "lang" is sent with lat and the key "long" with lang, exactly as they stand. Both
     * are empty until handleLocation has run at least once.
     */
    public void saveKoordinat(){
        // The stored lat is sent under the lang key and the stored lang under the long key. Both
        // come from handleLocation, so they are empty strings if no fix has arrived yet.
        params = new Hashtable<>();
        params.put("key",Config.KEY);
        params.put("userID",USER_ID);
        params.put("lang",lat);
        params.put("long",lang);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.CHECK_IN_PENYEDIA, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The check-in can finish after the fragment has left its activity, so the
                        // toast is skipped in that case.
                        if (getActivity() == null) return;
                        String msg= "";
                        try{
                            msg = response.getString("error_msg");
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        Toast.makeText(getActivity(),msg,Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                error.printStackTrace();
                Toast.makeText(getActivity(),"Periksa Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        }
        );
        ReqQ.getInstance(getActivity().getApplicationContext()).addToRequestQueue(customRequest);
    }

    /**
     * Location
     */
    private void onCheckIn() {
        // The settings are checked against the same high-accuracy request that is used for
        // updates, so the check passes only if the device settings satisfy that request.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
                final Status status = locationSettingsResult.getStatus();

                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "Suka s");

                        Log.i(TAG,"onResult: "+lat+","+lang);

                        // When the settings already suffice, the last stored coordinates are
                        // posted at once without waiting for a fresh fix.
                        saveKoordinat();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "prompt show");
                        try {
                            // This shows the system dialog for enabling location, and its answer
                            // comes back under REQUEST_LOCATION.
                            status.startResolutionForResult(getActivity(), REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    // In this case, and for any other status code, nothing is posted and the box
                    // stays ticked.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "lol gagal");
                        break;
                }
            }
        });
    }

    protected void createLocationRequest() {
        // Updates are asked for every 10000 ms and accepted no faster than every 5000 ms, so at
        // most one update arrives about every 5 s, with high accuracy.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onViewCreated looks up every view in this layout through getView(), so it depends on
        // this inflation having run first.
        return inflater.inflate(R.layout.menu_profile_penyedia, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow replaces the content area with the home fragment and adds the
                // change to the back stack.
                MenuHome mFragment = new MenuHome();

                // Insert the fragment by replacing any existing fragment
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.replace(R.id.content_main, mFragment, "MAIN_FRAGMENT_HOME").addToBackStack("tag");

                transaction.commit();
                break;

        }
        // false is returned for every item, including home after its transaction is committed.
        return false;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG,"Connected");
        // The last known location is read only if fine or coarse location permission is granted.
        // Otherwise mLocation is null.
        Location mLocation = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation == null) {
            if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Only fine location is requested, with request code 1340. No handler in this
                // class reacts to the answer, so updates start only when a later onStart connects
                // again.
                ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.ACCESS_FINE_LOCATION},1340);
            }else {
                // With permission granted but no last fix, periodic updates start and arrive in
                // onLocationChanged. When a last fix exists, no updates are requested during this
                // connection.
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
            Log.i(TAG,"location null");
        } else {
            handleLocation(mLocation);
        }
    }

    public void handleLocation(Location mLoc) {
        // The doubles are stored as text, so a latitude of -8.65 becomes "-8.65", which is the
        // form saveKoordinat sends.
        lat = String.valueOf(mLoc.getLatitude());
        lang = String.valueOf(mLoc.getLongitude());

        Log.i(TAG,"handleLocation: "+lat+","+lang);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspension is only logged, and nothing is re-requested here.
        Log.i(TAG,"onConnectionSuspended: bla");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG,"onConnectionFailed: bla");
        if (connectionResult.hasResolution()){
            try {
                // Resolution is started on the activity with request code 9000. If it cannot be
                // started, the failure is only printed.
                connectionResult.startResolutionForResult(getActivity(),CONNECTION_FAILURE_RESOLUTION_REQUEST);
            }catch (IntentSender.SendIntentException e){
                e.printStackTrace();
            }
        }else{
            Log.i(TAG, "Location services connection failed with code "
                    + connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each update overwrites lat and lang, so a check-in always sends the newest fix received.
        handleLocation(location);
    }
}
