/*
 * Stand-in server: the job seeker's profile (biodata, work history, education, non-formal, documents,
 * applications, history). Every list is read by `userID`: the seeker's own id, or a seeker's id
 * (pref id_pencari) when a provider views an applicant.
 */
package standin;

import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.Function;

import static standin.Jobs.like;
import static standin.Jobs.row;
import static standin.Jobs.v;

class Pencari {

    static final String P = "mob/pencari/";
    /** EDIT_BIODATA_PENCARI's fields, kept on the users row under the same names (spinner texts as sent). */
    static final String[] BIODATA = {"nama", "username", "email", "nik", "gelar_depan", "gelar_belakang", "tempat_lahir",
            "tgl_lahir", "jk", "agama", "kawin", "kewarganegaraan", "tinggi", "berat", "hp", "telp", "kec", "alamat",
            "penempatan", "provID_harapan", "kabID_harapan", "golonganID", "jenis", "pembayaran", "gaji", "bidang_sektor",
            "stts_kerja"};
    static final String[] BULAN = {"Januari", "Februari", "Maret", "April", "Mei", "Juni", "Juli", "Agustus",
            "September", "Oktober", "November", "Desember"};

    static void register(Server s) {
        Store db = s.store;
        s.on(P + "biodata/read_biodata.php", req -> {
            Map<String, String> u = Jobs.user(db, req.get("userID"), "1");
            if (u == null) return Server.fail("Pencari tidak ditemukan");
            Map<String, String> r = Store.pick(u, "email", "email", "username", "username", "nik", "nik", "nama", "nama",
                    "gelar_depan", "gelar_depan", "gelar_belakang", "gelar_belakang", "tempat_lahir", "tempat_lahir",
                    "tgl_lahir", "tgl_lahir", "agama_t", "agama", "kawin_t", "kawin", "kewarganegaraan_t", "kewarganegaraan",
                    "tinggi", "tinggi", "berat", "berat", "hp", "hp", "telp", "telp", "provID_t", "provinsi",
                    "kabID_t", "kabupaten", "kec_t", "kec", "alamat", "alamat", "golonganID_t", "golonganID",
                    "pembayaran_t", "pembayaran", "gaji_t", "gaji", "bidang_sektor_t", "bidang_sektor", "jenis", "jenis",
                    "penempatan_t", "penempatan", "provID_harapan_t", "provID_harapan", "kabID_harapan_t", "kabID_harapan",
                    "jk", "jk", "stts_kerja", "stts_kerja", "foto", "foto");
            // "1" shows the placement province and kabupaten: a placement that names a province.
            r.put("penempatan", v(u, "provID_harapan").isEmpty() ? "0" : "1");
            return Server.rows(Collections.singletonList(r));
        });
        s.on(P + "biodata/edit_biodata.php", req -> {
            Map<String, String> u = Jobs.user(db, req.get("userID"), "1");
            if (u == null) return Server.fail("Pencari tidak ditemukan");
            String dipakai = Jobs.dipakai(db, u, req);
            if (dipakai != null) return Server.fail(dipakai);
            Jobs.keep(s, u, req, "pencari", BIODATA);
            if (!req.get("pass").isEmpty()) u.put("password", req.get("pass"));
            return Server.ok("Biodata berhasil disimpan");
        });

        daftar(s, "riwayat_kerja/*_riwayat.php", "riwayat_kerja", (q, r) -> like(r.get("perusahaan"), q.get("perusahaan")), r -> {
            Map<String, String> a = Store.pick(r, "pengalamanID", "id", "perusahaan", "perusahaan", "jabatan", "jabatan",
                    "gaji", "gaji", "dari", "dari", "sampai", "sampai", "deskripsi", "deskripsi");
            a.putAll(row("gaji_text", Jobs.label(Jobs.GAJI, v(r, "gaji")), "dari_text", tanggal(v(r, "dari")),
                    "sampai_text", tanggal(v(r, "sampai"))));
            return a;
        }, "perusahaan", "jabatan", "deskripsi", "dari", "sampai", "gaji");
        daftar(s, "pendidikan/*_pendidikan.php", "pendidikan",
                (q, r) -> Jobs.num(q.get("tingkat")) == 0 || q.get("tingkat").equals(r.get("tingkat")), r -> {
            Map<String, String> a = Store.pick(r, "pendidikanID", "id", "tingkat", "tingkat", "lama", "lama",
                    "institusi", "institusi", "tahun", "tahun", "nilai", "nilai");
            a.putAll(row("tingkat_text", Jobs.label(Jobs.TINGKAT, v(r, "tingkat")), "lama_text", Jobs.label(Jobs.LAMA, v(r, "lama"))));
            return a;
        }, "institusi", "tahun", "nilai", "jenis", "tingkat", "lama");
        daftar(s, "non_formal/*_non.php", "nonformal",
                (q, r) -> like(r.get("lembaga"), q.get("lembaga")) && like(r.get("pelatihan"), q.get("pelatihan")),
                r -> Store.pick(r, "keterampilanID", "id", "pelatihan", "pelatihan", "lembaga", "lembaga", "tahun", "tahun",
                        "nilai", "nilai"), "pelatihan", "lembaga", "tahun", "nilai");

        // Documents are known by userID and keterangan (no id is sent); the upload part "berkas" is kept as "berkas".
        s.on(P + "berkas/read_berkas.php", req -> read(db, "berkas", req, (q, r) -> like(r.get("keterangan"), q.get("keterangan")),
                r -> Store.pick(r, "keterangan", "keterangan", "file", "berkas")));
        s.on(P + "berkas/add_berkas.php", req -> {
            if (req.get("keterangan").isEmpty() || !req.files.containsKey("berkas")) {
                return Server.fail("Keterangan dan berkas tidak boleh kosong");
            }
            if (berkas(db, req, req.get("keterangan")) != null) return Server.fail("Keterangan sudah ada");
            return add(s, "berkas", req, "keterangan");
        });
        s.on(P + "berkas/edit_berkas.php", req -> {
            String baru = req.get("keterangan_baru");
            Map<String, String> lain = berkas(db, req, baru);
            if (lain != null && !baru.equals(req.get("keterangan"))) return Server.fail("Keterangan sudah ada");
            Map<String, String> r = berkas(db, req, req.get("keterangan"));
            if (!baru.isEmpty()) req.params.put("keterangan", baru);
            return edit(s, r, req, "keterangan");
        });
        s.on(P + "berkas/delete_berkas.php", req -> delete(db, "berkas", berkas(db, req, req.get("keterangan"))));

        lamaran(s, "read_daftar_lamar.php", "0", "1");
        lamaran(s, "read_history_lamar.php", "2", "3");
    }

    /** One of the seeker's lists kept by id: path has "*" where read/add/edit/delete goes. */
    private static void daftar(Server s, String path, String table, BiPredicate<Server.Req, Map<String, String>> filter,
                               Function<Map<String, String>, Map<String, String>> view, String... fields) {
        Store db = s.store;
        s.on(P + path.replace("*", "read"), req -> read(db, table, req, filter, view));
        s.on(P + path.replace("*", "add"), req -> add(s, table, req, fields));
        s.on(P + path.replace("*", "edit"), req -> edit(s, db.first(table, "id", req.get("id")), req, fields));
        s.on(P + path.replace("*", "delete"), req -> delete(db, table, db.first(table, "id", req.get("id"))));
    }

    static JSONObject read(Store db, String table, Server.Req req, BiPredicate<Server.Req, Map<String, String>> filter,
                           Function<Map<String, String>, Map<String, String>> view) throws Exception {
        return Server.rows(Jobs.each(db.where(table, r -> req.get("userID").equals(r.get("userID")) && filter.test(req, r)), view));
    }

    static JSONObject add(Server s, String table, Server.Req req, String... fields) throws Exception {
        if (Jobs.user(s.store, req.get("userID"), "1") == null) return Server.fail("Pencari tidak ditemukan");
        Map<String, String> r = row("userID", req.get("userID"));
        Jobs.keep(s, r, req, "pencari", fields);
        s.store.insert(table, r);
        return Server.ok("Data berhasil disimpan");
    }

    /** EDIT sends the owner's userID; DELETE sends only the id. */
    static JSONObject edit(Server s, Map<String, String> row, Server.Req req, String... fields) throws Exception {
        if (row == null || !row.get("userID").equals(req.get("userID"))) return Server.fail("Data tidak ditemukan");
        Jobs.keep(s, row, req, "pencari", fields);
        return Server.ok("Data berhasil diubah");
    }

    static JSONObject delete(Store db, String table, Map<String, String> row) throws Exception {
        if (row == null) return Server.fail("Data tidak ditemukan");
        db.delete(table, row.get("id"));
        return Server.ok("Data berhasil dihapus");
    }

    private static Map<String, String> berkas(Store db, Server.Req req, String keterangan) {
        List<Map<String, String>> found = db.where("berkas",
                r -> req.get("userID").equals(r.get("userID")) && keterangan.equals(r.get("keterangan")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The seeker's applications in the given states, searchable by provider and vacancy title. */
    private static void lamaran(Server s, String path, String... states) {
        Store db = s.store;
        List<String> wanted = Arrays.asList(states);
        s.on(P + path, req -> {
            List<Map<String, String>> out = Jobs.each(db.where("lamaran",
                    r -> req.get("userID").equals(r.get("pencariID")) && wanted.contains(r.get("status"))), r -> {
                Map<String, String> l = db.first("lowongan", "id", r.get("lowonganID"));
                return row("judul_lowongan", v(l, "judul_lowongan"), "penyedia", v(Jobs.user(db, v(l, "userID"), "2"), "nama"),
                        "tgl", r.get("tgl"), "status_t", Jobs.join(" - ", Jobs.statusLamaran(r), v(r, "keterangan")));
            });
            out.removeIf(a -> !like(a.get("penyedia"), req.get("penyedia")) || !like(a.get("judul_lowongan"), req.get("lowongan")));
            return Server.rows(out);
        });
    }

    /** "7-3-2018" as "7 Maret 2018"; anything else as it is. */
    static String tanggal(String date) {
        LocalDate d = Jobs.date(date);
        return d == null ? date : d.getDayOfMonth() + " " + BULAN[d.getMonthValue() - 1] + " " + d.getYear();
    }
}
