/*
 * Shows the about screen with its title and up arrow, and counts taps on one text view to show a
 * toast once enough taps have happened. The home button replaces the screen with a new MenuHome on
 * the back stack.
 */
package net.weldevik.sinaga;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class MenuTentang extends Fragment {

    /**
     * The count lives in the fragment instance and is not saved in a Bundle, so a new instance
     * starts again at zero.
     */
    private int tapCount = 0;
    private TextView infoText;

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getActivity().setTitle("Tentang Aplikasi");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        infoText = (TextView) getView().findViewById(R.id.v_text);
        // contact address is shown only after repeated taps
        infoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check runs before the increment: taps 1 to 20 show nothing, and tap 21
                // (count already 20) and every later tap show the toast.
                if (tapCount >= 20){
                    Toast.makeText(getActivity(), "contact@app.example", Toast.LENGTH_SHORT).show();
                }
                tapCount+=1;
            }
        });


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_tentangaplikasi, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up/home goes to a new MenuHome on the back stack; returning false lets the menu event
        // continue to other handlers.
        if (id == android.R.id.home ){
            MenuHome fragment = new MenuHome();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            ft.commit();
        }

        return false;
    }
}
