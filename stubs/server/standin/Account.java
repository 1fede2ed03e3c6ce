/*
 * Stand-in server: accounts (LOGIN, REGISTER, GANTI_PASS) and the lookup lists.
 * Stands for mob/login.php, mob/register.php, mob/reset.php and the mob/read_*.php lists.
 * The reset mail is a plain stand-in: a line "to <email>: <new password>" appended to mail.txt.
 */
package standin;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hooks the account and lookup handlers onto a Server, and answers each request with a JSON object
 * from Server.ok, Server.fail or Server.rows. Accounts are rows of the store's users table. signUp
 * inserts a row. login finds one by username or e-mail through user, and reset finds one by
 * e-mail. reset gives the row a new random password and appends it to a file beside the served
 * folder, and lastMail reads that file back. Each list handler returns the rows of one table,
 * narrowed to id and one named field.
 */
public class Account {

    /**
     * Each handler receives the parsed request and returns the reply object for that path.
     */
    static void register(Server s) {
        s.on("mob/login.php", req -> login(s.store, req));
        s.on("mob/register.php", req -> signUp(s, req));
        s.on("mob/reset.php", req -> reset(s, req));
        s.on("mob/read_prov.php", req -> list(s.store, "prov", "prov"));
        s.on("mob/read_sektor.php", req -> list(s.store, "sektor", "sektor"));
        s.on("mob/read_golongan.php", req -> list(s.store, "golongan", "golongan"));
        s.on("mob/read_pokok_lapangan.php", req -> list(s.store, "pokok", "pokok"));
        s.on("mob/read_kategori_lapangan.php", req -> list(s.store, "kategori", "kategori"));
        s.on("mob/read_kelompok.php", req -> list(s.store, "kelompok", "kelompok"));
        s.on("mob/read_kab.php", req -> {
            // The province arrives as its name, not its id. An unknown name gives an empty list
            // rather than a failure.
            Map<String, String> prov = s.store.first("prov", "prov", req.get("prov"));
            return Server.rows(pickAll(prov == null ? new ArrayList<>()
                    : s.store.where("kab", "provID", prov.get("id")), "kab"));
        });
        // Study programmes are filtered on the tingkat value exactly as it is sent.
        s.on("mob/read_jurusan.php", req ->
                Server.rows(pickAll(s.store.where("jurusan", "tingkat", req.get("tingkat")), "jurusan")));
    }

    /** The account with this username or e-mail, or null. */
    static Map<String, String> user(Store store, String name) {
        // An empty name returns null before any lookup. So an empty login field never matches a
        // row whose username or email is empty.
        if (name.isEmpty()) return null;
        Map<String, String> u = store.first("users", "username", name);
        // A username match wins over an e-mail match. E-mail is tried only when no row has that
        // username.
        return u != null ? u : store.first("users", "email", name);
    }

    static JSONObject login(Store store, Server.Req req) throws Exception {
        Map<String, String> u = user(store, req.get("username"));
        // An unknown user and a wrong password give the same message. The password is compared
        // exactly as stored.
        if (u == null || !u.get("password").equals(req.get("password"))) {
            return Server.fail("Username atau password salah");
        }
        // Only these four fields go back; the stored password and e-mail stay out of the reply.
        JSONObject query = new JSONObject().put("id_user", u.get("id")).put("group", u.get("group"))
                .put("username", u.get("username")).put("nama", u.get("nama"));
        return Server.ok("Login berhasil").put("query", query);
    }

    /** register=pencari: the job seeker form; register=penyedia: the provider form with its permit photo. */
    static JSONObject signUp(Server s, Server.Req req) throws Exception {
        String username = req.get("username");
        String email = req.get("email");
        // Any register value other than "penyedia" signs up a job seeker (group "1"), and
        // "penyedia" gets group "2".
        boolean penyedia = req.get("register").equals("penyedia");
        // The checks run in this order: required fields, then username taken, then e-mail taken.
        // The first failing check decides the message.
        if (username.isEmpty() || email.isEmpty() || req.get("password").isEmpty()) {
            return Server.fail("Username, email dan password wajib diisi");
        }
        if (s.store.first("users", "username", username) != null) {
            return Server.fail("Username sudah terdaftar");
        }
        if (s.store.first("users", "email", email) != null) {
            return Server.fail("Email sudah terdaftar");
        }
        Map<String, String> u = new LinkedHashMap<>();
        u.put("group", penyedia ? "2" : "1");
        u.put("username", username);
        u.put("email", email);
        u.put("password", req.get("password"));
        u.put("nama", req.get("nama"));
        u.put("token", "");
        if (penyedia) {
            Server.Upload izin = req.files.get("image");
            // Provider checks run only after the shared ones. Like every failure here, they return
            // before insert, so nothing is stored.
            if (req.get("nama").isEmpty() || izin == null || izin.content.length == 0) {
                return Server.fail("Nama perusahaan dan foto izin usaha wajib diisi");
            }
            // Province and sector are looked up by id. An unknown id is kept while its name is
            // stored empty, e.g. prov "99" with no seeded row gives provID "99" and provinsi "".
            Map<String, String> prov = s.store.first("prov", "id", req.get("prov"));
            Map<String, String> sektor = s.store.first("sektor", "id", req.get("sektor"));
            u.put("alamat", req.get("alamat"));
            u.put("provID", req.get("prov"));
            u.put("provinsi", prov == null ? "" : prov.get("prov"));
            u.put("kabupaten", req.get("kab"));
            u.put("kec", req.get("kec"));
            u.put("sektorID", req.get("sektor"));
            u.put("sektor", sektor == null ? "" : sektor.get("sektor"));
            u.put("telp", req.get("telp"));
            u.put("pemilik", req.get("pemilik"));
            u.put("no_izin", req.get("izin"));
            // The column holds whatever s.save returns for the permit photo saved under the izin
            // folder.
            u.put("izin_foto", s.save("izin", izin));
        }
        // The row is inserted only once every check has passed.
        s.store.insert("users", u);
        return Server.ok("Pendaftaran berhasil, silakan login");
    }

    static JSONObject reset(Server s, Server.Req req) throws Exception {
        // Reset looks up by e-mail alone, unlike login, which also accepts a username.
        Map<String, String> u = s.store.first("users", "email", req.get("email"));
        if (u == null) {
            return Server.fail("Email tidak terdaftar");
        }
        // This is a 31-character alphabet, so eight picks allow 31^8, about 8.5e11, passwords.
        String chars = "abcdefghjkmnpqrstuvwxyz23456789";
        SecureRandom random = new SecureRandom();
        StringBuilder pass = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            pass.append(chars.charAt(random.nextInt(chars.length())));
        }
        // The new password is put on the row before the mail line is written. A failing write
        // still leaves the row changed.
        u.put("password", pass.toString());
        // CREATE with APPEND makes the file on the first reset, and each later reset adds one
        // line.
        Files.write(mailFile(s).toPath(), ("to " + u.get("email") + ": " + pass + "\n").getBytes(StandardCharsets.UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return Server.ok("Password baru telah dikirim ke email anda");
    }

    /** Beside the served files folder, so that no one fetches it under data/image/. */
    static File mailFile(Server s) {
        // The path is the files folder's path with "-mail.txt" added, e.g. folder data/image gives
        // data/image-mail.txt.
        return new File(s.files.getPath() + "-mail.txt");
    }

    /** The last line "to <email>: <password>" the reset mail stand-in wrote, or null. */
    public static String lastMail(Server s) throws java.io.IOException {
        File f = mailFile(s);
        // Before any reset there is no file, so the result is null; an empty file also gives null.
        if (!f.isFile()) return null;
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        // The last line is the most recent reset, since each reset appends.
        return lines.isEmpty() ? null : lines.get(lines.size() - 1);
    }

    static JSONObject list(Store store, String table, String field) throws Exception {
        return Server.rows(pickAll(store.table(table), field));
    }

    /** Each row as {id, field}, in store (seed) order. */
    static List<Map<String, String>> pickAll(List<Map<String, String>> rows, String field) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            // Each output map holds only id and the named field, whatever else the row stores.
            out.add(Store.pick(row, "id", "id", field, field));
        }
        return out;
    }
}
