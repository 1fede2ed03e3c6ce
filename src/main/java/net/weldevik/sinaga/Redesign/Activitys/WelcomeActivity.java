package net.weldevik.sinaga.Redesign.Activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.weldevik.sinaga.Config;
import net.weldevik.sinaga.R;
import net.weldevik.sinaga.Redesign.Adapters.WelcomePagerAdapter;
import net.weldevik.sinaga.Redesign.WelcomeItem;

/**
 * First-run slides shown after the first login. The last button stores "pernah" so later logins
 * go straight to HomeActivity.
 */
public class WelcomeActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private WelcomePagerAdapter mPagerAdapter;
    private LinearLayout indicator;
    private ImageView dots[];
    private int dotsCount;
    private Button btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        mPagerAdapter = new WelcomePagerAdapter();
        mPagerAdapter.addWelcomeItem(new WelcomeItem("Selamat Datang", R.mipmap.ic_launcher,
                "SiNAGA mempertemukan pencari kerja dan penyedia kerja.", "#1565C0"));
        mPagerAdapter.addWelcomeItem(new WelcomeItem("Lowongan Kerja", R.mipmap.ic_launcher,
                "Cari lowongan di sekitar Anda atau pasang lowongan dan lihat pelamarnya.", "#2E7D32"));
        mPagerAdapter.addWelcomeItem(new WelcomeItem("Kartu AK 1", R.mipmap.ic_launcher,
                "Ajukan dan laporkan kartu AK 1 Anda langsung dari aplikasi.", "#EF6C00"));

        vp = (ViewPager) findViewById(R.id.vp_welcome);
        vp.setAdapter(mPagerAdapter);
        vp.addOnPageChangeListener(this);

        indicator = (LinearLayout) findViewById(R.id.dots_welcome);
        dotsCount = mPagerAdapter.getCount();
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(4, 0, 4, 0);
            indicator.addView(dots[i], params);
        }

        btnNext = (Button) findViewById(R.id.btn_next_welcome);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vp.getCurrentItem() < dotsCount - 1) {
                    vp.setCurrentItem(vp.getCurrentItem() + 1);
                } else {
                    selesai();
                }
            }
        });
        onPageSelected(0);
    }

    /**
     * Marks the slides as seen, then opens HomeActivity in place of this screen.
     */
    public void selesai() {
        SharedPreferences.Editor editor = getSharedPreferences(Config.PREF_NAME, MODE_PRIVATE).edit();
        editor.putBoolean("pernah", true);
        editor.commit();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        for (int j = 0; j < dotsCount; j++) {
            dots[j].setImageDrawable(getResources().getDrawable(R.drawable.welcome_notselecteddot));
        }
        dots[i].setImageDrawable(getResources().getDrawable(R.drawable.welcome_selecteddot));
        btnNext.setText(i == dotsCount - 1 ? "Mulai" : "Lanjut");
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
