/*
 * Stand-in server: chat, reports, feedback, push token (READ/ADD_CHAT_*, *PELAPORAN_*, *FEEDBACK_*, REGIS_TOKEN).
 * Stands for mob/{pencari,penyedia}/pesan/*, laporan/*, read_feed.php/add_feed.php and mob/pencari/token.php.
 * Tables: chat {from, to, pesan, tgl}, laporan {userID, judul, tgl}, laporan_chat {laporanID, from, pesan, tgl}
 * (from "1" the user, "2" the admin), feedback {userID, judul, feed, tgl}.
 */
package standin;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Messages {

    static void register(Server s) {
        Store st = s.store;
        for (String role : new String[]{"pencari", "penyedia"}) {
            String base = "mob/" + role + "/";
            String group = role.equals("pencari") ? "1" : "2";
            on(s, group, base + "pesan/read_pesan.php", req -> readChat(st, req));
            on(s, group, base + "pesan/add_pesan.php", req -> addChat(st, req));
            on(s, group, base + "laporan/read_laporan.php", req -> {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> row : st.where("laporan", "userID", req.get("userID"))) {
                    out.add(Store.pick(row, "laporanID", "id", "judul", "judul", "tgl", "tgl"));
                }
                return Server.rows(out);
            });
            on(s, group, base + "laporan/add_laporan.php", req -> addLaporan(st, req));
            on(s, group, base + "laporan/read_det_laporan.php", req -> {
                if (laporan(st, req) == null) {
                    return Server.fail("Laporan tidak ditemukan");
                }
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> row : st.where("laporan_chat", "laporanID", req.get("laporanID"))) {
                    out.add(Store.pick(row, "laporan_detID", "id", "pesan", "pesan", "from", "from", "tgl", "tgl"));
                }
                return Server.rows(out);
            });
            on(s, group, base + "laporan/add_chat.php", req -> {
                if (laporan(st, req) == null) {
                    return Server.fail("Laporan tidak ditemukan");
                }
                if (req.get("pesan").isEmpty()) {
                    return Server.fail("Pesan tidak boleh kosong");
                }
                addLaporanChat(st, req.get("laporanID"), "1", req.get("pesan"));
                return Server.ok("Pesan terkirim");
            });
            on(s, group, base + "read_feed.php", req -> {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> row : st.where("feedback", "userID", req.get("userID"))) {
                    out.add(Store.pick(row, "feedID", "id", "judul", "judul", "feed", "feed", "tgl", "tgl"));
                }
                return Server.rows(out);
            });
            on(s, group, base + "add_feed.php", req -> addFeedback(st, req));
        }
        s.on("mob/pencari/token.php", req -> {
            Map<String, String> u = st.first("users", "id", req.get("userID"));
            String token = req.get("token").isEmpty() ? req.get("regId") : req.get("token");
            if (u == null || token.isEmpty()) {
                return Server.fail("User atau token tidak valid");
            }
            u.put("token", token);
            return Server.ok("Token disimpan");
        });
    }

    /** A role's endpoint serves only users of that role's group ("1" pencari, "2" penyedia). */
    static void on(Server s, String group, String path, Server.Api api) {
        s.on(path, req -> {
            Map<String, String> u = s.store.first("users", "id", req.get("userID"));
            return u != null && group.equals(u.get("group")) ? api.handle(req) : Server.fail("Pengguna tidak ditemukan");
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The messages between userID and `to`, oldest first. */
    static JSONObject readChat(Store st, Server.Req req) throws Exception {
        String me = req.get("userID");
        String other = req.get("to");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : st.table("chat")) {
            if ((me.equals(row.get("from")) && other.equals(row.get("to")))
                    || (other.equals(row.get("from")) && me.equals(row.get("to")))) {
                out.add(Store.pick(row, "pesanID", "id", "pesan", "pesan", "from", "from", "tgl", "tgl"));
            }
        }
        return Server.rows(out);
    }

    static JSONObject addChat(Store st, Server.Req req) throws Exception {
        if (st.first("users", "id", req.get("userID")) == null || st.first("users", "id", req.get("to")) == null) {
            return Server.fail("Pengguna tidak ditemukan");
        }
        if (req.get("pesan").isEmpty()) {
            return Server.fail("Pesan tidak boleh kosong");
        }
        st.insert("chat", Jobs.row("from", req.get("userID"), "to", req.get("to"), "pesan", req.get("pesan"), "tgl", now()));
        return Server.ok("Pesan terkirim");
    }

    static JSONObject addLaporan(Store st, Server.Req req) throws Exception {
        if (st.first("users", "id", req.get("userID")) == null) {
            return Server.fail("Pengguna tidak ditemukan");
        }
        if (req.get("judul").trim().isEmpty()) {
            return Server.fail("Perihal tidak boleh kosong");
        }
        st.insert("laporan", Jobs.row("userID", req.get("userID"), "judul", req.get("judul"), "tgl", now()));
        return Server.ok("Laporan berhasil dikirim");
    }

    /** The report laporanID when it belongs to userID, else null. */
    static Map<String, String> laporan(Store st, Server.Req req) {
        Map<String, String> row = st.first("laporan", "id", req.get("laporanID"));
        return row != null && req.get("userID").equals(row.get("userID")) ? row : null;
    }

    static void addLaporanChat(Store st, String laporanID, String from, String pesan) {
        st.insert("laporan_chat", Jobs.row("laporanID", laporanID, "from", from, "pesan", pesan, "tgl", now()));
    }

    /** The admin side of a report thread (no app screen writes it): adds an admin message. */
    public static void adminReply(Server s, String laporanID, String pesan) {
        synchronized (s.store) {
            addLaporanChat(s.store, laporanID, "2", pesan);
        }
    }

    static JSONObject addFeedback(Store st, Server.Req req) throws Exception {
        if (st.first("users", "id", req.get("userID")) == null) {
            return Server.fail("Pengguna tidak ditemukan");
        }
        if (req.get("judul").trim().isEmpty() || req.get("feed").trim().isEmpty()) {
            return Server.fail("Judul dan isi feedback wajib diisi");
        }
        st.insert("feedback", Jobs.row("userID", req.get("userID"), "judul", req.get("judul"), "feed", req.get("feed"), "tgl", now()));
        return Server.ok("Feedback berhasil dikirim");
    }
}
