/*
 * Stand-in server: finding and applying for jobs, matches, AK1, invitations received
 * (READ_CARI_KERJA, DETAIL_CARI_KERJA, CEK_STATUS_CARI_KERJA, LAMAR_CARI_KERJA, COCOK_PENCARI,
 * READ_AK, PENGAJUAN_AK, URL_LAPOR_AK, UNDANGAN_LAMAR), plus what Pencari, Penyedia and Home
 * share: the code lists behind the app's spinners, dates, a vacancy's state and the matching rule.
 */
package standin;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

class Jobs {

    static final String P = "mob/pencari/";
    /** Labels of the app's arrays; the app sends position + 1 as the code (gaji_array, tp_array, lama_array). */
    static final List<String> GAJI = Arrays.asList("Kurang dari Rp 1.500.000", "Rp 1.500.000 - Rp 2.500.000",
            "Rp 2.500.000 - Rp 3.500.000", "Rp 3.500.000 - Rp 5.000.000", "Lebih dari Rp 5.000.000");
    static final List<String> TINGKAT = Arrays.asList("SD", "SMP", "SMA/SMK", "D3", "S1", "S2");
    static final List<String> LAMA = Arrays.asList("1 Tahun", "2 Tahun", "3 Tahun", "4 Tahun", "5 Tahun", "6 Tahun");
    /** An application's status "0".."3": the status_pelamar position UBAH_STATUS_PELAMAR sends. */
    static final List<String> STATUS = Arrays.asList("Menunggu", "Proses", "Ditolak", "Diterima");
    /** The app's own dates (DatePicker): d-M-yyyy, unpadded. */
    static final DateTimeFormatter TGL = DateTimeFormatter.ofPattern("d-M-yyyy");
    /** What the biodata must hold before applying or asking for an AK1. */
    static final String[] LENGKAP = {"nama", "nik", "tgl_lahir", "jk", "hp", "alamat"};

    static void register(Server s) {
        Store db = s.store;
        s.on(P + "cari_kerja/read_lowongan.php", req -> Server.rows(each(
                db.where("lowongan", l -> buka(l) && cari(db, req, l)), l -> {
                    Map<String, String> p = user(db, l.get("userID"), "2");
                    return row("lowonganID", l.get("id"), "judul_lowongan", v(l, "judul_lowongan"), "nama", v(p, "nama"),
                            "kebutuhan", String.valueOf(num(v(l, "pria")) + num(v(l, "wanita"))), "tgl", periode(l),
                            "status", status(l), "koordinat", v(p, "lat").isEmpty() ? "" : p.get("lat") + "," + v(p, "lng"));
                })));
        s.on(P + "cari_kerja/detail_lowongan.php", req -> {
            Map<String, String> l = db.first("lowongan", "id", req.get("lowonganID"));
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            Map<String, String> p = user(db, l.get("userID"), "2");
            Map<String, String> r = Store.pick(l, "judul_lowongan", "judul_lowongan", "jabatan", "jabatan", "nilai", "nilai",
                    "kawin", "status_kawin", "usia", "usia", "pria", "pria", "wanita", "wanita", "tgl_sampai", "tgl_sampai",
                    "uraian", "uraian");
            r.putAll(row("perusahaan", v(p, "nama"), "alamat", v(p, "alamat"), "foto", v(p, "foto"),
                    "penempatan", join(", ", v(l, "penempatan"), v(l, "kabID"), v(l, "provID")),
                    "gaji", join(" / ", v(l, "jumlah_gaji"), v(l, "sistem_gaji")),
                    "pendidikan", join(" - ", v(l, "pendidikan"), v(l, "jurusan")),
                    "status", buka(l) && lamaran(db, req.get("userID"), l.get("id")) == null ? "1" : "0"));
            return Server.rows(Collections.singletonList(r));
        });
        s.on(P + "cari_kerja/cek_status.php", req -> {
            Map<String, String> u = user(db, req.get("userID"), "1");
            return u == null ? Server.fail("Pencari tidak ditemukan")
                    : Server.rows(Collections.singletonList(row("status", lengkap(u) ? "1" : "0")));
        });
        s.on(P + "cari_kerja/add_lamar.php", req -> {
            Map<String, String> u = user(db, req.get("pencariID"), "1");
            Map<String, String> l = db.first("lowongan", "id", req.get("lowonganID"));
            if (u == null) return Server.fail("Pencari tidak ditemukan");
            if (l == null) return Server.fail("Lowongan tidak ditemukan");
            if (!buka(l)) return Server.fail("Lowongan sudah ditutup");
            if (lamaran(db, u.get("id"), l.get("id")) != null) return Server.fail("Anda sudah melamar lowongan ini");
            if (!lengkap(u)) return Server.fail("Lengkapi Biodata Anda Terlebih Dahulu");
            db.insert("lamaran", row("pencariID", u.get("id"), "lowonganID", l.get("id"), "tgl", today(),
                    "status", "0", "keterangan", ""));
            return Server.ok("Lamaran berhasil dikirim");
        });
        s.on(P + "list_cocok.php", req -> Server.rows(each(cocokLowongan(db, req.get("userID")),
                l -> Store.pick(l, "lowonganID", "id", "judul_lowongan", "judul_lowongan", "tgl_sampai", "tgl_sampai",
                        "pendidikan", "pendidikan"))));
        s.on(P + "ak/read_ak.php", req -> {
            Map<String, String> u = user(db, req.get("userID"), "1");
            Map<String, String> ak = db.first("ak", "pencariID", req.get("userID"));
            if (ak != null) {
                boolean terbit = "2".equals(ak.get("status"));
                return Server.ok(terbit ? "Anda sudah memiliki AK1" : "AK1 anda sedang diproses").put("status", ak.get("status"));
            }
            return u != null && lengkap(u) ? Server.ok("Anda belum memiliki AK1").put("status", "0")
                    : Server.ok("Lengkapi Biodata Anda Terlebih Dahulu").put("status", "3");
        });
        s.on(P + "ak/add_ak.php", req -> {
            Map<String, String> u = user(db, req.get("userID"), "1");
            if (u == null) return Server.fail("Pencari tidak ditemukan");
            if (db.first("ak", "pencariID", u.get("id")) != null) return Server.fail("AK1 anda sudah diajukan");
            if (!lengkap(u)) return Server.fail("Lengkapi Biodata Anda Terlebih Dahulu");
            db.insert("ak", row("pencariID", u.get("id"), "status", "1", "tgl", today()));
            return Server.ok("Pengajuan AK1 berhasil dikirim");
        });
        s.on(P + "lapor_ak/laporan.php", req -> {
            Map<String, String> ak = db.first("ak", "id", req.get("AkID"));
            if (ak == null) return Server.fail("AK1 tidak ditemukan");
            if (!"2".equals(ak.get("status"))) return Server.fail("AK1 anda belum terbit");
            String pencari = ak.get("pencariID");
            if (!db.where("lapor_ak", r -> pencari.equals(r.get("pencariID")) && req.get("lapor").equals(r.get("lapor"))).isEmpty()) {
                return Server.fail("AK1 sudah dilaporkan");
            }
            db.insert("lapor_ak", row("pencariID", pencari, "AkID", ak.get("id"), "kerja", req.get("kerja"),
                    "lapor", req.get("lapor"), "tgl", today()));
            return Server.ok("Laporan AK1 berhasil dikirim");
        });
        s.on(P + "read_undangan.php", req -> Server.rows(each(db.where("undangan", "pencariID", req.get("userID")), u -> {
            Map<String, String> l = db.first("lowongan", "id", u.get("lowonganID"));
            return row("lowonganID", u.get("lowonganID"), "judul_lowongan", v(l, "judul_lowongan"),
                    "penyedia", v(user(db, v(l, "userID"), "2"), "nama"), "tgl", u.get("tgl"));
        })));
    }

    /**
     * The matching rule (COCOK_*, and TOTAL_COCOK_* in Home): an open vacancy in the seeker's job
     * group (golongan), taking the seeker's sex, within its maximum age, and in the province the
     * seeker wishes to work in when both name one.
     */
    static boolean cocok(Map<String, String> pencari, Map<String, String> lowongan) {
        String golongan = v(pencari, "golonganID");
        if (!"1".equals(pencari.get("group")) || !buka(lowongan) || golongan.isEmpty()
                || !golongan.equalsIgnoreCase(v(lowongan, "golonganID")) || !jk(lowongan, v(pencari, "jk"))) {
            return false;
        }
        LocalDate lahir = date(v(pencari, "tgl_lahir"));
        int usia = num(v(lowongan, "usia"));
        if (lahir != null && usia > 0 && Period.between(lahir, LocalDate.now()).getYears() > usia) return false;
        String prov = v(pencari, "provID_harapan");
        return prov.isEmpty() || v(lowongan, "provID").isEmpty() || prov.equalsIgnoreCase(lowongan.get("provID"));
    }

    /** Vacancies matching a seeker (COCOK_PENCARI; TOTAL_COCOK_PENCARI counts them). */
    static List<Map<String, String>> cocokLowongan(Store db, String pencariID) {
        Map<String, String> p = user(db, pencariID, "1");
        return db.where("lowongan", l -> p != null && cocok(p, l));
    }

    /** Seekers matching any vacancy of a provider (COCOK_PENYEDIA; TOTAL_COCOK_PENYEDIA counts them). */
    static List<Map<String, String>> cocokPencari(Store db, String penyediaID) {
        List<Map<String, String>> own = db.where("lowongan", "userID", penyediaID);
        return db.where("users", p -> own.stream().anyMatch(l -> cocok(p, l)));
    }

    /**
     * The search dialog's filters, sent only after a search: golongan and gaji as list position + 1
     * (golongan "0" when its list never loaded), pendidikan as the tp_f_array position (0 = all),
     * jk and type "1"/"2". A vacancy leaving a field empty passes that filter. jarak is not applied:
     * no caller sends or keeps the seeker's position.
     */
    static boolean cari(Store db, Server.Req req, Map<String, String> l) {
        List<Map<String, String>> golongan = db.table("golongan");
        int g = num(req.get("golongan"));
        if (g >= 1 && g <= golongan.size() && !golongan.get(g - 1).get("golongan").equalsIgnoreCase(v(l, "golonganID"))) {
            return false;
        }
        int gaji = code(GAJI, v(l, "jumlah_gaji")), tingkat = code(TINGKAT, v(l, "pendidikan"));
        int maks = num(req.get("pendidikan"));
        String type = req.get("type");
        return (gaji == 0 || gaji >= num(req.get("gaji"))) && (tingkat == 0 || maks == 0 || tingkat <= maks)
                && (type.isEmpty() || type.equals(v(l, "type"))) && jk(l, req.get("jk"));
    }

    /** Whether a vacancy takes sex "1" (pria) or "2" (wanita); one asking for neither count takes both. */
    static boolean jk(Map<String, String> lowongan, String jk) {
        int pria = num(v(lowongan, "pria")), wanita = num(v(lowongan, "wanita"));
        return pria + wanita == 0 || ("1".equals(jk) ? pria > 0 : !"2".equals(jk) || wanita > 0);
    }

    /** A vacancy takes applications until it is marked filled (terpenuhi) or its closing date has passed. */
    static boolean buka(Map<String, String> lowongan) {
        LocalDate sampai = date(v(lowongan, "tgl_sampai"));
        return !"1".equals(lowongan.get("terpenuhi")) && (sampai == null || !sampai.isBefore(LocalDate.now()));
    }

    /** The status label lists show ("terbuka" colours the badge); READ_LOWONGAN filters on "0" open, "1" closed. */
    static String status(Map<String, String> lowongan) {
        return buka(lowongan) ? "Terbuka" : "Tertutup";
    }

    static String periode(Map<String, String> lowongan) {
        return join(" - ", v(lowongan, "tgl_dari"), v(lowongan, "tgl_sampai"));
    }

    static boolean lengkap(Map<String, String> pencari) {
        for (String f : LENGKAP) {
            if (v(pencari, f).trim().isEmpty()) return false;
        }
        return true;
    }

    /** The seeker's application to a vacancy, or null. */
    static Map<String, String> lamaran(Store db, String pencariID, String lowonganID) {
        List<Map<String, String>> found = db.where("lamaran",
                r -> pencariID.equals(r.get("pencariID")) && lowonganID.equals(r.get("lowonganID")));
        return found.isEmpty() ? null : found.get(0);
    }

    static String statusLamaran(Map<String, String> lamaran) {
        int i = num(v(lamaran, "status"));
        return i < STATUS.size() ? STATUS.get(i) : "";
    }

    // ---- small helpers shared by the three classes ----

    /** The user with that id, or null when there is none or it is not of the group ("1"/"2"). */
    static Map<String, String> user(Store db, String id, String group) {
        Map<String, String> u = db.first("users", "id", id);
        return u != null && group.equals(u.get("group")) ? u : null;
    }

    /** A seeker's name as lists show it. */
    static String nama(Map<String, String> user) {
        return v(user, "nama").isEmpty() ? v(user, "username") : user.get("nama");
    }

    /** The refusal when another account already has the username or email a profile form sends, else null. */
    static String dipakai(Store db, Map<String, String> user, Server.Req req) {
        for (String f : new String[]{"username", "email"}) {
            String value = req.get(f);
            if (!value.isEmpty() && !db.where("users", o -> o != user && value.equalsIgnoreCase(o.get(f))).isEmpty()) {
                return f.equals("email") ? "Email sudah digunakan" : "Username sudah digunakan";
            }
        }
        return null;
    }

    /** Copies the sent fields onto a row, and keeps each upload under data/image/{folder}/ as its part name. */
    static void keep(Server s, Map<String, String> row, Server.Req req, String folder, String... fields) throws Exception {
        for (String f : fields) {
            if (req.params.containsKey(f)) row.put(f, req.get(f));
        }
        for (Map.Entry<String, Server.Upload> e : req.files.entrySet()) {
            row.put(e.getKey(), s.save(folder, e.getValue()));
        }
    }

    static List<Map<String, String>> each(List<Map<String, String>> rows, Function<Map<String, String>, Map<String, String>> f) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) {
            out.add(f.apply(r));
        }
        return out;
    }

    static Map<String, String> row(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            r.put(pairs[i], pairs[i + 1]);
        }
        return r;
    }

    static String v(Map<String, String> row, String field) {
        String value = row == null ? null : row.get(field);
        return value == null ? "" : value;
    }

    /** Whether a value holds the filter text (any case); an empty filter holds everything. */
    static boolean like(String value, String filter) {
        return filter.isEmpty() || value != null && value.toLowerCase().contains(filter.toLowerCase());
    }

    static String join(String sep, String... parts) {
        List<String> kept = new ArrayList<>();
        for (String p : parts) {
            if (!p.isEmpty()) kept.add(p);
        }
        return String.join(sep, kept);
    }

    static String label(List<String> list, String code) {
        int i = num(code);
        return i >= 1 && i <= list.size() ? list.get(i - 1) : "";
    }

    /** The 1-based code of a label, 0 when unknown. */
    static int code(List<String> list, String label) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equalsIgnoreCase(label.trim())) return i + 1;
        }
        return 0;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim(), TGL);
        } catch (Exception e) {
            return null;
        }
    }

    static String today() {
        return LocalDate.now().toString();
    }
}
