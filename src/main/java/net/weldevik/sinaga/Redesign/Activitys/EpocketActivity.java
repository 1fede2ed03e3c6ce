/*
 * Hosts the E-Pocket pages as fragments inside one frame. The main menu fragment is placed first
 * under the tag "MAIN_EPOCKET" and is itself pushed on the back stack. nextPage swaps in one of
 * four sub-pages, each also pushed on the stack. onBackPressed walks back through that stack and
 * closes the activity from the main page.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Fragments.Epocket1Fragment;
import net.weldevik.sinaga.Redesign.Fragments.Epocket2Fragment;
import net.weldevik.sinaga.Redesign.Fragments.Epocket3Fragment;
import net.weldevik.sinaga.Redesign.Fragments.Epocket4Fragment;
import net.weldevik.sinaga.Redesign.Fragments.EpocketFragment;

public class EpocketActivity extends AppCompatActivity {
    private Fragment mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epocket);

        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().show();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle("E-Pocket");

        // Only on the first creation: after a recreation the fragment manager restores the pages
        // and their back stack itself.
        if(savedInstanceState == null)
        {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.frame_layout, EpocketFragment.newInstance(), "MAIN_EPOCKET").addToBackStack("tag");
            transaction.commit();
        }
    }

    /**
     * Expects "1" to "4". Each call replaces the current page and adds a back-stack entry, so Back
     * returns to the page shown before.
     */
    public void nextPage(String index) {
        Fragment fragment = null;

        switch (index) {

            case "1":
                fragment = Epocket1Fragment.newInstance();
                break;
            case "2":
                fragment = Epocket2Fragment.newInstance();
                break;
            case "3":
                fragment = Epocket3Fragment.newInstance();
                break;
            case "4":
                fragment = Epocket4Fragment.newInstance();
                break;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_layout,fragment).addToBackStack("tag");
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // Because the main page was added to the back stack, a single entry means only the main
        // page remains. Popping it would leave the frame empty, so the activity finishes instead.
        // If the main fragment cannot be found by its tag, Back does nothing.
        if(getSupportFragmentManager().getBackStackEntryCount()==1)
        {
            Fragment fragment =  getSupportFragmentManager().findFragmentByTag("MAIN_EPOCKET");

            if(fragment != null)
            {
                finish();
                Log.i("lol","Out");
            }
        }
        else
        {
            // For example, the main page followed by page "2" gives two entries, so Back pops to
            // the main page.
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home:
                finish();
        }

        return true;
    }
}
