package net.weldevik.sinaga;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import com.soundcloud.android.crop.CropImageActivity;

import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.Login;
import net.weldevik.sinaga.Redesign.Activitys.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account: log in, register (seeker, provider), forgot password, welcome slides, log out, notification switch. */
public class AccountTest extends AppTest {

    /** Types the credentials into a login screen of the given UI and taps Login. */
    private static Activity login(Class<? extends Activity> ui, String username, String password) {
        Activity activity = Robolectric.buildActivity(ui).setup().get();
        type(activity, R.id.username_login, username);
        type(activity, R.id.password_login, password);
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** The activity the given one starts next, after waiting for the server's reply. */
    private static Intent next(Activity activity) {
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String toastAfterReply() {
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Starts the activity the intent names, as the system would. */
    private static <T extends Activity> T open(Intent intent, Class<T> type) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void loginOpensWelcomeOnFirstRunAndStoresTheUser() {
        Intent next = next(login(Login.class, "budi", "rahasia"));

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", prefs().getString("id_user", null));
        assertEquals("pencari", prefs().getString("group_sibaja", null));
        assertTrue(prefs().getBoolean("login_sibaja", false));
    }

    @Test
    public void welcomeSlidesEndInHomeAndTheNextLoginSkipsThem() {
        loggedIn("101", "pencari");
        prefs().edit().remove("pernah").commit();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View button = welcome.findViewById(R.id.btn_next_welcome);
        button.performClick();
        button.performClick();
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        button.performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        Intent next = next(login(Login.class, "sari", "rahasia"));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", prefs().getString("id_user", null));
    }

    @Test
    public void loginActivityOpensMainActivityForAProvider() {
        Intent next = next(login(LoginActivity.class, "ptmaju", "rahasia"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("201", prefs().getString("id_user", null));
        assertEquals("penyedia", prefs().getString("group_sibaja", null));
    }

    @Test
    public void emptyLoginFieldsAreMarkedAndWrongPasswordShowsServerMessage() {
        for (Class<? extends Activity> ui : new Class[]{Login.class, LoginActivity.class}) {
            Activity empty = login(ui, "", "");
            assertEquals("username tidak boleh kosong", ((EditText) empty.findViewById(R.id.username_login)).getError().toString());
            assertEquals("password tidak boleh kosong", ((EditText) empty.findViewById(R.id.password_login)).getError().toString());

            ShadowToast.reset();
            Activity wrong = login(ui, "budi", "salah");
            assertEquals("Username atau password salah", toastAfterReply());
            assertNull(shadowOf(wrong).getNextStartedActivity());
            assertNull(shadowOf(empty).getNextStartedActivity());
        }
        assertNull(prefs().getString("id_user", null));
    }

    @Test
    public void registeredSeekerCanLogIn() {
        Activity start = Robolectric.buildActivity(Login.class).setup().get();
        start.findViewById(R.id.tv_register_pencari_kerja).performClick();
        Activity register = open(shadowOf(start).getNextStartedActivity(), RegisterActivity.class);
        type(register, R.id.e_username_register, "acct_seeker");
        type(register, R.id.e_email_register, "acct_seeker@example.com");
        type(register, R.id.e_password_register, "rahasia1");
        type(register, R.id.e_rpassword_register, "rahasia1");
        register.findViewById(R.id.b_daftar_register).performClick();

        assertEquals("Pendaftaran berhasil, silakan login", toastAfterReply());
        assertTrue(register.isFinishing());
        Map<String, String> user = server.store.first("users", "username", "acct_seeker");
        assertEquals("1", user.get("group"));

        next(login(Login.class, "acct_seeker", "rahasia1"));
        assertEquals(user.get("id"), prefs().getString("id_user", null));
        assertEquals("pencari", prefs().getString("group_sibaja", null));
    }

    @Test
    public void seekerRegistrationChecksPasswordsAndShowsServerRefusal() {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.e_username_register, "budi");
        type(register, R.id.e_email_register, "acct_other@example.com");
        String[][] cases = {
                {"rahasia", "rahas", "Password minimal memiliki 6 karakter"},
                {"rahasia", "rahasia2", "ReType password anda sekali lagi"},
                {"rahasia", "rahasia", "Username sudah terdaftar"},
        };
        for (String[] c : cases) {
            ShadowToast.reset();
            type(register, R.id.e_password_register, c[0]);
            type(register, R.id.e_rpassword_register, c[1]);
            register.findViewById(R.id.b_daftar_register).performClick();
            assertEquals(c[2], toastAfterReply());
        }
        assertFalse(register.isFinishing());
        assertNull(server.store.first("users", "email", "acct_other@example.com"));
    }

    @Test
    public void registeredProviderWithPermitPhotoCanLogIn() throws Exception {
        Activity start = Robolectric.buildActivity(Login.class).setup().get();
        start.findViewById(R.id.tv_register_penyedia_kerja).performClick();
        Activity register = open(shadowOf(start).getNextStartedActivity(), RegisterPenyediaActivity.class);
        Spinner prov = register.findViewById(R.id.s_prov_registerpenyedia);
        Spinner kab = register.findViewById(R.id.s_kab_registerpenyedia);
        Spinner sektor = register.findViewById(R.id.s_sektor_registerpenyedia);
        until(() -> prov.getAdapter() != null && sektor.getAdapter() != null && kab.getAdapter() != null);
        assertEquals("Jawa Tengah", prov.getSelectedItem());
        assertEquals(View.VISIBLE, kab.getVisibility());
        assertEquals("Kota Semarang", kab.getSelectedItem());

        // the gallery hands back a picture, android-crop's CropImageActivity writes the crop
        register.findViewById(R.id.b_fotoizin_registerpenyedia).performClick();
        Intent pick = shadowOf(register).getNextStartedActivityForResult().intent;
        File picked = new File(register.getCacheDir(), "izin_usaha.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(register).getNextStartedActivityForResult().intent;
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(register).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        assertEquals(View.VISIBLE, register.findViewById(R.id.img_fotoizin_registerpenyedia).getVisibility());

        type(register, R.id.e_institusi_registerpenyedia, "CV Acct Sejahtera");
        type(register, R.id.e_username_registerpenyedia, "acct_cv");
        type(register, R.id.e_email_registerpenyedia, "acct_cv@example.com");
        type(register, R.id.e_password_registerpenyedia, "rahasia1");
        type(register, R.id.e_rpassword_registerpenyedia, "rahasia1");
        register.findViewById(R.id.b_daftar_registerpenyedia).performClick();

        assertEquals("Pendaftaran berhasil, silakan login", toastAfterReply());
        assertTrue(register.isFinishing());
        Map<String, String> user = server.store.first("users", "username", "acct_cv");
        assertEquals("Jawa Tengah", user.get("provinsi"));
        assertEquals("Kota Semarang", user.get("kabupaten"));
        assertTrue(user.get("izin_foto").endsWith("izin_usaha.jpg"));
        assertTrue(new File(new File(server.files, "izin"), user.get("izin_foto")).length() > 0);

        shadowOf(register).clearNextStartedActivities();
        next(login(Login.class, "acct_cv", "rahasia1"));
        assertEquals(user.get("id"), prefs().getString("id_user", null));
        assertEquals("penyedia", prefs().getString("group_sibaja", null));
    }

    @Test
    public void providerSignUpWithoutADistrictListAsksForThePermitPhoto() {
        answer("mob/read_kab.php", "{\"error\":true}");
        Activity register = Robolectric.buildActivity(RegisterPenyediaActivity.class).setup().get();
        until(() -> ((Spinner) register.findViewById(R.id.s_prov_registerpenyedia)).getAdapter() != null);
        settle();
        type(register, R.id.e_password_registerpenyedia, "rahasia1");
        type(register, R.id.e_rpassword_registerpenyedia, "rahasia1");
        register.findViewById(R.id.b_daftar_registerpenyedia).performClick();
        assertEquals("Mohon untuk menyertakan foto izin usaha", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsMailedAndLogsIn() throws Exception {
        String id = server.store.insert("users", row("acct_lupa", "acct_lupa@example.com"));
        Activity start = Robolectric.buildActivity(Login.class).setup().get();
        start.findViewById(R.id.lupapass).performClick();
        Activity lupa = open(shadowOf(start).getNextStartedActivity(), LupaPasswordActivity.class);
        type(lupa, R.id.email_lupapass, "acct_lupa@example.com");
        lupa.findViewById(R.id.btn_lupapass).performClick();

        assertEquals("Password baru telah dikirim ke email anda", toastAfterReply());
        String mail = Account.lastMail(server);
        assertTrue(mail.startsWith("to acct_lupa@example.com: "));
        next(login(Login.class, "acct_lupa", mail.substring(mail.indexOf(": ") + 2)));
        assertEquals(id, prefs().getString("id_user", null));
    }

    @Test
    public void unknownEmailIsRefused() {
        Activity lupa = Robolectric.buildActivity(LupaPasswordActivity.class).setup().get();
        type(lupa, R.id.email_lupapass, "acct_nobody@example.com");
        lupa.findViewById(R.id.btn_lupapass).performClick();

        assertEquals("Email tidak terdaftar", toastAfterReply());
        assertFalse(lupa.isFinishing());
    }

    @Test
    public void logoutFromHomeAfterConfirmation() {
        loggedIn("101", "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        open(next(home), Login.class);
        assertFalse(prefs().getBoolean("login_sibaja", true));
    }

    @Test
    public void logoutFromMainActivity() {
        loggedIn("201", "penyedia");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_logout);

        open(shadowOf(main).getNextStartedActivity(), LoginActivity.class);
        assertFalse(prefs().getBoolean("login_sibaja", true));
    }

    @Test
    public void notificationSwitchStoresOnNotif() {
        loggedIn("101", "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_pengaturan));
        Switch onOff = ShadowDialog.getLatestDialog().findViewById(R.id.on_off);
        assertTrue(onOff.isChecked());

        onOff.performClick();
        assertFalse(prefs().getBoolean("on_notif", true));
    }

    private static Map<String, String> row(String username, String email) {
        Map<String, String> u = new LinkedHashMap<>();
        u.put("group", "1");
        u.put("username", username);
        u.put("email", email);
        u.put("password", "lama123");
        u.put("nama", "");
        u.put("token", "");
        return u;
    }
}
