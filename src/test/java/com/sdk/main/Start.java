package com.sdk.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Starts the demo game under Robolectric: mvn test -Dtest=Start [-Dbutton=login_btn].
 * It clicks the button named by -Dbutton, if any, and prints what the game shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity started");
        String button = System.getProperty("button");
        if (button != null) {
            View view = activity.findViewById(activity.getResources().getIdentifier(button, "id", activity.getPackageName()));
            view.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("clicked " + button + "; toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
