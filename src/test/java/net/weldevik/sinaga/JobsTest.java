/*
 * Drives the job seeker's screens under Robolectric against the test's in-process server. Private
 * helpers write users, vacancies, AK1 rows and invitations straight into server.store. The test
 * then logs in, opens either a redesigned HomeActivity tile or an older MainActivity card, and
 * polls with until while the asynchronous replies are bound into views. Each test seeds its data
 * before loggedIn and before building any screen, because the screens query the server when they
 * start. The static seq counter is shared by every helper that creates a user, so names stay
 * unique while the store keeps earlier tests' rows.
 */
package net.weldevik.sinaga;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import net.weldevik.sinaga.Redesign.Activitys.AjukanAkActivity;
import net.weldevik.sinaga.Redesign.Activitys.CariKerjaActivity;
import net.weldevik.sinaga.Redesign.Activitys.DaftarLamaranActivity;
import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaActivity;
import net.weldevik.sinaga.Redesign.Fragments.CariSekitarFragment;
import net.weldevik.sinaga.Redesign.LowonganItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import standin.Server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D: a job seeker finds and applies for jobs, asks for and reports the AK1 card, and reads invitations, in both UIs. */
public class JobsTest extends AppTest {

    // ---- job list and search ----

    @Test
    public void cariKerjaListsVacanciesAndTheSearchFiltersThem() {
        // The provider is seeded first because lowongan needs its id as userID. Each title becomes
        // "judul id", so rows from this test can be told apart from vacancies that earlier tests
        // left in the shared store.
        String penyedia = penyedia("-6.99", "110.42");
        String id = lowongan(penyedia, "Kepala Gudang", "Manajer");
        String other = lowongan(penyedia, "Juru Masak", "Teknisi");
        loggedIn("101", "pencari");
        // fromHome taps the tile, asserts that the started intent targets CariKerjaActivity, and
        // builds that screen from the same intent.
        CariKerjaActivity cari = fromHome(R.id.rl_cari_kerja, CariKerjaActivity.class);
        RecyclerView rv = cari.findViewById(R.id.rv_list_lowongan);
        // Polls for the second vacancy because the list arrives asynchronously after the screen
        // starts.
        until(() -> titles(rv).contains("Juru Masak " + other));
        assertTrue(titles(rv).contains("Kepala Gudang " + id));

        // Spinner position 0 with the default radios, laki and kerja. The test expects this filter
        // to keep the Manajer vacancy and drop the Teknisi one.
        search(cari, 0);
        // Waits for the row to disappear rather than for a row to appear, because Kepala Gudang
        // was already listed before the search.
        until(() -> !titles(rv).contains("Juru Masak " + other));
        assertTrue(titles(rv).contains("Kepala Gudang " + id));

        // The click must store the vacancy id under "id_temp" in prefs. That key is how
        // LowonganDetail learns which vacancy to show, as the detail helper also relies on.
        row(rv, R.id.tv_judul_lowongan, "Kepala Gudang " + id).performClick();
        assertStarted(cari, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void menuListLowonganListsVacanciesAndTheSearchFiltersThem() {
        String penyedia = penyedia("-6.99", "110.42");
        String id = lowongan(penyedia, "Kepala Gudang", "Manajer");
        String other = lowongan(penyedia, "Juru Masak", "Teknisi");
        loggedIn("101", "pencari");
        // oldUi taps the card and idles the main looper, so the fragment transaction has run
        // before the RecyclerView is looked up.
        MainActivity main = oldUi(R.id.card_menu_carikerja);
        RecyclerView rv = main.findViewById(R.id.rv_list_lowongan);
        until(() -> titles(rv).contains("Juru Masak " + other));
        assertTrue(titles(rv).contains("Kepala Gudang " + id));

        search(main, 0);
        until(() -> !titles(rv).contains("Juru Masak " + other));
        assertTrue(titles(rv).contains("Kepala Gudang " + id));

        row(rv, R.id.tv_judul_lowongan, "Kepala Gudang " + id).performClick();
        assertStarted(main, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void aSearchWithoutMatchesShowsTheNoDataView() {
        loggedIn("101", "pencari");
        CariKerjaActivity cari = fromHome(R.id.rl_cari_kerja, CariKerjaActivity.class);
        // Checks perempuan and magang instead of the defaults. Every vacancy the lowongan helper
        // seeds has wanita "0", so this search is expected to match nothing.
        search(cari, 0, R.id.rb_perempuan_crikerja, R.id.rb_magang_carikerja);
        // The redesigned screen reports no data through R.id.error. The older screen uses
        // tv_nodata_carilowongan, checked below.
        until(() -> cari.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertTrue(titles(cari.findViewById(R.id.rv_list_lowongan)).isEmpty());

        MainActivity main = oldUi(R.id.card_menu_carikerja);
        search(main, 0, R.id.rb_perempuan_crikerja, R.id.rb_magang_carikerja);
        until(() -> main.findViewById(R.id.tv_nodata_carilowongan).getVisibility() == View.VISIBLE);
        assertTrue(titles(main.findViewById(R.id.rv_list_lowongan)).isEmpty());
    }

    @Test
    public void recycledVacancyAndInvitationRowsShowWhatAnEarlierRowLeftEmpty() {
        // The adapters are driven directly, with no server and no RecyclerView, so binding
        // behaviour can be checked on its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LowonganItemAdapter lowongan = new LowonganItemAdapter(activity, Arrays.asList(new LowonganItem("1", "Satpam", "", "", "", ""),
                new LowonganItem("2", "Juru Las", "PT Las", "Dibutuhkan 2 orang", "1-1-2019", "Terbuka")));
        // A single holder is bound to item 0 and then to item 1, the way a recycled row is reused.
        // Item 0 has an empty company, count, date and status, so those views may end up hidden.
        // Binding item 1 into the same holder must make them visible again.
        LowonganItemAdapter.ViewHolder row = lowongan.onCreateViewHolder(new FrameLayout(activity), 0);
        lowongan.onBindViewHolder(row, 0);
        lowongan.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.bgStatR.getVisibility());
        assertEquals(View.VISIBLE, row.tempatLowonganTV.getVisibility());
        assertEquals(View.VISIBLE, row.jumlahLowonganTV.getVisibility());

        // The same recycling check for invitations: the first has an empty company, and the
        // second's "PT Las" must make the company views visible again.
        UndanganAdapter undangan = new UndanganAdapter(activity, Arrays.asList(new Undangan("1", "Satpam", "", "1-1-2019"),
                new Undangan("2", "Juru Las", "PT Las", "1-1-2019")));
        UndanganAdapter.ViewHolder invitation = undangan.onCreateViewHolder(new FrameLayout(activity), 0);
        undangan.onBindViewHolder(invitation, 0);
        undangan.onBindViewHolder(invitation, 1);
        assertEquals(View.VISIBLE, invitation.penyediaUndanganTV.getVisibility());
        assertEquals(View.VISIBLE, invitation.lPenyedia.getVisibility());
    }

    // ---- jobs near me ----

    @Test
    public void cariSekitarShowsTheUserAndOneMarkerPerVacancyWhosePopupOpensTheDetail() {
        // The provider sits at -7.01,110.40 and the user's fix at -7.05,110.44, so the vacancy
        // marker and the user marker have different positions to assert.
        String id = lowongan(penyedia("-7.01", "110.40"), "Juru Las", "Teknisi");
        loggedIn("101", "pencari");
        // GPS is enabled, a last location is simulated and the permission is granted before the
        // screen opens. This lets the map place the user without the settings or permission round
        // trips that later tests go through.
        gps(true);
        fix(-7.05, 110.44);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CariKerjaActivity cari = fromHome(R.id.rl_cari_kerja, CariKerjaActivity.class);
        // The menu item swaps CariSekitarFragment into frame_layout. The map helper then polls
        // that fragment's googleMap field until it is set.
        shadowOf(cari).clickMenuItem(R.id.action_mapview);
        GoogleMap map = map(() -> ((CariSekitarFragment) current(cari, R.id.frame_layout)).googleMap);
        // marker polls because vacancy markers are added only after the server's reply is
        // processed.
        Marker marker = marker(map, id);
        assertEquals(-7.01, marker.getPosition().latitude, 1e-9);
        assertUserAt(map, -7.05, 110.44);

        // Clicking the marker shows a popup in its own window. popup finds it through the window
        // manager, not the activity's view tree.
        map.clickMarker(marker);
        View popup = popup();
        assertEquals("Juru Las " + id, ((TextView) popup.findViewById(R.id.judul_carisekitar)).getText().toString());
        popup.findViewById(R.id.detail_carisekitar).performClick();
        assertStarted(cari, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void cariSekitarAnsweredWithoutAListShowsItsNotFoundNoteUntilALaterSearchFindsVacancies() {
        String id = lowongan(penyedia("-7.01", "110.40"), "Kepala Gudang", "Manajer");
        loggedIn("101", "pencari");
        gps(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CariKerjaActivity cari = fromHome(R.id.rl_cari_kerja, CariKerjaActivity.class);
        shadowOf(cari).clickMenuItem(R.id.action_mapview);
        marker(map(() -> ((CariSekitarFragment) current(cari, R.id.frame_layout)).googleMap), id);
        // The not-found view is captured once, so its visibility can be read after later searches
        // replace the list.
        View notFound = current(cari, R.id.frame_layout).getView().findViewById(R.id.error);

        // one search is answered without a list
        String path = "mob/pencari/cari_kerja/read_lowongan.php";
        // server.on returns the handler previously registered for this path, kept in own so it can
        // be restored. Without the finally block, every later use of this path would keep getting
        // the reply with no list.
        Server.Api own = server.on(path, req -> new JSONObject("{\"error\":false}"));
        try {
            search(cari, 0);
            until(() -> notFound.getVisibility() == View.VISIBLE);
        } finally {
            server.on(path, own);
        }
        // This search runs against the restored handler. settle drains pending work so the GONE
        // check reads the state after the reply, not before it.
        search(cari, 0);
        settle();
        assertEquals(View.GONE, notFound.getVisibility());
    }

    @Test
    public void menuCariSekitarOpensOnceGpsIsTurnedOnAndItsPopupOpensTheDetail() {
        String id = lowongan(penyedia("-7.01", "110.40"), "Juru Las", "Teknisi");
        loggedIn("101", "pencari");
        // With GPS off, opening the map is expected to start a settings activity for a result. The
        // idle runs that posted request so it can be read below.
        gps(false);
        fix(-7.05, 110.44);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = oldUi(R.id.card_menu_carikerja);
        shadowOf(main).clickMenuItem(R.id.action_mapview);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK to the captured settings intent lets the older screen go on to open
        // its map.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        GoogleMap map = map(() -> oldMap(main));
        assertUserAt(map, -7.05, 110.44);

        map.clickMarker(marker(map, id));
        View popup = popup();
        popup.findViewById(R.id.detail_carisekitar).performClick();
        assertStarted(main, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void aFirstUseTurnsGpsOnGrantsThePermissionAndIsPlacedAtTheFirstFix() {
        String id = lowongan(penyedia("-7.01", "110.40"), "Juru Las", "Teknisi");
        loggedIn("101", "pencari");
        gps(false);
        CariKerjaActivity cari = fromHome(R.id.rl_cari_kerja, CariKerjaActivity.class);
        shadowOf(cari).clickMenuItem(R.id.action_mapview);
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(cari).getNextStartedActivityForResult().intent;
        // GPS is turned on before the result is delivered. The app is expected to see the provider
        // enabled and confirm with the "Berhasil mengaktifkan GPS" dialog.
        gps(true);
        shadowOf(cari).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(shows(ShadowDialog.getLatestDialog(), "Berhasil mengaktifkan GPS"));

        // The first tap only turned GPS on, so the map is opened with a second tap.
        shadowOf(cari).clickMenuItem(R.id.action_mapview);
        GoogleMap map = map(() -> ((CariSekitarFragment) current(cari, R.id.frame_layout)).googleMap);
        marker(map, id);
        // No permission was granted beforehand. grant waits for the map's permission request and
        // answers it.
        grant(cari);
        // The fix comes only after the grant. The test expects the user marker and the camera to
        // follow this first fix.
        fix(-6.97, 110.41);
        shadowOf(Looper.getMainLooper()).idle();
        assertUserAt(map, -6.97, 110.41);
        assertEquals(-6.97, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void withoutALocationFixMenuCariSekitarPlacesTheUserOnceThePermissionIsGranted() {
        String id = lowongan(penyedia("-7.01", "110.40"), "Juru Las", "Teknisi");
        loggedIn("101", "pencari");
        gps(true);
        MainActivity main = oldUi(R.id.card_menu_carikerja);
        shadowOf(main).clickMenuItem(R.id.action_mapview);
        GoogleMap map = map(() -> oldMap(main));
        marker(map, id);
        // No location was simulated earlier in this test, so this fix after the grant is the only
        // one the map can use.
        grant(main);
        fix(-6.98, 110.42);
        shadowOf(Looper.getMainLooper()).idle();
        assertUserAt(map, -6.98, 110.42);
        assertEquals(-6.98, map.getCameraPosition().target.latitude, 1e-9);
    }

    @Test
    public void menuCariSekitarShowsTheUserOnceAfterTheAppIsLeftAndResumed() {
        lowongan(penyedia("-7.01", "110.40"), "Juru Las", "Teknisi");
        loggedIn("101", "pencari");
        gps(true);
        fix(-7.05, 110.44);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The controller is kept so the activity's lifecycle can be driven by hand later.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        main.findViewById(R.id.card_menu_carikerja).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clickMenuItem(R.id.action_mapview);
        GoogleMap map = map(() -> oldMap(main));
        assertUserAt(map, -7.05, 110.44);

        // A full leave and return cycle. Afterwards exactly one marker whose snippet starts with
        // the space field may exist, so resuming must not add a second user marker.
        app.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getMarkers().stream().filter(m -> m.getSnippet().startsWith(" ,")).count());
        assertUserAt(map, -7.05, 110.44);
    }

    // ---- detail and apply ----

    @Test
    public void lowonganDetailShowsTheVacancyAndLogoAndAppliesAfterConfirmation() throws Exception {
        String penyedia = penyedia("-6.99", "110.42");
        String id = lowongan(penyedia, "Operator Forklift", "Operator Mesin");
        // logo writes a 20x10 PNG where the app fetches provider images. A bitmap width of 20
        // therefore shows the server file was loaded, while logoWidth returns -1 until a
        // BitmapDrawable is set.
        logo(penyedia);
        // A complete biodata, so applying is allowed. The empty golongan gives no match notice.
        String me = pencari(true, "");
        loggedIn(me, "pencari");
        LowonganDetail detail = detail(id);
        assertEquals("Operator Forklift " + id, text(detail, R.id.judul_dlowongan));
        assertEquals("PT Penyedia " + penyedia, text(detail, R.id.nama_perusahaan_dlowongan));
        until(() -> logoWidth(detail) == 20);

        detail.findViewById(R.id.b_lamar_dlowongan).performClick();
        // Applying first shows a confirmation AlertDialog. Only its positive button sends the
        // application.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowToast.showedToast("Lamaran berhasil dikirim"));
        assertEquals(View.GONE, detail.findViewById(R.id.b_lamar_dlowongan).getVisibility());
        assertEquals(1, lamaran(me, id));
        // The sent application must also appear in the history list that DaftarLamaranActivity
        // loads from the server.
        RecyclerView sent = Robolectric.buildActivity(DaftarLamaranActivity.class).setup().get().findViewById(R.id.rv_prof_history);
        until(() -> row(sent, R.id.tv_lowongan, "Operator Forklift " + id) != null);
    }

    @Test
    public void applyingTwiceIsRefusedAndAnIncompleteBiodataIsAskedFor() {
        String id = lowongan(penyedia("-6.99", "110.42"), "Operator Forklift", "Operator Mesin");
        String me = pencari(true, "");
        loggedIn(me, "pencari");
        // Both detail screens are built before either applies, so both still show the button. The
        // second application therefore reaches the server, which must refuse it, keeping the count
        // at 1.
        LowonganDetail first = detail(id);
        LowonganDetail second = detail(id);
        apply(first);
        until(() -> ShadowToast.showedToast("Lamaran berhasil dikirim"));
        apply(second);
        until(() -> ShadowToast.showedToast("Anda sudah melamar lowongan ini"));
        assertEquals(1, lamaran(me, id));
        // A detail screen opened after applying must hide the apply button from the start.
        assertEquals(View.GONE, detail(id).findViewById(R.id.b_lamar_dlowongan).getVisibility());

        // A new seeker without nik, birthdate, phone or address, so the app must ask for the
        // biodata instead of applying.
        loggedIn(pencari(false, ""), "pencari");
        LowonganDetail incomplete = detail(id);
        incomplete.findViewById(R.id.b_lamar_dlowongan).performClick();
        until(() -> ShadowToast.showedToast("Lengkapi Biodata Anda Terlebih Dahulu"));
    }

    // ---- matching jobs ----

    @Test
    public void theMatchNoticeOpensTheMatchingJobsAndARowOpensTheDetail() {
        String id = lowongan(penyedia("-6.99", "110.42"), "Pengemudi", "Tenaga Penjualan");
        // The seeker's golongan equals the vacancy's golongan, which is what makes the match
        // notice appear on the older home.
        loggedIn(pencari(true, "Tenaga Penjualan"), "pencari");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View notice = main.findViewById(R.id.linear_notif_pencari);
        until(() -> notice.getVisibility() == View.VISIBLE);
        String jumlah = text(main, R.id.jumlah_rekomen_lowongan);
        notice.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = main.findViewById(R.id.rv_lowongan_cocok);
        until(() -> row(rv, R.id.tv_judul_lowongan, "Pengemudi " + id) != null);
        // The count shown in the notice must equal the number of rows in the matching list.
        assertEquals(jumlah, String.valueOf(rv.getAdapter().getItemCount()));
        row(rv, R.id.tv_judul_lowongan, "Pengemudi " + id).performClick();
        assertStarted(main, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    // ---- AK1 card ----

    @Test
    public void ajukanAkSendsTheRequestAndThenShowsItInProcess() {
        String me = pencari(true, "");
        loggedIn(me, "pencari");
        AjukanAkActivity ak = fromHome(R.id.rl_ak1, AjukanAkActivity.class);
        Button button = ak.findViewById(R.id.ajukan_ak1);
        // The label is polled because the screen first asks the server for the seeker's AK1 state.
        until(() -> "ajukan ak-1".equals(button.getText().toString()));
        button.performClick();
        // The label text right after sending ("Ak1") differs in case from the one loaded on a
        // fresh screen ("AK1") below. Each path's exact string is checked.
        until(() -> "Ak1 anda sedang diproses".equals(button.getText().toString()));
        assertTrue(ShadowToast.showedToast("Pengajuan AK1 berhasil dikirim"));
        // Sending stores the request row with status "1". A fresh screen then reads it back as in
        // process.
        assertEquals("1", server.store.first("ak", "pencariID", me).get("status"));

        Button again = Robolectric.buildActivity(AjukanAkActivity.class).setup().get().findViewById(R.id.ajukan_ak1);
        until(() -> "AK1 anda sedang diproses".equals(again.getText().toString()));
        // While the request is in process, the button must no longer be clickable.
        assertFalse(again.isClickable());
    }

    @Test
    public void menuPengajuanAkSendsTheRequestAndThenShowsItInProcess() {
        String me = pencari(true, "");
        loggedIn(me, "pencari");
        MainActivity main = oldUi(R.id.card_menu_pengajuanak);
        View button = main.findViewById(R.id.ajukan_ak1);
        until(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        // The older UI sets "di proses" right after sending but "diproses" on a fresh load. Both
        // strings are checked exactly.
        until(() -> "AK1 anda sedang di proses".equals(text(main, R.id.text_info_ak)));
        assertEquals(View.GONE, button.getVisibility());
        assertEquals("1", server.store.first("ak", "pencariID", me).get("status"));

        MainActivity again = oldUi(R.id.card_menu_pengajuanak);
        until(() -> "AK1 anda sedang diproses".equals(text(again, R.id.text_info_ak)));
        assertEquals(View.GONE, again.findViewById(R.id.ajukan_ak1).getVisibility());
    }

    @Test
    public void anAk1RequestWithAnIncompleteBiodataShowsWhatTheServerSays() {
        loggedIn(pencari(false, ""), "pencari");
        Button button = fromHome(R.id.rl_ak1, AjukanAkActivity.class).findViewById(R.id.ajukan_ak1);
        // With an incomplete biodata, the server's answer is shown on the button and the button is
        // made unclickable.
        until(() -> "Lengkapi Biodata Anda Terlebih Dahulu".equals(button.getText().toString()));
        assertFalse(button.isClickable());
    }

    @Test
    public void menuPengajuanAkLeftBeforeItsRepliesDoesNotCrash() {
        loggedIn(pencari(true, ""), "pencari");
        MainActivity main = oldUi(R.id.card_menu_pengajuanak);
        until(() -> main.findViewById(R.id.ajukan_ak1).getVisibility() == View.VISIBLE);
        // leftBeforeTheReply performs the action and presses Back before the server answers, then
        // lets the replies arrive. The fragment must survive replies that come after it has gone.
        leftBeforeTheReply(main, () -> main.findViewById(R.id.ajukan_ak1).performClick());

        // read_ak.php now answers with plain non-JSON text. Leaving before that reply arrives must
        // neither crash nor show the connection toast.
        answer("mob/pencari/ak/read_ak.php", "a server failure");
        leftBeforeTheReply(main, () -> main.findViewById(R.id.card_menu_pengajuanak).performClick());
        assertTrue(current(main, R.id.content_main) instanceof MenuHome);
        assertFalse(ShadowToast.showedToast("Cek Koneksi Anda"));
    }

    // ---- AK1 report ----

    @Test
    public void theLaporAk1TileSendsTheReport() {
        String me = pencari(true, "");
        // Status "2" stands for an issued AK1: with "1", as in
        // withoutAnIssuedAk1NoReportIsOffered, no report is offered.
        String ak = ak(me, "2");
        loggedIn(me, "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_lapor_ak1).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RadioButton) dialog.findViewById(R.id.rb_sudahbekerja_laporak)).setChecked(true);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> ShadowToast.showedToast("Laporan AK1 berhasil dikirim"));
        Map<String, String> report = server.store.first("lapor_ak", "pencariID", me);
        // The report is linked to the seeded AK1 row through AkID.
        assertEquals(ak, report.get("AkID"));
        assertEquals("1", report.get("kerja"));
        assertEquals("1", report.get("lapor"));
    }

    @Test
    public void menuLaporAk1SendsTheReport() {
        String me = pencari(true, "");
        ak(me, "2");
        loggedIn(me, "pencari");
        MainActivity main = oldUi(R.id.card_menu_lapor_ak1);
        // Null-checked because the button exists only after the report fragment's layout is
        // inflated.
        until(() -> main.findViewById(R.id.b_lapor_ak1) != null && main.findViewById(R.id.b_lapor_ak1).getVisibility() == View.VISIBLE);
        View button = main.findViewById(R.id.b_lapor_ak1);
        ((RadioButton) main.findViewById(R.id.rb_belumbekerja_laporak)).setChecked(true);
        button.performClick();
        until(() -> ShadowToast.showedToast("Laporan AK1 berhasil dikirim"));
        Map<String, String> report = server.store.first("lapor_ak", "pencariID", me);
        assertEquals("0", report.get("kerja"));
        assertEquals("1", report.get("lapor"));
    }

    @Test
    public void withoutAnIssuedAk1NoReportIsOffered() {
        String me = pencari(true, "");
        ak(me, "1");
        loggedIn(me, "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_lapor_ak1).performClick();
        until(() -> ShadowToast.showedToast("Anda belum memiliki AK1"));

        // Toasts are counted instead of matched by text. MainActivity shows one toast on its own
        // start for this seeker, and the card tap must add exactly one more.
        int toasts = ShadowToast.shownToastCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        until(() -> ShadowToast.shownToastCount() == toasts + 1);
        main.findViewById(R.id.card_menu_lapor_ak1).performClick();
        until(() -> ShadowToast.shownToastCount() == toasts + 2);
        assertEquals("Anda Belum Memiliki AK 1", ShadowToast.getTextOfLatestToast());
        assertTrue(current(main, R.id.content_main) instanceof MenuHome);
    }

    // ---- invitations received ----

    @Test
    public void undanganKerjaListsTheInvitationsAndARowOpensTheVacancy() {
        String penyedia = penyedia("-6.99", "110.42");
        String id = lowongan(penyedia, "Satpam", "Teknisi");
        String me = pencari(true, "");
        // The invitation row links the vacancy to this seeker. Without it the invitation list
        // would be empty.
        undangan(id, me);
        loggedIn(me, "pencari");
        UndanganKerjaActivity undangan = fromHome(R.id.rl_undangan_kerja, UndanganKerjaActivity.class);
        RecyclerView rv = undangan.findViewById(R.id.rv_undangan_kerja);
        until(() -> row(rv, R.id.tv_judul_undangan, "Satpam " + id) != null);
        View row = row(rv, R.id.tv_judul_undangan, "Satpam " + id);
        // The row's company text comes from the provider's nama, which penyedia sets to "PT
        // Penyedia " plus the provider's id.
        assertEquals("PT Penyedia " + penyedia, ((TextView) row.findViewById(R.id.tv_penyedia_undangan)).getText().toString());
        row.performClick();
        assertStarted(undangan, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void menuUndanganListsTheInvitationsAndARowOpensTheVacancy() {
        String id = lowongan(penyedia("-6.99", "110.42"), "Satpam", "Teknisi");
        String me = pencari(true, "");
        undangan(id, me);
        loggedIn(me, "pencari");
        MainActivity main = oldUi(R.id.card_menu_undangan);
        RecyclerView rv = main.findViewById(R.id.rv_menu_undangan);
        until(() -> row(rv, R.id.tv_judul_undangan, "Satpam " + id) != null);
        row(rv, R.id.tv_judul_undangan, "Satpam " + id).performClick();
        assertStarted(main, LowonganDetail.class);
        assertEquals(id, prefs().getString("id_temp", null));
    }

    @Test
    public void withoutInvitationsBothScreensSayThereAreNone() {
        loggedIn(pencari(true, ""), "pencari");
        UndanganKerjaActivity undangan = fromHome(R.id.rl_undangan_kerja, UndanganKerjaActivity.class);
        until(() -> undangan.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        MainActivity main = oldUi(R.id.card_menu_undangan);
        until(() -> main.findViewById(R.id.tv_nodata_undangan_pencari).getVisibility() == View.VISIBLE);
        // The toast comes from one of the two screens and is checked after both have loaded.
        assertTrue(ShadowToast.showedToast("Tidak ada data"));
    }

    @Test
    public void menuUndanganLeftBeforeItsReplyOrAnsweredWithoutAListDoesNotCrash() {
        loggedIn(pencari(true, ""), "pencari");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle lets the start-up requests finish first, so only the card's own requests are in
        // flight when Back is pressed.
        settle();
        leftBeforeTheReply(main, () -> main.findViewById(R.id.card_menu_undangan).performClick());
        answer("mob/pencari/read_undangan.php", "a server failure");
        leftBeforeTheReply(main, () -> main.findViewById(R.id.card_menu_undangan).performClick());
        // Neither toast may appear from fragments that were left before their replies arrived.
        assertFalse(ShadowToast.showedToast("Tidak ada data") || ShadowToast.showedToast("Cek Koneksi Anda"));

        // A reply without a list, on a screen that stays open, must end in the "Tidak ada data
        // undangan" toast.
        answer("mob/pencari/read_undangan.php", "{\"error\":false}");
        oldUi(R.id.card_menu_undangan);
        until(() -> ShadowToast.showedToast("Tidak ada data undangan"));
    }

    // ---- helpers ----

    private static int seq;

    /**
     * Takes key, value, key, value. The LinkedHashMap keeps insertion order. With an odd count,
     * the last key indexes past the array and throws ArrayIndexOutOfBoundsException.
     */
    private static Map<String, String> row(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    /**
     * Locks the store, as lamaran does, so seeding and counting don't interleave with other code
     * synchronized on the same object.
     */
    private String insert(String table, Map<String, String> row) {
        synchronized (server.store) {
            return server.store.insert(table, row);
        }
    }

    /** A job seeker; a complete biodata can apply and ask for an AK1. */
    private String pencari(boolean lengkap, String golongan) {
        // The static seq plus nanoTime keeps each username and email distinct across tests that
        // share the store. For example, the third user created gets "pencari3_" followed by the
        // current nanoTime.
        String n = "pencari" + (++seq) + "_" + System.nanoTime();
        // In this file, seekers are group "1" and providers group "2". golonganID decides whether
        // the match notice appears.
        Map<String, String> u = row("group", "1", "username", n, "email", n + "@example.com", "password", "rahasia",
                "nama", "Pencari " + n, "token", "", "golonganID", golongan, "jk", "1");
        // Adds the fields whose absence makes applying and AK1 requests end in "Lengkapi Biodata
        // Anda Terlebih Dahulu".
        if (lengkap) {
            u.putAll(row("nik", "3374010101900001", "tgl_lahir", "1-1-1990", "hp", "0811", "alamat", "Jl. Pemuda 1"));
        }
        return insert("users", u);
    }

    private String penyedia(String lat, String lng) {
        String n = "penyedia" + (++seq) + "_" + System.nanoTime();
        String id = insert("users", row("group", "2", "username", n, "email", n + "@example.com", "password", "rahasia",
                "token", "", "alamat", "Jl. Industri 2", "lat", lat, "lng", lng));
        // nama embeds the id, which is known only after the insert. The test relies on put on the
        // row returned by first changing the stored row.
        server.store.first("users", "id", id).put("nama", "PT Penyedia " + id);
        return id;
    }

    /** An open vacancy for men; its title ends with its id. */
    private String lowongan(String penyedia, String judul, String golongan) {
        // tgl_sampai lies far ahead so the vacancy stays open. pria "2" with wanita "0" makes it a
        // men-only vacancy, which the perempuan search relies on.
        String id = insert("lowongan", row("userID", penyedia, "tgl", "2018-03-01", "golonganID", golongan,
                "jabatan", judul, "pria", "2", "wanita", "0", "tgl_dari", "1-3-2018", "tgl_sampai", "31-12-2030",
                "type", "1", "usia", "45", "provID", "Jawa Tengah", "kabID", "Kota Semarang", "terpenuhi", "0",
                "uraian", "Tugas " + judul));
        // The title is set after the insert, for the same reason as the provider's nama, so every
        // title ends with " id".
        server.store.first("lowongan", "id", id).put("judul_lowongan", judul + " " + id);
        return id;
    }

    private String ak(String pencari, String status) {
        return insert("ak", row("pencariID", pencari, "status", status, "tgl", "2018-04-01"));
    }

    private void undangan(String lowongan, String pencari) {
        insert("undangan", row("lowonganID", lowongan, "pencariID", pencari, "keterangan", "Undangan Kerja", "tgl", "2018-04-02"));
    }

    /**
     * Counts the applications linking this seeker and this vacancy. The apply tests expect exactly
     * 1, even after a second attempt.
     */
    private int lamaran(String pencari, String lowongan) {
        synchronized (server.store) {
            return server.store.where("lamaran", r -> pencari.equals(r.get("pencariID")) && lowongan.equals(r.get("lowonganID"))).size();
        }
    }

    /** A 20x10 logo for the provider, where the app loads it from (data/image/penyedia/). */
    private void logo(String penyedia) throws Exception {
        // mkdirs may find the directory already there from an earlier test. ImageIO.write
        // overwrites this provider's file.
        File dir = new File(server.files, "penyedia");
        dir.mkdirs();
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "logo" + penyedia + ".png"));
        // foto holds only the file name, the same one just written.
        server.store.first("users", "id", penyedia).put("foto", "logo" + penyedia + ".png");
    }

    private static int logoWidth(LowonganDetail detail) {
        ImageView fp = detail.findViewById(R.id.fp_perusahaan_dlowongan);
        // Returns the loaded bitmap's width, or -1 while the view holds no BitmapDrawable. For
        // example, 20 appears once the PNG from logo has been decoded.
        return fp.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) fp.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** The redesigned home (HomeFragment's tiles), one tile tapped, and the screen it opens. */
    private static <T extends Activity> T fromHome(int tile, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(tile).performClick();
        // assertStarted both checks the target and returns the intent, so the new screen gets the
        // same extras the tile set.
        return Robolectric.buildActivity(screen, assertStarted(home, screen)).setup().get();
    }

    /** The older UI's home (MenuHome's cards) with one card tapped. */
    private static MainActivity oldUi(int card) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static LowonganDetail detail(String id) {
        // commit writes synchronously, so the value is in place before onCreate reads "id_temp".
        prefs().edit().putString("id_temp", id).commit();
        LowonganDetail detail = Robolectric.buildActivity(LowonganDetail.class).setup().get();
        // Waits until the title ends with " " plus the id, which shows the vacancy's details have
        // arrived.
        until(() -> text(detail, R.id.judul_dlowongan).endsWith(" " + id));
        return detail;
    }

    private static void apply(LowonganDetail detail) {
        detail.findViewById(R.id.b_lamar_dlowongan).performClick();
        // isShowing is checked too, because the latest dialog may still be an earlier, dismissed
        // one.
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Whether the dialog shows a view with that text (its title, a message). */
    private static boolean shows(Dialog dialog, String text) {
        List<View> views = new ArrayList<>();
        // Breadth-first walk from the decor view. Each ViewGroup's children join the queue and
        // every TextView's text is compared.
        views.add(dialog.getWindow().getDecorView());
        while (!views.isEmpty()) {
            View v = views.remove(0);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return false;
    }

    private static Intent assertStarted(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity consumes the recorded intent, so each call checks the next screen
        // this activity started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The search dialog: golongan at that list position, the given radios (else laki, kerja) checked, then Cari. */
    private static void search(FragmentActivity activity, int golongan, int... radios) {
        shadowOf(activity).clickMenuItem(R.id.action_src);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner s = dialog.findViewById(R.id.s_golongan_carikerja);
        // Waits for the spinner's adapter, which is set only once the golongan list has loaded.
        until(() -> s.getAdapter() != null);
        s.setSelection(golongan);
        // Falls back to the laki and kerja radios when none are given.
        for (int radio : radios.length > 0 ? radios : new int[]{R.id.rb_laki_carikerja, R.id.rb_kerja_carikerja}) {
            ((RadioButton) dialog.findViewById(radio)).setChecked(true);
        }
        dialog.findViewById(R.id.b_cari_carikerja).performClick();
    }

    private static List<String> titles(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // The adapter is null until the first reply, so the loop then yields an empty list.
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            out.add(((TextView) at(rv, i).findViewById(R.id.tv_judul_lowongan)).getText().toString());
        }
        return out;
    }

    /** The list row showing text in view id, scrolled into view, or null. */
    private static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; rv.getAdapter() != null && i < rv.getAdapter().getItemCount(); i++) {
            View row = at(rv, i);
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private static View at(RecyclerView rv, int position) {
        // Scrolling plus a manual measure and layout at the current size makes RecyclerView create
        // a holder for an off-screen position. Without it, findViewHolderForAdapterPosition would
        // return null for that position.
        rv.scrollToPosition(position);
        rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Fragment current(FragmentActivity activity, int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    /** act (opening a screen, sending a form) and Back, before the server can answer; then its replies. */
    /** MenuCariSekitar's map (a private field) once that fragment shows, else null. */
    private static GoogleMap oldMap(MainActivity main) {
        Fragment menu = current(main, R.id.content_main);
        try {
            // Reflection is needed because MenuCariSekitar keeps its map in a private field.
            java.lang.reflect.Field f = MenuCariSekitar.class.getDeclaredField("googleMap");
            f.setAccessible(true);
            // Returns null while another fragment fills content_main, so map keeps polling.
            return menu instanceof MenuCariSekitar ? (GoogleMap) f.get(menu) : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The map once it is ready. */
    private static GoogleMap map(Supplier<GoogleMap> map) {
        // Polls until the supplier yields a map, then idles the main looper so work posted when
        // the map became ready has run.
        until(() -> map.get() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return map.get();
    }

    private static Marker marker(GoogleMap map, String lowonganID) {
        until(() -> find(map, lowonganID) != null);
        return find(map, lowonganID);
    }

    private static Marker find(GoogleMap map, String lowonganID) {
        for (Marker m : map.getMarkers()) {
            // Snippets are comma-separated, with the vacancy id in the third field, and more than
            // five fields are required. For example, snippet "a,b,12,c,d,e" matches id "12". The
            // user's marker is found by a single space in that field.
            String[] snip = m.getSnippet().split(",");
            if (snip.length > 5 && snip[2].equals(lowonganID)) return m;
        }
        return null;
    }

    private static void assertUserAt(GoogleMap map, double lat, double lng) {
        // Polls for the user's marker, which is added only once a location is known.
        until(() -> find(map, " ") != null);
        Marker user = find(map, " ");
        assertEquals(lat, user.getPosition().latitude, 1e-9);
        assertEquals(lng, user.getPosition().longitude, 1e-9);
    }

    /** The marker popup once it shows. */
    private static View popup() {
        until(() -> popupView() != null);
        return popupView();
    }

    private static View popupView() {
        // The marker popup is a separate window added to the window manager, so it is searched
        // among that service's views.
        ShadowWindowManagerImpl wm = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        for (View v : wm.getViews()) {
            if (v.findViewById(R.id.detail_carisekitar) != null) return v;
        }
        return null;
    }

    private static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static void gps(boolean on) {
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        shadowOf(locations()).simulateLocation(l);
    }

    /** The user grants the location permission the map asked its activity for. */
    private static void grant(Activity activity) {
        until(() -> shadowOf(activity).getLastRequestedPermission() != null);
        // Asserts the request code the map used, and passes the same code back to the callback.
        assertEquals(1340, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Grants at the application level before the callback, so permission checks made inside
        // onRequestPermissionsResult succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        activity.onRequestPermissionsResult(1340, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
    }
}
