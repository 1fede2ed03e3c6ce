/*
 * Exercises the seeker profile screens reached from MainActivity. Each test seeds rows for a
 * seeker made by pencari, opens the profile card and one MenuProfile row, and drives that row's
 * list, search, add dialog and detail screen through helpers shared with ProfileTest. Results are
 * checked on screen, in the test server's store and in its file directory. Other tests make the
 * server reply with empty or broken data, close a dialog or leave the screen while requests are
 * pending, or pick oversized files, and check that the screens neither crash nor read such files
 * whole. open and openNow differ only in whether the looper is idled after the row is clicked.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import static net.weldevik.sinaga.ProfileTest.applications;
import static net.weldevik.sinaga.ProfileTest.clickRow;
import static net.weldevik.sinaga.ProfileTest.dialog;
import static net.weldevik.sinaga.ProfileTest.error;
import static net.weldevik.sinaga.ProfileTest.file;
import static net.weldevik.sinaga.ProfileTest.idle;
import static net.weldevik.sinaga.ProfileTest.next;
import static net.weldevik.sinaga.ProfileTest.pencari;
import static net.weldevik.sinaga.ProfileTest.pick;
import static net.weldevik.sinaga.ProfileTest.pickAndCrop;
import static net.weldevik.sinaga.ProfileTest.pickDate;
import static net.weldevik.sinaga.ProfileTest.press;
import static net.weldevik.sinaga.ProfileTest.row;
import static net.weldevik.sinaga.ProfileTest.shown;
import static net.weldevik.sinaga.ProfileTest.stored;
import static net.weldevik.sinaga.ProfileTest.text;
import static net.weldevik.sinaga.ProfileTest.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seeker profile in the older UI: MainActivity's profile card, MenuProfile's rows and the Prof* screens. */
public class ProfTest extends AppTest {

    @Test
    public void biodataLoadsThenSavesPhotoAndKtpAndShowsTheSavedValues() throws Exception {
        String id = pencari(server.store);
        // The seeded name and district are put into the user's row before the screen opens, so its
        // first load must show them.
        server.store.first("users", "id", id).putAll(row("nama", "Rina", "kec", "Tembalang"));
        MainActivity a = open(R.id.rl_prof_biodata);
        until(() -> "Rina".equals(text(a, R.id.namalengkap_prof)));
        // The district spinner shows the stored kec value.
        assertEquals("Tembalang", text(a, R.id.spinner_kec_prof));

        type(a, R.id.namalengkap_prof, "Rina Amelia");
        type(a, R.id.alamat_prof, "Jl. Pemuda 10");
        a.findViewById(R.id.tv_ganti_foto_prof).performClick();
        // Changing the photo first opens a dialog, which is confirmed before the image is picked
        // and cropped.
        press(dialog());
        // The returned bytes are what the app should upload; they are compared with the saved file
        // below.
        byte[] photo = pickAndCrop(a, "foto_rina.png");
        a.findViewById(R.id.b_up_ktp_prof).performClick();
        byte[] ktp = pickAndCrop(a, "ktp.png");
        a.findViewById(R.id.b_simpan_biodata).performClick();
        until(() -> "Biodata berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> u = server.store.first("users", "id", id);
        assertEquals("Rina Amelia", u.get("nama"));
        // Uploads land under server.files/pencari, named by the user's foto and ktp fields, and
        // both files must equal the cropped bytes.
        assertArrayEquals(photo, Files.readAllBytes(new File(server.files, "pencari/" + u.get("foto")).toPath()));
        assertArrayEquals(ktp, Files.readAllBytes(new File(server.files, "pencari/" + u.get("ktp")).toPath()));

        // A second open reloads from the server, showing the values were saved and not just left
        // in the form.
        MainActivity again = open(R.id.rl_prof_biodata);
        until(() -> "Rina Amelia".equals(text(again, R.id.namalengkap_prof)));
        assertEquals("Jl. Pemuda 10", text(again, R.id.alamat_prof));
    }

    @Test
    public void workHistoryListSearchAddAndOpenARow() {
        String id = pencari(server.store);
        server.store.insert("riwayat_kerja", row("userID", id, "perusahaan", "CV Lama", "jabatan", "Kasir",
                "deskripsi", "Melayani pembeli", "dari", "1-2-2014", "sampai", "1-2-2015", "gaji", "1"));
        MainActivity a = open(R.id.rl_prof_riwayatpekerjaan);
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayat);
        // The seeded row must appear once the first load has answered.
        until(() -> shown(rv).contains("CV Lama"));

        a.findViewById(R.id.fab_prof_riwayat).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_perusahaan_rpekerjaan, "PT Sejahtera");
        type(d, R.id.et_jabatan_rpekerjaan, "Teknisi");
        type(d, R.id.et_deskripsi_rpekerjaan, "Perawatan mesin");
        // pickDate takes a zero-based month: month 5 of 2015, day 1, is saved as 1-6-2015, which
        // is day-month-year with a one-based month.
        pickDate(d.findViewById(R.id.et_dari_rpekerjaan), 2015, 5, 1);
        pickDate(d.findViewById(R.id.et_sampai_rpekerjaan), 2017, 11, 20);
        ((Spinner) d.findViewById(R.id.s_gaji_rpekerjaan)).setSelection(4);
        press(d);
        until(() -> shown(rv).contains("PT Sejahtera"));
        Map<String, String> added = stored(server.store, "riwayat_kerja", id, "perusahaan", "PT Sejahtera");
        assertEquals("1-6-2015", added.get("dari"));
        assertEquals("5", added.get("gaji"));

        // The lower-case term matches the added company only, so the seeded row drops out of the
        // results.
        type(a, R.id.et_perusahaan_riwayat_pekerjaan, "sejahtera");
        a.findViewById(R.id.src_riwayat_pekerjaan).performClick();
        until(() -> shown(rv).contains("PT Sejahtera") && !shown(rv).contains("CV Lama"));
        clickRow(rv, "PT Sejahtera");
        // next(...).get() yields the detail screen that the row click started.
        ProfRiwayatPekerjaanDetail detail = next(a, ProfRiwayatPekerjaanDetail.class).get();
        assertEquals("Teknisi", text(detail, R.id.tv_jabatan_drpekerjaan));
        assertEquals("Lebih dari Rp 5.000.000", text(detail, R.id.tv_upah_drpekerjaan));
    }

    @Test
    public void educationLoadsOnceFiltersAddsAndOpensARow() {
        String id = pencari(server.store);
        server.store.insert("pendidikan", row("userID", id, "institusi", "SMP Negeri 3", "tahun", "2009", "nilai", "78",
                "jenis", "0", "tingkat", "2", "lama", "3"));
        MainActivity a = open(R.id.rl_prof_riwayatpendidikan);
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayatpendidikan);
        until(() -> shown(rv).contains("SMP Negeri 3"));
        // settle lets any further replies arrive; the list must still hold exactly one row, so the
        // first load is not added to the adapter twice.
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.tv_nodata_riwayatpendidikan).getVisibility());
        assertEquals(1, rv.getAdapter().getItemCount());

        ((Spinner) a.findViewById(R.id.spinner_tingkat_prof)).setSelection(3);
        until(() -> a.findViewById(R.id.tv_nodata_riwayatpendidikan).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.fab_prof_riwayatpendidikan).performClick();
        AlertDialog d = dialog();
        ((Spinner) d.findViewById(R.id.s_tingkat_rpendidikan)).setSelection(2);
        type(d, R.id.et_institut_rpendidikan, "SMA Negeri 5");
        type(d, R.id.et_tahun_rpendidikan, "2012");
        type(d, R.id.et_nilai_rpendidikan, "82");
        press(d);
        // After the save the list holds both rows although the filter was set, so the reload after
        // saving is not limited by the filter.
        until(() -> shown(rv).contains("SMA Negeri 5") && shown(rv).contains("SMP Negeri 3"));
        assertEquals("3", stored(server.store, "pendidikan", id, "institusi", "SMA Negeri 5").get("tingkat"));

        clickRow(rv, "SMA Negeri 5");
        ProfRiwayatPendidikanDetail detail = next(a, ProfRiwayatPendidikanDetail.class).get();
        assertEquals("SMA/SMK", text(detail, R.id.tv_tingkat_drpendidikan));
        assertEquals("82", text(detail, R.id.tv_nilai_drpendidikan));
    }

    @Test
    public void nonFormalListSearchAddAndOpenARow() {
        String id = pencari(server.store);
        server.store.insert("nonformal", row("userID", id, "pelatihan", "Menjahit", "lembaga", "BLK Kendal",
                "tahun", "2014", "nilai", "B"));
        MainActivity a = open(R.id.rl_prof_pendidikannf);
        RecyclerView rv = a.findViewById(R.id.rv_prof_pendidikannf);
        until(() -> shown(rv).contains("Menjahit"));

        a.findViewById(R.id.fab_prof_pendidikannf).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_pelatihan_pendidikannf, "Tata Boga");
        type(d, R.id.et_lembaga_pendidikannf, "LKP Sari Rasa");
        type(d, R.id.et_tahun_pendidikannf, "2016");
        type(d, R.id.et_nilai_pendidikannf, "A");
        press(d);
        until(() -> shown(rv).contains("Tata Boga"));
        assertEquals("LKP Sari Rasa", stored(server.store, "nonformal", id, "pelatihan", "Tata Boga").get("lembaga"));

        type(a, R.id.et_pelatihan_src_pendidikannf, "boga");
        a.findViewById(R.id.src_pendidikannf).performClick();
        until(() -> shown(rv).contains("Tata Boga") && !shown(rv).contains("Menjahit"));
        clickRow(rv, "Tata Boga");
        ProfPendidikanNFDetail detail = next(a, ProfPendidikanNFDetail.class).get();
        assertEquals("LKP Sari Rasa", text(detail, R.id.tv_lembaga_dpendidikannf));
    }

    @Test
    public void documentsUploadSearchAndEditWithANewFile() throws Exception {
        String id = pencari(server.store);
        server.store.insert("berkas", row("userID", id, "keterangan", "KTP", "berkas", "ktp.jpg"));
        MainActivity a = open(R.id.rl_prof_berkas);
        RecyclerView rv = a.findViewById(R.id.rv_prof_berkas);
        until(() -> shown(rv).contains("KTP"));

        a.findViewById(R.id.fab_prof_berkas).performClick();
        AlertDialog d = dialog();
        d.findViewById(R.id.b_file_berkas).performClick();
        // pick answers the file picker with the given file, whose name then shows in the dialog.
        pick(a, file("skck.pdf", 3000));
        assertEquals("skck.pdf", text(d, R.id.tv_filepath_berkas));
        type(d, R.id.et_ket_berkas, "SKCK");
        press(d);
        until(() -> shown(rv).contains("SKCK"));

        type(a, R.id.et_src_ket_berkas, "skck");
        a.findViewById(R.id.b_src_berkas).performClick();
        until(() -> shown(rv).contains("SKCK") && !shown(rv).contains("KTP"));
        clickRow(rv, "SKCK");
        ProfBerkasDetail detail = next(a, ProfBerkasDetail.class).get();
        detail.findViewById(R.id.b_edit_dberkas).performClick();
        AlertDialog edit = dialog();
        // A stored file name may start with digits and an underscore, for example 1523_skck.pdf;
        // stripping that prefix compares only the picked name.
        assertEquals("skck.pdf", text(edit, R.id.tv_filepath_berkas).replaceAll("^\\d+_", ""));
        edit.findViewById(R.id.b_file_berkas).performClick();
        // This time the picker result goes to the detail screen, which hosts the edit dialog.
        byte[] newer = pick(detail, file("skck_2018.pdf", 4000));
        type(edit, R.id.et_ket_berkas, "SKCK 2018");
        press(edit);
        // Saving the edit finishes the detail screen.
        until(detail::isFinishing);
        Map<String, String> kept = stored(server.store, "berkas", id, "keterangan", "SKCK 2018");
        // The row keeps the new description, and its file on the server holds the newer bytes.
        assertArrayEquals(newer, Files.readAllBytes(new File(server.files, "pencari/" + kept.get("berkas")).toPath()));
    }

    @Test
    public void applicationsSentListAndSearch() {
        // applications seeds postings and applications for the seeker; the sent list must show two
        // of them but not the one the history list shows.
        applications(server.store);
        MainActivity a = open(R.id.rl_prof_daftarlamaran);
        RecyclerView rv = a.findViewById(R.id.rv_prof_history);
        until(() -> shown(rv).contains("Teknisi Mesin Produksi") && shown(rv).contains("Staf Administrasi"));
        assertFalse(shown(rv).contains("Operator Gudang"));

        // Both search fields are applied together, so the provider term and the posting term leave
        // only one of the two postings.
        type(a, R.id.et_penyedia_history, "karya");
        type(a, R.id.et_lowongan_history, "staf");
        a.findViewById(R.id.b_src_history).performClick();
        until(() -> shown(rv).contains("Staf Administrasi") && !shown(rv).contains("Teknisi Mesin Produksi"));
    }

    @Test
    public void historyListAndSearch() {
        applications(server.store);
        MainActivity a = open(R.id.rl_prof_history);
        RecyclerView rv = a.findViewById(R.id.rv_prof_history);
        until(() -> shown(rv).contains("Operator Gudang"));
        assertFalse(shown(rv).contains("Staf Administrasi"));

        type(a, R.id.et_lowongan_history, "gudang");
        a.findViewById(R.id.b_src_history).performClick();
        // The history search keeps the matching row and leaves the no-data text hidden.
        until(() -> shown(rv).contains("Operator Gudang") && a.findViewById(R.id.tv_nodata_history).getVisibility() != View.VISIBLE);
    }

    @Test
    public void addDialogsMarkEmptyFieldsAndKeepTheDialogOpen() {
        pencari(server.store);
        // Each triple is the profile row to open, its add button, and a required field whose error
        // is checked.
        for (int[] ids : new int[][]{
                {R.id.rl_prof_riwayatpekerjaan, R.id.fab_prof_riwayat, R.id.et_jabatan_rpekerjaan},
                {R.id.rl_prof_riwayatpendidikan, R.id.fab_prof_riwayatpendidikan, R.id.et_tahun_rpendidikan},
                {R.id.rl_prof_pendidikannf, R.id.fab_prof_pendidikannf, R.id.et_pelatihan_pendidikannf}}) {
            MainActivity a = open(ids[0]);
            a.findViewById(ids[1]).performClick();
            AlertDialog d = dialog();
            press(d);
            // The suffix skips the first letter and accepts both capitalisations, because the
            // screens word the same message differently.
            assertTrue(error(d, ids[2]).endsWith("idak boleh kosong") || error(d, ids[2]).endsWith("idak Boleh Kosong"));
            // A failed check leaves the dialog open.
            assertTrue(d.isShowing());
        }
    }

    @Test
    public void documentUploadChecksSizeDescriptionAndTheServersRefusal() throws Exception {
        String id = pencari(server.store);
        server.store.insert("berkas", row("userID", id, "keterangan", "Ijazah", "berkas", "ijazah.pdf"));
        MainActivity a = open(R.id.rl_prof_berkas);
        a.findViewById(R.id.fab_prof_berkas).performClick();
        AlertDialog d = dialog();
        d.findViewById(R.id.b_file_berkas).performClick();
        // 1048577 bytes is one byte over 1048576, the limit the toast calls 1MB, so the file is
        // refused.
        pick(a, file("besar.pdf", 1048577));
        assertEquals("Ukuran berkas tidak boleh lebih dari 1MB", ShadowToast.getTextOfLatestToast());
        // With no accepted file and no description, saving marks the description field and shows a
        // toast.
        press(d);
        assertEquals("Keterangan Tidak Boleh Kosong", error(d, R.id.et_ket_berkas));
        assertEquals("Tolong Lengkapi Data Anda", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.b_file_berkas).performClick();
        pick(a, file("ijazah2.pdf", 100));
        type(d, R.id.et_ket_berkas, "Ijazah");
        press(d);
        // The server refuses a second document with a description that already exists; the dialog
        // stays open and the store still holds one document.
        until(() -> "Keterangan sudah ada".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(d.isShowing());
        assertEquals(1, server.store.where("berkas", "userID", id).size());
    }

    @Test
    public void biodataCancelledKtpCropKeepsThePhotoOutOfTheKtpPlacementListsRegenciesAndLeavingDoesNotCrash() throws Exception {
        String id = pencari(server.store);
        MainActivity a = open(R.id.rl_prof_biodata);
        settle();
        AutoCompleteTextView kab = a.findViewById(R.id.spinner_kabpenempatan_prof);
        // The placement field suggests regencies; the first suggestion is checked once the screen
        // has settled.
        assertEquals("Kota Semarang", String.valueOf(kab.getAdapter().getItem(0)));

        a.findViewById(R.id.tv_ganti_foto_prof).performClick();
        press(dialog());
        byte[] photo = pickAndCrop(a, "foto_sari.png");
        a.findViewById(R.id.b_up_ktp_prof).performClick();
        // The KTP image is picked, but the crop that follows is answered with RESULT_CANCELED, so
        // no KTP is kept.
        pick(a, file("ktp_sari.png", 64));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        a.findViewById(R.id.b_simpan_biodata).performClick();
        until(() -> "Biodata berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> u = server.store.first("users", "id", id);
        assertArrayEquals(photo, Files.readAllBytes(new File(server.files, "pencari/" + u.get("foto")).toPath()));
        // Only the photo is uploaded, and the user's ktp field stays unset.
        assertNull(u.get("ktp"));

        // A fresh screen is left at once with popBackStackImmediate, before its load replies
        // arrive; settle then delivers them to a screen that is gone, which must not crash.
        openNow(R.id.rl_prof_biodata).get().getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void workHistoryEmptySearchClearsTheRowsAndASaveAnsweredAfterTheDialogClosedDoesNotCrash() {
        String id = pencari(server.store);
        server.store.insert("riwayat_kerja", row("userID", id, "perusahaan", "PT Lama Jaya", "jabatan", "Sopir",
                "deskripsi", "Antar barang", "dari", "1-1-2016", "sampai", "1-1-2017", "gaji", "2"));
        MainActivity a = open(R.id.rl_prof_riwayatpekerjaan);
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayat);
        until(() -> shown(rv).contains("PT Lama Jaya"));
        // answer makes the read endpoint reply with an empty query list, so the next search gets
        // no rows.
        answer("mob/pencari/riwayat_kerja/read_riwayat.php", "{\"error\":false,\"query\":[]}");
        a.findViewById(R.id.src_riwayat_pekerjaan).performClick();
        settle();
        assertEquals("", shown(rv));
        // The empty reply clears the old row and shows the no-data text.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nodata_riwayatpekerjaan).getVisibility());

        a.findViewById(R.id.fab_prof_riwayat).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_perusahaan_rpekerjaan, "CV Maju Terus");
        type(d, R.id.et_jabatan_rpekerjaan, "Kurir");
        type(d, R.id.et_deskripsi_rpekerjaan, "Antar paket");
        pickDate(d.findViewById(R.id.et_dari_rpekerjaan), 2017, 1, 1);
        pickDate(d.findViewById(R.id.et_sampai_rpekerjaan), 2018, 1, 1);
        // Save is pressed and the dialog closed right away, so settle delivers the save's reply to
        // a dialog that is gone.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        close(a);
        settle();
        // The row is still written, so the save request left before the dialog closed.
        assertNotNull(stored(server.store, "riwayat_kerja", id, "perusahaan", "CV Maju Terus"));
    }

    @Test
    public void educationEmptyFilterClearsTheRowsAndItsReplyAfterLeavingDoesNotCrash() {
        String id = pencari(server.store);
        server.store.insert("pendidikan", row("userID", id, "institusi", "SD Negeri 1", "tahun", "2003", "nilai", "80",
                "jenis", "0", "tingkat", "1", "lama", "6"));
        // openNow returns the controller, which is needed below to pause and resume the activity.
        ActivityController<MainActivity> c = openNow(R.id.rl_prof_riwayatpendidikan);
        MainActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayatpendidikan);
        until(() -> shown(rv).contains("SD Negeri 1"));
        settle();
        answer("mob/pencari/pendidikan/read_pendidikan.php", "{\"error\":false,\"query\":[]}");
        ((Spinner) a.findViewById(R.id.spinner_tingkat_prof)).setSelection(2);
        settle();
        assertEquals("", shown(rv));

        c.pause().resume(); // the list reloads
        // The profile screen is left while that reload is pending, so its late reply arrives after
        // the screen is gone.
        a.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void nonFormalEmptySearchClearsTheRowsAndRepliesAfterTheDialogOrScreenIsLeftDoNotCrash() {
        String id = pencari(server.store);
        server.store.insert("nonformal", row("userID", id, "pelatihan", "Las Listrik", "lembaga", "BLK Semarang",
                "tahun", "2015", "nilai", "A"));
        MainActivity a = open(R.id.rl_prof_pendidikannf);
        RecyclerView rv = a.findViewById(R.id.rv_prof_pendidikannf);
        until(() -> shown(rv).contains("Las Listrik"));
        answer("mob/pencari/non_formal/read_non.php", "{\"error\":false,\"query\":[]}");
        a.findViewById(R.id.src_pendidikannf).performClick();
        settle();
        assertEquals("", shown(rv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_nodata_pendidikannf).getVisibility());

        a.findViewById(R.id.fab_prof_pendidikannf).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_pelatihan_pendidikannf, "Tata Rias");
        type(d, R.id.et_lembaga_pendidikannf, "LKP Ayu");
        type(d, R.id.et_tahun_pendidikannf, "2017");
        type(d, R.id.et_nilai_pendidikannf, "B");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        close(a);
        settle();
        assertNotNull(stored(server.store, "nonformal", id, "pelatihan", "Tata Rias"));

        // A non-JSON reply for the search sent just before the screen is left; settle delivers the
        // broken reply afterwards.
        answer("mob/pencari/non_formal/read_non.php", "the server fails");
        a.findViewById(R.id.src_pendidikannf).performClick();
        a.getSupportFragmentManager().popBackStackImmediate();
        settle();
    }

    @Test
    public void documentsAFileOverOneMegabyteIsRefusedWithoutReadingItWhole() throws Exception {
        String id = pencari(server.store);
        server.store.insert("berkas", row("userID", id, "keterangan", "Sertifikat", "berkas", "sertifikat.pdf"));
        MainActivity a = open(R.id.rl_prof_berkas);
        RecyclerView rv = a.findViewById(R.id.rv_prof_berkas);
        until(() -> shown(rv).contains("Sertifikat"));
        a.findViewById(R.id.fab_prof_berkas).performClick();
        dialog().findViewById(R.id.b_file_berkas).performClick();
        // 4096 bytes past the 1MB limit.
        File big = file("video.mp4", 1048576 + 4096);
        // The content resolver hands out this stream for the file, so the bytes left in it show
        // how much the app read.
        ByteArrayInputStream video = video(big);
        pick(a, big);
        assertEquals("Ukuran berkas tidak boleh lebih dari 1MB", ShadowToast.getTextOfLatestToast());
        // Bytes remain in the stream, so the app refused the file without reading it to the end.
        assertTrue(video.available() > 0);

        clickRow(rv, "Sertifikat");
        ProfBerkasDetail detail = next(a, ProfBerkasDetail.class).get();
        detail.findViewById(R.id.b_edit_dberkas).performClick();
        dialog().findViewById(R.id.b_file_berkas).performClick();
        File bigger = file("video2.mp4", 1048576 + 4096);
        ByteArrayInputStream longer = video(bigger);
        // The same check for the edit dialog on the detail screen.
        pick(detail, bigger);
        assertEquals("Ukuran berkas tidak boleh lebih dari 1MB", ShadowToast.getTextOfLatestToast());
        assertTrue(longer.available() > 0);
    }

    /** The picked file's content as the content resolver gives it: what the app leaves unread stays available. */
    private static ByteArrayInputStream video(File f) throws Exception {
        // The whole file is loaded into memory, and the stream's available count drops as the app
        // reads from it.
        ByteArrayInputStream in = new ByteArrayInputStream(Files.readAllBytes(f.toPath()));
        // Registered for the file's Uri, so when the picked file is opened the resolver gives the
        // app this very stream.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(Uri.fromFile(f), in);
        return in;
    }

    /** Closes the add dialog at once, as "batal" does, while the reply to its save is on its way. */
    private static void close(MainActivity a) {
        // Every DialogFragment of the activity is dismissed, the add dialog among them.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                ((DialogFragment) f).dismiss();
            }
        }
        // Applies the dismissals now rather than on a later looper turn, so the dialog is gone
        // before settle delivers the reply.
        a.getSupportFragmentManager().executePendingTransactions();
    }

    /** Like open, but the row's screen is made at once: the requests it sends are still on their way. */
    private static ActivityController<MainActivity> openNow(int rowId) {
        // setup runs the full lifecycle; idling after it and after the card click lets
        // MainActivity show the profile menu before a row is clicked.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        main.get().findViewById(R.id.card_menu_profile).performClick();
        idle();
        main.get().findViewById(rowId).performClick();
        // Commits the row's fragment at once without idling, so the screen exists while its first
        // requests are still unanswered.
        main.get().getSupportFragmentManager().executePendingTransactions();
        return main;
    }

    /** MainActivity -> the profile card -> a MenuProfile row. */
    private static MainActivity open(int rowId) {
        // idle then lets those requests answer before the caller inspects the screen.
        MainActivity main = openNow(rowId).get();
        idle();
        return main;
    }
}
