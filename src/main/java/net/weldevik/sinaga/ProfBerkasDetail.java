/*
 * Shows one stored document entry, whose description and file name are read from the PREF_SIBAJA
 * preferences, and lets a user of group pencari edit or delete it on the server. Editing runs from
 * the edit_data dialog to onSimpanClick, then to editData when no file was picked, or to
 * editDataWithBerkas, which uploads the picked bytes as multipart. Picking runs from open_file to
 * onActivityResult and uriToByte, which leave the bytes and name in fileByte and displayName.
 * Deleting runs from the hapus_data confirmation to hapusData. editData and hapusData both send
 * the shared params field, so it is rebuilt just before each call, and a successful response
 * finishes the activity.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfBerkasDetail extends AppCompatActivity {
    private String TAG = "dberkas_test";
    private String USER_ID;
    /**
     * Request body for editData and hapusData; each caller replaces it with a new map right before
     * sending.
     */
    private Map<String, String> params;
    private SharedPreferences setting;
    private String GROUP;
    /**
     * Request code for the file chooser; onActivityResult only accepts results that carry this
     * value.
     */
    public int REQ_KEY=1;
    /**
     * Empty means no file has been picked, and onSimpanClick uses the length to choose between a
     * plain edit and a multipart upload. It is set only after a pick passes the 1 MB check, and it
     * is emptied again when a multipart upload fails.
     */
    private byte[] fileByte = new byte[0];
    private String displayName = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prof_berkas_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.setTitle("Detail Berkas");
        setting = getSharedPreferences("PREF_SIBAJA",MODE_PRIVATE);

        // Defaults to the text "null" when nothing is stored. Members of group pencari are
        // identified by id_user, and every other group by id_pencari.
        GROUP = setting.getString("group_sibaja","null");
        USER_ID = setting.getString(GROUP.equals("pencari")?"id_user":"id_pencari","null");

        tv_berkas = (TextView) findViewById(R.id.tv_namaberkas_dberkas);
        tv_file = (TextView) findViewById(R.id.tv_file_dberkas);
        b_edit = (Button) findViewById(R.id.b_edit_dberkas);
        b_hapus = (Button) findViewById(R.id.b_hapus_dberkas);

        // Only group pencari gets the edit and delete buttons; other groups see the details
        // read-only.
        b_edit.setVisibility(GROUP.equals("pencari")?View.VISIBLE:View.GONE);
        b_hapus.setVisibility(GROUP.equals("pencari")?View.VISIBLE:View.GONE);

        b_edit.setOnClickListener(edit_data);
        b_hapus.setOnClickListener(hapus_data);

        // The stored description is also sent as keterangan in the edit and delete requests, next
        // to the new text in keterangan_baru.
        tv_berkas.setText(setting.getString("berkas_keterangan","null"));
        tv_file.setText(setting.getString("berkas_file","null"));
    }

    /**
     * Sends the params field, so onSimpanClick must fill it before calling, because the request
     * takes the map when it is built. When the server reports error false the edit dialog is
     * closed and the activity finishes. Otherwise the dialog stays open.
     */
    public void editData(){
        CustomRequest edit = new CustomRequest(Request.Method.POST, Config.EDIT_BERKAS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "Sukses Edit");
                String msg ="";
                try {
                    msg = response.get("error_msg").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(ProfBerkasDetail.this, msg, Toast.LENGTH_LONG).show();
                // A missing or non-boolean error field counts as failure, so the dialog stays open
                // for another try; ad is the dialog built by the latest edit_data click.
                if(!response.optBoolean("error", true)){
                    ad.cancel();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Edit");
                Toast.makeText(ProfBerkasDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });
        // Timeout of 200000 ms (200 s) with 0 retries: the edit is sent once and never repeated
        // automatically.
        edit.setRetryPolicy(new DefaultRetryPolicy(200000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        ReqQ.getInstance(this.getApplicationContext()).addToRequestQueue(edit);
    }
    /**
     * Progress dialog for the multipart upload; both the response listener and the error listener
     * dismiss it.
     */
    private ProgressDialog loading;
    public void editDataWithBerkas(){
        loading = ProgressDialog.show(ProfBerkasDetail.this, "Menyimpan...", "Please Wait...", false);
        VolleyMultipartRequest edit = new VolleyMultipartRequest(Request.Method.POST, Config.EDIT_BERKAS, new com.android.volley.Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                String resultResponse = new String(response.data);
                String berhasil = "null";
                // error starts as true and the message as the text "null", so a body that is not
                // valid JSON shows "null" and keeps the activity open.
                Boolean error = true;

                try{
                    JSONObject o = new JSONObject(resultResponse);
                    error = (Boolean)o.get("error");
                    berhasil =(String) o.get("error_msg");
                }catch (JSONException e){e.printStackTrace();}

                loading.dismiss();
                Toast.makeText(ProfBerkasDetail.this,berhasil,Toast.LENGTH_LONG).show();
                if(!error) finish();

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("pendidikannf_test","Something Wrong");
                loading.dismiss();
                // Forgets the picked file after a failed upload, so the next save without a new
                // pick goes through editData instead.
                fileByte = new byte[0];
                Toast.makeText(ProfBerkasDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Built fresh from the dialog and preferences each time this is called, so it
                // carries the text in e_keterangan at that moment: the stored description goes as
                // keterangan and the typed one as keterangan_baru.
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("keterangan", setting.getString("berkas_keterangan","null"));
                params.put("keterangan_baru",e_keterangan.getText().toString());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                // The file travels as part berkas, named displayName and holding the bytes
                // accepted by onActivityResult.
                Map<String, DataPart> params = new HashMap<>();
                params.put("berkas", new DataPart(displayName,fileByte));
                return params;
            }

        };

        edit.setRetryPolicy(new DefaultRetryPolicy(200000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        ReqQ.getInstance(this.getApplicationContext()).addToRequestQueue(edit);
    
    }
    /**
     * Unlike editData, this finishes the activity after any server response, whatever its error
     * flag says; only a network failure keeps the screen open.
     */
    public void hapusData(){
        CustomRequest hapus = new CustomRequest(Request.Method.POST, Config.DELETE_BERKAS, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "Sukses Hapus");
                String msg = "";
                try {
                    msg = response.get("error_msg").toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(ProfBerkasDetail.this, msg, Toast.LENGTH_LONG).show();
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "Error Hapus");
                Toast.makeText(ProfBerkasDetail.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
            }
        });
        ReqQ.getInstance(this.getApplicationContext()).addToRequestQueue(hapus);
    }

    /**
     * Asks for confirmation first. params is rebuilt with key, userID and the stored description
     * only when Ya is chosen; Tidak just closes the dialog.
     */
    private View.OnClickListener hapus_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder ad = new AlertDialog.Builder(ProfBerkasDetail.this);
            ad.setTitle("Apakah anda yakin ingin menghapus data ini ?")
                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            params = new Hashtable<String, String>();
                            params.put("key", Config.KEY);
                            params.put("userID", USER_ID);
                            params.put("keterangan", setting.getString("berkas_keterangan","null"));
                            hapusData();
                        }
                    })
                    .setNegativeButton("Tidak", null);
            AlertDialog dialog = ad.create();
            dialog.show();
        }
    };

    /**
     * The edit dialog from the latest edit_data click; editData cancels it after a successful
     * save.
     */
    private AlertDialog ad;
    /**
     * Accepts any MIME type; the choice comes back through onActivityResult under REQ_KEY.
     */
    private View.OnClickListener open_file = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            intent.setType("*/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent,"Pilih Foto"),REQ_KEY);
        }
    };

    /**
     * Each click inflates a new dialog view and rebinds e_keterangan, tv_filepath and b_file, so
     * those fields point at the dialog currently open.
     */
    private View.OnClickListener edit_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ProfBerkasDetail.this);
            LayoutInflater inflater = getLayoutInflater();
            View v1 = inflater.inflate(R.layout.popup_add_berkas,null);
            e_keterangan = (EditText) v1.findViewById(R.id.et_ket_berkas);
            tv_filepath = (TextView) v1.findViewById(R.id.tv_filepath_berkas);

            b_file = (Button) v1.findViewById(R.id.b_file_berkas);

            b_file.setOnClickListener(open_file);
            builder.setView(v1)
                    .setTitle("Berkas")
                    .setPositiveButton("simpan",null)
                    .setNegativeButton("batal",null);
            ad = builder.create();

            ad.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Replace the default click handler so the dialog stays open when validation fails
                    ProfBerkasDetail.this.ad.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onSimpanClick();
                        }
                    });
                    // Prefills the form with the stored description and file name each time the
                    // dialog is shown; a new pick later replaces the name in onActivityResult.
                    e_keterangan.setText(setting.getString("berkas_keterangan","null"));
                    tv_filepath.setText(setting.getString("berkas_file","null"));
                }
            });
            ad.show();
        }
    };

    public void onSimpanClick(){
        // This stays true only when the description is filled. False blocks
        // saving.
        Boolean isValid = true;
        if(TextUtils.isEmpty(e_keterangan.getText().toString())){
            isValid = false;
            e_keterangan.requestFocus();
            e_keterangan.setError("Keterangan Tidak Boleh Kosong");
        }
        if(isValid){
            // With no picked bytes, only the text is sent through the params map. Otherwise the
            // multipart request builds its own fields and params is left untouched. A file picked
            // in an earlier dialog of this activity is still held and will be uploaded.
            if(fileByte.length <= 0){
                params = new Hashtable<String, String>();
                params.put("key", Config.KEY);
                params.put("userID", USER_ID);
                params.put("keterangan", setting.getString("berkas_keterangan",""));
                params.put("keterangan_baru", e_keterangan.getText().toString());
                editData();
            }else {
                editDataWithBerkas();
            }
        }else{
            Toast.makeText(ProfBerkasDetail.this,"Tolong Lengkapi Data Anda",Toast.LENGTH_LONG).show();
        }

    }
    private EditText e_keterangan;
    private TextView tv_berkas, tv_file, tv_filepath;
    private Button b_edit, b_hapus, b_file;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        Log.i("berkas_test",String.valueOf(resultCode));
        // Other request codes, cancelled picks and results without a URI leave the previous pick
        // in place.
        if(requestCode == REQ_KEY && resultCode == Activity.RESULT_OK){
            if(data == null || data.getData() == null) return;
            Uri uri = data.getData();
            String uriString = uri.toString();
            File myFile = new File(uri.getPath());
            byte[] fileBytes = new byte[0];
            try{
                InputStream inputStream = getContentResolver().openInputStream(uri);
                // uriToByte stops reading just past the limit, so a larger file is not read whole.
                // 1048576 = 1024 × 1024 bytes.
                fileBytes = uriToByte(inputStream);
                inputStream.close();
                // Files larger than 1 MB are rejected
                if(fileBytes.length > 1048576){
                    Toast.makeText(ProfBerkasDetail.this,"Ukuran berkas tidak boleh lebih dari 1MB", Toast.LENGTH_LONG).show();
                    return;
                }

                if (uriString.startsWith("content://")) {
                    Cursor cursor = null;
                    try {
                        cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if (uriString.startsWith("file://")) {
                    displayName = myFile.getName();
                }
                tv_filepath.setText(displayName);
                Log.i("berkas_test",displayName);
                // Assigned last, so an exception while reading or querying keeps the earlier
                // bytes; the bytes are only sent when the dialog is saved.
                fileByte = fileBytes;
            }catch (Exception e){e.printStackTrace();}
        }
    }
    /**
     * Reads the stream to its end in 1024-byte chunks, or until more than 1 MB is held.
     */
    public byte[] uriToByte(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        // The size is checked before each read, so up to one extra chunk is taken. After 1024 full
        // reads the size is exactly 1048576, which is still allowed, and one more read brings it
        // to 1049600, which the caller then rejects. The stream is not closed here; the caller
        // closes it.
        while (byteBuffer.size() <= 1048576 && (len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the activity; true is returned for every item, so no
        // selection is passed on.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return true;
    }
}
