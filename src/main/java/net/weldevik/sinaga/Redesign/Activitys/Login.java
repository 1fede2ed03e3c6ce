/*
 * Shows the login screen and sends the entered credentials to the server. onCreate reads the
 * "pernah" preference to choose where to go after login, HomeActivity or WelcomeActivity, and
 * keeps that Intent in mIntent. onLoginClick checks that both fields are filled and builds params,
 * then calls authLogin. authLogin posts params through CustomRequest on the ReqQ queue. On success
 * it stores the login flag, the user group and the user id in shared preferences, then starts
 * mIntent as a fresh task. mIntent must be set in onCreate and params filled by onLoginClick
 * before authLogin runs, since authLogin reads both fields directly.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Hashtable;
import java.util.Map;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.CustomRequest;
import net.weldevik.sinaga.LupaPasswordActivity;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.RegisterActivity;
import net.weldevik.sinaga.RegisterPenyediaActivity;
import net.weldevik.sinaga.ReqQ;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    Button btnLogin;
    EditText eUsernameLogin,ePasswordLogin;
    TextView regisLink,regisLinkPenyedia,lupaPassword;

    ProgressDialog loading;
    /**
     * Chosen once in onCreate and started only after a successful login response.
     */
    Intent mIntent;

    String KEY_USERNAME = "username";
    String KEY_PASSWORD = "password";

    // variable yang dipakai di method lainnya
    String username, password;
    /**
     * Filled by onLoginClick and posted by authLogin as the request body.
     */
    Map<String,String> params;
    /**
     * Field that receives focus when validation fails. If both fields are empty it ends up as the
     * password field, because that check runs second.
     */
    View focusView = null;

    @Override
    public void onBackPressed(){
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
            // On API 16+ this closes every activity below this one in the same task, so Back
            // leaves the app. Older versions only close this screen.
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        setTheme(R.style.AppTheme_NoActionBar);

        SharedPreferences settings = getSharedPreferences(Config.PREF_NAME,Context.MODE_PRIVATE);
        // Missing key reads as false, so on first run the destination after login is
        // WelcomeActivity.
        Boolean pernah = settings.getBoolean("pernah",false);

        //check udah pernah masuk atau belum
        if (pernah){
            mIntent= new Intent(Login.this,HomeActivity.class);
            Log.d("login_test","Home Activity");
        } else {
            Log.d("login_test","Welcome Activity");
            mIntent= new Intent(Login.this,WelcomeActivity.class);
        }
        Log.d("login_test","onCreate: "+pernah.toString());

        eUsernameLogin = (EditText)findViewById(R.id.username_login);
        ePasswordLogin = (EditText)findViewById(R.id.password_login);

        btnLogin = (Button)findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        regisLink = (TextView)findViewById(R.id.tv_register_pencari_kerja);
        regisLink.setText(Html.fromHtml("<u><b>Pencari Kerja</b></u>"));
        regisLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClick();
            }
        });
        regisLinkPenyedia = (TextView)findViewById(R.id.tv_register_penyedia_kerja);
        regisLinkPenyedia.setText(Html.fromHtml("<u><b>Penyedia Kerja</b></u>"));
        regisLinkPenyedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterPenyediaClick();
            }
        });

        lupaPassword=(TextView)findViewById(R.id.lupapass);
        lupaPassword.setText(Html.fromHtml("<u><b>Lupa Password ?</b></u>"));
        lupaPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Login.this, LupaPasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    public void onLoginClick(){
        username=eUsernameLogin.getText().toString();
        password=ePasswordLogin.getText().toString();

        // Both checks below always run, so both empty fields show their error markers together
        // rather than stopping at the first.
        Boolean validate = true;

        if (TextUtils.isEmpty(username)){
            eUsernameLogin.setError("username tidak boleh kosong");
            focusView = eUsernameLogin;
            validate =false;
        }

        if (TextUtils.isEmpty(password)){
            ePasswordLogin.setError("password tidak boleh kosong");
            focusView = ePasswordLogin;
            validate =false;
        }

        if (validate) {
            params = new Hashtable<String, String>();
            params.put(KEY_USERNAME,username);
            params.put(KEY_PASSWORD,password);
            params.put("key","YOUR_API_KEY");
            authLogin();
        }else{
            // focusView is non-null here, because validate only becomes false in a branch that
            // also assigns it.
            focusView.requestFocus();
        }
    }

    public void authLogin(){
        // The dialog stays up until one of the two listeners dismisses it.
        loading = ProgressDialog.show(Login.this,"Login...","Please Wait...",false);
        CustomRequest req = new CustomRequest(Request.Method.POST,Config.LOGIN,params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loading.dismiss();
                        Boolean error = null;
                        String err_msg = null;
                        String userID = null;
                        try {
                            // The response is expected to carry a boolean "error" and a string
                            // "error_msg". A JSONException is only logged, which leaves the values
                            // null.
                            error = (Boolean)response.get("error");
                            err_msg = (String)response.get("error_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.i("login_test",error.toString());
                        if(error){
                            Toast.makeText(Login.this,err_msg,Toast.LENGTH_LONG).show();
                        }else {
                            // NEW_TASK together with CLEAR_TASK removes this screen and everything
                            // below it, so Back from the destination does not return to login.
                            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            //save to shared preferences
                            SharedPreferences settings = getSharedPreferences(Config.PREF_NAME,Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean("login_sibaja",true);
                            String group = null;
                            try {
                                // Group and user id come from the nested "query" object. Any
                                // failure is logged and leaves them null.
                                JSONObject q = response.getJSONObject("query");
                                group = q.get("group").toString();
                                userID = q.get("id_user").toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Log.i("login_test",group);
                            Log.i("login_test","userID : "+userID);
                            // Group "1" is stored as "pencari" and "2" as "penyedia". Any other
                            // value leaves the previously stored group_sibaja untouched.
                            if(group.equals("1")){
                                editor.putString("group_sibaja","pencari");
                            }else if (group.equals("2")){
                                editor.putString("group_sibaja","penyedia");
                            }
                            editor.putString("id_user",userID);
                            // commit writes synchronously, so the values are on disk before the
                            // next activity starts and reads them.
                            editor.commit();

                            startActivity(mIntent);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every Volley failure, whether network, timeout or HTTP error status, is
                        // reported to the user with the same connection message.
                        Toast.makeText(Login.this,"Cek Koneksi Anda",Toast.LENGTH_LONG).show();
                        loading.dismiss();
                        Log.i("login_test","Gagal Pak");
                        Log.e("error_login", String.valueOf(error.getMessage()));
                    }
                });

        ReqQ.getInstance(Login.this).addToRequestQueue(req);
    }

    public void onRegisterClick() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onRegisterPenyediaClick() {
        startActivity(new Intent(this, RegisterPenyediaActivity.class));
    }
}
