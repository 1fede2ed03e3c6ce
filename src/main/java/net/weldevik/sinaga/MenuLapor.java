/*
 * Static screen fragment that inflates menu_lapor, titles the activity "Lapor" and shows the up
 * arrow, which leads back to a new MenuHome.
 */
package net.weldevik.sinaga;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

public class MenuLapor extends Fragment {
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle("Lapor");
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.menu_lapor, container, false);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            Fragment frag = new MenuHome();
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // A new MenuHome replaces this screen instead of popping the back stack, so home's
            // onViewCreated runs again and fetches the counts again.
            fragmentTransaction.replace(R.id.content_main, frag, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            fragmentTransaction.commit();
        }
        // Returns false even after handling up, so the event is not marked as consumed here.
        return false;
    }
}
