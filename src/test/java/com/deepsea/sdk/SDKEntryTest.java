/*
 * Robolectric tests that drive the SDK singleton through MainActivity's buttons, its game callback
 * and the back key. They check SDKSettings, toasts, the dialog stack and the pay outcome. A new
 * activity is built before each test, so the SDK setup the activity performs runs every time. sdk
 * is the one shared SDKEntry instance, so its loggedIn flag and the static SDKSettings fields keep
 * whatever a step writes until something overwrites them.
 */
package com.deepsea.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.res.Resources;

import com.deepsea.bean.PayInfo;
import com.deepsea.sdk.callback.PayCallback;
import com.dgz1hf.guopan.R;
import com.quavedor.DialogManager;
import com.quavedor.LocalServer;
import com.quavedor.util.SDKSettings;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The game's jobs through MainActivity's buttons and back key, with the SDK as MainActivity joins it. */
@RunWith(RobolectricTestRunner.class)
public class SDKEntryTest {
    private MainActivity activity;
    /**
     * The singleton, so this is the instance that MainActivity wires up during setup.
     */
    private final SDKEntry sdk = SDKEntry.getSdkInstance();

    @Before
    public void start() {
        // setup() runs create, start and resume, so MainActivity's SDK initialization has finished
        // before each test body.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startReadsTheGameSettings() {
        // These values are filled while the activity is set up, from the config and the package,
        // before the test body runs.
        assertEquals("1", SDKSettings.gameId);
        assertEquals("1", SDKSettings.channelId);
        assertEquals("http://localhost:8080/", SDKSettings.serverUrl);
        assertEquals("com.dgz1hf.guopan", SDKSettings.package_code);
        assertEquals("1.0", SDKSettings.version);
    }

    @Test
    public void loginDialogStopsAtItsHiddenLayout() {
        // Clicking login must leave no shown dialog, push nothing on DialogManager's stack and
        // raise no toast.
        activity.findViewById(R.id.login_btn).performClick();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, DialogManager.getInstance().getDialogViewStackSize());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginReportReachesTheGame() {
        activity.findViewById(R.id.login_btn).performClick();

        // Calls the game's callback directly. Success with JSON holding a uid gives a toast with
        // that uid, failure gives the message, and success with a body that is not JSON gives
        // LoginError with the raw text.
        sdk.getCallBack().onLoginCallback(true, "{\"uid\":\"42\",\"token\":\"t\"}");
        assertEquals("LoginSuccessed:uid=42", ShadowToast.getTextOfLatestToast());
        sdk.getCallBack().onLoginCallback(false, "wrong password");
        assertEquals("LoginFailed:msg=wrong password", ShadowToast.getTextOfLatestToast());
        sdk.getCallBack().onLoginCallback(true, "no json");
        assertEquals("LoginError:msg=no json", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payReportReachesTheGame() {
        activity.findViewById(R.id.pay_btn).performClick();

        // A success report with an order id shows code=0 and that id.
        sdk.getCallBack().onPayFinishCallback(true, "order-7");
        assertEquals("code=0,msg=order-7", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payFailsAfterItsRetries() throws Exception {
        List<String> failures = new ArrayList<>();
        PayInfo order = new PayInfo();
        // A 100-unit order whose outcome is collected in failures. The test blocks until a
        // callback adds an entry, then expects exactly one entry: onPayFailed with code -1 and an
        // empty message.
        order.setPay_money("100");

        sdk.pay(order, new PayCallback() {
            @Override
            public void onPaySuccess(int rspCode, String orderId) {
                failures.add("paid " + orderId);
            }

            @Override
            public void onPayFailed(int rspCode, String msg) {
                failures.add(rspCode + ":" + msg);
            }

            @Override
            public void onPayError(String errorMsg) {
                failures.add(errorMsg);
            }
        }, activity);

        LocalServer.waitFor(() -> !failures.isEmpty());
        assertEquals(List.of("-1:"), failures);
    }

    @Test
    public void logOutEndsTheSession() {
        // Simulates a logged-in session so the first click must clear both loggedIn and uid. The
        // second click, with nobody logged in, expects a different toast text.
        sdk.loggedIn = true;
        SDKSettings.uid = "42";

        activity.findViewById(R.id.log_out_btn).performClick();
        assertEquals("LoginSuccessed:uid成=", ShadowToast.getTextOfLatestToast());
        assertFalse(sdk.loggedIn);
        assertEquals("", SDKSettings.uid);

        activity.findViewById(R.id.log_out_btn).performClick();
        assertEquals("LoginSuccessed:uid=null", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitConfirmStopsAtItsHiddenLayout() {
        // The back key throws Resources.NotFoundException while building the exit confirmation.
        assertThrows(Resources.NotFoundException.class, activity::onBackPressed);
    }
}
