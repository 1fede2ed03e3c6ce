/*
 * Stand-in server: news, inbox, match totals, AK report status (BERITA_URL, BERITA_D_URL, READ_INBOX, TOTAL_COCOK_*, CEK_LAPOR_AK).
 * Stands for mob/read_news.php, mob/read_news_d.php, mob/read_inbox.php, mob/{pencari,penyedia}/total_cocok.php
 * and mob/pencari/lapor_ak/cek_status.php. Seeded news get a plain one-colour placeholder image.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a placeholder image file for each news row that names an image, then hooks handlers that
 * only read the store: news list and detail, the inbox, match totals and the AK1 report status.
 * The totals count Jobs' own matching lists, so they follow whatever rule Jobs.cocok applies.
 * Replies come from Server.ok, Server.fail and Server.rows.
 */
class Home {

    /** A 32x18 PNG of one solid colour. */
    private static final String PLACEHOLDER = "iVBORw0KGgoAAAANSUhEUgAAACAAAAASCAIAAAC1qksFAAAAH0lEQVR42mOwD9xKU8QwasGoBa"
            + "MWjFowasGoBfSwAAA8pdtfpJw+TAAAAABJRU5ErkJggg==";

    static void register(Server s) throws java.io.IOException {
        Store st = s.store;
        // mkdirs makes the berita folder first, so the writes below don't fail when it is missing.
        File dir = new File(s.files, "berita");
        dir.mkdirs();
        for (Map<String, String> b : st.table("berita")) {
            // Rows with an empty img get no file. Every other name gets the same placeholder
            // bytes, overwritten on each start.
            if (!b.get("img").isEmpty()) {
                Files.write(new File(dir, b.get("img")).toPath(), Base64.getDecoder().decode(PLACEHOLDER));
            }
        }
        s.on("mob/read_news.php", req -> {
            List<Map<String, String>> out = new ArrayList<>();
            for (Map<String, String> b : st.table("berita")) {
                out.add(Store.pick(b, "beritaID", "id", "img", "img", "judul", "judul", "tgl", "tgl"));
            }
            return Server.rows(out);
        });
        s.on("mob/read_news_d.php", req -> {
            List<Map<String, String>> out = new ArrayList<>();
            // Looking up with where means an unknown id gives an empty list, not a failure.
            for (Map<String, String> b : st.where("berita", "id", req.get("berita_id"))) {
                out.add(Store.pick(b, "beritaID", "id", "judul", "judul", "isi", "isi", "img", "img",
                        "tgl", "tgl", "nama", "nama"));
            }
            return Server.rows(out);
        });
        s.on("mob/read_inbox.php", req -> inbox(st, req.get("userID")));
        // The same rule and lists as COCOK_PENCARI / COCOK_PENYEDIA (Jobs), so the totals equal those lists.
        s.on("mob/pencari/total_cocok.php", req -> total(st, req.get("userID"), "1"));
        // Group "2" restricts this total to provider accounts.
        s.on("mob/penyedia/total_cocok.php", req -> total(st, req.get("userID"), "2"));
        s.on("mob/pencari/lapor_ak/cek_status.php", req -> cekLaporAk(st, req.get("userID")));
    }

    static JSONObject total(Store st, String userID, String group) throws Exception {
        Map<String, String> u = st.first("users", "id", userID);
        // The id must exist and belong to the asked group. A provider id sent to the seeker total
        // fails.
        if (u == null || !group.equals(u.get("group"))) {
            return Server.fail("Pengguna tidak ditemukan");
        }
        // The count goes back as text, e.g. three matching vacancies give jumlah "3".
        int n = group.equals("1") ? Jobs.cocokLowongan(st, userID).size() : Jobs.cocokPencari(st, userID).size();
        return Server.ok("").put("jumlah", String.valueOf(n));
    }

    /** The latest message with each partner of the user, newest conversation first. */
    static JSONObject inbox(Store st, String me) throws Exception {
        // Partners are keyed in a LinkedHashMap. Removing and re-putting a partner moves it to the
        // end, so the final order follows each partner's last message in table order.
        Map<String, Map<String, String>> last = new LinkedHashMap<>();
        for (Map<String, String> row : st.table("chat")) {
            // Rows that neither come from nor go to the user are skipped.
            String other = me.equals(row.get("from")) ? row.get("to") : me.equals(row.get("to")) ? row.get("from") : null;
            if (other != null) {
                last.remove(other);
                last.put(other, row);
            }
        }
        List<Map<String, String>> out = new ArrayList<>();
        for (Map.Entry<String, Map<String, String>> e : last.entrySet()) {
            Map<String, String> partner = st.first("users", "id", e.getKey());
            String name = partner == null ? "" : partner.get("nama");
            // The name falls back to the username when nama is missing or empty. An unknown
            // partner id gives "".
            if (name == null || name.isEmpty()) {
                name = partner == null ? "" : partner.get("username");
            }
            Map<String, String> item = new LinkedHashMap<>();
            item.put("id", e.getValue().get("id"));
            item.put("id_chat_with", e.getKey());
            item.put("username", name);
            item.put("pesan", e.getValue().get("pesan"));
            item.put("tgl", e.getValue().get("tgl"));
            // Inserting at 0 reverses the map's order. E.g. rows to A, B, then A leave the map as
            // B then A, and the reply lists A first with its later message.
            out.add(0, item);
        }
        return Server.rows(out);
    }

    /**
     * status "0": no issued AK1 (an "ak" row with status "2"); "99": the seeker has reported working
     * (a lapor_ak row with kerja "1"); else the number of the report now due. AkID always present.
     */
    static JSONObject cekLaporAk(Store st, String pencariID) throws Exception {
        Map<String, String> ak = null;
        for (Map<String, String> row : st.where("ak", "pencariID", pencariID)) {
            // If several issued rows exist, the last one in table order supplies AkID.
            if ("2".equals(row.get("status"))) ak = row;
        }
        if (ak == null) {
            // The failure still carries status "0" and an empty AkID, so both keys are always
            // present.
            return Server.fail("Anda belum memiliki AK1").put("status", "0").put("AkID", "");
        }
        List<Map<String, String>> reports = st.where("lapor_ak", "pencariID", pencariID);
        boolean kerja = false;
        for (Map<String, String> r : reports) {
            // One report with kerja "1" is enough for "99", whatever the count.
            kerja |= "1".equals(r.get("kerja"));
        }
        // Reports are counted per seeker, not per AK1. E.g. two earlier reports give status "3".
        String status = kerja ? "99" : String.valueOf(reports.size() + 1);
        return Server.ok(kerja ? "Anda sudah melaporkan telah bekerja" : "Silakan lapor AK1 ke-" + status)
                .put("status", status).put("AkID", ak.get("id"));
    }
}
