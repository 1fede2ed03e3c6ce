/*
 * Drives the app's two home screens under Robolectric against the shared server from AppTest, by
 * seeding its store, writing a login into prefs, building activities and then asserting on views,
 * started intents, fragments and toasts. The helpers home and main store the login, build the
 * activity and settle, so every request sent while it was created has its reply before a test
 * looks at it. user, pencariWithAk1 and chat insert rows into server.store under its lock. Tests
 * that change answers use answer, which AppTest puts back after each test, and a test that empties
 * a table restores its rows in a finally block.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import net.weldevik.sinaga.Redesign.Activitys.AjukanAkActivity;
import net.weldevik.sinaga.Redesign.Activitys.BiodataActivity;
import net.weldevik.sinaga.Redesign.Activitys.CaraPemakaianActivity;
import net.weldevik.sinaga.Redesign.Activitys.CariKerjaActivity;
import net.weldevik.sinaga.Redesign.Activitys.DetailBeritaActivity;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;
import net.weldevik.sinaga.Redesign.Activitys.FeedBackActivity;
import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.LowonganActivity;
import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.Activitys.PelaporanActivity;
import net.weldevik.sinaga.Redesign.Activitys.TentangAppActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaActivity;
import net.weldevik.sinaga.Redesign.Fragments.ProfileFragment;
import net.weldevik.sinaga.Redesign.Fragments.ProfilePenyediaFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two home screens: HomeActivity's tabs, news, inbox and menu, and MainActivity's MenuHome cards. */
public class HomeTest extends AppTest {

    // ---- redesign: HomeActivity ----

    @Test
    public void sliderShowsTheServersNewsAndATapOpensThatItem() {
        // Fixed user 101 in group pencari; home returns only after the startup requests have
        // answered.
        HomeActivity home = home("101", "pencari");
        ViewPager vp = home.findViewById(R.id.vp_berita);
        // The adapter and its count can exist before the pager has laid out any page, so all three
        // are awaited before pageAt looks at children.
        until(() -> vp.getAdapter() != null && vp.getAdapter().getCount() > 0 && vp.getChildCount() > 0);
        // One slide per row of the berita table.
        assertEquals(server.store.table("berita").size(), vp.getAdapter().getCount());

        // Position 1 is the second stored row; pageAt finds that page by its left edge rather than
        // by child index.
        pageAt(vp, 1).performClick();
        assertDetailOf(home, server.store.table("berita").get(1));
    }

    @Test
    public void tilesOpenTheirScreensByGroup() {
        // pencariWithAk1 makes a fresh user that owns an ak row, which the rl_lapor_ak1 click
        // below depends on.
        HomeActivity pencari = home(pencariWithAk1(), "pencari");
        // Each group's home hides the other group's tile block.
        assertEquals(View.GONE, pencari.findViewById(R.id.menu_penyedia).getVisibility());
        assertOpens(pencari, R.id.rl_cari_kerja, CariKerjaActivity.class);
        assertOpens(pencari, R.id.rl_ak1, AjukanAkActivity.class);
        assertOpens(pencari, R.id.rl_undangan_kerja, UndanganKerjaActivity.class);
        assertOpens(pencari, R.id.rl_feedback, FeedBackActivity.class);
        assertOpens(pencari, R.id.rl_pelaporan, PelaporanActivity.class);
        // with an issued AK1 the report tile asks the server, then opens its dialog
        pencari.findViewById(R.id.rl_lapor_ak1).performClick();
        // The dialog appears only after the server replies, so the looper is run until it shows
        // rather than idled once.
        until(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);

        HomeActivity penyedia = home("201", "penyedia");
        assertEquals(View.GONE, penyedia.findViewById(R.id.menu_pencari).getVisibility());
        assertOpens(penyedia, R.id.rl_lowongan, LowonganActivity.class);
        assertOpens(penyedia, R.id.rl_undangan_kerja_penyedia, UndanganKerjaActivity.class);
        assertOpens(penyedia, R.id.rl_feedback1, FeedBackActivity.class);
        assertOpens(penyedia, R.id.rl_pelaporan1, PelaporanActivity.class);
        assertOpens(penyedia, R.id.rl_epocket, EpocketActivity.class);
    }

    @Test
    public void bottomNavigationSwapsTheTabsAndProfileFollowsTheGroup() {
        HomeActivity pencari = home("101", "pencari");
        // tab settles pending replies before it selects the item.
        tab(pencari, R.id.action_news);
        assertEquals("Berita", pencari.getTitle().toString());
        tab(pencari, R.id.action_inbox);
        assertEquals("Pesan Masuk", pencari.getTitle().toString());
        tab(pencari, R.id.action_profile);
        assertTrue(shown(pencari, R.id.frame_layout) instanceof ProfileFragment);
        assertOpens(pencari, R.id.rl_prof_biodata, BiodataActivity.class);
        tab(pencari, R.id.action_home);
        assertEquals(View.VISIBLE, pencari.findViewById(R.id.rl_cari_kerja).getVisibility());

        // A fresh user of group 2 whose nama the profile fragment has to fetch, so the field is
        // awaited.
        HomeActivity penyedia = home(user("2", "pt_profil", "PT Profil Tab"), "penyedia");
        tab(penyedia, R.id.action_profile);
        assertTrue(shown(penyedia, R.id.frame_layout) instanceof ProfilePenyediaFragment);
        EditText nama = penyedia.findViewById(R.id.nama_instansi_profpenyedia);
        until(() -> nama.getText().toString().equals("PT Profil Tab"));
    }

    @Test
    public void withoutAStoredGroupTheHomeItsReportsAndTheDefaultProfileOpen() {
        loggedIn("101", "pencari");
        // The group is removed after loggedIn, so HomeActivity starts with a login but no
        // group_sibaja.
        prefs().edit().remove("group_sibaja").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // rl_pelaporan1 sits in the penyedia block; with no group it must still start the report
        // screen.
        home.findViewById(R.id.rl_pelaporan1).performClick();
        // Building the started screen with its intent checks that it also gets through setup
        // without a stored group.
        Robolectric.buildActivity(PelaporanActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        tab(home, R.id.action_profile);
        // With no group the profile tab gets ProfileFragment.
        assertTrue(shown(home, R.id.frame_layout) instanceof ProfileFragment);
    }

    @Test
    public void newsTabListsTheNewsAndARowOpensItsDetail() {
        HomeActivity home = home("101", "pencari");
        tab(home, R.id.action_news);
        RecyclerView rv = home.findViewById(R.id.rv_berita);
        // One list row per berita row, awaited because the rows come from a reply.
        until(() -> rv.getChildCount() == server.store.table("berita").size());
        Map<String, String> first = server.store.table("berita").get(0);
        assertEquals(first.get("judul"), ((TextView) rv.getChildAt(0).findViewById(R.id.judul_berita)).getText().toString());

        rv.getChildAt(0).performClick();
        assertDetailOf(home, first);
    }

    @Test
    public void inboxTabListsTheConversationsAndARowOpensTheChat() {
        String me = user("1", "pencari_inbox", "");
        String partner = user("2", "pt_inbox", "PT Kotak Surat");
        // One chat from partner to me, so the inbox holds exactly one conversation.
        chat(partner, me, "Silakan datang wawancara");
        HomeActivity home = home(me, "pencari");
        tab(home, R.id.action_inbox);
        RecyclerView rv = home.findViewById(R.id.rv_inbox);
        until(() -> rv.getChildCount() == 1);
        // The row shows the partner's nama, not its username.
        assertEquals("PT Kotak Surat", ((TextView) rv.getChildAt(0).findViewById(R.id.username)).getText().toString());
        assertEquals("Silakan datang wawancara", ((TextView) rv.getChildAt(0).findViewById(R.id.last_msg)).getText().toString());

        rv.getChildAt(0).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
        // The click stores the partner's id in prefs under fromID, and the chat screen built from
        // the intent then shows the partner's nama as its title.
        assertEquals(partner, prefs().getString("fromID", null));
        assertEquals("PT Kotak Surat", Robolectric.buildActivity(MessageActivity.class, next).setup().get().getTitle().toString());
    }

    @Test
    public void anEmptyNewsListShowsNoSlidesAndTheNewsError() {
        // table is changed in place here, so a copy is kept and put back in finally for the tests
        // that follow.
        List<Map<String, String>> berita = server.store.table("berita");
        List<Map<String, String>> saved = new ArrayList<>(berita);
        // Store changes are made under the store's lock, as everywhere else in these tests.
        synchronized (server.store) {
            berita.clear();
        }
        try {
            HomeActivity home = home("101", "pencari");
            // An empty news list gives this toast and a pager with zero slides.
            until(() -> "Data berita tidak tersedia".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_berita)).getAdapter().getCount());

            tab(home, R.id.action_news);
            // On the news tab the same empty list shows the error view over an adapter with no
            // items.
            until(() -> home.findViewById(R.id.error).getVisibility() == View.VISIBLE);
            assertEquals(0, ((RecyclerView) home.findViewById(R.id.rv_berita)).getAdapter().getItemCount());
        } finally {
            synchronized (server.store) {
                berita.addAll(saved);
            }
        }
    }

    @Test
    public void optionsMenuOpensAboutWithItsTapCounterAndTheGuideByGroup() {
        HomeActivity home = home("101", "pencari");
        shadowOf(home).clickMenuItem(R.id.action_tentang_app);
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(TentangAppActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the intent that the menu item started.
        TentangAppActivity tentang = Robolectric.buildActivity(TentangAppActivity.class, about).setup().get();
        View version = tentang.findViewById(R.id.v_text);
        // Twenty taps on the version text show no toast; the twenty-first shows one with a fixed
        // text.
        for (int i = 0; i < 20; i++) {
            version.performClick();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        version.performClick();
        assertEquals("developer@mail.example", ShadowToast.getTextOfLatestToast());

        shadowOf(home).clickMenuItem(R.id.action_cara_pemakaian);
        Intent guide = shadowOf(home).getNextStartedActivity();
        assertEquals(CaraPemakaianActivity.class.getName(), guide.getComponent().getClassName());
        // The same guide intent is built twice; only the stored login changes in between, so the
        // flip of visible sections comes from the group in prefs.
        assertGuideFor(guide, View.VISIBLE, View.GONE);
        loggedIn("201", "penyedia");
        assertGuideFor(guide, View.GONE, View.VISIBLE);
    }

    @Test
    public void repliesWithoutAListShowTheNewsErrorTheEmptyInboxAndNoNewsDetail() {
        HomeActivity home = home("101", "pencari");
        // The answers are replaced after home has settled, so the startup used the normal replies
        // and only the later requests get a reply with error false and no list.
        answer("mob/read_news.php", "{\"error\":false}");
        answer("mob/read_inbox.php", "{\"error\":false}");
        answer("mob/read_news_d.php", "{\"error\":false}");
        tab(home, R.id.action_news);
        // The news tab shows its error view for that reply.
        until(() -> home.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        tab(home, R.id.action_inbox);
        // The inbox tab shows its no_data view for that reply.
        until(() -> home.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // The detail screen is built without an intent here, so the news id is written to prefs
        // first.
        prefs().edit().putString("berita_id", "1").commit();
        DetailBeritaActivity detail = Robolectric.buildActivity(DetailBeritaActivity.class).setup().get();
        until(() -> "Berita Tidak Tersedia".equals(ShadowToast.getTextOfLatestToast()));
        // Without a list the detail hides its content and shows the toast.
        assertEquals(View.GONE, detail.findViewById(R.id.container_berita).getVisibility());
    }

    @Test
    public void ePocketTurnedWhileItsBiodataLoadsDoesNotCrash() {
        loggedIn("201", "penyedia");
        // The biodata read answers with an error, so that reply reaches the screen after it has
        // been recreated.
        answer("mob/penyedia/biodata/read_biodata.php", "{\"error\":true,\"error_msg\":\"Biodata belum ada\"}");
        ActivityController<EpocketActivity> controller = Robolectric.buildActivity(EpocketActivity.class).setup();
        controller.get().nextPage("1");
        // Running the pending transaction makes the page from nextPage take effect before the
        // recreate.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        // turned before the biodata reply arrives
        controller.recreate();
        // The test passes if the late reply is handled without an exception.
        settle();
    }

    // ---- older UI: MainActivity with MenuHome ----

    @Test
    public void oldHomeCardsOpenTheirMenusByGroupAndUpOrBackLeadHome() {
        // GPS is on, so the profile card opens its screen directly instead of the location
        // settings (see the next test).
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivity pencari = main(pencariWithAk1(), "pencari");
        assertEquals(View.GONE, pencari.findViewById(R.id.linear_menu_penyedia).getVisibility());
        // assertCard opens each card twice, once left with Back and once with Up.
        assertCard(pencari, R.id.card_menu_profile, MenuProfile.class, "Profile");
        assertCard(pencari, R.id.card_menu_carikerja, MenuListLowongan.class, "List Lowongan");
        assertCard(pencari, R.id.card_menu_pengajuanak, MenuPengajuanAK.class, "Pengajuan AK");
        assertCard(pencari, R.id.card_menu_undangan, MenuUndangan.class, "Undangan Kerja");
        assertCard(pencari, R.id.card_menu_lapor_ak1, MenuLaporAK1.class, "LaporAK1");
        assertCard(pencari, R.id.card_menu_tentang, MenuTentang.class, "Tentang Aplikasi");
        assertCard(pencari, R.id.card_menu_lapor, MenuLapor.class, "Lapor");
        // The guide card starts an activity instead of swapping a fragment.
        pencari.findViewById(R.id.card_menu_carapemakaian).performClick();
        assertEquals(CaraPemakaianActivity.class.getName(), shadowOf(pencari).getNextStartedActivity().getComponent().getClassName());

        MainActivity penyedia = main("201", "penyedia");
        assertEquals(View.GONE, penyedia.findViewById(R.id.linear_menu_pencari).getVisibility());
        assertCard(penyedia, R.id.card_menu_profilepenyedia, MenuProfilePenyedia.class, "Profile Penyedia");
        assertCard(penyedia, R.id.card_menu_lowongan, MenuLowonganPenyedia.class, "Lowongan");
        assertCard(penyedia, R.id.card_menu_undangankerja_penyedia, MenuUndanganKerja.class, "Undangan Kerja");
    }

    @Test
    public void providerProfileCardAsksForLocationFirstWhenItIsOff() {
        // GPS off makes the provider profile card go to location settings first.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity penyedia = main("201", "penyedia");
        penyedia.findViewById(R.id.card_menu_profilepenyedia).performClick();
        // Idling runs the click's work so the settings intent has been started.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(penyedia).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // While settings are open the home fragment stays in place.
        assertTrue(shown(penyedia, R.id.content_main) instanceof MenuHome);

        // Returning a result for the settings intent is what lets the profile screen open.
        shadowOf(penyedia).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(penyedia, R.id.content_main) instanceof MenuProfilePenyedia);
    }

    @Test
    public void matchNoticesShowTheCountAndOpenTheMatchLists() {
        String pencariID = user("1", "pencari_cocok", "Ani");
        String penyediaID = user("2", "pt_cocok", "PT Cocok");
        synchronized (server.store) {
            // The pencari gets a golonganID and jk, and one lowongan of the penyedia gets the same
            // golonganID, so each side has one match.
            Map<String, String> p = server.store.first("users", "id", pencariID);
            p.put("golonganID", "Juru Foto Home");
            p.put("jk", "1");
            Map<String, String> l = new HashMap<>();
            l.put("userID", penyediaID);
            l.put("judul_lowongan", "Juru Foto");
            l.put("golonganID", "Juru Foto Home");
            server.store.insert("lowongan", l);
        }
        MainActivity pencari = main(pencariID, "pencari");
        // assertNotice expects the count text 1 for the single seeded lowongan.
        assertNotice(pencari, R.id.linear_notif_pencari, R.id.jumlah_rekomen_lowongan, MenuCocokPencari.class);
        MainActivity penyedia = main(penyediaID, "penyedia");
        assertNotice(penyedia, R.id.linear_notif_penyedia, R.id.jumlah_rekomen_tk, MenuCocokPenyedia.class);
    }

    @Test
    public void oldHomeClosedBeforeItsRepliesOrWithTheCountFailingDoesNotCrash() {
        // answer builds its reply with new JSONObject, which cannot parse this text, so the count
        // request gets no JSON object back.
        answer("mob/pencari/total_cocok.php", "a server failure");
        loggedIn(pencariWithAk1(), "pencari");
        synchronized (server.store) {
            // With the store locked, as in leftBeforeTheReply, the activity goes from setup to
            // destroy before its requests can be answered.
            Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        }
        // settle waits for those replies; none of them may show a toast on the destroyed screen.
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void matchListsLeftBeforeTheirRepliesDoNotCrash() {
        // Both counts are forced to 1 so both notices are visible and clickable.
        answer("mob/pencari/total_cocok.php", "{\"error\":false,\"jumlah\":\"1\"}");
        answer("mob/penyedia/total_cocok.php", "{\"error\":false,\"jumlah\":\"1\"}");
        MainActivity pencari = main(user("1", "pencari_kiri", "Ani"), "pencari");
        MainActivity penyedia = main(user("2", "pt_kiri", "PT Kiri"), "penyedia");
        // First round: the lists answer normally, but each screen is left with Back before its
        // reply.
        leftBeforeTheReply(pencari, () -> pencari.findViewById(R.id.linear_notif_pencari).performClick());
        leftBeforeTheReply(penyedia, () -> penyedia.findViewById(R.id.linear_notif_penyedia).performClick());
        // Second round: the list endpoints answer with text that is not JSON.
        answer("mob/pencari/list_cocok.php", "a server failure");
        answer("mob/penyedia/list_cocok.php", "a server failure");
        leftBeforeTheReply(pencari, () -> pencari.findViewById(R.id.linear_notif_pencari).performClick());
        leftBeforeTheReply(penyedia, () -> penyedia.findViewById(R.id.linear_notif_penyedia).performClick());
        // After leaving, the penyedia home is back on MenuHome, and neither list's empty or
        // connection toast was shown.
        assertTrue(shown(penyedia, R.id.content_main) instanceof MenuHome);
        assertFalse(ShadowToast.showedToast("Data kosong") || ShadowToast.showedToast("Cek Koneksi Anda"));
    }

    // ---- helpers ----

    private HomeActivity home(String id, String group) {
        loggedIn(id, group);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Settling here means a test starts with every startup reply already applied.
        settle();
        return home;
    }

    private MainActivity main(String id, String group) {
        loggedIn(id, group);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private String user(String group, String username, String nama) {
        Map<String, String> u = new HashMap<>();
        u.put("group", group);
        // The nanoTime suffix keeps usernames distinct, because the store is shared by every test.
        u.put("username", username + System.nanoTime());
        u.put("nama", nama);
        synchronized (server.store) {
            // insert returns the new row's id, which the tests use as the user id for the login.
            return server.store.insert("users", u);
        }
    }

    private String pencariWithAk1() {
        String id = user("1", "pencari_ak", "");
        Map<String, String> ak = new HashMap<>();
        ak.put("pencariID", id);
        ak.put("status", "2");
        synchronized (server.store) {
            server.store.insert("ak", ak);
        }
        return id;
    }

    private void chat(String from, String to, String pesan) {
        Map<String, String> c = new HashMap<>();
        c.put("from", from);
        c.put("to", to);
        c.put("pesan", pesan);
        c.put("tgl", "2018-04-01 10:00:00");
        synchronized (server.store) {
            server.store.insert("chat", c);
        }
    }

    private void tab(HomeActivity home, int item) {
        // Settling first makes replies for the tab being left arrive before the switch, and idling
        // afterwards runs the new tab's fragment work.
        settle();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity, int container) {
        // The fragment currently attached to that container, or null if none.
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** The pager's page view for a position (pages sit side by side, one pager width apart). */
    private static View pageAt(ViewPager vp, int position) {
        // Pages sit one pager width apart, so with a pager 400 px wide, page 1 is the child whose
        // left edge is 400.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).getLeft() == position * vp.getWidth()) {
                return vp.getChildAt(i);
            }
        }
        // Reached when that page has not been laid out.
        throw new AssertionError("no page at " + position);
    }

    private static void assertOpens(android.app.Activity from, int view, Class<?> screen) {
        from.findViewById(view).performClick();
        // getNextStartedActivity takes the intent off the queue, so consecutive calls each see the
        // intent of their own click.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertDetailOf(HomeActivity home, Map<String, String> item) {
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailBeritaActivity.class.getName(), next.getComponent().getClassName());
        DetailBeritaActivity detail = Robolectric.buildActivity(DetailBeritaActivity.class, next).setup().get();
        TextView judul = detail.findViewById(R.id.judul_berita);
        // The detail fetches its text from the server, so the title is awaited and isi is checked
        // only after it has appeared.
        until(() -> item.get("judul").equals(judul.getText().toString()));
        assertEquals(item.get("isi"), ((TextView) detail.findViewById(R.id.isi_berita)).getText().toString());
    }

    private static void assertGuideFor(Intent guide, int pencari, int penyedia) {
        // Built fresh on every call, so the screen reads whichever login prefs hold at that
        // moment.
        CaraPemakaianActivity cara = Robolectric.buildActivity(CaraPemakaianActivity.class, guide).setup().get();
        assertEquals(pencari, cara.findViewById(R.id.pencari_carapakai).getVisibility());
        assertEquals(penyedia, cara.findViewById(R.id.penyedia_carapakai).getVisibility());
    }

    /** A card opens its Menu* screen; Back returns to MenuHome, and so does Up after opening it again. */
    private void assertCard(MainActivity main, int card, Class<? extends Fragment> screen, String title) {
        // The first pass leaves the screen with Back, the second with the Up item
        // (android.R.id.home).
        for (boolean up : new boolean[]{false, true}) {
            main.findViewById(card).performClick();
            // The looper runs until the card's fragment has replaced MenuHome in content_main.
            until(() -> screen.isInstance(shown(main, R.id.content_main)));
            assertEquals(title, main.getTitle().toString());
            // Settling before leaving lets the screen's own replies arrive while it is still
            // shown.
            settle();
            if (up) {
                shadowOf(main).clickMenuItem(android.R.id.home);
            } else {
                main.onBackPressed();
            }
            settle();
            assertTrue(shown(main, R.id.content_main) instanceof MenuHome);
            // Back on MenuHome the title returns to SINAGA.
            assertEquals("SINAGA", main.getTitle().toString());
        }
    }

    /** The notice opens its list, left by Back before the server can answer; then its replies. */
    private void assertNotice(MainActivity main, int notice, int count, Class<? extends Fragment> screen) {
        // The notice becomes visible only once the count reply has arrived.
        until(() -> main.findViewById(notice).getVisibility() == View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(count)).getText().toString());
        main.findViewById(notice).performClick();
        // A single idle is enough to show the list screen; its own list reply is not awaited.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isInstance(shown(main, R.id.content_main)));
    }
}
