/*
 * Runs a provider's screens end to end under Robolectric and checks what reaches the server's
 * store. Each test inserts its own provider row, plus any vacancies, seekers, applications or
 * invitations, into that shared store and logs in. It then builds an activity, or puts a Menu
 * fragment into MainActivity, and taps views. Replies arrive asynchronously, so each step waits on
 * a condition through until() or drains the main looper with idle() before it reads toasts, view
 * text or stored rows. The helpers find the visible RecyclerView and lay it out so every row is
 * bound, fill dropdown fields and date pickers, turn GPS on or off, and feed location fixes.
 * open() builds the next activity from the intent that the tap started.
 */
package net.weldevik.sinaga;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import net.weldevik.sinaga.Redesign.Activitys.AddLowonganActivity;
import net.weldevik.sinaga.Redesign.Activitys.BiodataActivity;
import net.weldevik.sinaga.Redesign.Activitys.EpocketActivity;
import net.weldevik.sinaga.Redesign.Activitys.HistoryActivity;
import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.LowonganActivity;
import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.Activitys.ProfilePenyediaActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganDetailActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaAddActivity;
import net.weldevik.sinaga.Redesign.Activitys.UndanganKerjaAddPesertaActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Provider jobs of a logged-in penyedia against the stand-in server: the redesigned UI from
 * HomeActivity, then the older UI in MainActivity.
 */
public class ProviderTest extends AppTest {

    @Test
    public void profileTabLoadsEditsAndSavesWithACroppedPhoto() throws Exception {
        // me is the row the store holds, since insert returns store.first. Later asserts can
        // therefore read the server's updates through me without fetching the row again.
        Map<String, String> me = penyedia();
        HomeActivity home = profileTab(me);
        // The kabupaten field is filled from the stored "kabupaten" value that penyedia() inserts.
        assertEquals("Kota Semarang", text(home, R.id.spinner_kab_profpenyedia));

        set(home, R.id.alamat_profpenyedia, "Jl. Baru 1");
        // Tapping the change-photo text starts a picker for a result. The test answers it with a
        // file URI, and the screen then starts a second, crop activity for a result.
        home.findViewById(R.id.tv_ganti_foto).performClick();
        ShadowActivity shadow = shadowOf(home);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("logo.jpg"))));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // The crop reply below carries an empty Intent, so the cropped image is written beforehand
        // as cacheDir/"cropped". The save then has a file to upload, and its stored name is
        // checked only by its ending.
        copy(image("logo.jpg"), new File(home.getCacheDir(), "cropped"));
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        home.findViewById(R.id.simpan_profpenyedia).performClick();
        // The toast confirms the save round trip. The address and photo fields are then compared
        // on the stored row.
        until(() -> ShadowToast.showedToast("Profil berhasil disimpan"));
        assertEquals("Jl. Baru 1", me.get("alamat"));
        assertTrue(me.get("foto").endsWith("logo.jpg"));
    }

    @Test
    public void checkInAfterTurningGpsOnStoresTheFixAndRefusingUnticks() throws Exception {
        Map<String, String> me = penyedia();
        // Fine location permission is granted first, so the check-in path goes on to the GPS check
        // instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(false);
        HomeActivity home = profileTab(me);
        CheckBox checkIn = home.findViewById(R.id.checkin_profpenyedia);

        // With GPS off, ticking the box starts a settings activity for a result. until waits for
        // it because the request may be posted rather than made at once.
        checkIn.setChecked(true);
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancelled settings screen must untick the box and show the toast asked for GPS.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertFalse(checkIn.isChecked());
        assertEquals("Mohon mengaktifkan GPS untuk check in lokasi kantor", ShadowToast.getTextOfLatestToast());

        checkIn.setChecked(true);
        until(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        settings = shadowOf(home).getNextStartedActivityForResult().intent;
        // GPS is switched on and a fix is fed before the OK result is delivered. The screen can
        // then read a location when it handles the result.
        gps(true);
        fix(-7.0051, 110.4381);
        // Drains the looper so the simulated fix is handed to any listener before the settings
        // result arrives.
        idle();
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        until(() -> ShadowToast.showedToast("Lokasi kantor berhasil disimpan"));
        // The stored coordinates are strings. With four decimals, -7.0051 comes back exactly as
        // "-7.0051".
        assertEquals("-7.0051", me.get("lat"));
        assertEquals("110.4381", me.get("lng"));
    }

    @Test
    public void checkInWithoutALocationFixIsRefused() throws Exception {
        Map<String, String> me = penyedia();
        // GPS is on but no fix is ever fed, so check-in has no location to send.
        gps(true);
        HomeActivity home = profileTab(me);
        ((CheckBox) home.findViewById(R.id.checkin_profpenyedia)).setChecked(true);
        until(() -> ShadowToast.showedToast("Lokasi belum ditemukan"));
        // A refused check-in leaves the row's lat unset.
        assertEquals(null, me.get("lat"));
    }

    @Test
    public void profileScreenClosedBeforeConnectingThenChecksInWithoutAFixAndOnATickWithGpsOn() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(false);
        // A first instance is created, started and stopped before anything settles. The test then
        // goes on with a fresh instance to show that the earlier, closed screen does not disturb
        // it.
        Robolectric.buildActivity(ProfilePenyediaActivity.class).create().start().stop();

        ProfilePenyediaActivity a = Robolectric.buildActivity(ProfilePenyediaActivity.class).setup().get();
        // With GPS off, setup alone makes this screen start a settings activity for a result, with
        // no tick of the check-in box.
        until(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The OK result comes while GPS is still off and no fix exists, so the screen is expected
        // to refuse with the no-location toast.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        until(() -> ShadowToast.showedToast("Lokasi belum ditemukan"));
        assertEquals(null, me.get("lat"));

        gps(true);
        fix(-7.0012, 110.4089);
        idle();
        ((CheckBox) a.findViewById(R.id.checkin_profpenyedia)).setChecked(true);
        until(() -> ShadowToast.showedToast("Lokasi kantor berhasil disimpan"));
        assertEquals("-7.0012", me.get("lat"));
        assertEquals("110.4089", me.get("lng"));
    }

    @Test
    public void invitationScreensWithoutAStoredGroupOrAListInTheReplyShowTheirFallbacks() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        // Without the group_sibaja preference, the invitation list is expected to have no add
        // button at all, so findViewById gives null.
        prefs().edit().remove("group_sibaja").commit();
        UndanganKerjaActivity plain = Robolectric.buildActivity(UndanganKerjaActivity.class).setup().get();
        settle();
        assertEquals(null, plain.findViewById(R.id.fab_undangan_kerja));

        // answer makes this endpoint reply with a JSON object that has no list. The
        // add-participant screen must then show no_data and a toast instead of failing.
        answer("mob/penyedia/undangan/read_pencari.php", "{\"error\":false}");
        UndanganKerjaAddPesertaActivity seekers = Robolectric.buildActivity(UndanganKerjaAddPesertaActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, seekers.findViewById(R.id.no_data).getVisibility());
        assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vacancyTileListsOwnVacanciesAndSearchesByTitleAndStatus() {
        Map<String, String> me = penyedia();
        // terpenuhi "0" and "1" give the two vacancies different statuses, which the status filter
        // below tells apart.
        lowongan(me, "Operator Las", "0");
        lowongan(me, "Kasir Toko", "1");
        HomeActivity home = home(me);
        Activity list = open(home, R.id.rl_lowongan, LowonganActivity.class);
        until(() -> titles(list).size() == 2);

        set(list, R.id.e_judul_lowonganpenyedia, "las");
        // The lowercase query "las" still matches the title "Operator Las", so the title search
        // ignores case.
        list.findViewById(R.id.btn_src_lowonganpenyedia).performClick();
        until(() -> titles(list).equals(Arrays.asList("Operator Las")));

        set(list, R.id.e_judul_lowonganpenyedia, "");
        ((Spinner) list.findViewById(R.id.spinner_l_status)).setSelection(2);
        list.findViewById(R.id.btn_src_lowonganpenyedia).performClick();
        until(() -> titles(list).equals(Arrays.asList("Kasir Toko")));
        assertEquals("Tertutup", text(row(list, 0), R.id.tv_status_lowongan));
    }

    @Test
    public void addVacancyThenReopenItFromItsDetailToEdit() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        Activity list = Robolectric.buildActivity(LowonganActivity.class).setup().get();
        Activity add = open(list, R.id.fab_lowongan_penyedia, AddLowonganActivity.class);
        // LowonganActivity's button opens AddLowonganActivity, and fillVacancy fills it through
        // the decor view because the ids match the fragment form's ids.
        fillVacancy(add.getWindow().getDecorView(), "Desainer Grafis");
        add.findViewById(R.id.b_simpan_lowonganpenyedia).performClick();
        until(add::isFinishing);
        assertEquals("Lowongan berhasil disimpan", ShadowToast.getTextOfLatestToast());
        // Reads back the store's row by title. The kabupaten and jurusan values come from the
        // positions fillVacancy picked.
        Map<String, String> saved = server.store.first("lowongan", "judul_lowongan", "Desainer Grafis");
        assertEquals(me.get("id"), saved.get("userID"));
        assertEquals("Kabupaten Kendal", saved.get("kabID"));
        assertEquals("Teknik Informatika", saved.get("jurusan"));
        assertEquals("1-3-2018", saved.get("tgl_dari"));

        Activity again = Robolectric.buildActivity(LowonganActivity.class).setup().get();
        until(() -> titles(again).size() == 1);
        // A row tap opens LowonganDetail, whose edit button reopens the same form with every
        // stored field prefilled.
        Activity detail = open(row(again, 0), LowonganDetail.class);
        until(() -> text(detail, R.id.judul_dlowongan).equals("Desainer Grafis"));
        Activity edit = open(detail.findViewById(R.id.b_edit_dlowongan), AddLowonganActivity.class);
        until(() -> text(edit, R.id.e_judul_lowonganpenyedia).equals("Desainer Grafis"));
        assertEquals("Kabupaten Kendal", text(edit, R.id.s_kab_lowonganpenyedia));
        assertEquals("S1", text(edit, R.id.s_pendidikan_lowonganpenyedia));
        assertEquals("Teknik Informatika", text(edit, R.id.s_jurusan_lowonganpenyedia));
        assertEquals("31-12-2030", text(edit, R.id.e_tglsampai_lowonganpenyedia));
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_ijazah_lowonganpenyedia)).isChecked());
        set(edit, R.id.e_judul_lowonganpenyedia, "Desainer Senior");
        edit.findViewById(R.id.b_simpan_lowonganpenyedia).performClick();
        until(edit::isFinishing);
        // saved is the store's own row, so the edit updates it in place. The unchanged kabID shows
        // the prefilled kabupaten was sent back as it was.
        assertEquals("Desainer Senior", saved.get("judul_lowongan"));
        assertEquals("Kabupaten Kendal", saved.get("kabID"));
    }

    @Test
    public void vacancyDetailDeletesAfterConfirming() {
        Map<String, String> me = penyedia();
        Map<String, String> v = lowongan(me, "Sopir Truk", "0");
        loggedIn(me.get("id"), "penyedia");
        Activity list = Robolectric.buildActivity(LowonganActivity.class).setup().get();
        until(() -> titles(list).size() == 1);
        Activity detail = open(row(list, 0), LowonganDetail.class);
        until(() -> text(detail, R.id.judul_dlowongan).equals("Sopir Truk"));
        detail.findViewById(R.id.b_hapus_dlowongan).performClick();
        // Deletion waits for the Ya button of the confirmation dialog. Only after that does the
        // detail finish and the row leave the store.
        confirm();
        until(detail::isFinishing);
        assertEquals("Lowongan berhasil dihapus", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.store.first("lowongan", "id", v.get("id")));
    }

    @Test
    public void applicantsOpenProfileAndChatAndAStatusChangeReachesTheSeeker() {
        Map<String, String> me = penyedia();
        Map<String, String> v = lowongan(me, "Juru Masak", "0");
        Map<String, String> seeker = pencari("Rina Lestari", "Teknisi");
        Map<String, String> lamaran = insert("lamaran", "pencariID", seeker.get("id"), "lowonganID", v.get("id"),
                "tgl", "2018-04-01", "status", "0", "keterangan", "");
        loggedIn(me.get("id"), "penyedia");
        // LowonganDetail is built here with no intent, so it receives the vacancy id through the
        // id_temp preference.
        prefs().edit().putString("id_temp", v.get("id")).commit();
        Activity detail = Robolectric.buildActivity(LowonganDetail.class).setup().get();
        AppCompatActivity pelamar = (AppCompatActivity) open(detail, R.id.b_pelamar_dlowongan, PelamarLowongan.class);
        // rows() lays the list out first. The count only reaches 1 after the applicants reply has
        // been bound.
        until(() -> rows(list(pelamar)).size() == 1);
        View row = row(pelamar, 0);
        assertEquals("Rina Lestari", text(row, R.id.tv_nama_pelamar));
        // Status "0" on the application is shown as "Menunggu".
        assertEquals("Menunggu", text(row, R.id.tv_status_pelamar));

        // The row's message button opens MessageActivity titled with the applicant's name.
        Activity chat = open(row.findViewById(R.id.b_send_msg), MessageActivity.class);
        assertEquals("Rina Lestari", chat.getTitle().toString());

        // A long click opens a dialog that holds a status spinner and a note field.
        row.performLongClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.s_status_pelamar)).setSelection(3);
        ((EditText) dialog.findViewById(R.id.et_ket_pelamar)).setText("Mulai kerja Senin");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> !dialog.isShowing());
        assertTrue(ShadowToast.showedToast("Status pelamar berhasil diubah"));
        assertEquals("3", lamaran.get("status"));

        // After a plain click on the row, the screen's rl_prof_biodata view opens the applicant's
        // BiodataActivity.
        row.performClick();
        idle();
        Activity biodata = open(pelamar, R.id.rl_prof_biodata, BiodataActivity.class);
        until(() -> text(biodata, R.id.namalengkap_prof).equals("Rina Lestari"));

        // Logs in as the seeker to check the status change from the seeker's side.
        loggedIn(seeker.get("id"), "pencari");
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        until(() -> rows(list(history)).size() == 1);
        assertEquals("Diterima - Mulai kerja Senin", text(row(history, 0), R.id.tv_status));
    }

    @Test
    public void invitationsTileListsInviteesAndInvitesSeekersForAPickedVacancy() {
        Map<String, String> me = penyedia();
        Map<String, String> a = lowongan(me, "Satpam", "0");
        Map<String, String> b = lowongan(me, "Kurir", "0");
        Map<String, String> s1 = pencari("Dewi Anggraini", "Teknisi");
        Map<String, String> s2 = pencari("Eko Prasetyo", "Teknisi");
        // One invitation already exists for vacancy a, so the sent list starts with exactly one
        // row.
        insert("undangan", "lowonganID", a.get("id"), "pencariID", s1.get("id"), "keterangan", "Undangan Kerja",
                "tgl", "2018-04-02");
        HomeActivity home = home(me);
        Activity sent = open(home, R.id.rl_undangan_kerja_penyedia, UndanganKerjaActivity.class);
        until(() -> rows(list(sent)).size() == 1);
        assertEquals("Satpam", text(row(sent, 0), R.id.tv_judul_undangan));

        Activity invitees = open(row(sent, 0), UndanganDetailActivity.class);
        until(() -> rows(list(invitees)).size() == 1);
        assertEquals("Dewi Anggraini", text(row(invitees, 0), R.id.tv_nama_peserta));
        Activity seekers = open(invitees, R.id.fab_undangan_kerja_detail, UndanganKerjaAddPesertaActivity.class);
        // Adds the second seeker to vacancy a from the invitees screen, and the store then holds
        // exactly one such pair.
        invite(seekers, "Eko Prasetyo");
        assertEquals(1, server.store.where("undangan", u -> a.get("id").equals(u.get("lowonganID"))
                && s2.get("id").equals(u.get("pencariID"))).size());

        // The list's own add button asks for a vacancy first. Choosing the row for vacancy b opens
        // the seeker picker for that vacancy.
        Activity pickVacancy = open(sent, R.id.fab_undangan_kerja, UndanganKerjaAddActivity.class);
        until(() -> titles(pickVacancy).size() == 2);
        Activity forB = open(rowWith(list(pickVacancy), "Kurir"), UndanganKerjaAddPesertaActivity.class);
        invite(forB, "Dewi Anggraini");
        assertEquals(1, server.store.where("undangan", u -> b.get("id").equals(u.get("lowonganID"))
                && s1.get("id").equals(u.get("pencariID"))).size());
    }

    @Test
    public void invitationListsShowNewInvitationsOnReturn() {
        Map<String, String> me = penyedia();
        lowongan(me, "Satpam", "0");
        pencari("Joko Santoso", "Teknisi");
        pencari("Kartika Sari", "Teknisi");
        loggedIn(me.get("id"), "penyedia");
        ActivityController<UndanganKerjaActivity> sent = Robolectric.buildActivity(UndanganKerjaActivity.class).setup();
        // With no invitations for this new provider, the list first shows no_data.
        until(() -> sent.get().findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
        Activity pickVacancy = open(sent.get(), R.id.fab_undangan_kerja, UndanganKerjaAddActivity.class);
        invite(open(rowWith(list(pickVacancy), "Satpam"), UndanganKerjaAddPesertaActivity.class), "Joko Santoso");
        // After ProfileTest.back on the controller, the list is expected to reload and show the
        // new invitation without a fresh build.
        ProfileTest.back(sent);
        until(() -> rows(list(sent.get())).size() == 1);

        row(sent.get(), 0).performClick();
        // ProfileTest.next turns the activity started by the row click into a controller, so it
        // can be cycled in the same way.
        ActivityController<UndanganDetailActivity> invitees = ProfileTest.next(sent.get(), UndanganDetailActivity.class);
        until(() -> rows(list(invitees.get())).size() == 1);
        invite(open(invitees.get(), R.id.fab_undangan_kerja_detail, UndanganKerjaAddPesertaActivity.class), "Kartika Sari");
        ProfileTest.back(invitees);
        // The new invitee is appended after the existing one, at index 1.
        until(() -> rows(list(invitees.get())).size() == 2);
        assertEquals("Kartika Sari", text(row(invitees.get(), 1), R.id.tv_nama_peserta));
    }

    @Test
    public void epocketTileWalksThePagesFromTheDraftAndSavesThePocket() {
        Map<String, String> me = penyedia();
        // A cleared draft holding only kelurahan makes the pocket screen prefill that one field
        // from the stored draft.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE).edit().clear()
                .putString("kelurahan", "Pekunden").commit();
        HomeActivity home = home(me);
        Activity pocket = open(home, R.id.rl_epocket, EpocketActivity.class);
        // The first next leaves the opening page. The company name is then filled from the
        // provider's profile once the server replies.
        next(pocket);
        until(() -> text(pocket, R.id.nama_perusahaan).equals(me.get("nama")));
        assertEquals("Pekunden", text(pocket, R.id.kelurahan));
        assertEquals("024111", text(pocket, R.id.no_telp));
        next(pocket);
        set(pocket, R.id.waktu_kerja, "40");
        next(pocket);
        for (int id : new int[]{R.id.jumlah_upah, R.id.tingkat_upah_tertinggi, R.id.tingkat_upah_terendah,
                R.id.jumlah_pekerja_penerima_umr}) {
            set(pocket, id, "12");
        }
        next(pocket);
        ((CheckBox) pocket.findViewById(R.id.apindo)).setChecked(true);
        // DatePicker months are zero-based, so month index 4 is saved as 5, without zero padding.
        date(pocket.getWindow().getDecorView(), R.id.tanggal, 2018, 4, 2);
        // On the last page, btn_next saves the pocket instead of moving on.
        pocket.findViewById(R.id.btn_next).performClick();
        until(() -> ShadowToast.showedToast("Data E-Pocket berhasil disimpan"));
        Map<String, String> saved = server.store.first("pocket", "userID", me.get("id"));
        assertEquals(me.get("nama"), saved.get("nama"));
        assertEquals("Pekunden", saved.get("kelurahan"));
        assertEquals("40", saved.get("lama_kerja"));
        assertEquals("2018-5-2", saved.get("tgl_hub"));
        // A ticked apindo box is saved as "1".
        assertEquals("1", saved.get("apindo"));
    }

    @Test
    public void epocketPagesStopAtEmptyRequiredFields() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        // The draft is cleared fully, so every required field starts empty.
        RuntimeEnvironment.getApplication().getSharedPreferences(Config.PREF_EPOCKET, Context.MODE_PRIVATE).edit().clear().commit();
        Activity pocket = Robolectric.buildActivity(EpocketActivity.class).setup().get();
        next(pocket);
        until(() -> text(pocket, R.id.nama_perusahaan).equals(me.get("nama")));
        // A next with an empty required field stays on the page and sets the field's error. After
        // the field is filled, one next moves on, and the following next tests the next page.
        next(pocket);
        assertEquals("kelurahan tidak boleh kosong", error(pocket, R.id.kelurahan));
        set(pocket, R.id.kelurahan, "Pekunden");
        next(pocket);
        next(pocket);
        assertEquals("waktu kerja tidak boleh kosong", error(pocket, R.id.waktu_kerja));
        set(pocket, R.id.waktu_kerja, "40");
        next(pocket);
        next(pocket);
        assertEquals("jumlah upah tidak boleh kosong", error(pocket, R.id.jumlah_upah));
        // Only some of the four wage fields report an error here. The two middle ones are still
        // filled below, before the page moves on.
        assertEquals("jumlah pekerja penerima umr tidak boleh kosong", error(pocket, R.id.jumlah_pekerja_penerima_umr));
        for (int id : new int[]{R.id.jumlah_upah, R.id.tingkat_upah_tertinggi, R.id.tingkat_upah_terendah,
                R.id.jumlah_pekerja_penerima_umr}) {
            set(pocket, id, "12");
        }
        next(pocket);
        ((CheckBox) pocket.findViewById(R.id.sptp)).setChecked(true);
        next(pocket);
        // The last page refuses with a toast plus an error on the date field. No pocket row is
        // stored.
        assertEquals("Mohon lengkapi data terlebih dahulu", ShadowToast.getTextOfLatestToast());
        assertEquals("tanggal tidak boleh kosong", error(pocket, R.id.tanggal));
        assertEquals(null, server.store.first("pocket", "userID", me.get("id")));
    }

    // ---- older UI: MainActivity, the Menu* fragments put in content_main as MenuHome does ----

    @Test
    public void oldProfileMenuLoadsSavesAndChecksInTheOffice() throws Exception {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps(true);
        // GPS is on and a fix exists before the menu loads, so the later check-in succeeds without
        // a settings activity.
        fix(-6.9932, 110.4203);
        MainActivity main = main(new MenuProfilePenyedia());
        until(() -> text(main, R.id.nama_instansi_profpenyedia).equals(me.get("nama")));
        View form = main.getWindow().getDecorView();
        spinner(form, R.id.spinner_prov_profpenyedia).requestFocus(); // the user's tap: the whole list again
        // Focused, the province adapter lists all five entries rather than the ones filtered by
        // the current text.
        until(() -> items(form, R.id.spinner_prov_profpenyedia).size() == 5);
        // Position 1 is saved as "DI Yogyakarta", as the later assert shows.
        pick(form, R.id.spinner_prov_profpenyedia, 1);
        // Picking a province clears the kabupaten text at once. Its list is then reloaded for that
        // province.
        assertEquals("", text(main, R.id.spinner_kab_profpenyedia));
        until(() -> items(form, R.id.spinner_kab_profpenyedia).contains("Kabupaten Sleman"));
        // Picks by the name's index, so the assert does not depend on where that kabupaten sits in
        // the reply.
        pick(form, R.id.spinner_kab_profpenyedia, items(form, R.id.spinner_kab_profpenyedia).indexOf("Kabupaten Sleman"));
        set(main, R.id.notelp_profpenyedia, "024999");
        main.findViewById(R.id.simpan_profpenyedia).performClick();
        until(() -> ShadowToast.showedToast("Profil berhasil disimpan"));
        assertEquals("024999", me.get("telp"));
        assertEquals("DI Yogyakarta", me.get("provinsi"));
        assertEquals("Kabupaten Sleman", me.get("kabupaten"));

        ((CheckBox) main.findViewById(R.id.checkin_profpenyedia)).setChecked(true);
        until(() -> ShadowToast.showedToast("Lokasi kantor berhasil disimpan"));
        assertEquals("-6.9932", me.get("lat"));
    }

    @Test
    public void oldVacancyMenuListsSearchesAndOpensTheDetail() {
        Map<String, String> me = penyedia();
        lowongan(me, "Operator Las", "0");
        Map<String, String> kasir = lowongan(me, "Kasir Toko", "1");
        loggedIn(me.get("id"), "penyedia");
        MainActivity main = main(new MenuLowonganPenyedia());
        until(() -> titles(main).size() == 2);
        set(main, R.id.e_judul_lowonganpenyedia, "kasir");
        ((Spinner) main.findViewById(R.id.spinner_l_status)).setSelection(2);
        main.findViewById(R.id.btn_src_lowonganpenyedia).performClick();
        until(() -> titles(main).equals(Arrays.asList("Kasir Toko")));

        Activity detail = open(row(main, 0), LowonganDetail.class);
        until(() -> text(detail, R.id.judul_dlowongan).equals("Kasir Toko"));
        // Opening the detail from the old menu records that vacancy's id in id_temp.
        assertEquals(kasir.get("id"), prefs().getString("id_temp", null));
    }

    @Test
    public void oldAddVacancyFormSavesANewVacancy() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        MainActivity main = main(new MenuLowonganPenyedia());
        // The button replaces content_main with the form fragment. idle runs that commit, which is
        // posted.
        main.findViewById(R.id.fab_lowongan_penyedia).performClick();
        idle();
        // The form is the fragment now in content_main, and fillVacancy works on its view through
        // the same ids.
        View form = main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView();
        fillVacancy(form, "Penjahit");
        form.findViewById(R.id.b_simpan_lowonganpenyedia).performClick();
        until(() -> ShadowToast.showedToast("Lowongan berhasil disimpan"));
        Map<String, String> saved = server.store.first("lowongan", "judul_lowongan", "Penjahit");
        assertEquals(me.get("id"), saved.get("userID"));
        assertEquals("Kabupaten Kendal", saved.get("kabID"));
        assertEquals("S1", saved.get("pendidikan"));
        assertEquals("31-12-2030", saved.get("tgl_sampai"));
    }

    @Test
    public void oldInvitationMenuInvitesForTwoPickedVacanciesInTurn() {
        Map<String, String> me = penyedia();
        Map<String, String> a = lowongan(me, "Satpam", "0");
        Map<String, String> b = lowongan(me, "Kurir", "0");
        Map<String, String> seeker = pencari("Fajar Nugroho", "Teknisi");
        insert("undangan", "lowonganID", a.get("id"), "pencariID", pencari("Gita", "Teknisi").get("id"),
                "keterangan", "Undangan Kerja", "tgl", "2018-04-02");
        loggedIn(me.get("id"), "penyedia");
        // A controller is kept so the activity can be cycled between the two invites below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = show(controller.get(), new MenuUndanganKerja());
        until(() -> rows(list(main)).size() == 1);
        assertEquals("Satpam", text(row(main, 0), R.id.tv_judul_undangan));

        // The button swaps the invitation list in main for this provider's vacancy list.
        main.findViewById(R.id.fab_undangan_kerja).performClick();
        idle();
        until(() -> titles(main).size() == 2);
        invite(open(rowWith(list(main), "Satpam"), UndanganKerjaAddPesertaActivity.class), "Fajar Nugroho");
        // The lifecycle cycle stands for returning from the seeker picker. Main must still offer
        // the vacancy list for a second pick.
        controller.pause().stop().restart().start().resume();
        invite(open(rowWith(list(main), "Kurir"), UndanganKerjaAddPesertaActivity.class), "Fajar Nugroho");
        // The seeker is new to this run, so exactly two rows, one per vacancy, can match.
        assertEquals(2, server.store.where("undangan", u -> seeker.get("id").equals(u.get("pencariID"))).size());
    }

    @Test
    public void homeNoticeRecommendsSeekersAndInvitesThemToTheVacancyLastOpened() {
        Map<String, String> me = penyedia();
        // nanoTime makes the golongan unique, so in the shared store only this seeker matches this
        // vacancy.
        String golongan = "Juru Las " + System.nanoTime();
        Map<String, String> v = lowongan(me, "Juru Las", "0");
        // v is the store's row, so the put changes the vacancy's golongan on the server side too.
        v.put("golonganID", golongan);
        Map<String, String> seeker = pencari("Hadi Susanto", golongan);
        loggedIn(me.get("id"), "penyedia");
        MainActivity main = main(new MenuLowonganPenyedia());
        until(() -> titles(main).size() == 1);
        open(row(main, 0), LowonganDetail.class);
        // Back pops the menu that show() put on the back stack. The notice view is then expected
        // to show after its reply.
        main.onBackPressed();
        idle();
        until(() -> main.findViewById(R.id.linear_notif_penyedia).isShown());
        // One recommended seeker is counted for the vacancy last opened.
        assertEquals("1", text(main, R.id.jumlah_rekomen_tk));
        main.findViewById(R.id.linear_notif_penyedia).performClick();
        idle();
        // The notice leads to a seeker list in main, and inviting from it targets the vacancy that
        // was opened.
        invite(main, "Hadi Susanto");
        assertEquals(1, server.store.where("undangan", u -> v.get("id").equals(u.get("lowonganID"))
                && seeker.get("id").equals(u.get("pencariID"))).size());
    }

    @Test
    public void recommendedSeekerInviteIsRefusedWhenNoVacancyWasOpened() {
        Map<String, String> me = penyedia();
        String golongan = "Juru Cat " + System.nanoTime();
        lowongan(me, "Juru Cat", "0").put("golonganID", golongan);
        pencari("Indra Wijaya", golongan);
        loggedIn(me.get("id"), "penyedia");
        // id_temp last held a seeker's education record (RiwayatPendidikanAdapter writes it too).
        prefs().edit().putString("id_temp", "331").commit();
        MainActivity main = main(new MenuCocokPenyedia());
        until(() -> rowWith(list(main), "Indra Wijaya") != null);
        rowWith(list(main), "Indra Wijaya").performClick();
        confirm();
        until(() -> ShadowToast.showedToast("Lowongan tidak ditemukan"));
        // A refused invite leaves the seeker's row in the list.
        assertTrue(rowWith(list(main), "Indra Wijaya") != null);
    }

    @Test
    public void oldProfileMenuLeftBeforeItsClientConnectedAndItsRepliesCameDoesNotCrash() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // commitNow applies each swap at once. The profile menu is attached and then replaced
        // before its requests settle.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new MenuProfilePenyedia()).commitNow();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, new Fragment()).commitNow();
        // Lets the late replies arrive while the profile fragment is gone. The activity must stay
        // open.
        settle();
        assertFalse(main.isFinishing());
    }

    @Test
    public void oldInvitationListsAnsweredWithoutAListSayThereIsNone() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        answer("mob/penyedia/undangan/read_undangan.php", "{\"error\":false}");
        answer("mob/penyedia/lowongan/read_lowongan.php", "{\"error\":false}");
        answer("mob/penyedia/undangan/read_pencari.php", "{\"error\":false}");
        MainActivity main = main(new MenuUndanganKerja());
        until(() -> main.findViewById(R.id.tv_nodata_undangan_kerja).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.loading_undangankerja).getVisibility());
        main(new UndanganKerjaAdd());
        until(() -> ShadowToast.showedToast("Tidak Ada Data"));
        // Clears the toast record, so the next wait passes only on a toast from the participant
        // screen, not on the earlier one.
        ShadowToast.reset();
        MainActivity peserta = main(new UndanganKerjaAddPeserta());
        until(() -> ShadowToast.showedToast("Tidak Ada Data"));
        // Even with no list, the loading view is hidden again.
        assertEquals(View.GONE, peserta.findViewById(R.id.loading_addpeserta).getVisibility());
    }

    @Test
    public void oldAddVacancyFormLeftBeforeItsListsCameDoesNotCrash() {
        Map<String, String> me = penyedia();
        loggedIn(me.get("id"), "penyedia");
        MainActivity main = main(new MenuLowonganPenyedia());
        settle();
        main.findViewById(R.id.fab_lowongan_penyedia).performClick();
        // Runs the posted fragment change now, so back acts on the form before its lists have
        // arrived.
        main.getSupportFragmentManager().executePendingTransactions();
        main.onBackPressed();
        main.getSupportFragmentManager().executePendingTransactions();
        settle();
        // After back and the late replies, content_main holds the vacancy menu again.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof MenuLowonganPenyedia);
    }

    @Test
    public void vacancyFormRecreatedStillClosesWithOneBack() {
        loggedIn(penyedia().get("id"), "penyedia");
        ActivityController<FormLowonganPenyedia> form = Robolectric.buildActivity(FormLowonganPenyedia.class).setup();
        // Recreating must not push a second form entry. One back then empties the stack and
        // finishes the activity.
        form.recreate();
        assertEquals(1, form.get().getSupportFragmentManager().getBackStackEntryCount());
        form.get().onBackPressed();
        assertTrue(form.get().isFinishing());
    }

    // ---- helpers ----

    /** A new provider of its own (the store is shared by every test of the run). */
    Map<String, String> penyedia() {
        // nanoTime keeps the username and email unique across tests that share the store. group
        // "2" marks a provider, and pencari() uses "1".
        String name = "prov" + System.nanoTime();
        return insert("users", "group", "2", "username", name, "email", name + "@example.com", "password", "rahasia",
                "nama", "CV " + name, "token", "", "alamat", "Jl. Lama 2", "provID", "1", "provinsi", "Jawa Tengah",
                "kabupaten", "Kota Semarang", "kec", "Semarang Tengah", "sektorID", "3", "sektor", "Industri Pengolahan",
                "telp", "024111", "pemilik", "Ani", "no_izin", "1/2018", "jenis", "CV");
    }

    /** Inserts a row and gives the stored row (the store keeps a copy). */
    Map<String, String> insert(String table, String... pairs) {
        // Arguments alternate key and value, and LinkedHashMap keeps their order. For example,
        // insert("t", "a", "1", "b", "2") stores {a=1, b=2}. An odd count fails on pairs[i + 1].
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        // store.insert returns the new id, and the row is fetched by that id so callers hold the
        // stored map.
        return server.store.first(table, "id", server.store.insert(table, row));
    }

    /**
     * terpenuhi decides the vacancy's status. The fixed tgl_sampai lies far ahead, and golonganID
     * "Teknisi" matches the seekers that other tests create.
     */
    Map<String, String> lowongan(Map<String, String> owner, String judul, String terpenuhi) {
        return insert("lowongan", "userID", owner.get("id"), "tgl", "2018-03-01", "judul_lowongan", judul,
                "golonganID", "Teknisi", "pria", "2", "wanita", "0", "usia", "45", "tgl_dari", "1-3-2018",
                "tgl_sampai", "31-12-2030", "provID", "Jawa Tengah", "kabID", "Kota Semarang", "terpenuhi", terpenuhi);
    }

    /**
     * The golongan given here is what a vacancy's golonganID is compared with for recommendations.
     */
    Map<String, String> pencari(String nama, String golongan) {
        String name = "seek" + System.nanoTime();
        return insert("users", "group", "1", "username", name, "email", name + "@example.com", "password", "rahasia",
                "nama", nama, "token", "", "golonganID", golongan, "jk", "1", "tgl_lahir", "1-1-1995", "hp", "0811");
    }

    /** HomeActivity once its news has loaded (a "Loading..." dialog holds the screen until then). */
    static HomeActivity home(Map<String, String> me) {
        // Logs in before building, so HomeActivity reads this provider's session at create.
        loggedIn(me.get("id"), "penyedia");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits for the news pager's adapter. Until it is set, a loading dialog holds the screen
        // and taps would not reach the tiles.
        until(() -> ((ViewPager) home.findViewById(R.id.vp_berita)).getAdapter() != null);
        return home;
    }

    /** The Profile tab, once the provider's profile has loaded. */
    static HomeActivity profileTab(Map<String, String> me) {
        HomeActivity home = home(me);
        // The profile action shows the profile tab. Its name field fills only when the provider's
        // row has loaded.
        home.findViewById(R.id.action_profile).performClick();
        until(() -> text(home, R.id.nama_instansi_profpenyedia).equals(me.get("nama")));
        return home;
    }

    /**
     * Reaches views through the decor view, so the same setter serves activities and fragment
     * forms.
     */
    static void set(Activity a, int id, String text) {
        set(a.getWindow().getDecorView(), id, text);
    }

    /**
     * Casts to EditText, so an id of another view type fails here.
     */
    static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static MainActivity main(Fragment menu) {
        // setup runs create, start and resume before the menu fragment is added.
        return show(Robolectric.buildActivity(MainActivity.class).setup().get(), menu);
    }

    /** Puts a Menu* fragment into content_main as MenuHome.setMenu does. */
    static MainActivity show(MainActivity main, Fragment menu) {
        // commit is posted, not run at once, so idle applies the replace and the back-stack entry
        // before returning.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_main, menu, "MAIN_FRAGMENT")
                .addToBackStack("tag").commit();
        idle();
        return main;
    }

    static String error(Activity a, int id) {
        // Gives null when the field has no error set.
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** Taps the seeker's row and says Ya, then waits for the server's answer. */
    static void invite(Activity seekers, String nama) {
        // Waits until the seeker's row is laid out, since the list fills after a server reply.
        until(() -> rowWith(list(seekers), nama) != null);
        // Reset first, so the wait below passes only on a toast from this invite.
        ShadowToast.reset();
        rowWith(list(seekers), nama).performClick();
        confirm();
        until(() -> ShadowToast.showedToast("Undangan berhasil dikirim"));
    }

    /** Says "Ya" to the latest dialog. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the looper so work posted by the button's handler runs before the caller goes on.
        idle();
    }

    static void next(Activity a) {
        // Every pocket page moves on through btn_next. idle lets its handlers and validations
        // finish.
        a.findViewById(R.id.btn_next).performClick();
        idle();
    }

    /** Fills the vacancy form (activity or fragment: same ids) as a user would, lists and pickers included. */
    static void fillVacancy(View form, String judul) {
        // Waits for the three lists filled from the server. Picking from a null adapter would
        // fail.
        until(() -> spinner(form, R.id.s_prov_lowonganpenyedia).getAdapter() != null
                && spinner(form, R.id.s_golongan_lowonganpenyedia).getAdapter() != null
                && spinner(form, R.id.s_golongan_pokok_lowonganpenyedia).getAdapter() != null);
        set(form, R.id.e_judul_lowonganpenyedia, judul);
        set(form, R.id.e_jabatan_lowonganpenyedia, "Staf");
        set(form, R.id.e_pria_lowonganpenyedia, "1");
        set(form, R.id.e_wanita_lowonganpenyedia, "1");
        set(form, R.id.e_usiamax_lowonganpenyedia, "35");
        // The placement id is spelled as the layout declares it.
        pick(form, R.id.s_penempatan_lowonganpeneydia, 0);
        pick(form, R.id.s_prov_lowonganpenyedia, 0);
        // The kabupaten list loads only after a province is picked, and this form's reply holds
        // five entries.
        until(() -> items(form, R.id.s_kab_lowonganpenyedia).size() == 5);
        // Position 2 gives "Kabupaten Kendal", as the saving tests assert.
        pick(form, R.id.s_kab_lowonganpenyedia, 2);
        // Position 4 gives "S1". The jurusan list then loads for that level, and position 0 gives
        // "Teknik Informatika".
        pick(form, R.id.s_pendidikan_lowonganpenyedia, 4);
        until(() -> items(form, R.id.s_jurusan_lowonganpenyedia).contains("Teknik Informatika"));
        pick(form, R.id.s_jurusan_lowonganpenyedia, 0);
        pick(form, R.id.s_golongan_lowonganpenyedia, 1);
        pick(form, R.id.s_golongan_pokok_lowonganpenyedia, 2);
        pick(form, R.id.s_jumlahgaji_lowonganpenyedia, 2);
        pick(form, R.id.s_sistemgaji_lowonganpenyedia, 2);
        // Months are zero-based as in DatePickerDialog.updateDate: 2 is shown as 3, and 11 is
        // shown as 12.
        date(form, R.id.e_tgldari_lowonganpenyedia, 2018, 2, 1);
        date(form, R.id.e_tglsampai_lowonganpenyedia, 2030, 11, 31);
        ((CheckBox) form.findViewById(R.id.cb_ijazah_lowonganpenyedia)).setChecked(true);
        ((RadioButton) form.findViewById(R.id.rb_kerja_lowonganpenyedia)).setChecked(true);
    }

    static AutoCompleteTextView spinner(View root, int id) {
        // These dropdowns are AutoCompleteTextViews, so the cast gives access to their adapter and
        // listener.
        return (AutoCompleteTextView) root.findViewById(id);
    }

    /** The items a spinner's adapter holds now (filtered by its text until a tap focuses it). */
    static List<String> items(View root, int id) {
        List<String> out = new ArrayList<>();
        ListAdapter a = spinner(root, id).getAdapter();
        // A null adapter gives an empty list. Otherwise each item's toString is added in adapter
        // order.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(a.getItem(i).toString());
        }
        return out;
    }

    /** Picks an item of a MaterialBetterSpinner's dropdown: its text, then its click listener, as the popup does. */
    static void pick(View root, int id, int position) {
        AutoCompleteTextView s = spinner(root, id);
        // Passing false to setText keeps the text from filtering the adapter, so the position
        // still points at the same item.
        s.setText(s.getAdapter().getItem(position).toString(), false);
        // Calls the listener straight, with null parent and view and the position also used as id.
        // It fails if no listener is set.
        s.getOnItemClickListener().onItemClick(null, null, position, position);
    }

    /** Taps a date field and sets the date in its picker. */
    static void date(View root, int id, int year, int month, int day) {
        // The tap opens a DatePickerDialog, which is read back as the latest dialog.
        root.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        // The positive button delivers the date to the field's listener. idle runs what that
        // listener posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void idle() {
        // Runs every task queued on the main looper whose time has come.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view and builds the activity it started. */
    static Activity open(View tap, Class<? extends Activity> next) {
        tap.performClick();
        // getNextStartedActivity takes the intent off the queue, so a second call sees the next
        // start. It gives null if nothing was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // The activity is built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    static Activity open(Activity from, int id, Class<? extends Activity> next) {
        return open(from.findViewById(id), next);
    }

    /** The screen's list: the first RecyclerView shown. */
    static RecyclerView list(Activity a) {
        // The search is depth-first and returns the first shown RecyclerView, so hidden lists are
        // skipped.
        RecyclerView rv = find(a.getWindow().getDecorView());
        if (rv == null) throw new AssertionError("no list");
        return rv;
    }

    private static RecyclerView find(View v) {
        // isShown is true only when this view and every ancestor are visible and attached.
        if (v instanceof RecyclerView && v.isShown()) return (RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecyclerView rv = find(((ViewGroup) v).getChildAt(i));
                if (rv != null) return rv;
            }
        }
        return null;
    }

    /** The row showing that text, or null. */
    static View rowWith(RecyclerView rv, String text) {
        for (View r : rows(rv)) {
            // Matches a row if any TextView inside it holds exactly that text.
            if (shows(r, text)) return r;
        }
        return null;
    }

    private static boolean shows(View v, String text) {
        // Matches the full text only, so a partial name does not count.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The rows a RecyclerView shows, laid out now, tall enough for all (other tests add seekers too). */
    static List<View> rows(RecyclerView rv) {
        // Gives 1000 px per item plus 1000, for example 4000 for three items. That is tall enough
        // that layout binds every row.
        int height = 1000 + (rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount() * 1000);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // Layout after measure makes the RecyclerView create and bind its children now. Only
        // children laid out this way are returned.
        rv.layout(0, 0, 1080, height);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    static View row(Activity a, int i) {
        // Lays the list out again on each call, so the index refers to the rows as they are now.
        return rows(list(a)).get(i);
    }

    static List<String> titles(Activity a) {
        List<String> out = new ArrayList<>();
        for (View r : rows(list(a))) {
            // Each row must hold tv_judul_lowongan. A row without it fails on the cast in text.
            out.add(text(r, R.id.tv_judul_lowongan));
        }
        return out;
    }

    static String text(View v, int id) {
        // Casts to TextView and fails if the id is missing or names a view of another type.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static LocationManager locations() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static void gps(boolean on) {
        // Turns the GPS provider on or off in the shadow LocationManager that the screens query.
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    static void fix(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Gives the fix the current time, so it counts as a recent reading.
        l.setTime(System.currentTimeMillis());
        // Makes the fix available through the shadow LocationManager, where the screens read
        // locations.
        shadowOf(locations()).simulateLocation(l);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static File image(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // An 8 by 8 bitmap is enough for a real JPEG file.
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Writes JPEG at quality 90 into the cache directory and replaces any file of that
            // name.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    static void copy(File from, File to) throws Exception {
        // REPLACE_EXISTING lets a repeated call overwrite the target instead of throwing.
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
