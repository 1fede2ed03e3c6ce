package net.weldevik.sinaga;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;

/**
 * Hosts AddLowonganPenyedia as the single root fragment in R.id.content_main.
 */
public class FormLowonganPenyedia extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_lowongan_penyedia);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().show();
        getSupportActionBar().setIcon(R.mipmap.ic_logo_atas);
        getSupportActionBar().setTitle("Lowongan Pekerjaan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The fragment is tagged "MAIN_FRAGMENT_HOME" and pushed onto the back stack, so the stack
        // count is 1 while it is showing. onBackPressed relies on both the tag and that count. A
        // recreated activity gets both back from savedInstanceState, so it adds none.
        if (savedInstanceState == null) {
            AddLowonganPenyedia addLowonganFragment = new AddLowonganPenyedia();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_main, addLowonganFragment, "MAIN_FRAGMENT_HOME");
            transaction.addToBackStack("tag");
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // With more than one entry, pop back to the root. At exactly one entry, finish instead of
        // popping, which would leave the container empty. With one entry but no tagged fragment,
        // back does nothing.
        if (getSupportFragmentManager().getBackStackEntryCount() != 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (getSupportFragmentManager().findFragmentByTag("MAIN_FRAGMENT_HOME") != null ) {
                finish();
                Log.i("lol", "Out");
            }
        }
    }
}
