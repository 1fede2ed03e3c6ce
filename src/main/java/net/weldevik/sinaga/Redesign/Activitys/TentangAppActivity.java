/*
 * Shows the about screen and counts taps on the version text; from the 21st tap on, each tap shows
 * a long toast with a contact string.
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.weldevik.sinaga.R;

public class TentangAppActivity extends AppCompatActivity {
    private TextView versionText;
    private int tapCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang_app);

        versionText = (TextView) findViewById(R.id.v_text);
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tapCount is checked before it is incremented, so it equals 20 on the 21st tap,
                // the first to show the toast, and every later tap shows it again.
                if(tapCount >= 20){
                    Toast.makeText(TentangAppActivity.this,"developer@mail.example",Toast.LENGTH_LONG).show();
                }
                tapCount++;
            }
        });
    }
}
