package net.weldevik.sinaga;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Hosts PelamarLowonganPenyedia, the applicants of the vacancy in "id_temp", in R.id.content_main.
 * PelamarAdapter pushes an applicant's ProfileFragment on top of it.
 */
public class PelamarLowongan extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelamar_lowongan);

        getSupportActionBar().setTitle("Pelamar");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Not on the back stack, so Back pops a pushed profile first and then finishes.
        PelamarLowonganPenyedia pelamarFragment = new PelamarLowonganPenyedia();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, pelamarFragment, "MAIN_FRAGMENT_HOME");
        transaction.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
