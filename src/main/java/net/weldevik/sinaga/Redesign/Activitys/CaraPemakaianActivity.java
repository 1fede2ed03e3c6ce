/*
 * Shows usage instructions for one user group. The saved "group_sibaja" preference hides the
 * provider section for "pencari" users and the seeker section for everyone else, including when no
 * group is stored and the preference reads as "null".
 */
package net.weldevik.sinaga.Redesign.Activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;

public class CaraPemakaianActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cara_pemakaian);
    SharedPreferences pref = getSharedPreferences(Config.PREF_NAME, Context.MODE_PRIVATE);
    String GROUP = pref.getString("group_sibaja", "null");

    if (GROUP.equals("pencari")){
      View penyedia = findViewById(R.id.penyedia_carapakai);
      penyedia.setVisibility(View.GONE);
    } else {
      View pencari = findViewById(R.id.pencari_carapakai);
      pencari.setVisibility(View.GONE);
    }
  }
}
