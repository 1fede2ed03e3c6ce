/*
 * Main screen after login: a toolbar menu, a bottom navigation bar that swaps fragments into one
 * frame, and dialogs for logout and notification settings. The group read from preferences decides
 * which profile fragment the profile tab shows. onActivityResult forwards plain request codes to
 * whichever fragment fills the frame at that moment.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Fragments.HomeFragment;
import net.weldevik.sinaga.Redesign.Fragments.InboxFragment;
import net.weldevik.sinaga.Redesign.Fragments.NewsFragment;
import net.weldevik.sinaga.Redesign.Fragments.ProfileFragment;
import net.weldevik.sinaga.Redesign.Fragments.ProfilePenyediaFragment;

public class HomeActivity extends AppCompatActivity {

    /**
     * Read once in onCreate, defaulting to "". Anything but "penyedia" gets the seeker profile
     * fragment.
     */
    private String GROUP;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tambahan,menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // finishAffinity closes every activity below this one in the task as well, so Back
            // leaves the app instead of returning to earlier screens.
            finishAffinity();
        }else{
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().show();
        getSupportActionBar().setIcon(R.mipmap.ic_logo_atas);
        setTitle("SiNAGA");

        SharedPreferences sharedPreferences = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        GROUP = sharedPreferences.getString("group_sibaja","");

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // A new fragment instance is made on every tab press, so reselecting a tab
                // rebuilds its content.
                Fragment fragment = null;

                switch (item.getItemId()){
                    case R.id.action_home:
                        fragment = HomeFragment.newInstance();
                        break;
                    case R.id.action_news:
                        fragment = NewsFragment.newInstance();
                        break;
                    case R.id.action_inbox:
                        fragment = InboxFragment.newInstance();
                        break;
                    case R.id.action_profile:
                        // Only the exact string "penyedia" selects the provider profile.
                        fragment = (GROUP.equals("penyedia"))? ProfilePenyediaFragment.newInstance():ProfileFragment.newInstance();
                        break;
                }

                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_layout,fragment);
                fragmentTransaction.commit();
                return true;
            }
        });

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The home tab is put in on every create, including recreation after a configuration
        // change.
        fragmentTransaction.replace(R.id.frame_layout,HomeFragment.newInstance());
        fragmentTransaction.commit();
    }

    /**
     * The provider profile tab asks for the GPS setting with getActivity() (code 199), so that
     * result comes back here with a plain code and is handed to the tab showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        // Codes from a fragment's own startActivityForResult carry a fragment index in their upper
        // 16 bits, and the support FragmentActivity delivers those itself. Only codes whose upper
        // bits are zero, such as 199, are passed on here, so none arrives twice.
        if ((requestCode >> 16) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_logout:
                open_logout();
                break;
            case R.id.action_pengaturan:
                open_setting();
                break;
            case R.id.action_tentang_app:
                Intent tentang = new Intent(this,TentangAppActivity.class);
                startActivity(tentang);
                break;
            case R.id.action_cara_pemakaian:
                Intent caraPemakaian = new Intent(this,CaraPemakaianActivity.class);
                startActivity(caraPemakaian);
                break;
        }
        // Returns false for every item, handled or not.
        return false;
    }

    public void open_logout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Anda yakin ingin logout ?")
                .setPositiveButton("ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The two flags clear the whole task, so Back from Login cannot return to
                        // this screen.
                        Intent logout = new Intent(HomeActivity.this, Login.class);
                        logout.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(logout);

                        SharedPreferences sharedPreferences = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // The login flag is cleared after Login is started. commit writes to disk
                        // synchronously before the handler returns.
                        edit.putBoolean("login_sibaja",false);
                        edit.commit();

                    }
                })
                .setNegativeButton("tidak",null);
        AlertDialog ad = builder.create();
        ad.show();
    }

    public void open_setting(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.popup_setting,null);
        builder.setView(view).setTitle("Pengaturan").setPositiveButton("Ok", null);

        final SharedPreferences setting = getSharedPreferences(Config.PREF_NAME,MODE_PRIVATE);
        // The switch starts checked when on_notif has never been stored.
        Boolean on_not = setting.getBoolean("on_notif",true);

        Switch on = (Switch) view.findViewById(R.id.on_off);
        on.setChecked(on_not);
        // Each toggle is written at once, so "Ok" only closes the dialog and dismissing it does
        // not undo the change.
        on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = setting.edit();
                editor.putBoolean("on_notif",isChecked);
                editor.commit();
            }
        });

        AlertDialog ad = builder.create();
        ad.show();
    }

}
