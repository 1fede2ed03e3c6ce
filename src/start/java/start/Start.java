package start;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.weldevik.sinaga.LoginActivity;
import net.weldevik.sinaga.Redesign.Activitys.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.Server;

/**
 * The start (README): the stand-in server on this machine, then both launcher activities in
 * Robolectric pointed at it, printing what each first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + Server.shared().url());
        System.out.println("the app's server: " + net.weldevik.sinaga.Config.MAIN_URL);
        show(Robolectric.buildActivity(Login.class).setup().get());
        show(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        show(activity.getWindow().getDecorView());
    }

    private static void show(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString() : "(" + text.getHint() + ")";
            System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
