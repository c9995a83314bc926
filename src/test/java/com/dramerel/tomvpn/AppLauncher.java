package com.dramerel.tomvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dramerel.tomvpn.activity.ServerActivityMain;
import com.dramerel.tomvpn.activity.ServerLoaderActivityMain;
import com.dramerel.tomvpn.model.ServerInfo2;
import com.dramerel.tomvpn.usage.ServerDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start on the Robolectric host: launches ServerLoaderActivityMain with the extras that
 * Android would hand it (-Dmxd, -Dvalue2, -DfirstPremiumLoad), runs the main looper until the
 * loader opens ServerActivityMain, opens that screen and prints what both show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        // The loader fetches mxd followed by value2, so mxd must end in a slash.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerLoaderActivityMain.class)
                .putExtra("mxd", System.getProperty("mxd", "http://127.0.0.1:8000/"))
                .putExtra("value2", System.getProperty("value2", "tvpn.csv"))
                .putExtra("firstPremiumLoad", Boolean.getBoolean("firstPremiumLoad"));
        Activity loader = Robolectric.buildActivity(ServerLoaderActivityMain.class, intent).setup().get();
        // 600 steps are 60 s of looper clock, well past the loader's 8.7 s wait after parsing.
        Intent opened = runUntilServerScreen(loader, 600);

        System.out.println("status: " + ((TextView) loader.findViewById(R.id.commentsText)).getText());
        System.out.println("progress: " + ((ProgressBar) loader.findViewById(R.id.number_progress_bar)).getProgress());
        System.out.println("premium text shown: "
                + (loader.findViewById(R.id.loaderPremiumText).getVisibility() == View.VISIBLE));
        // A new store on the loader's Context reads what the loader stored.
        ServerDatabase store = new ServerDatabase(loader);
        System.out.println("servers stored: " + store.countServers());
        for (ServerInfo2 server : store.getRecommendedServers()) {
            System.out.println("  " + server.getHostName() + " " + server.getCountryLong() + " quality " + server.getQuality());
        }
        // A failed download never opens the screen, so this is null then.
        if (opened == null) {
            System.out.println("opened screen: none");
        } else {
            // Robolectric only records the started intent and does not run it, so the screen is
            // built from it here.
            Activity screen = Robolectric.buildActivity(ServerActivityMain.class, opened).setup().get();
            System.out.println("opened screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle()
                    + ", firstTime: " + opened.getStringExtra("firstTime"));
        }
    }

    /**
     * Runs the main looper 100 ms of its clock a step, giving the download's thread real time
     * between steps, until the activity starts ServerActivityMain; returns that intent, or null
     * after the given number of steps.
     */
    public static Intent runUntilServerScreen(Activity activity, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            // idleFor moves the looper clock, so the loader's delayed posts come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity consumes each intent, so other screens started meanwhile are
            // passed over.
            if (next != null && ServerActivityMain.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
            // This gives real time to the download thread, which the looper clock does not drive.
            Thread.sleep(10);
        }
        return null;
    }
}
