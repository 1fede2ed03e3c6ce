package net.weldevik.sinaga;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * Forgot password: posts the e-mail to Config.GANTI_PASS, shows the server's message and closes
 * when the server reports no error.
 */
public class LupaPasswordActivity extends AppCompatActivity {

    EditText eEmail;
    Button btnKirim;
    ProgressDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lupa_password);
        setTitle("Lupa Password");

        eEmail = (EditText) findViewById(R.id.email_lupapass);
        btnKirim = (Button) findViewById(R.id.btn_lupapass);
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetPassword();
            }
        });
    }

    public void resetPassword() {
        Map<String, String> params = new Hashtable<String, String>();
        params.put("key", Config.KEY);
        params.put("email", eEmail.getText().toString());

        loading = ProgressDialog.show(this, "Mengirim...", "Please Wait...", false);
        CustomRequest request = new CustomRequest(Request.Method.POST, Config.GANTI_PASS, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Boolean error = true;
                        String errorMsg = "null";
                        try {
                            error = (Boolean) response.get("error");
                            errorMsg = (String) response.get("error_msg");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Toast.makeText(LupaPasswordActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                        if (!error) {
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loading.dismiss();
                        Toast.makeText(LupaPasswordActivity.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
                    }
                });
        ReqQ.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
