/*
 * Holds app-wide constants: notification topic and broadcast names, notification ids, preference
 * file names and the server endpoints the client calls. The endpoints are built once, when the
 * class initializes, by string concatenation. First comes a base URL, then shared prefixes for
 * images and for the PENCARI_URL and PENYEDIA_URL roles, and then script paths appended to those
 * prefixes. Other classes read the fields directly, as LoginActivity does with LOGIN and
 * PREF_NAME. Nothing here computes anything after loading.
 */
package net.weldevik.sinaga;

public class Config {
    public static final String TOPIC_GLOBAL = "global1";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Every URL below is derived from this host, or from the system property "sinaga.url" when set
     * (the stand-in server on this machine). Changing it at runtime only affects fields
     * evaluated afterwards, and by then all of them have already been evaluated.
     */
    public static String ipAddress = "jobportal.example";
    public static String MAIN_URL = System.getProperty("sinaga.url", "https://" + ipAddress + "/");
    /**
     * Static fields initialize top to bottom, so every field here must stay below the fields it
     * concatenates. The compiler rejects a plain forward reference, and a qualified one such as
     * Config.MAIN_URL would read null and produce "null..." URLs.
     */
    public static String FILE_URL = MAIN_URL + "data/image/";
    public static String FOTO_PENCARI_URL = FILE_URL + "pencari/";
    public static String FOTO_PENYEDIA_URL = FILE_URL + "penyedia/";

    /**
     * The login, reset and register scripts sit directly under mob/ on the base, not under a role
     * prefix, since no role is known before login.
     */
    public static String LOGIN = MAIN_URL + "mob/login.php";
    public static String GANTI_PASS = MAIN_URL + "mob/reset.php";
    public static String REGISTER = MAIN_URL + "mob/register.php";

    /**
     * Endpoints built from PENCARI_URL go under mob/pencari/ and those from PENYEDIA_URL under
     * mob/penyedia/. So the same script name, such as read_feed.php, list_cocok.php or
     * read_biodata.php, reaches a different server path per role.
     */
    public static String PENCARI_URL = MAIN_URL + "mob/pencari/";
    public static String PENYEDIA_URL = MAIN_URL + "mob/penyedia/";


    /**
     * This is the only endpoint declared final, so it cannot be reassigned at runtime the way the
     * non-final URL fields can. It still holds whatever PENCARI_URL was when the class
     * initialized.
     */
    public static final String REGIS_TOKEN = PENCARI_URL + "token.php";
    public static String READ_INBOX = MAIN_URL + "mob/read_inbox.php";
    public static String BERITA_URL = MAIN_URL + "mob/read_news.php";
    public static String BERITA_D_URL = MAIN_URL + "mob/read_news_d.php";
    /**
     * Built from FILE_URL, not MAIN_URL, so it is an image folder like the FOTO_ prefixes above it
     * rather than a script.
     */
    public static String FOTO_BERITA_URL = FILE_URL + "berita/";
    public static String READ_FEEDBACK_PENCARI = PENCARI_URL + "read_feed.php";
    public static String ADD_FEEDBACK_PENCARI = PENCARI_URL + "add_feed.php";
    public static String READ_FEEDBACK_PENYEDIA = PENYEDIA_URL + "read_feed.php";
    public static String ADD_FEEDBACK_PENYEDIA = PENYEDIA_URL + "add_feed.php";

    public static String READ_PELAPORAN_PENCARI = PENCARI_URL + "laporan/read_laporan.php";
    public static String READ_CHAT_PELAPORAN_PENCARI = PENCARI_URL + "laporan/read_det_laporan.php";
    public static String ADD_CHAT_PELAPORAN_PENCARI = PENCARI_URL + "laporan/add_chat.php";
    public static String ADD_PELAPORAN_PENCARI = PENCARI_URL + "laporan/add_laporan.php";

    public static String READ_PELAPORAN_PENYEDIA = PENYEDIA_URL + "laporan/read_laporan.php";
    public static String READ_CHAT_PELAPORAN_PENYEDIA = PENYEDIA_URL + "laporan/read_det_laporan.php";
    public static String ADD_CHAT_PELAPORAN_PENYEDIA = PENYEDIA_URL + "laporan/add_chat.php";
    public static String ADD_PELAPORAN_PENYEDIA = PENYEDIA_URL + "laporan/add_laporan.php";

    public static String READ_CHAT_PENCARI = PENCARI_URL + "pesan/read_pesan.php";
    public static String ADD_CHAT_PENCARI = PENCARI_URL + "pesan/add_pesan.php";
    public static String READ_CHAT_PENYEDIA = PENYEDIA_URL + "pesan/read_pesan.php";
    public static String ADD_CHAT_PENYEDIA = PENYEDIA_URL + "pesan/add_pesan.php";

    public static String COCOK_PENCARI = PENCARI_URL + "list_cocok.php";
    public static String COCOK_PENYEDIA = PENYEDIA_URL + "list_cocok.php";
    public static String TOTAL_COCOK_PENCARI = PENCARI_URL + "total_cocok.php";
    public static String TOTAL_COCOK_PENYEDIA = PENYEDIA_URL + "total_cocok.php";
    public static String DAFTAR_LAMARAN = PENCARI_URL + "read_daftar_lamar.php";
    public static String HISTORY_LAMARAN = PENCARI_URL + "read_history_lamar.php";
    public static String UNDANGAN_LAMAR = PENCARI_URL + "read_undangan.php";

    /**
     * These lookup lists take the role-free MAIN_URL base, so both roles call the same scripts.
     */
    public static String GOLONGAN_URL = MAIN_URL + "mob/read_golongan.php";
    public static String PROV_URL = MAIN_URL + "mob/read_prov.php";
    public static String KAB_URL = MAIN_URL + "mob/read_kab.php";
    public static String SEKTOR_URL = MAIN_URL + "mob/read_sektor.php";
    public static String KATEGORI = MAIN_URL + "mob/read_kategori_lapangan.php";
    public static String KELOMPOK = MAIN_URL + "mob/read_kelompok.php";
    public static String JURUSAN = MAIN_URL + "mob/read_jurusan.php";
    public static String GOLONGAN_POKOK = MAIN_URL + "mob/read_pokok_lapangan.php";

    public static String PENGAJUAN_AK = PENCARI_URL + "ak/add_ak.php";
    public static String READ_AK = PENCARI_URL + "ak/read_ak.php";

    public static String ADD_BERKAS = PENCARI_URL + "berkas/add_berkas.php";
    public static String EDIT_BERKAS = PENCARI_URL + "berkas/edit_berkas.php";
    public static String READ_BERKAS = PENCARI_URL + "berkas/read_berkas.php";
    public static String DELETE_BERKAS = PENCARI_URL + "berkas/delete_berkas.php";

    public static String EDIT_BIODATA_PENCARI = PENCARI_URL + "biodata/edit_biodata.php";
    public static String READ_BIODATA_PENCARI = PENCARI_URL + "biodata/read_biodata.php";

    public static String LAMAR_CARI_KERJA = PENCARI_URL + "cari_kerja/add_lamar.php";
    public static String CEK_STATUS_CARI_KERJA = PENCARI_URL + "cari_kerja/cek_status.php";
    public static String DETAIL_CARI_KERJA = PENCARI_URL + "cari_kerja/detail_lowongan.php";
    public static String READ_CARI_KERJA = PENCARI_URL + "cari_kerja/read_lowongan.php";

    public static String ADD_NONFORMAL = PENCARI_URL + "non_formal/add_non.php";
    public static String DELETE_NONFORMAL = PENCARI_URL + "non_formal/delete_non.php";
    public static String EDIT_NONFORMAL = PENCARI_URL + "non_formal/edit_non.php";
    public static String READ_NONFORMAL = PENCARI_URL + "non_formal/read_non.php";

    public static String ADD_PENDIDIKAN = PENCARI_URL + "pendidikan/add_pendidikan.php";
    public static String DELETE_PENDIDIKAN = PENCARI_URL + "pendidikan/delete_pendidikan.php";
    public static String EDIT_PENDIDIKAN = PENCARI_URL + "pendidikan/edit_pendidikan.php";
    public static String READ_PENDIDIKAN = PENCARI_URL + "pendidikan/read_pendidikan.php";

    public static String ADD_RIWAYAT_KERJA = PENCARI_URL + "riwayat_kerja/add_riwayat.php";
    public static String DELETE_RIWAYAT_KERJA = PENCARI_URL + "riwayat_kerja/delete_riwayat.php";
    public static String EDIT_RIWAYAT_KERJA = PENCARI_URL + "riwayat_kerja/edit_riwayat.php";
    public static String READ_RIWAYAT_KERJA = PENCARI_URL + "riwayat_kerja/read_riwayat.php";

    public static String CHECK_IN_PENYEDIA = PENYEDIA_URL + "biodata/check.php";
    public static String EDIT_BIODATA_PENYEDIA = PENYEDIA_URL + "biodata/edit_biodata.php";
    public static String READ_BIODATA_PENYEDIA = PENYEDIA_URL + "biodata/read_biodata.php";

    public static String DETAIL_LOWONGAN = PENYEDIA_URL + "lowongan/detail_lowongan.php";
    public static String EDIT_LOWONGAN = PENYEDIA_URL + "lowongan/edit_lowongan.php";
    public static String READ_LOWONGAN = PENYEDIA_URL + "lowongan/read_lowongan.php";
    public static String ADD_LOWONGAN = PENYEDIA_URL + "lowongan/add_lowongan.php";
    public static String SAVE_LOWONGAN = PENYEDIA_URL + "lowongan/save_lowongan.php";
    public static String READ_PELAMAR = PENYEDIA_URL + "lowongan/read_lamar.php";
    public static String DELETE_LOWONGAN = PENYEDIA_URL + "lowongan/delete_lowongan.php";
    public static String UBAH_STATUS_PELAMAR = PENYEDIA_URL + "lowongan/update_lamar.php";

    public static String HAPUS_HEADER_UNDANGAN = PENYEDIA_URL + "undangan/hapus_header.php";
    public static String HAPUS_UNDANGAN = PENYEDIA_URL + "undangan/hapus_undangan.php";
    public static String READ_LOWONGAN_UNDANGAN = PENYEDIA_URL + "undangan/read_lowongan.php";
    public static String READ_PENCARI_UNDANGAN = PENYEDIA_URL + "undangan/read_pencari.php";
    public static String READ_PESERTA_UNDANGAN = PENYEDIA_URL + "undangan/read_peserta.php";
    public static String READ_UNDANGAN = PENYEDIA_URL + "undangan/read_undangan.php";
    public static String ADD_UNDANGAN = PENYEDIA_URL + "undangan/save_undangan.php";

    public static String URL_LAPOR_AK = PENCARI_URL + "lapor_ak/laporan.php";
    public static String CEK_LAPOR_AK = PENCARI_URL + "lapor_ak/cek_status.php";

    public static String KEY = "YOUR_API_KEY";
    /**
     * LoginActivity opens SharedPreferences under PREF_NAME and writes login_sibaja, group_sibaja
     * and id_user there. Renaming it starts from an empty preferences file.
     */
    public static String PREF_NAME = "PREF_SIBAJA";
    public static String PREF_EPOCKET = "PREF_EPOCKET";

    /**
     * PENYEDIA_URL is declared earlier in the class, so it is already set when this last field is
     * initialized.
     */
    public static String POCKET_SAVE = PENYEDIA_URL + "pocket/add_pocket.php";
}
