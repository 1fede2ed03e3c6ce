/*
 * Shows the profile menu, where each of seven rows opens one sub-screen. Every row's click passes
 * a fixed key string to setMenu. setMenu maps that key to a new fragment and replaces
 * R.id.content_main with it on the back stack, so Back returns here. The home button goes to a new
 * MenuHome the same way.
 */
package net.weldevik.sinaga;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class MenuProfile extends Fragment {

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        getActivity().setTitle("Profile");
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each listener passes a literal key that must match a case in setMenu; a mismatched key
        // makes the tap do nothing.
        RelativeLayout btn_prof_rw_pekerjaan = (RelativeLayout) getView().findViewById(R.id.rl_prof_riwayatpekerjaan);
        btn_prof_rw_pekerjaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("riwayat_pekerjaan");
            }
        });

        RelativeLayout btn_prof_rw_pendidikan = (RelativeLayout) getView().findViewById(R.id.rl_prof_riwayatpendidikan);
        btn_prof_rw_pendidikan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("riwayat_pendidikan");
            }
        });

        RelativeLayout btn_prof_biodata = (RelativeLayout) getView().findViewById(R.id.rl_prof_biodata);
        btn_prof_biodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("biodata");
            }
        });

        RelativeLayout btn_prof_log = (RelativeLayout) getView().findViewById(R.id.rl_prof_history);
        btn_prof_log.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("history");
            }
        });

        RelativeLayout btn_prof_dftlamar = (RelativeLayout) getView().findViewById(R.id.rl_prof_daftarlamaran);
        btn_prof_dftlamar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("daftar_lamaran");
            }
        });

        RelativeLayout btn_prof_notifpend = (RelativeLayout) getView().findViewById(R.id.rl_prof_pendidikannf);
        btn_prof_notifpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("pendidikannf");
            }
        });

        RelativeLayout btn_prof_berkas = (RelativeLayout) getView().findViewById(R.id.rl_prof_berkas);
        btn_prof_berkas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMenu("berkas");
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.menu_profile, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Up/home replaces the content area with a new MenuHome on the back stack and returns
        // false so normal menu handling continues.
        if (id == android.R.id.home ){
            MenuHome fragment = new MenuHome();
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT_HOME").addToBackStack("tag");
            ft.commit();
        }

        return false;
    }
    /**
     * Maps a key to a new sub-screen fragment: "biodata" opens ProfBiodata and "berkas" opens
     * ProfBerkas. An unknown key leaves fragment null and nothing is shown. A null key throws
     * NullPointerException, because a switch on a String does.
     */
    public void setMenu(String menu){
        Fragment fragment = null;

        switch (menu){
            case "biodata":
                fragment = new ProfBiodata();
                break;
            case "riwayat_pekerjaan":
                fragment = new ProfRiwayatPekerjaan();
                break;
            case "riwayat_pendidikan":
                fragment = new ProfRiwayatPendidikan();
                break;
            case "pendidikannf":
                fragment = new ProfPendidikanNF();
                break;
            case "daftar_lamaran":
                fragment = new ProfDaftarLamaran();
                break;
            case "history":
                fragment = new ProfHistory();
                break;
            case "berkas":
                fragment = new ProfBerkas();
                break;

        }

        // The null check is what turns an unknown key into a no-op instead of a failing
        // transaction.
        if(fragment!=null){
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Every sub-screen uses the tag "MAIN_FRAGMENT" and goes on the back stack, so Back
            // pops to this menu.
            ft.replace(R.id.content_main, fragment, "MAIN_FRAGMENT").addToBackStack("tag");
            ft.commit();
            Log.i("lol", String.valueOf(fragment.getId()));
        }

    }
}
