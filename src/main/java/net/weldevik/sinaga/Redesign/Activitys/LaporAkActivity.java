/*
 * Shows a screen with only the activity_lapor_ak layout; it has no behaviour beyond inflating it.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import net.weldevik.sinaga.R;

public class LaporAkActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lapor_ak);
    }
}
