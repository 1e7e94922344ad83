/*
 * Checks that MainActivity comes up showing its five buttons with their expected labels, looking
 * each button up by resource id and comparing its text.
 */
package com.sdk.main;

import static org.junit.Assert.assertEquals;

import android.widget.Button;

import com.dgz1hf.guopan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsFiveButtons() {
        // setup() runs create, start and resume, so the layout is inflated before the buttons are
        // looked up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Login", ((Button) activity.findViewById(R.id.login_btn)).getText().toString());
        assertEquals("Upload", ((Button) activity.findViewById(R.id.upload_btn)).getText().toString());
        assertEquals("Pay", ((Button) activity.findViewById(R.id.pay_btn)).getText().toString());
        assertEquals("Log out", ((Button) activity.findViewById(R.id.log_out_btn)).getText().toString());
        assertEquals("User center", ((Button) activity.findViewById(R.id.userCenter)).getText().toString());
    }
}
