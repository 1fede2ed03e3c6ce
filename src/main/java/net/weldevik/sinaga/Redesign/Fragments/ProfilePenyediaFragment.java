package net.weldevik.sinaga.Redesign.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.weldevik.sinaga.MenuProfilePenyedia;

/**
 * The provider's Profile tab in HomeActivity: the provider profile of MenuProfilePenyedia, shown
 * as a tab.
 */
public class ProfilePenyediaFragment extends MenuProfilePenyedia {

    public static ProfilePenyediaFragment newInstance() {
        return new ProfilePenyediaFragment();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A tab has no Up, and HomeActivity's other tabs never turn the arrow off again.
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }
}
