/*
 * Shows a service provider's profile for viewing and editing, and can record the device's position
 * as the office location. onCreate binds the form, loads the province and sector dropdowns and the
 * stored profile from the server, and checks location settings. Picking a province loads its
 * kabupaten list. Choosing a photo runs a chain through onActivityResult: pick an image, crop it
 * to a square, then read its bytes. Saving sends a multipart request when those bytes exist and a
 * plain form post otherwise. A GoogleApiClient, connected in onStart, feeds fixes into lat and
 * lang, which check-in sends to the server.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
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

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.ReqQ;
import net.weldevik.sinaga.VolleyMultipartRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own GoogleApiClient connection callback, connection-failure listener and fused
 * LocationListener, so every connection event and location fix is delivered to this instance.
 */
public class ProfilePenyediaActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks ,
        GoogleApiClient.OnConnectionFailedListener , LocationListener{

    /**
     * Cropped photo bytes. An empty array tells the save click to take the no-photo path. The
     * array is filled after a successful crop and emptied again when a multipart upload fails.
     */
    private byte[] fileByte = new byte[0];
    private String displayName,TAG = "profpenyedia_test";
    /**
     * Read once in onCreate. If no id is stored, it holds the four-letter string "null", and that
     * string is sent as userID.
     */
    private String USER_ID;
    /**
     * Shared by both save paths. Each one shows it before queueing and dismisses it in both the
     * success and the error callback.
     */
    private ProgressDialog loading;

    /**
     * Shared request parameters. onCreate fills it with key and userID for loadData and
     * loadAdapterData. saveDataNoFoto and saveKoordinat each replace it with a new map of their
     * own.
     */
    private Map<String,String> params;
    /**
     * Snapshot of the form taken by the save click. saveData's getParams reads these fields later,
     * when Volley builds the request body, not at click time.
     */
    private String username,pass,email,nama,jenis,provinsi,kabupaten,kec,alamat,telp,website,kontak,hp,email_kontak,
            deskripsi,sektor,no_izin,pemilik,tenaga_luar,tenaga_badung;

    private CircleImageView fp;
    private CheckBox c_checkin;
    private EditText
                     et_email,
                     et_username,et_password,et_nama,et_kecamatan,et_alamat,et_notelp,et_web,
                     et_nama_kontak,et_nohp,et_email_kontak,et_deskripsi,et_noizin;
    private MaterialBetterSpinner mbs_jenis_perusahaan,mbs_kabupaten,mbs_sektor,mbs_provinsi;

    private Button b_simpan;
    private TextView tv_ganti_foto;

    /**
     * Each list is rebuilt as a new ArrayList on every successful server response for its
     * dropdown.
     */
    private ArrayList<String> arrayProv, arrayKab,arrayJenis,arraySektor;
    private GoogleApiClient mGoogleApiClient = null;
    /**
     * Both start empty and are filled only by handleLocation. saveKoordinat sends whatever they
     * hold at that moment.
     */
    private String lat = "", lang = "";

    /**
     * Request code for the location-settings resolution dialog. onActivityResult matches its
     * answer under this value.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Request code for resolving a failed connection. onActivityResult has no case for it, so that
     * answer passes through the switch untouched.
     */
    private static final int CONNECTION_FAILURE_RESOLUTION_REQUEST = 9000;
    private LocationRequest mLocationRequest;

    /**
     * connect is asynchronous, so onConnected or onConnectionFailed runs later. Connecting in
     * onStart pairs it with the disconnect in onStop.
     */
    @Override
    public void onStart() {
        mGoogleApiClient.connect();
        super.onStart();
    }

    @Override
    public void onStop() {
        // Updates are removed before disconnecting because FusedLocationApi calls need a connected
        // GoogleApiClient, and only if it connected: stopped before onConnected, or after a failed
        // connect, there are none and removeLocationUpdates would throw IllegalStateException.
        if (mGoogleApiClient.isConnected()) LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        mGoogleApiClient.disconnect();
        super.onStop();
    }

    /**
     * Asks for fixes every 10000 ms (10 s), accepts them as often as every 5000 ms, and prefers
     * GPS-grade accuracy. It must run before onCheckIn and onConnected, because both read
     * mLocationRequest.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The order matters. The client and location request exist before onCheckIn uses them. params
     * holds key and userID before loadAdapterData and loadData send it. All three loads are
     * asynchronous, so their responses may arrive in any order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_penyedia);

        // The client is built from the application context and registers this activity for both
        // connection callbacks. Only the location API is added.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }
        createLocationRequest();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Profile");

        SharedPreferences pref = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        // Falls back to the string "null" when nothing is stored under id_user.
        USER_ID = pref.getString("id_user","null");

        fp = (CircleImageView) findViewById(R.id.fp_profpenyedia);

        //SET EDIT TEXT
        et_email = (EditText)findViewById(R.id.email_profpenyedia);
        et_username = (EditText) findViewById(R.id.username_profpenyedia);
        et_password = (EditText) findViewById(R.id.password_profpenyedia);
        et_nama = (EditText)findViewById(R.id.nama_instansi_profpenyedia);
        et_kecamatan = (EditText) findViewById(R.id.kecamatan_profpenyedia);
        et_alamat = (EditText) findViewById(R.id.alamat_profpenyedia);
        et_notelp = (EditText) findViewById(R.id.notelp_profpenyedia);
        et_web = (EditText)findViewById(R.id.web_profpenyedia);
        et_nama_kontak = (EditText)findViewById(R.id.pemilik_profpenyedia);
        et_nohp = (EditText)findViewById(R.id.nohp_profpenyedia);
        et_email_kontak = (EditText)findViewById(R.id.email1_profpenyedia);
        et_deskripsi = (EditText)findViewById(R.id.deskripsi_profpenyedia);
        et_noizin = (EditText)findViewById(R.id.noizin_profpenyedia);

        //material spinner
        mbs_kabupaten = (MaterialBetterSpinner) findViewById(R.id.spinner_kab_profpenyedia);
        mbs_sektor = (MaterialBetterSpinner) findViewById(R.id.spinner_sektor_profpenyedia);
        mbs_provinsi = (MaterialBetterSpinner) findViewById(R.id.spinner_prov_profpenyedia);
        // After a province is chosen, this reads the spinner's new text and builds a separate map
        // carrying prov. It clears the kabupaten text so a value from the previous province does
        // not stay, then fetches the matching kabupaten list.
        mbs_provinsi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "onItemSelected: "+position);
                String prov = mbs_provinsi.getText().toString();
                Map<String,String> params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID",USER_ID);
                params.put("prov",prov);
                mbs_kabupaten.setText("");
                mbs_kabupaten.setVisibility(View.VISIBLE);
                loadAdapterKab(params);
            }
        });
        mbs_jenis_perusahaan = (MaterialBetterSpinner)findViewById(R.id.spinner_jenisperusahaan_profpenyedia);
        // Company types come from a fixed resource array. Provinces, sectors and kabupaten come
        // from the server.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.jenisp_array, android.R.layout.simple_dropdown_item_1line);
        mbs_jenis_perusahaan.setAdapter(adapter);

        b_simpan = (Button) findViewById(R.id.simpan_profpenyedia);
        tv_ganti_foto = (TextView) findViewById(R.id.tv_ganti_foto);
        c_checkin = (CheckBox) findViewById(R.id.checkin_profpenyedia);
        // Only a tick starts a check-in. Unticking does nothing and sends nothing.
        c_checkin.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    onCheckIn();
                    Log.i(TAG, "checked");
                }
            }
        });




        b_simpan.setOnClickListener(simpan_data);
        tv_ganti_foto.setOnClickListener(select_foto);

        // Base parameters reused by loadData and by both requests in loadAdapterData.
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);

        loadAdapterData();
        loadData();
        // Runs the location-settings check once on screen open. With the box unticked, a SUCCESS
        // result sends nothing.
        onCheckIn();
    }

    /**
     * Copies every widget into the snapshot fields, then chooses the upload path by photo
     * presence. Both paths send the same 22 parameter names to the same endpoint.
     */
    private View.OnClickListener simpan_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Saving Data");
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
            // pemilik and kontak both read et_nama_kontak, so the two parameters always carry the
            // same text.
            pemilik = et_nama_kontak.getText().toString();
            // No widget feeds these two values, so both are always sent as empty strings.
            tenaga_luar = "";
            tenaga_badung = "";

            Log.e(TAG, "Jenis Perusahaan = "+jenis);

            // Any non-empty crop, even a single byte, selects the multipart upload.
            if(fileByte.length > 0)saveData();
            else saveDataNoFoto();

        }
    };

    /**
     * Request code for the image picker. onActivityResult turns its result into a crop request.
     */
    private static final int UPLOAD_FILE = 1;
    private View.OnClickListener select_foto = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "Open Gallery");
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Pilih Foto"),UPLOAD_FILE);
        }
    };
    /**
     * Last cropped bitmap. It is only displayed; the upload uses fileByte.
     */
    private Bitmap bmp;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every crop writes to the same cache file named cropped, so each new crop overwrites the
        // last one.
        final Uri mDestinationUri = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Log.i(TAG, "activity result");
        switch (requestCode) {
            case UPLOAD_FILE:
                // picker was cancelled, nothing to crop
                if (data == null || data.getData() == null) break;
                Uri uri = data.getData();
                String uriString = uri.toString();
                String path = uri.getPath();
                File myFile = new File(path);

                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) cursor.close();
                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                }
                // Limits the result to 500 by 500 pixels at a 1:1 aspect, so the uploaded image is
                // a square at most 500 pixels wide. The result comes back under Crop.REQUEST_CROP.
                Crop.of(uri, mDestinationUri).withMaxSize(500, 500).withAspect(1,1)
                        .start(ProfilePenyediaActivity.this, Crop.REQUEST_CROP);
                Log.i(TAG, "on request pick");
                break;
            case Crop.REQUEST_CROP:
                // crop cancelled: the cache file still holds an earlier crop
                if (resultCode != RESULT_OK) break;
                try {
                    // fileByte is assigned only after the whole stream has been read. If an
                    // IOException occurs, the previous bytes stay in place and the preview is not
                    // updated.
                    InputStream is = getContentResolver().openInputStream(mDestinationUri);
                    fileByte = uriToByte(is);
                    is.close();
                    // The bitmap is decoded from the same cache file a second time, only so the
                    // circle image shows the new photo.
                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), mDestinationUri);
                    fp.setImageBitmap(bmp);
                    Log.i(TAG, "on request crop");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case REQUEST_LOCATION:
                // RESULT_OK means the user turned location on. The coordinates are sent at once,
                // even if no fix has arrived yet. Any other result unticks the box and asks the
                // user to enable GPS.
                if(resultCode == RESULT_OK){
                    saveKoordinat();
                }else{
                    c_checkin.setChecked(false);
                    Toast.makeText(this, "Mohon mengaktifkan GPS untuk check in lokasi kantor", Toast.LENGTH_SHORT).show();
                }break;
        }
    }

    /**
     * Copies the stream into memory in 1024-byte reads until read returns -1. For example, a
     * 2500-byte stream might arrive as 1024, 1024 and 452 bytes. The stream is not closed here;
     * the caller closes it.
     */
    public byte[] uriToByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Posts the form fields and the cropped photo as one multipart request. A failure shows a
     * connection toast and empties fileByte, so the next save goes without a photo unless a new
     * crop is made.
     */
    public void saveData(){
        Log.i(TAG, "Save Data");
        loading = ProgressDialog.show(this,"Menyimpan...","Please Wait...",false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                Config.EDIT_BIODATA_PENYEDIA,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        // The raw response bytes are decoded with the platform default charset
                        // before being parsed as JSON.
                        String resultResponse = new String(response.data);
                        // If the body is not JSON or lacks these keys, the toast shows the default
                        // text "null". The toast shows error_msg whatever the value of error.
                        String error_msg = "null";
                        Boolean error = true;
                        try {
                            JSONObject result = new JSONObject(resultResponse);
                            error = (Boolean) result.get("error");
                            error_msg = (String) result.get("error_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                        loading.dismiss();
                        Toast.makeText(ProfilePenyediaActivity.this,error_msg,Toast.LENGTH_LONG).show();

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Something Wrong");
                        loading.dismiss();
                        Toast.makeText(ProfilePenyediaActivity.this,"Periksa Koneksi Anda",Toast.LENGTH_SHORT).show();
                        fileByte = new byte[0];
                    }
                }) {
            /*
             * Profile fields sent together with the photo
             * */
            @Override
            protected Map<String, String> getParams() {
                // Same 22 keys that saveDataNoFoto sends, so the server gets the same fields on
                // both paths.
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("userID",USER_ID);
                params.put("pass",pass);
                params.put("username",username);
                params.put("email",email);
                params.put("nama",nama);
                params.put("jenis",jenis);
                params.put("provinsi",provinsi);
                params.put("kabupaten",kabupaten);
                params.put("kec",kec);
                params.put("alamat",alamat);
                params.put("telp",telp);
                params.put("website",website);
                params.put("kontak",kontak);
                params.put("hp",hp);
                params.put("email_kontak",email_kontak);
                params.put("deskripsi",deskripsi);
                params.put("sektor",sektor);
                params.put("no_izin",no_izin);
                params.put("pemilik",pemilik);
                params.put("tenaga_luar",tenaga_luar);
                params.put("tenaga_badung",tenaga_badung);
                return params;
            }
            /*
             * The cropped photo, sent under its original display name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // A single part named foto, carrying the cropped bytes under the picked file's
                // display name.
                params.put("foto", new DataPart(displayName, fileByte));
                return params;
            }
        };

        //adding the request to volley
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Replaces the shared params map with the full form snapshot and posts it without a photo.
     * Only error_msg is read from the reply, and it is shown whatever the outcome.
     */
    public void saveDataNoFoto(){
        Log.i(TAG, "Save Data No Foto");
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        params.put("pass",pass);
        params.put("username",username);
        params.put("email",email);
        params.put("nama",nama);
        params.put("jenis",jenis);
        params.put("provinsi",provinsi);
        params.put("kabupaten",kabupaten);
        params.put("kec",kec);
        params.put("alamat",alamat);
        params.put("telp",telp);
        params.put("website",website);
        params.put("kontak",kontak);
        params.put("hp",hp);
        params.put("email_kontak",email_kontak);
        params.put("deskripsi",deskripsi);
        params.put("sektor",sektor);
        params.put("no_izin",no_izin);
        params.put("pemilik",pemilik);
        params.put("tenaga_luar",tenaga_luar);
        params.put("tenaga_badung",tenaga_badung);
        loading = ProgressDialog.show(this,"Menyimpan...","Please Wait...",false);
        CustomRequest jsonOblect = new CustomRequest(Request.Method.POST, Config.EDIT_BIODATA_PENYEDIA, params,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // If error_msg is missing or not a String, the cast or lookup throws, and
                        // the toast shows the default "null".
                        String error_msg = "null";
                        try {
                            error_msg = (String) response.get("error_msg");

                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        Toast.makeText(ProfilePenyediaActivity.this,error_msg ,Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.dismiss();
                Log.i(TAG, "Something Wrong");
                Toast.makeText(ProfilePenyediaActivity.this,"Periksa Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonOblect);
    }

    /**
     * Posts key and userID and expects a reply with a Boolean error, an error_msg when error is
     * true, and a query array of profile rows. Each row overwrites every form field, so with
     * several rows the last one wins.
     */
    public void loadData(){
        Log.i(TAG, "load data from : "+Config.READ_BIODATA_PENYEDIA);
        CustomRequest jsonObject = new CustomRequest(Request.Method.POST, Config.READ_BIODATA_PENYEDIA,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "Sukses Load");
                        JSONArray json = new JSONArray();
                        // If error is missing or not a Boolean, error stays true, and the toast
                        // shows this placeholder unless error_msg was read.
                        String error_msg = "LOL";
                        Boolean error = true;
                        try{
                            error = (Boolean) response.get("error");
                            if(error){
                                error_msg = (String)response.get("error_msg");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        if(error)Toast.makeText(ProfilePenyediaActivity.this,error_msg,Toast.LENGTH_LONG).show();
                        else{
                            try {
                                json = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if(json.length()>0) {
                                for (int i = 0; i < json.length(); i++) {
                                    JSONObject j;
                                    try {
                                        j = json.getJSONObject(i);

                                        // Any provID other than the string "0" starts a kabupaten
                                        // load for the row's province name, so the kabupaten
                                        // dropdown has choices without the user touching the
                                        // province spinner.
                                        if(!j.get("provID").toString().equals("0")){
                                            mbs_kabupaten.setVisibility(View.VISIBLE);
                                            Map<String,String> params = new Hashtable<String, String>();
                                            params.put("key", Config.KEY);
                                            params.put("userID",USER_ID);
                                            params.put("prov",j.get("provinsi").toString());
                                            loadAdapterKab(params);
                                        }
                                        et_email.setText(j.get("email").toString());
                                        et_username.setText(j.get("username").toString());
                                        et_nama.setText(j.get("nama").toString());
                                        mbs_sektor.setText(j.get("bidang_sektor_t").toString());
                                        mbs_jenis_perusahaan.setText(j.get("jenis").toString());
                                        Log.e(TAG, "onResponse: Jenis = "+j.get("jenis").toString() );
                                        mbs_provinsi.setText(j.get("provinsi").toString());
                                        // Set directly as text, so this value shows even before,
                                        // or without, the kabupaten adapter arriving.
                                        mbs_kabupaten.setText(j.get("kabupaten").toString());
                                        et_kecamatan.setText(j.get("kec").toString());
                                        et_alamat.setText(j.get("alamat").toString());
                                        et_notelp.setText(j.get("telp").toString());
                                        et_web.setText(j.get("website").toString());
                                        et_nama_kontak.setText(j.get("kontak").toString());
                                        et_nohp.setText(j.get("hp").toString());
                                        et_email_kontak.setText(j.get("email_kontak").toString());
                                        et_deskripsi.setText(j.get("deskripsi").toString());
                                        et_noizin.setText(j.get("no_izin").toString());

                                        // The stored photo name is appended to the base photo URL.
                                        // The memory-cache entry is dropped first so a photo just
                                        // re-uploaded under the same name is fetched again. A
                                        // failed load shows the launcher icon.
                                        String fotoUrl = Config.FOTO_PENYEDIA_URL + j.get("foto").toString();
                                        Log.i("profpenyedia_test","Foto from : "+fotoUrl);
                                        Picasso.with(ProfilePenyediaActivity.this).invalidate(fotoUrl);
                                        Picasso.with(ProfilePenyediaActivity.this).load(fotoUrl)
                                                .error(R.mipmap.ic_launcher)
                                                .into(fp);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }else Toast.makeText(ProfilePenyediaActivity.this,"Tidak Ada Data",Toast.LENGTH_LONG).show();}

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.i(TAG, "error load");
                Toast.makeText(ProfilePenyediaActivity.this,"Cek Koneksi Internet Anda",Toast.LENGTH_LONG).show();
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(jsonObject);
    }

    /**
     * Sends two independent requests with the same base params: one for provinces, read from each
     * row's prov, and one for sectors, read from each row's sektor. On an error flag, an empty
     * list or a network error, each only logs and leaves its spinner's adapter as it was.
     */
    public void loadAdapterData(){
        CustomRequest customRequest = new CustomRequest(Request.Method.POST,Config.PROV_URL,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = new JSONArray();
                        Boolean gagal = true;
                        try {
                            gagal = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(gagal)Log.i(TAG, "gagal bang");
                        else{
                            try {
                                array = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(array.length()>0){
                                arrayProv = new ArrayList<>();
                                for (int i=0;i<array.length();i++){

                                    JSONObject a = null;
                                    try {
                                        a = array.getJSONObject(i);
                                        arrayProv.add(a.get("prov").toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mbs_provinsi.setAdapter(new ArrayAdapter<String>(ProfilePenyediaActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        arrayProv));
                            }else {Log.i(TAG, "no data");}
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);

        CustomRequest customRequest1 = new CustomRequest(Request.Method.POST,Config.SEKTOR_URL,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = new JSONArray();
                        Boolean gagal = true;
                        try {
                            gagal = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(gagal)Log.i(TAG, "gagal bang");
                        else{
                            try {
                                array = response.getJSONArray("query");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(array.length()>0){
                                arraySektor = new ArrayList<>();
                                for (int i=0;i<array.length();i++){

                                    JSONObject a = null;
                                    try {
                                        a = array.getJSONObject(i);
                                        arraySektor.add(a.get("sektor").toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mbs_sektor.setAdapter(new ArrayAdapter<String>(ProfilePenyediaActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        arraySektor));
                            }else {Log.i(TAG, "no data");}
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest1);

    }

    /**
     * Fetches kabupaten names for the province carried in the given map, which must hold key,
     * userID and prov. Each successful non-empty reply replaces the kabupaten adapter with names
     * read from each row's kab.
     */
    public void loadAdapterKab(Map<String,String> s){
        CustomRequest customRequest = new CustomRequest(Request.Method.POST,Config.KAB_URL,s,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray array = new JSONArray();
                        Boolean gagal = true;
                        try {
                            gagal = (Boolean) response.get("error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(gagal)Log.i(TAG, "gagal bang");
                        else {
                            try {
                                array = response.getJSONArray("query");

                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            if(array.length()>0){
                                arrayKab = new ArrayList<>();
                                for (int i=0;i<array.length();i++){

                                    JSONObject a = null;
                                    try {
                                        a = array.getJSONObject(i);
                                        arrayKab.add(a.get("kab").toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                mbs_kabupaten.setAdapter(new ArrayAdapter<String>(ProfilePenyediaActivity.this,
                                        android.R.layout.simple_spinner_dropdown_item,
                                        arrayKab));
                            }else {Log.i(TAG, "no data");}
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);
    }

    /**
     * Replaces the shared params and posts the last fix. lat is sent under the key lang and lang
     * under the key long. With lat "-8.65" and lang "115.2", the request carries lang=-8.65 and
     * long=115.2. Before any fix, both values are empty strings.
     */
    public void saveKoordinat(){
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("userID",USER_ID);
        params.put("lang",lat);
        params.put("long",lang);

        CustomRequest customRequest = new CustomRequest(Request.Method.POST, Config.CHECK_IN_PENYEDIA,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Starts empty, so a reply without error_msg shows an empty toast.
                        String msg ="";
                        try {
                            msg = response.getString("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(ProfilePenyediaActivity.this,msg,Toast.LENGTH_LONG).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(ProfilePenyediaActivity.this,"Periksa Koneksi Anda",Toast.LENGTH_SHORT).show();
            }
        });

        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(customRequest);

    }

    /**
     * Checks whether the device location settings satisfy mLocationRequest, so
     * createLocationRequest must run first. SUCCESS sends the coordinates when the box is ticked.
     * RESOLUTION_REQUIRED opens the system dialog, and its answer comes back to onActivityResult
     * under REQUEST_LOCATION. Only a RESULT_OK there calls saveKoordinat.
     */
    private void onCheckIn() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();

                // SETTINGS_CHANGE_UNAVAILABLE only logs and leaves the box ticked. Other status
                // codes match no case and do nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i(TAG, "Suka s");
                        Log.i(TAG, "onResult: "+lat+","+lang);
                        // A tick sends whatever lat and lang last held. The check on screen
                        // open, with the box unticked, sends nothing.
                        if (c_checkin.isChecked()) saveKoordinat();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "prompt show"); // Location services are disabled
                        // If the dialog cannot be started, the exception is swallowed and the box
                        // stays ticked without sending anything.
                        try {
                            status.startResolutionForResult(ProfilePenyediaActivity.this,
                                    REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i(TAG, "lol gagal");
                        break;
                }
            }
        });
    }

    /**
     * Up navigation closes the screen. Every item, including unknown ones, is reported as handled
     * by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: finish(); break;
        }
        return true;
    }

    /**
     * Runs once the client connects. A cached last location is stored directly, and no periodic
     * updates are requested in that case. Otherwise, without any location permission, fine
     * location is requested under code 1340. With permission, updates are started per
     * mLocationRequest and delivered to onLocationChanged.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.i(TAG, "Connected");
        // The last location is looked up only when fine or coarse permission is granted; without
        // either, the value is null.
        Location mCurrentLocation = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                ? null : LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation == null) {
            if(ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this
                        ,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}
                        ,1340);
            }else  LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.i(TAG, "location null");
        }
        else {
            handleLocation(mCurrentLocation);
        }
    }

    /**
     * Stores coordinates as decimal strings, for example -8.65 becomes "-8.65". lat and lang stay
     * empty until the first fix arrives (the server then refuses the check-in).
     */
    public void handleLocation(Location l){
        lat = String.valueOf(l.getLatitude());
        lang =String.valueOf(l.getLongitude());
        Log.i(TAG, "handleLocation: "+lat+","+lang);
    }

    /**
     * A suspended connection only logs. No reconnect is attempted here.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i(TAG, "onConnectionSuspended: bla");
    }

    /**
     * When Play services offers a fix-up, such as an update or enabling a service, its dialog is
     * launched under CONNECTION_FAILURE_RESOLUTION_REQUEST. Otherwise only the error code is
     * logged, and lat and lang stay as they were.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(TAG, "onConnectionFailed: bla");
        if (connectionResult.hasResolution()) {
            try {
                connectionResult.startResolutionForResult(this, CONNECTION_FAILURE_RESOLUTION_REQUEST);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }else {
            Log.i(TAG, "Location services connection failed with code " + connectionResult.getErrorCode());
        }
    }

    /**
     * Each fused update replaces the stored coordinates. Sending them to the server remains the
     * job of check-in.
     */
    @Override
    public void onLocationChanged(Location location) {
        handleLocation(location);
    }
}
