/*
 * Drives the messaging screens end to end against the test server's store. Each test seeds rows
 * through insert, signs a user in, writes the shared preferences the screens read, builds
 * activities with Robolectric and follows the intents they start with next. Lists are read back
 * through shown and row, which idle the main looper first so adapters have bound their rows. Chat,
 * report and feedback contents are then checked both on screen and in the store. The push service
 * is called directly to test token registration, notifications and delivery into an open chat.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import net.weldevik.sinaga.Redesign.Activitys.FeedBackActivity;
import net.weldevik.sinaga.Redesign.Activitys.HomeActivity;
import net.weldevik.sinaga.Redesign.Activitys.MessageActivity;
import net.weldevik.sinaga.Redesign.Activitys.PelaporanActivity;
import net.weldevik.sinaga.util.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Messages;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Messages: chat, reports, feedback and push messages in the redesigned UI. */
public class MessagesTest extends AppTest {

    @Test
    public void providerMessagesAnApplicantWhoReadsAndRepliesFromTheInbox() {
        // user returns the new row's id, so the seeker and provider ids can serve as the foreign
        // keys of the rows inserted below.
        String seeker = user("1", "Tono Pelamar");
        String provider = user("2", "CV Pesan Cepat");
        // The application's lowonganID is "L" plus the provider id, the same value saved as
        // id_temp below, which links the applicant list to this application.
        insert("lamaran", "pencariID", seeker, "lowonganID", "L" + provider, "tgl", "2018-04-01", "status", "0");
        loggedIn(provider, "penyedia");
        prefs().edit().putString("id_temp", "L" + provider).commit();
        Activity pelamar = Robolectric.buildActivity(PelamarLowongan.class).setup().get();
        RecyclerView applicants = pelamar.findViewById(R.id.rv_pelamar_lowongan);
        // The list's adapter is only set once the applicant request has answered, so the row is
        // not clicked before the condition holds.
        until(() -> applicants.getAdapter() != null);
        row(applicants, 0).findViewById(R.id.b_send_msg).performClick();

        // next asserts that the click started MessageActivity and builds it from that very intent,
        // so the chat receives the extras the applicant row put in it.
        MessageActivity chat = next(pelamar, MessageActivity.class);
        // With no stored chat the screen shows its empty-history toast; waiting for it means the
        // first load is over before anything is sent.
        until(() -> "Tidak Ada Data Pesan".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Tono Pelamar", chat.getTitle());
        // An empty message is sent first; the count of one after the real message shows that the
        // empty text was not added to the thread.
        send(chat, "");
        send(chat, "Besok wawancara jam 9");
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        until(() -> messages.getAdapter().getItemCount() == 1);
        assertEquals(asList("Besok wawancara jam 9"), shown(messages, R.id.msg));
        // After a successful send the input field is cleared and the failure toast never appeared.
        assertEquals("", ((EditText) chat.findViewById(R.id.msg)).getText().toString());
        assertFalse(ShadowToast.showedToast("Gagal mengirim pesan"));

        // The same store is kept with the seeker now signed in, so the inbox must list the message
        // the provider just wrote.
        loggedIn(seeker, "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.action_inbox);
        // Selecting the tab posts the fragment switch, and idling the main looper runs it before
        // the inbox list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView inbox = home.findViewById(R.id.rv_inbox);
        until(() -> inbox.getAdapter() != null);
        assertEquals(asList("CV Pesan Cepat"), shown(inbox, R.id.username));
        assertEquals(asList("Besok wawancara jam 9"), shown(inbox, R.id.last_msg));
        row(inbox, 0).performClick();

        MessageActivity reply = next(home, MessageActivity.class);
        RecyclerView thread = reply.findViewById(R.id.rv_message);
        until(() -> thread.getAdapter().getItemCount() == 1);
        send(reply, "Siap, terima kasih");
        until(() -> thread.getAdapter().getItemCount() == 2);
        // Rows from the other side show the sender's name and own rows an empty sender field; the
        // reply comes second, in send order.
        assertEquals(asList("CV Pesan Cepat", ""), shown(thread, R.id.from_msg));
        assertEquals(asList("Besok wawancara jam 9", "Siap, terima kasih"), shown(thread, R.id.msg));
        // Messages in both directions live in the one chat table, so the helper finds the first
        // message and the reply in that order.
        assertEquals(asList("Besok wawancara jam 9", "Siap, terima kasih"), chat(provider, seeker));
    }

    @Test
    public void providerFilesAReportFromHomeAndChatsWithTheAdmin() {
        String provider = user("2", "UD Lapor");
        loggedIn(provider, "penyedia");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The report tile opens the reports screen; with no report stored yet, that screen shows
        // its no_data view.
        home.findViewById(R.id.rl_pelaporan1).performClick();
        PelaporanActivity reports = next(home, PelaporanActivity.class);
        until(() -> reports.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        // dialog clicks the floating button and idles, so the save listener, bound when the dialog
        // is shown, is in place before the button is pressed.
        AlertDialog dialog = dialog(reports.findViewById(R.id.fab_pelaporan));
        EditText judul = dialog.findViewById(R.id.judul_pelaporan);
        // Saving with an empty subject sets an error on that field instead of sending.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Perihal tidak boleh kosong", judul.getError().toString());
        judul.setText("Foto tidak bisa diunggah");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView rv = reports.findViewById(R.id.rv_pelaporan);
        until(() -> rv.getAdapter() != null);
        assertEquals("Laporan berhasil dikirim", ShadowToast.getTextOfLatestToast());
        // A successful save closes the dialog and reloads the list, which then holds the new
        // report.
        assertFalse(dialog.isShowing());
        assertEquals(asList("Foto tidak bisa diunggah"), shown(rv, R.id.judul_pelaporan));

        String laporanID;
        // The store is read while holding its monitor, as every store access in this class does,
        // so the read does not interleave with other code locking the same object.
        synchronized (server.store) {
            laporanID = server.store.first("laporan", "userID", provider).get("id");
        }
        // The admin's reply is written before the report row is opened, so the chat's first load
        // returns it as the only message.
        Messages.adminReply(server, laporanID, "Silakan coba lagi");
        row(rv, 0).performClick();
        MessageActivity chat = next(reports, MessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        until(() -> messages.getAdapter().getItemCount() == 1);
        send(chat, "Sudah bisa, terima kasih");
        until(() -> messages.getAdapter().getItemCount() == 2);
        // The admin's message shows the name Admin, and the provider's own reply shows an empty
        // sender field.
        assertEquals(asList("Admin", ""), shown(messages, R.id.from_msg));
        assertEquals(asList("Silakan coba lagi", "Sudah bisa, terima kasih"), shown(messages, R.id.msg));
        synchronized (server.store) {
            // The reply is saved in the report's own chat table, laporan_chat, not in the direct
            // chat table.
            assertEquals("1", server.store.first("laporan_chat", "pesan", "Sudah bisa, terima kasih").get("from"));
        }
    }

    @Test
    public void seekerSendsFeedbackFromHome() {
        String seeker = user("1", "Rina Saran");
        loggedIn(seeker, "pencari");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_feedback).performClick();
        FeedBackActivity feedback = next(home, FeedBackActivity.class);
        // As with reports, the feedback screen shows no_data while this user has no feedback.
        until(() -> feedback.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        AlertDialog dialog = dialog(feedback.findViewById(R.id.fab_feeback));
        EditText judul = dialog.findViewById(R.id.judul_fb);
        EditText isi = dialog.findViewById(R.id.isi_fb);
        // With both fields empty, the save marks each field with its own error and sends nothing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Judul tidak boleh kosong", judul.getError().toString());
        assertEquals("Isi tidak boleh kosong", isi.getError().toString());
        judul.setText("Tambah filter gaji");
        isi.setText("Agar lowongan mudah dipilih.");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        RecyclerView rv = feedback.findViewById(R.id.rv_feedback);
        // Both conditions are needed: the adapter is set by the first, empty load, and the count
        // reaches one only after the reload that follows the save.
        until(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        assertEquals("Feedback berhasil dikirim", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Tambah filter gaji"), shown(rv, R.id.judul_fb));
        assertEquals(asList("Agar lowongan mudah dipilih."), shown(rv, R.id.isi_fb));
    }

    /** The other group of each screen: a seeker's report thread, a provider's feedback. */
    @Test
    public void eachGroupReadsItsOwnReportsAndFeedback() {
        // No row for this id is inserted in this test, so the report and its two-message thread
        // asserted below must already be in the store.
        loggedIn("101", "pencari");
        PelaporanActivity reports = Robolectric.buildActivity(PelaporanActivity.class).setup().get();
        RecyclerView rv = reports.findViewById(R.id.rv_pelaporan);
        until(() -> rv.getAdapter() != null);
        assertEquals(asList("Lowongan tidak bisa dibuka"), shown(rv, R.id.judul_pelaporan));
        row(rv, 0).performClick();
        MessageActivity chat = next(reports, MessageActivity.class);
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        until(() -> messages.getAdapter().getItemCount() == 2);
        // The seeker's own message comes first with an empty sender field, then the admin's reply.
        assertEquals(asList("", "Admin"), shown(messages, R.id.from_msg));

        String provider = user("2", "PT Saran");
        // The feedback is inserted straight into the store for a provider, to show that the
        // feedback screen also lists a provider's own rows.
        insert("feedback", "userID", provider, "judul", "Tampilan rapi", "feed", "Mudah dipakai.", "tgl", "2018-04-02");
        loggedIn(provider, "penyedia");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(R.id.rv_feedback);
        until(() -> list.getAdapter() != null);
        assertEquals(asList("Tampilan rapi"), shown(list, R.id.judul_fb));
    }

    /** Scrolling a long history to its end: rows reused for own messages must not keep the other side's name. */
    @Test
    public void ownMessagesInALongChatShowNoSenderName() {
        String me = user("1", "Aku"), other = user("2", "PT Lawan");
        // Forty messages alternate direction: even i are sent by me and odd i by the other user,
        // so the number in each text tells who sent it.
        for (int i = 0; i < 40; i++) {
            insert("chat", "from", i % 2 == 0 ? me : other, "to", i % 2 == 0 ? other : me, "pesan", "m" + i, "tgl", "2018-04-03");
        }
        loggedIn(me, "pencari");
        // These preferences name the chat partner and the group that MessageActivity reads on
        // create, the same way the inbox opens a chat.
        prefs().edit().putString("fromWho", "PT Lawan").putString("fromID", other).putString("chat_flag", "pencari").commit();
        RecyclerView rv = Robolectric.buildActivity(MessageActivity.class).setup().get().findViewById(R.id.rv_message);
        until(() -> rv.getAdapter().getItemCount() == 40);
        // the user scrolls down to the newest message
        until(() -> {
            rv.scrollToPosition(39);
            return shown(rv, R.id.msg).contains("m39");
        });
        List<String> expected = new ArrayList<>();
        // Only the rows on screen are checked: for example, m39 is odd and must show the other
        // side's name, while m38 is even and must show an empty sender.
        for (String text : shown(rv, R.id.msg)) {
            expected.add(Integer.parseInt(text.substring(1)) % 2 == 0 ? "" : "PT Lawan");
        }
        assertEquals(expected, shown(rv, R.id.from_msg));
    }

    @Test
    public void pushServiceRegistersTokenNotifiesAndFeedsTheOpenChat() {
        String seeker = user("1", "Dewi Push");
        // openChat returns only after the empty history has loaded, so the pushed message becomes
        // the chat's only row.
        MessageActivity chat = openChat(seeker, user("2", "PT Kabar"), "PT Kabar");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        // The new token must be stored in preferences under regId, written to this user's row on
        // the server and logged under the message_activity tag; all three are checked below.
        service.onNewToken("token-" + seeker);
        assertEquals("token-" + seeker, prefs().getString("regId", null));
        until(() -> {
            synchronized (server.store) {
                // The token reaches the store through a request, so the user's row is polled while
                // holding the store's lock.
                return ("token-" + seeker).equals(server.store.first("users", "id", seeker).get("token"));
            }
        });
        assertTrue(ShadowLog.getLogsForTag("message_activity").stream().anyMatch(l -> l.msg.equals("Firebase reg id: token-" + seeker)));

        // A push with no data map; its second text is expected as the notification's content, as
        // the toast and as the chat's new row.
        service.onMessageReceived(new RemoteMessage(null, "PT Kabar", "Jadwal wawancara besok"));
        Notification notification = shadowOf(notificationManager()).getNotification(Config.NOTIFICATION_ID);
        assertEquals("Jadwal wawancara besok", shadowOf(notification).getContentText());
        // The toast and the chat update are posted to the main thread, so the looper is idled
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Push notification: Jadwal wawancara besok", ShadowToast.getTextOfLatestToast());
        RecyclerView messages = chat.findViewById(R.id.rv_message);
        // The pushed row shows the sender name passed in the message.
        assertEquals(asList("PT Kabar"), shown(messages, R.id.from_msg));
        assertEquals(asList("Jadwal wawancara besok"), shown(messages, R.id.msg));
    }

    /** With on_notif off a (data-only) push still reaches the chat, but posts no notification. */
    @Test
    public void pushWithNotificationsOffOnlyReachesTheChat() {
        MessageActivity chat = openChat(user("1", "Eko Senyap"), user("2", "PT Senyap"), "PT Senyap");
        // on_notif is switched off only after the chat has opened, so the service must read the
        // flag when the message arrives.
        prefs().edit().putBoolean("on_notif", false).commit();

        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "Lamaran diterima"), null, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(notificationManager()).getAllNotifications().isEmpty());
        assertEquals(asList("Lamaran diterima"), shown(chat.findViewById(R.id.rv_message), R.id.msg));
    }

    @Test
    public void withoutAStoredGroupAChatOpensAsTheSeekersChat() {
        String me = user("1", "Tanpa Grup"), other = user("2", "PT Tanpa Grup");
        insert("chat", "from", other, "to", me, "pesan", "Halo tanpa grup", "tgl", "2018-04-03");
        loggedIn(me, "pencari");
        // Removing group_sibaja leaves MessageActivity without a stored group, while chat_flag
        // pencari must still make the chat load as a seeker's.
        prefs().edit().remove("group_sibaja").putString("fromWho", "PT Tanpa Grup").putString("fromID", other)
                .putString("chat_flag", "pencari").commit();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The title comes from the fromWho preference.
        assertEquals("PT Tanpa Grup", chat.getTitle().toString());
        RecyclerView rv = chat.findViewById(R.id.rv_message);
        until(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(asList("Halo tanpa grup"), shown(rv, R.id.msg));
    }

    // ---- helpers ----

    private String user(String group, String nama) {
        // The username carries System.nanoTime, so users made in one test get differing usernames;
        // the value returned is the new row's id from insert.
        return insert("users", "group", group, "username", "u" + System.nanoTime(), "nama", nama, "token", "");
    }

    /**
     * Fields come as name, value pairs: insert("chat", "from", a, "to", b) builds {from=a, to=b}.
     * An odd count throws ArrayIndexOutOfBoundsException when reading the last value.
     */
    private String insert(String table, String... fields) {
        // LinkedHashMap keeps the fields in the order given.
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < fields.length; i += 2) {
            row.put(fields[i], fields[i + 1]);
        }
        synchronized (server.store) {
            return server.store.insert(table, row);
        }
    }

    /**
     * Collects, in table order, the texts of chat rows whose sender and receiver are each a or b,
     * so messages in both directions between the two users are returned.
     */
    private List<String> chat(String a, String b) {
        List<String> out = new ArrayList<>();
        synchronized (server.store) {
            for (Map<String, String> row : server.store.table("chat")) {
                if (asList(a, b).contains(row.get("from")) && asList(a, b).contains(row.get("to"))) {
                    out.add(row.get("pesan"));
                }
            }
        }
        return out;
    }

    /** A direct chat of `me` (a seeker) with `other`, as the inbox opens it, once its empty history loaded. */
    private MessageActivity openChat(String me, String other, String name) {
        loggedIn(me, "pencari");
        // The same preferences the inbox sets before opening a chat.
        prefs().edit().putString("fromWho", name).putString("fromID", other).putString("chat_flag", "pencari").commit();
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // Returning only after the empty-history toast means the first load has finished, so rows
        // delivered later join an already loaded list.
        until(() -> "Tidak Ada Data Pesan".equals(ShadowToast.getTextOfLatestToast()));
        return chat;
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.msg)).setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The next intent the activity started. The assertion fails if it opened another screen,
        // and if none was started the intent is null and getComponent throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the intent hands its extras to the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog the button opens, once shown (its save button is bound on show). */
    private static AlertDialog dialog(View button) {
        button.performClick();
        // Idling runs the dialog's show, so its positive button is bound before the caller clicks
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static View row(RecyclerView rv, int position) {
        // Idling 100 ms of looper time lets pending loads and layout finish. The position is a
        // child index, so it counts rows laid out on screen, not adapter positions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return rv.getChildAt(position);
    }

    /** The texts of view `id` in the rows the list shows. */
    private static List<String> shown(RecyclerView rv, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<String> out = new ArrayList<>();
        // Only attached children are read, so for a long list the result holds just the visible
        // rows, which ownMessagesInALongChatShowNoSenderName relies on.
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return out;
    }

    private static NotificationManager notificationManager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
