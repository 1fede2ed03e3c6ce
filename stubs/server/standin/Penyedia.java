/*
 * Stand-in server: the provider's profile, check-in, vacancies, applicants, invitations, matches, E-Pocket.
 */
package standin;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.Jobs.row;
import static standin.Jobs.v;

class Penyedia {

    static final String P = "mob/penyedia/";
    /** ADD_LOWONGAN / SAVE_LOWONGAN fields, kept as sent (the *ID and spinner fields carry display texts). */
    static final String[] LOWONGAN = {"judul_lowongan", "kategoriID", "golonganID", "kelompok_jabatanID", "jabatan", "pria",
            "wanita", "tgl_dari", "tgl_sampai", "sistem_gaji", "jumlah_gaji", "status_kerja", "jam_kerja", "fisik",
            "status_kawin", "pendidikan", "jurusan", "nilai", "syarat", "surat_lamaran", "riwayat_hidup", "ijazah",
            "post_card", "surat_dokter", "sertifikat", "4x6", "3x4", "terpenuhi", "penempatan", "provID", "kabID", "uraian",
            "type", "usia", "golongan_pokok"};
    /** EDIT_LOWONGAN answers these stored texts again as "<name>_t" ("kategoriID" as "kategori_t"). */
    static final String[] TEKS = {"kategoriID", "golonganID", "kelompok_jabatanID", "provID", "kabID", "pendidikan",
            "jurusan", "fisik", "sistem_gaji", "jumlah_gaji", "status_kawin", "penempatan"};
    static final String[] POCKET = {"nama", "alamat", "telp", "kec", "kelurahan", "email", "jenis", "jumlah_upah",
            "upah_tertinggi", "upah_terendah", "jumlah_umr", "tunjangan_raya", "gratifikasi", "lama_kerja", "bpjs", "pensiun",
            "hub_kerja", "tgl_hub", "bipartit", "sptp", "ukspsi", "p2k3", "apindo"};

    static void register(Server s) {
        Store db = s.store;
        s.on(P + "biodata/read_biodata.php", req -> {
            Map<String, String> u = Jobs.user(db, req.get("userID"), "2");
            if (u == null) return Server.fail("Penyedia tidak ditemukan");
            Map<String, String> r = Store.pick(u, "provinsi", "provinsi", "email", "email", "username", "username", "nama", "nama",
                    "bidang_sektor_t", "sektor", "jenis", "jenis", "kabupaten", "kabupaten", "kec", "kec", "alamat", "alamat",
                    "telp", "telp", "website", "website", "hp", "hp", "email_kontak", "email_kontak", "deskripsi", "deskripsi",
                    "no_izin", "no_izin", "foto", "foto");
            r.put("provID", v(u, "provID").isEmpty() ? "0" : u.get("provID"));
            r.put("kontak", v(u, "kontak").isEmpty() ? v(u, "pemilik") : u.get("kontak"));
            return Server.rows(Collections.singletonList(r));
        });
        s.on(P + "biodata/edit_biodata.php", req -> {
            Map<String, String> u = Jobs.user(db, req.get("userID"), "2");
            if (u == null) return Server.fail("Penyedia tidak ditemukan");
            String dipakai = Jobs.dipakai(db, u, req);
            if (dipakai != null) return Server.fail(dipakai);
            Jobs.keep(s, u, req, "penyedia", "username", "email", "nama", "jenis", "provinsi", "kabupaten", "kec", "alamat",
                    "telp", "website", "kontak", "hp", "email_kontak", "deskripsi", "sektor", "no_izin", "pemilik",
                    "tenaga_luar", "tenaga_badung");
            if (!req.get("pass").isEmpty()) u.put("password", req.get("pass"));
            u.put("provID", id(db, "prov", v(u, "provinsi")));
            u.put("sektorID", id(db, "sektor", v(u, "sektor")));
            return Server.ok("Profil berhasil disimpan");
        });
        s.on(P + "biodata/check.php", req -> {
            Map<String, String> u = Jobs.user(db, req.get("userID"), "2");
            if (u == null) return Server.fail("Penyedia tidak ditemukan");
            if (req.get("lang").isEmpty() || req.get("long").isEmpty()) return Server.fail("Lokasi belum ditemukan");
            u.putAll(row("lat", req.get("lang"), "lng", req.get("long")));
            return Server.ok("Lokasi kantor berhasil disimpan");
        });

        s.on(P + "lowongan/read_lowongan.php", req -> Server.rows(Jobs.each(db.where("lowongan",
                l -> req.get("userID").equals(l.get("userID")) && Jobs.like(l.get("judul_lowongan"), req.get("judul"))
                        && (req.get("status").isEmpty() || req.get("status").equals(Jobs.buka(l) ? "0" : "1"))),
                l -> row("lowonganID", l.get("id"), "judul_lowongan", v(l, "judul_lowongan"), "tgl", Jobs.periode(l),
                        "status", Jobs.status(l)))));
        s.on(P + "lowongan/add_lowongan.php", req -> {
            if (Jobs.user(db, req.get("userID"), "2") == null) return Server.fail("Penyedia tidak ditemukan");
            Map<String, String> l = row("userID", req.get("userID"), "tgl", Jobs.today());
            Jobs.keep(s, l, req, "penyedia", LOWONGAN);
            db.insert("lowongan", l);
            return Server.ok("Lowongan berhasil disimpan");
        });
        s.on(P + "lowongan/edit_lowongan.php", req -> {
            Map<String, String> l = milik(db, req);
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            Map<String, String> r = new LinkedHashMap<>();
            for (String f : LOWONGAN) {
                r.put(f, v(l, f));
            }
            for (String f : TEKS) {
                r.put(f.replaceAll("ID$", "") + "_t", v(l, f));
            }
            // Codes, as strings: "0" = none; otherwise the province id, and the tingkat JURUSAN takes.
            String prov = id(db, "prov", v(l, "provID"));
            r.put("provID", prov.isEmpty() ? "0" : prov);
            r.put("pendidikan", String.valueOf(Jobs.code(Jobs.TINGKAT, v(l, "pendidikan"))));
            return Server.rows(Collections.singletonList(r));
        });
        s.on(P + "lowongan/save_lowongan.php", req -> {
            Map<String, String> l = milik(db, req);
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            Jobs.keep(s, l, req, "penyedia", LOWONGAN);
            return Server.ok("Lowongan berhasil diubah");
        });
        s.on(P + "lowongan/delete_lowongan.php", req -> {
            String id = req.get("id");
            if (!db.delete("lowongan", id)) return Server.fail("Lowongan tidak ditemukan");
            db.table("lamaran").removeIf(r -> id.equals(r.get("lowonganID")));
            db.table("undangan").removeIf(r -> id.equals(r.get("lowonganID")));
            return Server.ok("Lowongan berhasil dihapus");
        });
        s.on(P + "lowongan/read_lamar.php", req -> Server.rows(Jobs.each(db.where("lamaran", "lowonganID", req.get("lowonganID")),
                r -> row("pencariID", r.get("pencariID"), "nama", Jobs.nama(Jobs.user(db, r.get("pencariID"), "1")),
                        "tgl", r.get("tgl"), "status", Jobs.statusLamaran(r)))));
        s.on(P + "lowongan/update_lamar.php", req -> {
            Map<String, String> r = Jobs.lamaran(db, req.get("UserID"), req.get("lowonganID"));
            if (r == null) return Server.fail("Lamaran tidak ditemukan");
            if (!req.get("status").matches("[0-3]")) return Server.fail("Status tidak dikenal");
            r.putAll(row("status", req.get("status"), "keterangan", req.get("keterangan")));
            return Server.ok("Status pelamar berhasil diubah");
        });

        s.on(P + "undangan/read_undangan.php", req -> Server.rows(Jobs.each(db.where("lowongan",
                l -> req.get("userID").equals(l.get("userID")) && !db.where("undangan", "lowonganID", l.get("id")).isEmpty()), l -> {
            List<Map<String, String>> sent = db.where("undangan", "lowonganID", l.get("id"));
            return row("lowonganID", l.get("id"), "judul_lowongan", v(l, "judul_lowongan"), "penyedia", "",
                    "tgl", sent.get(sent.size() - 1).get("tgl"));
        })));
        s.on(P + "undangan/read_peserta.php", req -> {
            Map<String, String> l = milik(db, req);
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            return Server.rows(Jobs.each(db.where("undangan", "lowonganID", l.get("id")), u -> {
                Map<String, String> p = Jobs.user(db, u.get("pencariID"), "1");
                return row("pencariID", u.get("pencariID"), "nama", Jobs.nama(p), "hp", v(p, "hp"),
                        "keterangan", v(u, "keterangan"), "tgl", u.get("tgl"));
            }));
        });
        // Seekers not yet invited to, nor applying for, the provider's vacancy.
        s.on(P + "undangan/read_pencari.php", req -> {
            Map<String, String> l = milik(db, req);
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            return Server.rows(Jobs.each(db.where("users", p -> "1".equals(p.get("group"))
                    && undangan(db, l.get("id"), p.get("id")) == null && Jobs.lamaran(db, p.get("id"), l.get("id")) == null),
                    Penyedia::pencari));
        });
        // The app sends only lowonganID, pencariID and keterangan: the vacancy can't be checked against the provider.
        s.on(P + "undangan/save_undangan.php", req -> {
            Map<String, String> l = db.first("lowongan", "id", req.get("lowonganID"));
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            if (Jobs.user(db, req.get("pencariID"), "1") == null) return Server.fail("Pencari tidak ditemukan");
            if (undangan(db, l.get("id"), req.get("pencariID")) != null) return Server.fail("Pencari sudah diundang");
            db.insert("undangan", row("lowonganID", l.get("id"), "pencariID", req.get("pencariID"),
                    "keterangan", req.get("keterangan"), "tgl", Jobs.today()));
            return Server.ok("Undangan berhasil dikirim");
        });
        s.on(P + "list_cocok.php", req -> Server.rows(Jobs.each(Jobs.cocokPencari(db, req.get("userID")), Penyedia::pencari)));

        s.on(P + "pocket/add_pocket.php", req -> {
            if (Jobs.user(db, req.get("userID"), "2") == null) return Server.fail("Penyedia tidak ditemukan");
            Map<String, String> r = row("userID", req.get("userID"), "tgl", Jobs.today());
            Jobs.keep(s, r, req, "penyedia", POCKET);
            db.insert("pocket", r);
            return Server.ok("Data E-Pocket berhasil disimpan");
        });
    }

    /** The provider's own vacancy named by lowonganID, or null. */
    private static Map<String, String> milik(Store db, Server.Req req) {
        Map<String, String> l = db.first("lowongan", "id", req.get("lowonganID"));
        return l != null && req.get("userID").equals(l.get("userID")) ? l : null;
    }

    private static Map<String, String> undangan(Store db, String lowonganID, String pencariID) {
        List<Map<String, String>> found = db.where("undangan",
                u -> lowonganID.equals(u.get("lowonganID")) && pencariID.equals(u.get("pencariID")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static Map<String, String> pencari(Map<String, String> p) {
        return row("pencariID", p.get("id"), "nama", Jobs.nama(p), "hp", v(p, "hp"), "email", v(p, "email"));
    }

    /** The id of a lookup row (table "prov"/"sektor", name field = table name) by its name; "" when none. */
    private static String id(Store db, String table, String name) {
        List<Map<String, String>> found = db.where(table, r -> name.equalsIgnoreCase(r.get(table)));
        return found.isEmpty() ? "" : found.get(0).get("id");
    }
}
