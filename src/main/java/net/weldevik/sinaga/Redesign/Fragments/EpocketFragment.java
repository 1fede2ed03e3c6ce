/*
 * Shows the epocket layout with a next button. Pressing it asks the hosting EpocketActivity to
 * move to page "1", so the activity, not this fragment, performs the navigation.
 */
package net.weldevik.sinaga.Redesign.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;

public class EpocketFragment extends Fragment {

    private Button nextBtn;

    public static EpocketFragment newInstance() {
        EpocketFragment fragment = new EpocketFragment();
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_epocket, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The click handler casts the host activity to EpocketActivity. Placing this fragment in
        // any other activity throws ClassCastException on the first click.
        nextBtn = (Button) getView().findViewById(R.id.btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((EpocketActivity)getActivity()).nextPage("1");
            }
        });
    }
}
