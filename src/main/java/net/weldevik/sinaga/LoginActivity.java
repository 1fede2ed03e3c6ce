/*
 * Shows the login form, checks that username and password are not empty, and sends them with a key
 * field to Config.LOGIN as a POST CustomRequest on the ReqQ queue. A progress dialog stays up
 * until Volley calls back. If the JSON reply's error flag is false, it stores login_sibaja, a
 * group_sibaja role and id_user in the PREF_NAME preferences and starts MainActivity as the root
 * of a new task. Otherwise it shows the reply's error_msg, or a connection message when the
 * request itself fails. The text links open the two registration screens and the password reset
 * screen.
 */
package net.weldevik.sinaga;

import android.app.ProgressDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {

    Button btnLogin;
    TextView regisLink, regisLinkPenyedia, lupaPassword;
    EditText eUsernameLogin, ePasswordLogin;
    ProgressDialog loading;
    Intent mIntent;
    String username;
    String password;

    /**
     * Holds the field that failed validation so onLoginClick can focus it. It is not reset between
     * attempts, but every failing attempt assigns it before requestFocus reads it.
     */
    View focusView = null;

    /**
     * These are used as the POST parameter names in onLoginClick, so changing them changes the
     * request's keys.
     */
    String KEY_USERNAME="username";
    String KEY_PASSWORD="password";

    /**
     * Each valid onLoginClick rebuilds this map and authLogin reads it, so authLogin must run only
     * after onLoginClick has filled it.
     */
    Map<String,String> params;

    @Override
    public void onBackPressed() {
        // finishAffinity closes every activity of this task, so Back leaves the app instead of
        // returning to a screen behind login. Before Jelly Bean that method does not exist and
        // only this activity finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTheme(R.style.AppTheme_NoActionBar);

        // Built once here; authLogin later adds the task-clearing flags to this same Intent before
        // starting it.
        mIntent = new Intent(this, MainActivity.class);

        eUsernameLogin = (EditText)findViewById(R.id.username_login);
        ePasswordLogin = (EditText) findViewById(R.id.password_login);
        btnLogin = (Button)findViewById(R.id.btn_login);


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLoginClick();
            }
        });

        regisLink = (TextView) findViewById(R.id.tv_register_pencari_kerja);
        // fromHtml renders the label bold and underlined so it looks like a link; the two links
        // below do the same.
        regisLink.setText(Html.fromHtml("<u><b>Pencari Kerja</b></u>"));
        regisLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterClick();
            }
        });

        regisLinkPenyedia = (TextView) findViewById(R.id.tv_register_penyedia_kerja);

        regisLinkPenyedia.setText(Html.fromHtml("<u><b>Penyedia Kerja</b></u>"));
        regisLinkPenyedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegisterPenyediaClick();
            }
        });

        lupaPassword = (TextView) findViewById(R.id.lupapass);
        lupaPassword.setText(Html.fromHtml("<u><b>Lupa Password ?</b></u>"));
        lupaPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, LupaPasswordActivity.class);
                startActivity(intent);
            }
        });
    }

    public void onLoginClick(){

        username = eUsernameLogin.getText().toString();
        password = ePasswordLogin.getText().toString();
        // Both checks always run, so both fields can show their errors at once. When both are
        // empty, focus goes to the password field because it is assigned last.
        Boolean valid = true;

        if (TextUtils.isEmpty(username)) {
            eUsernameLogin.setError("username tidak boleh kosong");
            focusView = eUsernameLogin;
            valid = false;
        }
        if (TextUtils.isEmpty(password)) {
            ePasswordLogin.setError("password tidak boleh kosong");
            focusView = ePasswordLogin;
            valid = false;
        }

        if (valid) {

            // A new map is built on each attempt, holding username, password and the key field,
            // and handed to CustomRequest as its parameters.
            params = new Hashtable<String, String>();
            params.put(KEY_USERNAME,username);
            params.put(KEY_PASSWORD,password);
            params.put("key", "YOUR_API_KEY");

            authLogin();
        } else {
            focusView.requestFocus();
        }

    }

    public void authLogin(){

        // Both callbacks below dismiss this dialog, so it stays on screen until Volley answers one
        // way or the other.
        loading = ProgressDialog.show(this,"Login...","Please Wait...",false);

            // Volley delivers both listeners on the main thread, so they can touch views and start
            // activities directly.
            CustomRequest json = new CustomRequest(Request.Method.POST, Config.LOGIN, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // The dialog is dismissed before parsing, so it closes even when the
                            // reply turns out not to have the expected fields.
                            loading.dismiss();

                            Boolean hasError = null;
                            String errorMsg = null;

                            try {
                                // The casts expect a JSON boolean under "error" and a string under
                                // "error_msg".
                                hasError = (Boolean) response.get("error");
                                errorMsg = (String) response.get("error_msg");

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Log.i("login_test", hasError.toString());
                            if (!hasError){

                                // NEW_TASK with CLEAR_TASK makes MainActivity the only activity in
                                // a fresh task, so Back from it does not return to this login
                                // screen.
                                mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                SharedPreferences.Editor editor = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE).edit();

                                editor.putBoolean("login_sibaja", true);

                                String group = null;
                                String userId = null;

                                try {
                                    JSONObject user = response.getJSONObject("query");
                                    group = user.get("group").toString();
                                    userId = user.get("id_user").toString();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                Log.i("login_test", group);
                                Log.i("login_test","userID : "+userId);

                                // Maps the reply's group to a role name: "1" gives pencari and "2"
                                // gives penyedia. Any other value leaves group_sibaja unwritten in
                                // this edit.
                                if(group.equals("1")) {
                                    editor.putString("group_sibaja","pencari");
                                } else if(group.equals("2")){

                                    editor.putString("group_sibaja","penyedia");
                                }

                                // The id is stored as text via toString, so a numeric 42 in the
                                // reply is saved as "42".
                                editor.putString("id_user", userId); //ambil id user shared pref
                                // commit writes synchronously, so the flag, role and id are saved
                                // before MainActivity is started.
                                editor.commit();
                                startActivity(mIntent);


                            } else {

                                Toast.makeText(LoginActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }


                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley calls this for failures such as no connection, a timeout or
                            // an error status. The user sees a generic message, and the detail
                            // goes only to the log.
                            Toast.makeText(LoginActivity.this, "Cek Koneksi Anda", Toast.LENGTH_LONG).show();
                            loading.dismiss();

                            // String.valueOf turns a null message into the text "null" instead of
                            // passing null to Log.
                            Log.i("error_login", String.valueOf(error.getMessage()));
                        }
                    });

            // Add the request we just defined to our request queue.
        ReqQ.getInstance(LoginActivity.this).addToRequestQueue(json);

    }

    public void onRegisterClick(){
        startActivity(new Intent(this, RegisterActivity.class));
    }

    public void onRegisterPenyediaClick(){
        startActivity(new Intent(this, RegisterPenyediaActivity.class));
    }

}
