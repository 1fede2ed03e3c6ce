/*
 * Checks the app's start. It asks the package manager which activities of this package answer the
 * launcher's main intent and requires both login screens among them. It then starts each one
 * through the full Robolectric lifecycle and requires the username field, password field and login
 * button to be visible.
 */
package net.weldevik.sinaga;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import net.weldevik.sinaga.Redesign.Activitys.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: both launcher entries open their login form. */
public class LaunchTest extends AppTest {

    @Test
    public void bothLauncherActivitiesShowTheLoginForm() {
        // setPackage limits the query to this app, so launcher entries of other installed packages
        // cannot satisfy the checks below.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            launchers.add(info.activityInfo.name);
        }
        assertTrue(launchers.contains(Login.class.getName()));
        assertTrue(launchers.contains(LoginActivity.class.getName()));

        // Each activity is built fresh, and setup() runs create, start and resume, so its layout
        // is inflated before findViewById is called.
        for (Class<? extends Activity> start : new Class[]{Login.class, LoginActivity.class}) {
            Activity activity = Robolectric.buildActivity(start).setup().get();
            for (int id : new int[]{R.id.username_login, R.id.password_login, R.id.btn_login}) {
                assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
            }
        }
    }
}
