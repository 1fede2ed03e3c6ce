/*
 * Shows only the "penyedia" invitation layout, the one UndanganKerjaActivity uses for that group,
 * with no toolbar, list or button wiring.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.weldevik.sinaga.R;

public class UndanganKerjaPenyediaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undangan_kerja_penyedia);
    }
}
