/*
 * Provider registration form ("penyedia" is sent as the register value). On start it posts the key
 * to fetch the province and sector lists into their spinners, and picking a province posts again
 * to fill the kab spinner. The photo button runs a pick-then-crop flow that returns through
 * onActivityResult, where the cropped bytes go into fileByte and a preview is shown. The register
 * button checks the passwords and the photo and copies every input into fields. saveData then
 * sends those fields with the image as one multipart POST, and a successful reply closes the
 * activity.
 */
package net.weldevik.sinaga;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soundcloud.android.crop.Crop;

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

public class RegisterPenyediaActivity extends AppCompatActivity {

    private int SELECT_PHOTO = 1;
    /**
     * Bytes of the latest cropped image. It starts empty and is emptied again after a failed
     * upload, and save_data refuses to submit while it is empty.
     */
    private byte[] fileByte = new byte[0];
    private String TAG = "registerpenyedia_test";
    /**
     * A snapshot of the form, taken by save_data just before saveData runs and read when the
     * request builds its body, so the values sent are those at click time.
     */
    private String register, nama, username, email, alamat, prov, kab, kec, sektor, telp, pemilik, password, izin, displayName;
    private EditText e_nama, e_username, e_email, e_alamat, e_kec, e_telp, e_pemilik, e_password, e_rpassword, e_izin;
    private Button b_foto, b_register, b_back;
    private Spinner s_prov, s_kab, s_sektor;
    private ArrayList<String> arrayProv, arrayKab, arraySektor;

    private ProgressDialog loading;
    /**
     * Body shared by the province and sector requests; it holds only the key.
     */
    private Map<String, String> params;

    private ImageView izinView;
    private Bitmap bmp;

    /**
     * Binds the views, starts the list requests and wires the listeners; the kab spinner is filled
     * only after a province is selected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_penyedia);

        setTitle("FORM PENDAFTARAN");

        // find id
        izinView = (ImageView) findViewById(R.id.img_fotoizin_registerpenyedia);
        e_nama = (EditText) findViewById(R.id.e_institusi_registerpenyedia);
        e_username = (EditText) findViewById(R.id.e_username_registerpenyedia);
        e_alamat = (EditText) findViewById(R.id.e_alamat_registerpenyedia);
        e_email = (EditText) findViewById(R.id.e_email_registerpenyedia);
        s_prov = (Spinner) findViewById(R.id.s_prov_registerpenyedia);
        s_kab = (Spinner) findViewById(R.id.s_kab_registerpenyedia);
        e_kec = (EditText) findViewById(R.id.e_kec_registerpenyedia);
        s_sektor = (Spinner) findViewById(R.id.s_sektor_registerpenyedia);
        e_telp = (EditText) findViewById(R.id.e_notelp_registerpenyedia);
        e_pemilik = (EditText) findViewById(R.id.e_pemilik_registerpenyedia);
        e_password = (EditText) findViewById(R.id.e_password_registerpenyedia);
        e_rpassword = (EditText) findViewById(R.id.e_rpassword_registerpenyedia);
        e_izin = (EditText) findViewById(R.id.e_noizinusaha_registerpenyedia);

        // put api KEY ke array params
        params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        // Both list requests run asynchronously, so the spinners stay empty until their replies
        // arrive.
        loadAdapter();

        // Setting the province adapter makes the spinner select its first item, which fires this
        // listener, so the first province's kab list loads without any tap.
        s_prov.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.i(TAG, "onItemSelected: " + position + " , " + position + "1");
                // The province is sent by its name under "prov", like the other KAB_URL callers.
                String provinsi = parent.getItemAtPosition(position).toString();

                // A fresh map for each selection, so the shared params map keeps only the key.
                Map<String, String> params1 = new Hashtable<String, String>();
                params1.put("key", Config.KEY);
                params1.put("prov", provinsi);

                // The kab spinner is shown once a province is chosen; its old entries stay until a
                // new list replaces them.
                s_kab.setVisibility(View.VISIBLE);
                loadKab(params1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Log.i(TAG, "onNothingSelected: LoL");
            }
        });

        b_foto = (Button) findViewById(R.id.b_fotoizin_registerpenyedia);
        b_foto.setOnClickListener(open_galery);

        b_register = (Button) findViewById(R.id.b_daftar_registerpenyedia);
        b_register.setOnClickListener(save_data);

        b_back = (Button) findViewById(R.id.b_back_registerpenyedia);
        b_back.setOnClickListener(back_home);
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1, so an empty
     * stream gives an empty array. The stream is not closed here, so the caller closes it.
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
     * Opens the library's image picker, whose result arrives in onActivityResult as
     * Crop.REQUEST_PICK.
     */
    private View.OnClickListener open_galery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Crop.pickImage(RegisterPenyediaActivity.this);
        }
    };

    /**
     * Handles both stages of the photo flow: a pick result starts a crop into the cache file, and
     * a crop result loads that file. Every crop writes to the same file, so it holds only the
     * latest image.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));

        Log.i(TAG, "activity result");

        switch (requestCode) {
            case Crop.REQUEST_CROP:
                // A cancelled crop leaves an older file at destination, which is not this photo
                if (resultCode != RESULT_OK) {
                    break;
                }
                try {
                    // The file is read twice: once as raw bytes for the upload, and once decoded
                    // as a bitmap for the preview.
                    InputStream inputStream = getContentResolver().openInputStream(destination);
                    fileByte = uriToByte(inputStream);
                    inputStream.close();
                    bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), destination);

                    izinView.setVisibility(View.VISIBLE);
                    izinView.setImageBitmap(bmp);

                    Log.i(TAG, "on request crop");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case Crop.REQUEST_PICK:
                // Without a returned Intent no crop is started.
                if (requestCode == Crop.REQUEST_PICK && result != null) {
                    // the picked file's name is sent as the name of the "image" part
                    displayName = result.getData().getLastPathSegment();
                    // The crop is capped at 700 by 1000 pixels with a 3:5 width-to-height ratio
                    // and written to destination. It comes back here as REQUEST_CROP.
                    Crop.of(result.getData(), destination).withMaxSize(700, 1000).withAspect(3, 5).start(this);
                }
                Log.i(TAG, "on request pick");
                break;
        }
    }

    private View.OnClickListener save_data = new View.OnClickListener() {
        // Checks run in order: at least 6 characters in the retyped password, a match with the
        // password, then a photo. The first failure shows its toast and nothing is sent. Because
        // both passwords must match, the length check also applies to the password itself.
        @Override
        public void onClick(View view) {
            if (e_rpassword.getText().toString().length() >= 6) {
                if (e_rpassword.getText().toString().equals(e_password.getText().toString())) {
                    register = "penyedia";
                    nama = e_nama.getText().toString();
                    username = e_username.getText().toString();
                    alamat = e_alamat.getText().toString();
                    email = e_email.getText().toString();
                    // Province and sector are sent as position plus one, while kab is sent as the
                    // selected text, empty while the kab list has not loaded.
                    prov = String.valueOf(s_prov.getSelectedItemPosition()+ 1);
                    kab = s_kab.getSelectedItem() == null ? "" : s_kab.getSelectedItem().toString();
                    kec = e_kec.getText().toString();
                    // Same rule as prov: position 2 becomes "3", and with no selection the
                    // position is -1, so "0" is sent.
                    sektor = String.valueOf(s_sektor.getSelectedItemPosition()+ 1);
                    telp = e_telp.getText().toString();
                    pemilik = e_pemilik.getText().toString();
                    password = e_password.getText().toString();
                    izin = e_izin.getText().toString();

                    // fileByte is non-empty only after a successful crop that was not followed by
                    // a failed upload.
                    if (fileByte.length > 0) {
                        saveData();
                    } else {
                        Toast.makeText(RegisterPenyediaActivity.this, "Mohon untuk menyertakan foto izin usaha", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(RegisterPenyediaActivity.this, "ReType password anda sekali lagi", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(RegisterPenyediaActivity.this, "Password minimal memiliki 6 karakter", Toast.LENGTH_LONG).show();
            }

        }
    };
    private View.OnClickListener back_home = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * Sends the fields captured by save_data, plus the cropped image, as one multipart POST to
     * Config.REGISTER while a progress dialog is shown.
     */
    public void saveData() {
        loading = ProgressDialog.show(this, "Menyimpan...", "Please Wait...", false);
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Config.REGISTER,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        String res = new String(response.data);
                        // The reply is read as a JSON object with a boolean "error" and a string
                        // "error_msg". status starts true, so a reply that fails to parse keeps
                        // the form open and the toast shows the text null.
                        String msg = "null";
                        Boolean status = true;
                        try {
                            JSONObject jObj = new JSONObject(res);
                            status = (Boolean) jObj.get("error");
                            msg = (String) jObj.get("error_msg");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loading.dismiss();
                        Toast.makeText(RegisterPenyediaActivity.this, msg, Toast.LENGTH_LONG).show();

                        // Only an explicit false in "error" closes the form.
                        if (!status) {
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "Something Wrong");
                        loading.dismiss();
                        // Clearing the bytes makes save_data reject the next attempt until a new
                        // photo is cropped.
                        fileByte = new byte[0];
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<String, String>();
                param.put("key", Config.KEY);
                param.put("register", register);
                param.put("nama", nama);
                param.put("username", username);
                param.put("alamat", alamat);
                param.put("email", email);
                param.put("prov", prov);
                param.put("kab", kab);
                param.put("kec", kec);
                param.put("sektor", sektor);
                param.put("telp", telp);
                param.put("pemilik", pemilik);
                param.put("password", password);
                param.put("izin", izin);

                return param;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // the cropped image bytes are sent as the "image" part
                params.put("image", new DataPart(displayName, fileByte));

                return params;
            }
        };
        // Volley waits up to 200000 ms and never resends, so the registration is posted only once.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(volleyMultipartRequest);
    }

    /**
     * Fetches the province and sector lists in two independent requests with the key-only params,
     * so either may finish first.
     */
    public void loadAdapter() {

        CustomRequest req = new CustomRequest(Request.Method.POST, Config.PROV_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The list is rebuilt on each reply. A missing or non-boolean "error" keeps status
                // true and leaves the spinner unchanged.
                arrayProv = new ArrayList<String>();
                Boolean status = true;
                try {
                    status = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray jArr = new JSONArray();
                    try {
                        jArr = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            try {
                                JSONObject jData = jArr.getJSONObject(i);

                                // Each entry's "prov" value becomes a spinner item in reply order.
                                // An entry that fails to parse is skipped, which shifts the
                                // positions of the entries after it and so changes the number that
                                // save_data sends.
                                arrayProv.add(jData.get("prov").toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        s_prov.setAdapter(new ArrayAdapter(RegisterPenyediaActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayProv));
                    } else {
                        Log.i(TAG, "Gagal Load");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);

        CustomRequest req2 = new CustomRequest(Request.Method.POST, Config.SEKTOR_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Same handling as the province reply, reading each entry's "sektor" value.
                arraySektor = new ArrayList<String>();
                Boolean status = true;
                try {
                    status = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray jArr = new JSONArray();
                    try {
                        jArr = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            try {
                                JSONObject jData = jArr.getJSONObject(i);

                                arraySektor.add(jData.get("sektor").toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        s_sektor.setAdapter(new ArrayAdapter(RegisterPenyediaActivity.this, android.R.layout.simple_spinner_dropdown_item, arraySektor));
                    } else {
                        Log.i(TAG, "Gagal Load");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req2);
    }

    /**
     * The params must already contain the key and prov; the kab spinner is refilled from the
     * "kab" field of each entry.
     */
    public void loadKab(Map<String, String> params) {

        CustomRequest req = new CustomRequest(Request.Method.POST, Config.KAB_URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each province selection rebuilds this list. An error reply or an empty one
                // leaves the previous province's kab entries in the spinner, because the adapter
                // is replaced only on success.
                arrayKab = new ArrayList<String>();
                Boolean status = true;
                try {
                    status = (Boolean) response.get("error");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (status) {
                    Log.i(TAG, "no data");
                } else {
                    Log.i(TAG, "damn");
                    JSONArray jArr = new JSONArray();
                    try {
                        jArr = response.getJSONArray("query");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (jArr.length() > 0) {
                        for (int i = 0; i < jArr.length(); i++) {
                            try {
                                JSONObject jData = jArr.getJSONObject(i);

                                arrayKab.add(jData.get("kab").toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        s_kab.setAdapter(new ArrayAdapter(RegisterPenyediaActivity.this, android.R.layout.simple_spinner_dropdown_item, arrayKab));
                    } else {
                        Log.i(TAG, "Gagal Load");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "gagal load pak");
            }
        });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(req);
    }
}
