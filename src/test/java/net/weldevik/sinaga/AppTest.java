package net.weldevik.sinaga;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
    /** Requests of earlier tests, whose replies went with their main looper. */
    private static Set<Object> stale;

    @Before
    public void startServer() throws Exception {
        server = Server.shared();
        stale = new HashSet<>(requests());
    }

    /**
     * Replies still on their way belong to screens this test has left: cancelled, so that none
     * reaches a later test.
     */
    @After
    public void cancelRequests() throws ReflectiveOperationException {
        queue().cancelAll(request -> true);
    }

    /** The stand-in's own answers of paths that this test makes answer otherwise. */
    private final Map<String, Server.Api> replaced = new HashMap<>();

    /** Makes the stand-in answer path with reply (JSON) until this test ends. */
    protected void answer(String path, String reply) {
        Server.Api own = server.on(path, req -> new JSONObject(reply));
        replaced.putIfAbsent(path, own);
    }

    @After
    public void restoreAnswers() {
        replaced.forEach(server::on);
    }

    /**
     * Runs the main looper until every request sent has had its reply, as a user waits behind the
     * screens' loading dialogs.
     */
    protected static void settle() {
        until(() -> stale.containsAll(requests()));
    }

    /**
     * Does act (which sends a request) in MainActivity, then leaves that screen with back before
     * the reply can arrive, then waits for the reply.
     */
    protected void leftBeforeTheReply(MainActivity main, Runnable act) {
        synchronized (server.store) {
            act.run();
            shadowOf(Looper.getMainLooper()).idle();
            main.onBackPressed();
            main.getSupportFragmentManager().executePendingTransactions();
        }
        settle();
    }

    private static Set<Object> requests() {
        try {
            Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            Set<?> requests = (Set<?>) current.get(queue());
            synchronized (requests) {
                return new HashSet<>(requests);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static RequestQueue queue() throws ReflectiveOperationException {
        Field queue = ReqQ.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(ReqQ.getInstance(RuntimeEnvironment.getApplication()));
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
