/*
 * Robolectric tests that drive the seeker's profile screens and check both the views and the
 * server's rows in server.store, with uploaded files under server.files. Each test seeds its own
 * rows through pencari, applications or row, reaches a screen with open, acts on its views and
 * dialogs, and then waits with until for the server's answer before asserting. The helpers pump
 * the main looper after every click, because list loads, dialogs and results only arrive once
 * queued work runs. shown and clickRow lay a RecyclerView out at a fixed size so its rows have
 * view holders. pick and pickAndCrop answer the for-result activities a screen starts, as the
 * system would.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import net.weldevik.sinaga.Redesign.Activitys.BerkasActivity;
import net.weldevik.sinaga.Redesign.Activitys.BiodataActivity;
import net.weldevik.sinaga.Redesign.Activitys.DaftarLamaranActivity;
import net.weldevik.sinaga.Redesign.Activitys.HistoryActivity;
import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.PendidikanNonFormalActivity;
import net.weldevik.sinaga.Redesign.Activitys.RiwayatPekerjaanActivity;
import net.weldevik.sinaga.Redesign.Activitys.RiwayatPendidikanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seeker profile in the redesigned UI: HomeActivity's Profile tab, its rows and the screens they open. */
public class ProfileTest extends AppTest {

    /**
     * The first wait needs both the loaded name and the sector spinner's adapter, because the two
     * arrive separately and the asserts read both.
     */
    @Test
    public void biodataLoadsThenSavesPhotoAndKtpAndShowsTheSavedValues() throws Exception {
        String id = pencari(server.store);
        server.store.first("users", "id", id).putAll(row("nama", "Dewi", "agama", "Islam", "tinggi", "150"));
        BiodataActivity a = open(R.id.rl_prof_biodata, BiodataActivity.class).get();
        until(() -> "Dewi".equals(text(a, R.id.namalengkap_prof)) && ((MaterialBetterSpinner) a.findViewById(R.id.spinner_bsektor_prof)).getAdapter() != null);
        assertEquals("Islam", text(a, R.id.spinner_agama_prof));
        assertEquals("Pertanian", ((MaterialBetterSpinner) a.findViewById(R.id.spinner_bsektor_prof)).getAdapter().getItem(0));

        // Typed values only reach the store once the save button is clicked further down.
        type(a, R.id.namalengkap_prof, "Dewi Lestari");
        type(a, R.id.tinggi_prof, "158");
        ((CompoundButton) a.findViewById(R.id.rb_jk_perempuan)).setChecked(true);
        // The change-photo link opens a dialog before the chooser, so its positive button must be
        // pressed before pickAndCrop can find the chooser intent.
        a.findViewById(R.id.tv_ganti_foto_prof).performClick();
        press(dialog());
        byte[] photo = pickAndCrop(a, "wajah.png");
        // The ID-card upload runs its own pick and crop. Its image is 11 px wide, from the
        // 7-letter name plus 4, so its bytes differ from the 13 px photo.
        a.findViewById(R.id.b_up_ktp_prof).performClick();
        byte[] ktp = pickAndCrop(a, "ktp.png");
        a.findViewById(R.id.b_simpan_biodata).performClick();
        until(() -> "Biodata berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));

        // Ticking the female button is expected to store jk as "2". Each uploaded file is read
        // back from the pencari folder under the name stored in foto or ktp.
        Map<String, String> u = server.store.first("users", "id", id);
        assertEquals("Dewi Lestari", u.get("nama"));
        assertEquals("2", u.get("jk"));
        assertArrayEquals(photo, Files.readAllBytes(new File(server.files, "pencari/" + u.get("foto")).toPath()));
        assertArrayEquals(ktp, Files.readAllBytes(new File(server.files, "pencari/" + u.get("ktp")).toPath()));

        // A second trip through HomeActivity opens a fresh screen, so everything it shows comes
        // from the store rather than from the first screen's views.
        BiodataActivity again = open(R.id.rl_prof_biodata, BiodataActivity.class).get();
        // Picasso hands its result over after a 200 ms batch delay: let the clock run.
        until(() -> clockRuns()
                && "Dewi Lestari".equals(text(again, R.id.namalengkap_prof))
                && ((ImageView) again.findViewById(R.id.fp_prof)).getDrawable() instanceof BitmapDrawable);
        // the uploaded photo (pickAndCrop makes it 13 px wide), not default_prof
        assertEquals(13, ((BitmapDrawable) ((ImageView) again.findViewById(R.id.fp_prof)).getDrawable()).getBitmap().getWidth());
        assertEquals("158", text(again, R.id.tinggi_prof));
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_jk_perempuan)).isChecked());
    }

    /**
     * The four-digit check is asserted right after the click without waiting, so the refusal is
     * expected before any server round trip.
     */
    @Test
    public void biodataSaveIsRefusedForFourDigitHeightAndATakenUsername() {
        String id = pencari(server.store);
        BiodataActivity a = open(R.id.rl_prof_biodata, BiodataActivity.class).get();
        // Waiting for the username that pencari gives ("seeker" plus the id) is how these tests
        // know the biodata load has finished.
        until(() -> text(a, R.id.username_prof).startsWith("seeker"));
        type(a, R.id.namalengkap_prof, "Nama Baru");
        type(a, R.id.tinggi_prof, "1600");
        a.findViewById(R.id.b_simpan_biodata).performClick();
        assertEquals("Tinggi atau berat tidak boleh lebih dri 3 digit", ShadowToast.getTextOfLatestToast());

        // The height is set back to three digits so that only the username stands in the way. The
        // refusal toast shows that "budi" is expected to belong to another user in the store.
        type(a, R.id.tinggi_prof, "160");
        type(a, R.id.username_prof, "budi");
        a.findViewById(R.id.b_simpan_biodata).performClick();
        until(() -> "Username sudah digunakan".equals(ShadowToast.getTextOfLatestToast()));
        // Neither the username nor the name changed, so a refused save leaves the whole row as it
        // was.
        assertTrue(server.store.first("users", "id", id).get("username").startsWith("seeker"));
        assertFalse("Nama Baru".equals(server.store.first("users", "id", id).get("nama")));
    }

    /**
     * The screen is built directly rather than through open. Logged in as provider 201, it reads
     * the applicant's id from the id_pencari preference.
     */
    @Test
    public void biodataIsReadOnlyForAProviderViewingAnApplicant() {
        String id = pencari(server.store);
        server.store.first("users", "id", id).put("nama", "Pelamar Satu");
        loggedIn("201", "penyedia");
        prefs().edit().putString("id_pencari", id).commit();
        BiodataActivity a = Robolectric.buildActivity(BiodataActivity.class).setup().get();
        until(() -> "Pelamar Satu".equals(text(a, R.id.namalengkap_prof)));
        assertFalse(a.findViewById(R.id.namalengkap_prof).isEnabled());
        assertFalse(a.findViewById(R.id.spinner_agama_prof).isEnabled());
        assertEquals(View.GONE, a.findViewById(R.id.b_simpan_biodata).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_ganti_foto_prof).getVisibility());
    }

    /**
     * The ID-card crop goes through first. The photo's crop is then answered with RESULT_CANCELED,
     * so after saving the store must hold the ID card and no foto value.
     */
    @Test
    public void biodataPhotoCropCancelledAfterAKtpCropUploadsNoPhoto() throws Exception {
        String id = pencari(server.store);
        BiodataActivity a = open(R.id.rl_prof_biodata, BiodataActivity.class).get();
        until(() -> text(a, R.id.username_prof).startsWith("seeker"));
        a.findViewById(R.id.b_up_ktp_prof).performClick();
        byte[] ktp = pickAndCrop(a, "ktp.png");
        a.findViewById(R.id.tv_ganti_foto_prof).performClick();
        press(dialog());
        // The picked photo is 100 raw bytes and not an image. That does not matter here, because
        // its crop is cancelled.
        pick(a, file("wajah.png", 100));
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        a.findViewById(R.id.b_simpan_biodata).performClick();
        until(() -> "Biodata berhasil disimpan".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, String> u = server.store.first("users", "id", id);
        assertArrayEquals(ktp, Files.readAllBytes(new File(server.files, "pencari/" + u.get("ktp")).toPath()));
        assertNull(u.get("foto"));
    }

    /**
     * The seeded row carries the same fields the add dialog fills in, so it appears in the list
     * next to the new one and can be told apart from it.
     */
    @Test
    public void workHistoryListSearchAddEditDelete() {
        String id = pencari(server.store);
        server.store.insert("riwayat_kerja", row("userID", id, "perusahaan", "CV Lama", "jabatan", "Kasir",
                "deskripsi", "Melayani pembeli", "dari", "1-2-2014", "sampai", "1-2-2015", "gaji", "1"));
        ActivityController<RiwayatPekerjaanActivity> list = open(R.id.rl_prof_riwayat_pekerjaan, RiwayatPekerjaanActivity.class);
        RiwayatPekerjaanActivity a = list.get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayat);
        until(() -> shown(rv).contains("CV Lama"));

        a.findViewById(R.id.fab_prof_riwayat).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_perusahaan_rpekerjaan, "PT Baru");
        type(d, R.id.et_jabatan_rpekerjaan, "Operator");
        type(d, R.id.et_deskripsi_rpekerjaan, "Mesin bubut");
        // Months passed to pickDate are 0-based. Month index 2 is stored as 3 in the
        // day-month-year string, and index 0 is shown as the first month by name on the detail
        // screen.
        pickDate(d.findViewById(R.id.et_dari_rpekerjaan), 2016, 2, 7);
        pickDate(d.findViewById(R.id.et_sampai_rpekerjaan), 2018, 0, 31);
        ((Spinner) d.findViewById(R.id.s_gaji_rpekerjaan)).setSelection(2);
        // Spinner position 2 is expected to be stored as gaji "3", and the detail screen later
        // shows it as the upah range asserted below.
        press(d);
        until(() -> shown(rv).contains("PT Baru"));
        Map<String, String> added = stored(server.store, "riwayat_kerja", id, "perusahaan", "PT Baru");
        assertEquals("7-3-2016", added.get("dari"));
        assertEquals("3", added.get("gaji"));

        // The lower-case query still keeps the row whose name is capitalised, and it drops the
        // seeded row.
        type(a, R.id.et_perusahaan_riwayat_pekerjaan, "baru");
        a.findViewById(R.id.src_riwayat_pekerjaan).performClick();
        until(() -> shown(rv).contains("PT Baru") && !shown(rv).contains("CV Lama"));

        clickRow(rv, "PT Baru");
        ProfRiwayatPekerjaanDetail detail = next(a, ProfRiwayatPekerjaanDetail.class).get();
        assertEquals("Rp 2.500.000 - Rp 3.500.000", text(detail, R.id.tv_upah_drpekerjaan));
        assertEquals("7 Maret 2016 - 31 Januari 2018", text(detail, R.id.tv_lamakerja_drpekerjaan));
        detail.findViewById(R.id.b_edit_drpekerjaan).performClick();
        AlertDialog edit = dialog();
        // The edit dialog opens with the stored wage already selected at position 2, so saving
        // without touching the spinner keeps gaji unchanged.
        assertEquals(2, ((Spinner) edit.findViewById(R.id.s_gaji_rpekerjaan)).getSelectedItemPosition());
        type(edit, R.id.et_jabatan_rpekerjaan, "Supervisor");
        press(edit);
        until(detail::isFinishing);
        assertEquals("Data berhasil diubah", ShadowToast.getTextOfLatestToast());
        // added is the same map that stored returned before the edit. These asserts read it again
        // without querying the store, and they expect the new jabatan while dari stays untouched.
        assertEquals("Supervisor", added.get("jabatan"));
        assertEquals("7-3-2016", added.get("dari"));

        // On return the list shows both rows again, although the search field was left at its
        // query.
        back(list);
        until(() -> shown(rv).contains("Supervisor") && shown(rv).contains("CV Lama"));
        clickRow(rv, "CV Lama");
        ProfRiwayatPekerjaanDetail gone = next(a, ProfRiwayatPekerjaanDetail.class).get();
        gone.findViewById(R.id.b_hapus_drpekerjaan).performClick();
        // Delete asks for confirmation first, and the detail screen only finishes after that
        // positive button.
        press(dialog());
        until(gone::isFinishing);
        assertNull(stored(server.store, "riwayat_kerja", id, "perusahaan", "CV Lama"));
        back(list);
        until(() -> !shown(rv).contains("CV Lama"));
    }

    @Test
    public void educationListFilterAddEditDelete() {
        String id = pencari(server.store);
        server.store.insert("pendidikan", row("userID", id, "institusi", "SMK Negeri 1", "tahun", "2012", "nilai", "80",
                "jenis", "0", "tingkat", "3", "lama", "3"));
        RiwayatPendidikanActivity a = open(R.id.rl_prof_riwayat_pendidikan, RiwayatPendidikanActivity.class).get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_riwayatpendidikan);
        until(() -> shown(rv).contains("SMK Negeri 1"));
        assertTrue(shown(rv).contains("SMA/SMK"));

        ((Spinner) a.findViewById(R.id.spinner_tingkat_prof)).setSelection(5);
        // Filter position 5 matches no stored row, so the list must empty and show no_data.
        until(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE && rv.getAdapter().getItemCount() == 0);

        // In the add dialog, level position 4 is expected to be stored as tingkat "5" and duration
        // position 3 as lama "4". The detail screen shows tingkat 5 as "S1".
        a.findViewById(R.id.fab_prof_riwayatpendidikan).performClick();
        AlertDialog d = dialog();
        ((Spinner) d.findViewById(R.id.s_tingkat_rpendidikan)).setSelection(4);
        ((Spinner) d.findViewById(R.id.s_lama_rpendidikan)).setSelection(3);
        type(d, R.id.et_institut_rpendidikan, "Universitas Diponegoro");
        type(d, R.id.et_tahun_rpendidikan, "2016");
        type(d, R.id.et_nilai_rpendidikan, "3.4");
        press(d);
        // Both rows are expected after the add, even though the level filter was left at position
        // 5.
        until(() -> shown(rv).contains("Universitas Diponegoro") && shown(rv).contains("SMK Negeri 1"));
        Map<String, String> added = stored(server.store, "pendidikan", id, "institusi", "Universitas Diponegoro");
        assertEquals("5", added.get("tingkat"));
        assertEquals("4", added.get("lama"));

        clickRow(rv, "Universitas Diponegoro");
        ProfRiwayatPendidikanDetail detail = next(a, ProfRiwayatPendidikanDetail.class).get();
        assertEquals("S1", text(detail, R.id.tv_tingkat_drpendidikan));
        detail.findViewById(R.id.b_edit_drpenidikan).performClick();
        AlertDialog edit = dialog();
        // The edit dialog opens at the stored level's position, so saving keeps tingkat "5" while
        // only nilai changes.
        assertEquals(4, ((Spinner) edit.findViewById(R.id.s_tingkat_rpendidikan)).getSelectedItemPosition());
        type(edit, R.id.et_nilai_rpendidikan, "3.7");
        press(edit);
        until(detail::isFinishing);
        assertEquals("3.7", added.get("nilai"));
        assertEquals("5", added.get("tingkat"));

        // The list screen is not brought back first. The row for the seeded entry is still in its
        // adapter from the earlier load.
        clickRow(rv, "SMK Negeri 1");
        ProfRiwayatPendidikanDetail gone = next(a, ProfRiwayatPendidikanDetail.class).get();
        gone.findViewById(R.id.b_hapus_drpendidikan).performClick();
        press(dialog());
        until(gone::isFinishing);
        assertNull(stored(server.store, "pendidikan", id, "institusi", "SMK Negeri 1"));
    }

    @Test
    public void educationListAnsweredWithoutAListShowsNoData() {
        pencari(server.store);
        answer("mob/pencari/pendidikan/read_pendidikan.php", "{\"error\":false}");
        RiwayatPendidikanActivity a = open(R.id.rl_prof_riwayat_pendidikan, RiwayatPendidikanActivity.class).get();
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
        assertEquals("Tidak Ada Data", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The two seeded rows sit at tingkat 3 and tingkat 1. Filter position 3 is expected to keep
     * the first and hide the second.
     */
    @Test
    public void educationListShowsAnEditOnReturnAtTheLevelShown() {
        String id = pencari(server.store);
        server.store.insert("pendidikan", row("userID", id, "institusi", "SMK Negeri 1", "tahun", "2012", "nilai", "80",
                "jenis", "0", "tingkat", "3", "lama", "3"));
        server.store.insert("pendidikan", row("userID", id, "institusi", "SD Negeri 2", "tahun", "2006", "nilai", "75",
                "jenis", "0", "tingkat", "1", "lama", "6"));
        ActivityController<RiwayatPendidikanActivity> list = open(R.id.rl_prof_riwayat_pendidikan, RiwayatPendidikanActivity.class);
        RecyclerView rv = list.get().findViewById(R.id.rv_prof_riwayatpendidikan);
        until(() -> shown(rv).contains("SD Negeri 2"));
        ((Spinner) list.get().findViewById(R.id.spinner_tingkat_prof)).setSelection(3);
        until(() -> !shown(rv).contains("SD Negeri 2"));

        clickRow(rv, "SMK Negeri 1");
        ProfRiwayatPendidikanDetail detail = next(list.get(), ProfRiwayatPendidikanDetail.class).get();
        detail.findViewById(R.id.b_edit_drpenidikan).performClick();
        AlertDialog edit = dialog();
        type(edit, R.id.et_nilai_rpendidikan, "91");
        press(edit);
        until(detail::isFinishing);
        back(list);
        // After the edit, the reload on return must show the new value and still apply the filter,
        // so exactly one row remains.
        until(() -> shown(rv).contains("91"));
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void nonFormalListSearchAddEditDelete() {
        String id = pencari(server.store);
        server.store.insert("nonformal", row("userID", id, "pelatihan", "Las Listrik", "lembaga", "BLK Semarang",
                "tahun", "2015", "nilai", "B"));
        ActivityController<PendidikanNonFormalActivity> list = open(R.id.rl_prof_non_formal, PendidikanNonFormalActivity.class);
        PendidikanNonFormalActivity a = list.get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_pendidikannf);
        until(() -> shown(rv).contains("Las Listrik"));

        a.findViewById(R.id.fab_prof_pendidikannf).performClick();
        AlertDialog d = dialog();
        type(d, R.id.et_pelatihan_pendidikannf, "Operator Komputer");
        type(d, R.id.et_lembaga_pendidikannf, "LPK Cendekia");
        type(d, R.id.et_tahun_pendidikannf, "2017");
        type(d, R.id.et_nilai_pendidikannf, "A");
        press(d);
        until(() -> shown(rv).contains("Operator Komputer"));
        Map<String, String> added = stored(server.store, "nonformal", id, "pelatihan", "Operator Komputer");
        assertEquals("LPK Cendekia", added.get("lembaga"));

        type(a, R.id.et_lembaga_src_pendidikannf, "cendekia");
        a.findViewById(R.id.src_pendidikannf).performClick();
        until(() -> shown(rv).contains("Operator Komputer") && !shown(rv).contains("Las Listrik"));

        clickRow(rv, "Operator Komputer");
        ProfPendidikanNFDetail detail = next(a, ProfPendidikanNFDetail.class).get();
        assertEquals("LPK Cendekia", text(detail, R.id.tv_lembaga_dpendidikannf));
        detail.findViewById(R.id.b_edit_dpendidikannf).performClick();
        AlertDialog edit = dialog();
        type(edit, R.id.et_nilai_pendidikannf, "A+");
        press(edit);
        until(detail::isFinishing);
        assertEquals("A+", added.get("nilai"));

        back(list);
        until(() -> shown(rv).contains("A+"));
        clickRow(rv, "Operator Komputer");
        ProfPendidikanNFDetail gone = next(a, ProfPendidikanNFDetail.class).get();
        gone.findViewById(R.id.b_hapus_dpendidikannf).performClick();
        press(dialog());
        until(gone::isFinishing);
        assertNull(stored(server.store, "nonformal", id, "pelatihan", "Operator Komputer"));
    }

    @Test
    public void documentsListSearchUploadEditDelete() throws Exception {
        String id = pencari(server.store);
        server.store.insert("berkas", row("userID", id, "keterangan", "Ijazah SMA", "berkas", "ijazah.pdf"));
        ActivityController<BerkasActivity> list = open(R.id.rl_prof_berkas, BerkasActivity.class);
        BerkasActivity a = list.get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_berkas);
        until(() -> shown(rv).contains("Ijazah SMA"));

        a.findViewById(R.id.fab_prof_berkas).performClick();
        AlertDialog d = dialog();
        // The file button starts a for-result chooser. pick answers it, and its returned bytes are
        // later compared with the copy saved under the pencari folder.
        d.findViewById(R.id.b_file_berkas).performClick();
        byte[] content = pick(a, file("sertifikat.pdf", 2000));
        // Only the picked file's name is shown in the dialog, not its path.
        assertEquals("sertifikat.pdf", text(d, R.id.tv_filepath_berkas));
        type(d, R.id.et_ket_berkas, "Sertifikat K3");
        press(d);
        until(() -> shown(rv).contains("Sertifikat K3"));
        Map<String, String> added = stored(server.store, "berkas", id, "keterangan", "Sertifikat K3");
        assertArrayEquals(content, Files.readAllBytes(new File(server.files, "pencari/" + added.get("berkas")).toPath()));

        type(a, R.id.et_src_ket_berkas, "k3");
        a.findViewById(R.id.b_src_berkas).performClick();
        until(() -> shown(rv).contains("Sertifikat K3") && !shown(rv).contains("Ijazah SMA"));

        clickRow(rv, "Sertifikat K3");
        ProfBerkasDetail detail = next(a, ProfBerkasDetail.class).get();
        assertEquals("Sertifikat K3", text(detail, R.id.tv_namaberkas_dberkas));
        detail.findViewById(R.id.b_edit_dberkas).performClick();
        AlertDialog edit = dialog();
        assertEquals("Sertifikat K3", text(edit, R.id.et_ket_berkas));
        type(edit, R.id.et_ket_berkas, "Sertifikat K3 Umum");
        press(edit);
        until(detail::isFinishing);
        assertEquals("Sertifikat K3 Umum", added.get("keterangan"));

        back(list);
        until(() -> shown(rv).contains("Sertifikat K3 Umum"));
        clickRow(rv, "Sertifikat K3 Umum");
        ProfBerkasDetail gone = next(a, ProfBerkasDetail.class).get();
        gone.findViewById(R.id.b_hapus_dberkas).performClick();
        press(dialog());
        until(gone::isFinishing);
        assertNull(stored(server.store, "berkas", id, "keterangan", "Sertifikat K3 Umum"));
        back(list);
        // The seeded row is still in the store, yet once the screen comes back it is expected to
        // show no_data.
        until(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void applicationsSentListAndSearch() {
        String id = applications(server.store);
        DaftarLamaranActivity a = open(R.id.rl_prof_daftar_lamaran, DaftarLamaranActivity.class).get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_history);
        until(() -> shown(rv).contains("Teknisi Mesin Produksi") && shown(rv).contains("Staf Administrasi"));
        assertFalse(shown(rv).contains("Operator Gudang"));
        assertTrue(shown(rv).contains("CV Karya " + id));

        type(a, R.id.et_lowongan_history, "teknisi");
        a.findViewById(R.id.b_src_history).performClick();
        until(() -> shown(rv).contains("Teknisi Mesin Produksi") && !shown(rv).contains("Staf Administrasi"));
    }

    @Test
    public void historyListAndSearch() {
        applications(server.store);
        HistoryActivity a = open(R.id.rl_prof_history, HistoryActivity.class).get();
        RecyclerView rv = a.findViewById(R.id.rv_prof_history);
        until(() -> shown(rv).contains("Operator Gudang"));
        assertFalse(shown(rv).contains("Teknisi Mesin Produksi"));
        assertTrue(shown(rv).contains("Diterima"));

        type(a, R.id.et_penyedia_history, "tidak ada");
        a.findViewById(R.id.b_src_history).performClick();
        until(() -> a.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addDialogsMarkEmptyFieldsAndKeepTheDialogOpen() {
        pencari(server.store);
        RiwayatPekerjaanActivity kerja = open(R.id.rl_prof_riwayat_pekerjaan, RiwayatPekerjaanActivity.class).get();
        kerja.findViewById(R.id.fab_prof_riwayat).performClick();
        AlertDialog d = dialog();
        press(d);
        assertEquals("Nama Perusahaan Tidak Boleh Kosong", error(d, R.id.et_perusahaan_rpekerjaan));
        assertEquals("Sampai Tidak Boleh Kosong", error(d, R.id.et_sampai_rpekerjaan));
        assertTrue(d.isShowing());

        RiwayatPendidikanActivity sekolah = open(R.id.rl_prof_riwayat_pendidikan, RiwayatPendidikanActivity.class).get();
        sekolah.findViewById(R.id.fab_prof_riwayatpendidikan).performClick();
        d = dialog();
        press(d);
        assertEquals("Nama Institusi tidak boleh kosong", error(d, R.id.et_institut_rpendidikan));
        assertEquals("Nilai tidak boleh kosong", error(d, R.id.et_nilai_rpendidikan));

        PendidikanNonFormalActivity nf = open(R.id.rl_prof_non_formal, PendidikanNonFormalActivity.class).get();
        nf.findViewById(R.id.fab_prof_pendidikannf).performClick();
        d = dialog();
        press(d);
        assertEquals("Lembaga tidak boleh kosong", error(d, R.id.et_lembaga_pendidikannf));
        assertTrue(d.isShowing());
    }

    @Test
    public void documentUploadNeedsADescriptionAndAFileOfAtMostOneMegabyte() throws Exception {
        String id = pencari(server.store);
        BerkasActivity a = open(R.id.rl_prof_berkas, BerkasActivity.class).get();
        a.findViewById(R.id.fab_prof_berkas).performClick();
        AlertDialog d = dialog();
        d.findViewById(R.id.b_file_berkas).performClick();
        pick(a, file("besar.pdf", 1048577));
        assertEquals("Ukuran berkas tidak boleh lebih dari 1MB", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.tv_filepath_berkas));
        type(d, R.id.et_ket_berkas, "Terlalu besar");
        press(d);
        assertEquals("Tolong Lengkapi Data Anda", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.b_file_berkas).performClick();
        // Exactly 1048576 bytes raises no size toast. The empty description alone now blocks the
        // save, and the store must still hold no row for this seeker.
        pick(a, file("kecil.pdf", 1048576));
        type(d, R.id.et_ket_berkas, "");
        press(d);
        assertEquals("Keterangan Tidak Boleh Kosong", error(d, R.id.et_ket_berkas));
        assertEquals("Tolong Lengkapi Data Anda", ShadowToast.getTextOfLatestToast());
        assertTrue(server.store.where("berkas", "userID", id).isEmpty());
    }

    @Test
    public void documentPickOfALargeVideoIsRefusedWithoutReadingItWhole() {
        pencari(server.store);
        BerkasActivity a = open(R.id.rl_prof_berkas, BerkasActivity.class).get();
        a.findViewById(R.id.fab_prof_berkas).performClick();
        AlertDialog d = dialog();
        d.findViewById(R.id.b_file_berkas).performClick();
        // 64 << 20 is 67108864 bytes (64 MiB) served from a counting stream with no backing array.
        // The final assert allows fewer than 2 << 20, or 2097152 bytes, to have been read.
        long size = 64 << 20;
        long[] read = {0};
        Uri video = Uri.parse("content://media/external/video/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(video, new InputStream() {
            @Override
            public int read() {
                // The single-byte read goes through the array read, so it counts toward read[0]
                // too and reports end of stream the same way.
                return read(new byte[1], 0, 1) < 0 ? -1 : 0;
            }

            @Override
            public int read(byte[] b, int off, int len) {
                // Each call hands out up to len bytes until size is reached, then returns -1. The
                // buffer contents are left as the caller passed them.
                int n = (int) Math.min(len, size - read[0]);
                read[0] += n;
                return n > 0 ? n : -1;
            }
        });
        pick(a, video);
        assertEquals("Ukuran berkas tidak boleh lebih dari 1MB", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(d, R.id.tv_filepath_berkas));
        assertTrue("read " + read[0], read[0] < 2 << 20);
    }

    // ---- helpers (ProfTest uses them too) ----

    /** A new seeker of one's own, logged in. */
    static String pencari(Store store) {
        // group "1" marks a seeker, and nama starts empty. Building the username and email from
        // the generated id keeps them unique between tests that share the store.
        String id = store.insert("users", row("group", "1", "password", "rahasia", "nama", ""));
        Map<String, String> u = store.first("users", "id", id);
        u.put("username", "seeker" + id);
        u.put("email", "seeker" + id + "@example.com");
        loggedIn(id, "pencari");
        return id;
    }

    /**
     * A new seeker with applications to closed vacancies of a provider of its own (kept out of other
     * tests' lists): Teknisi Mesin Produksi waiting and Staf Administrasi in process (sent), Operator
     * Gudang accepted (history).
     */
    static String applications(Store store) {
        String id = pencari(store);
        // group "2" marks the provider, whose name includes the seeker's id. Each vacancy is
        // marked terpenuhi "1".
        String penyedia = store.insert("users", row("group", "2", "username", "cv" + id, "nama", "CV Karya " + id));
        // Each pair holds a vacancy title and the status given to its application: 0 and 1 belong
        // on the sent list and 3 on history.
        String[][] sent = {{"Teknisi Mesin Produksi", "0"}, {"Staf Administrasi", "1"}, {"Operator Gudang", "3"}};
        for (String[] lamaran : sent) {
            String lowongan = store.insert("lowongan", row("userID", penyedia, "judul_lowongan", lamaran[0],
                    "tgl_sampai", "31-1-2018", "terpenuhi", "1"));
            store.insert("lamaran", row("pencariID", id, "lowonganID", lowongan, "tgl", "2018-04-01", "status", lamaran[1]));
        }
        return id;
    }

    /**
     * Returns the first row in the table with this userID whose field equals value, or null when
     * none does. The tests use null to prove a delete.
     */
    static Map<String, String> stored(Store store, String table, String userID, String field, String value) {
        List<Map<String, String>> found = store.where(table,
                r -> userID.equals(r.get("userID")) && value.equals(r.get(field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Reads the arguments as key, value, key, value. A LinkedHashMap keeps the keys in the order
     * given.
     */
    static Map<String, String> row(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    /** HomeActivity -> Profile tab -> a row: the screen it starts. */
    static <T extends Activity> ActivityController<T> open(int rowId, Class<T> screen) {
        // settle lets HomeActivity finish its start-up work before the Profile tab is selected,
        // and idle runs the tab switch so the row views exist to be clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        settle();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_profile);
        idle();
        home.findViewById(rowId).performClick();
        return next(home, screen);
    }

    /** Starts, as the system would, the activity that from just started. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assert fails early when the click started a different screen. setup() then runs the
        // new activity through its lifecycle up to resumed, with the same intent the app built.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Back to a list screen after the detail closed. */
    static void back(ActivityController<?> list) {
        // Drives the list's lifecycle as a return from another activity would, through onRestart
        // and onResume, which is where these screens reload.
        list.pause().stop().restart().start().resume();
    }

    /** Moves the clock on 100 ms; true. */
    static boolean clockRuns() {
        // Always returns true, so it can lead an until condition and move the clock 100 ms on
        // every check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return true;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // The looper must run first so that a dialog shown from posted work already counts as the
        // latest one.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's positive button ("simpan", "Ya"). */
    static void press(AlertDialog d) {
        // idle afterwards runs the listener's queued work, such as a save request or a dialog
        // dismiss.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String error(Dialog d, int id) {
        // null means the field has no error set, which is distinct from an empty message.
        CharSequence e = ((TextView) d.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    /** Taps the date field and sets the date in the picker it opens (month 0-based). */
    static void pickDate(View field, int year, int month, int day) {
        // The click is what opens the DatePickerDialog, and updateDate only changes the picker.
        // The field is filled only when the positive button is clicked, and idle runs that
        // callback.
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The visible texts of every row, one line a row. */
    static String shown(RecyclerView rv) {
        idle();
        // With no adapter yet, for example before the first load, the result is empty so that
        // contains checks simply fail and until keeps waiting.
        RecyclerView.Adapter<?> adapter = rv.getAdapter();
        if (adapter == null) {
            return "";
        }
        // A RecyclerView creates holders only for rows it lays out. The exact 1000 by 8000 size
        // gives room for every row these tests seed, so each position has a holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 8000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(i);
            // A position without a holder still adds an empty line, so there is one line per
            // adapter item.
            out.append(h == null ? "" : texts(h.itemView)).append('\n');
        }
        return out.toString();
    }

    static void clickRow(RecyclerView rv, String text) {
        // The call to shown is only there to lay the rows out so that their holders exist. The
        // first row whose text contains the given string is clicked.
        shown(rv);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if (texts(row).contains(text)) {
                row.performClick();
                return;
            }
        }
        // The message lists what every row showed, to make a failed search readable.
        throw new AssertionError("no row " + text + " in " + shown(rv));
    }

    private static String texts(View v) {
        // Hidden views and everything under them add nothing, so GONE labels never match a search.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView) {
            // A TextView, EditText included, yields its text plus a space. Its children are not
            // visited.
            return ((TextView) v).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    static File file(String name, int size) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // Byte i is i*31 plus the name's length, cut to a byte. Files with names of different
        // length get different content, so a wrong file would not pass assertArrayEquals.
        byte[] content = new byte[size];
        for (int i = 0; i < size; i++) {
            content[i] = (byte) (i * 31 + name.length());
        }
        Files.write(f.toPath(), content);
        return f;
    }

    /** Hands the file back to the chooser the host just started; gives its bytes. */
    static byte[] pick(Activity host, File f) throws Exception {
        pick(host, Uri.fromFile(f));
        // The bytes are read back from disk after the result is delivered, so they are the file's
        // bytes for the caller to compare.
        return Files.readAllBytes(f.toPath());
    }

    /** Hands the uri back to the chooser the host just started. */
    static void pick(Activity host, Uri uri) {
        ShadowActivity.IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
        // Results the host asked for before the chooser are skipped, and only the chooser's own
        // intent receives RESULT_OK with the uri as its data.
        while (!Intent.ACTION_CHOOSER.equals(asked.intent.getAction())) {
            asked = shadowOf(host).getNextStartedActivityForResult(); // past the permission request
        }
        shadowOf(host).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** Picks an image, then answers the crop screen the app starts as it would: the crop in cache/cropped. */
    static byte[] pickAndCrop(Activity host, String name) throws Exception {
        // Width is the name's length plus 4, so each name yields an image of a known width, and
        // PNG quality 100 keeps the bytes predictable.
        Bitmap bmp = Bitmap.createBitmap(name.length() + 4, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Files.write(picked.toPath(), png.toByteArray());
        pick(host, picked);
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        // The crop must be started right after the pick. The crop file is written before its
        // result is delivered, so the screen finds it in cache/cropped when it handles RESULT_OK.
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.intent.getComponent().getClassName());
        Files.write(new File(host.getCacheDir(), "cropped").toPath(), png.toByteArray());
        shadowOf(host).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        idle();
        return png.toByteArray();
    }
}
