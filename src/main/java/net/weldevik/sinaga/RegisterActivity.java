/*
 * Runs the sign-up screen: it reads username, email and the password typed twice, checks them, and
 * posts them to the registration endpoint through a Volley request. The server's JSON reply sets
 * the toast text, and the activity closes only when that reply reports no error. The same activity
 * can also run an image pick-and-crop round trip through the Crop library. The cropped image is
 * kept in a cache file and as bytes in a field.
 */
package net.weldevik.sinaga;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    private final int SELECT_PHOTO = 1;
    private ImageView ktpView;
    private EditText e_username, e_email, e_password, e_rpassword;
    private EditText e_alamat, e_nama, e_noktp, e_tgllahir;
    private RadioButton rb_laki, rb_perempuan;
    private Spinner s_kec;
    private String register, username, email, password;
    private String alamat, displayName, jk, kec, ktp, nama, tgl_lahir;

    private ProgressDialog loading;
    private Button b_register, b_back, bFoto;
    /**
     * Starts as an empty array and is replaced with the cropped image's bytes after a successful
     * crop read in onActivityResult.
     */
    private byte[] fileByte = {};
    private String TAG = "register_test";
    private Bitmap bmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setTitle("FORM PENDAFTARAN");

        e_username = (EditText) findViewById(R.id.e_username_register);
        e_email = (EditText) findViewById(R.id.e_email_register);
        e_password = (EditText) findViewById(R.id.e_password_register);
        e_rpassword = (EditText) findViewById(R.id.e_rpassword_register);

        b_register = (Button) findViewById(R.id.b_daftar_register);
        b_back = (Button) findViewById(R.id.b_back_register);

        b_register.setOnClickListener(save_data);
        b_back.setOnClickListener(back_home);

    }

    /**
     * Starts the Crop library's image picker; the chosen image comes back to onActivityResult
     * under Crop.REQUEST_PICK.
     */
    private View.OnClickListener open_galery = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Crop.pickImage(RegisterActivity.this);
        }
    };

    /**
     * Leaves the form without sending anything.
     */
    private View.OnClickListener back_home = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    // Shows a date picker starting at today and writes the chosen date as d-m-yyyy
    private View.OnClickListener open_calender = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            new DatePickerDialog(RegisterActivity.this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                    e_tgllahir.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
                }
            }, year, month, day).show();
        }
    };

    /**
     * Copies the whole stream in 1024-byte chunks until read returns -1, writing only len bytes
     * each time so a short final chunk adds no stale buffer bytes; an empty stream gives an empty
     * array.
     */
    public byte[] uriToByte(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];

        int len = 0;
        while ((len = is.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Both switch cases build this same cache file path, because the crop step writes here and
        // the later REQUEST_CROP branch reads back from it; each new crop replaces the previous
        // file.
        Uri imagePath = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Uri source = null;

        Log.i(TAG, "activity result");

        switch (requestCode) {
            case Crop.REQUEST_PICK:
                // When no intent comes back, cropping is skipped and nothing else happens for this
                // request.
                if (requestCode == Crop.REQUEST_PICK && result != null) {
                    source = result.getData();
                    // Limits the crop to 1000x700 at a 5:3 ratio, so an image of 1000x600 fits
                    // both limits; completion arrives as Crop.REQUEST_CROP.
                    Crop.of(source, imagePath).withMaxSize(1000, 700).withAspect(5, 3).start(this);
                }

                Log.i(TAG, "on request pick");

                break;

            case Crop.REQUEST_CROP:

                try {

                    // The cropped file is read twice, once as raw bytes for fileByte and once
                    // decoded into a Bitmap; an IOException is only logged, and fileByte keeps its
                    // earlier value.
                    InputStream imageStream = getContentResolver().openInputStream(imagePath);
                    fileByte = uriToByte(imageStream);

                    bmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imagePath);
                    ktpView.setImageBitmap(bmp);

                    Log.i(TAG, "on request crop");

                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    private View.OnClickListener save_data = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.i(TAG, "clicked");
            // Only the retyped field is length-checked, but the equality test next means both must
            // match, so "abc12" (5 chars) is rejected and matching "abc123" passes.
            if (e_rpassword.getText().toString().length() < 6){
                Toast.makeText(RegisterActivity.this, "Password minimal memiliki 6 karakter", Toast.LENGTH_LONG).show();
            } else {
                if (e_rpassword.getText().toString().equals(e_password.getText().toString())) {
                    // The account type sent to the server is fixed here, and the fields are copied
                    // into members because saveData reads them from there.
                    register = "pencari";
                    username = e_username.getText().toString();
                    email = e_email.getText().toString();
                    password = e_password.getText().toString();
                    saveData();
                } else {
                    Toast.makeText(RegisterActivity.this, "ReType password anda sekali lagi", Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    public void saveData() {
        // Hashtable throws on a null value, so register, username, email and password must all be
        // set first, as save_data does just before calling.
        Map<String, String> params = new Hashtable<>();
        params.put("key", Config.KEY);
        params.put("register", register);
        params.put("username", username);
        params.put("email", email);
        params.put("password", password);

        // Both the success and error listeners dismiss this dialog, which closes it whichever way
        // the request ends.
        loading = ProgressDialog.show(this, "Menyimpan...", "Please Wait...", false);

        CustomRequest request = new CustomRequest(Request.Method.POST, Config.REGISTER, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.i(TAG, "save to : " + Config.REGISTER);
                // These defaults apply when parsing fails: with "error" missing, error stays true
                // and err_msg stays "null", so the toast shows "null" and the form stays open.
                Boolean error = true;
                String err_msg = "null";
                try {
                    error = (Boolean) jsonObject.get("error");
                    err_msg = (String) jsonObject.get("error_msg");
                    Log.i(TAG, "atas : " + err_msg);
                } catch (JSONException e) {
                    Log.i(TAG, "atas1 : " + err_msg);
                    e.printStackTrace();
                }
                loading.dismiss();
                Log.i(TAG, err_msg);
                Toast.makeText(RegisterActivity.this, err_msg, Toast.LENGTH_LONG).show();
                // The screen closes only when the server sent error=false.
                if (!error) {
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "Something Wrong");
                Toast.makeText(RegisterActivity.this, "Cek koneksi anda", Toast.LENGTH_SHORT).show();
                loading.dismiss();
            }
        });
        // Sets a 200000 ms timeout and 0 retries, so the POST is sent once and not resent after a
        // slow reply.
        request.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs asynchronously, so the listeners above fire after saveData has already
        // returned.
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
