package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import standin.Server;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in server runs before the app's Config is first read (Config's
 * URLs are fixed when it loads), and Volley's replies arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public abstract class AppTest {

    protected Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.shared();
    }

    /** Runs the main looper until done holds (a reply arrived), failing after 10 s. */
    protected static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("no reply in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(net.weldevik.sinaga.Config.PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The prefs a login leaves: id_user and group_sibaja ("pencari" / "penyedia"). */
    protected static void loggedIn(String idUser, String group) {
        prefs().edit().putBoolean("login_sibaja", true).putString("id_user", idUser)
                .putString("group_sibaja", group).putBoolean("pernah", true).commit();
    }
}
