/*
 * Shows the profile menu and opens one of seven activities when a row is tapped. onViewCreated
 * sets the title and registers the fragment itself as click listener on each row, and onClick maps
 * the tapped row's id to the matching activity class before starting it.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.BerkasActivity;
import net.weldevik.sinaga.Redesign.Activitys.BiodataActivity;
import net.weldevik.sinaga.Redesign.Activitys.DaftarLamaranActivity;
import net.weldevik.sinaga.Redesign.Activitys.HistoryActivity;
import net.weldevik.sinaga.Redesign.Activitys.PendidikanNonFormalActivity;
import net.weldevik.sinaga.Redesign.Activitys.RiwayatPekerjaanActivity;
import net.weldevik.sinaga.Redesign.Activitys.RiwayatPendidikanActivity;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    public ProfileFragment(){}

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getActivity().setTitle("Profile");

        // Rows are looked up in this fragment's own view; each id must exist in fragment_profile,
        // since a missing one returns null and the listener call throws.
        this.getView().findViewById(R.id.rl_prof_biodata).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_riwayat_pekerjaan).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_riwayat_pendidikan).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_daftar_lamaran).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_non_formal).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_history).setOnClickListener(this);
        this.getView().findViewById(R.id.rl_prof_berkas).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not listed in the switch, and then nothing is started.
        Intent to_activity = null;

        // Each case maps one row id to one activity; tapping rl_prof_history, for example, builds
        // an Intent for HistoryActivity.
        switch(v.getId())
        {
            case R.id.rl_prof_biodata: to_activity = new Intent(this.getActivity(), BiodataActivity.class);
                break;

            case R.id.rl_prof_riwayat_pekerjaan: to_activity = new Intent(this.getActivity(), RiwayatPekerjaanActivity.class);
                break;

            case R.id.rl_prof_riwayat_pendidikan: to_activity = new Intent(this.getActivity(), RiwayatPendidikanActivity.class);
                break;

            case R.id.rl_prof_daftar_lamaran: to_activity = new Intent(this.getActivity(), DaftarLamaranActivity.class);
                break;

            case R.id.rl_prof_non_formal: to_activity = new Intent(this.getActivity(), PendidikanNonFormalActivity.class);
                break;

            case R.id.rl_prof_history: to_activity = new Intent(this.getActivity(), HistoryActivity.class);
                break;

            case R.id.rl_prof_berkas: to_activity = new Intent(this.getActivity(), BerkasActivity.class);
                break;

        }

        // The null check lets clicks from views not handled by the switch pass without starting
        // anything.
        if(to_activity != null)
            startActivity(to_activity);

    }
}
