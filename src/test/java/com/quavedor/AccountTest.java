package com.quavedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavedor.timeBroadcast.AlarmBroadcastReceiver;
import com.quavedor.util.Md5Util;
import com.quavedor.util.ParamEncoder;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.SmsContentObserver;
import com.quavedor.util.SqlHelper;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account dialogs and presenters, and the rules they rest on, as the SDK joins them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private Activity activity;

    @Before
    public void start() {
        // A new activity per test serves as the Context that the dialogs and presenters are built
        // with.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void accountDialogsStopAtTheirHiddenLayouts() {
        // Each constructor throws, and the stack size of 0 afterwards shows that none of them
        // pushed itself onto DialogManager before throwing.
        assertThrows(Resources.NotFoundException.class, () -> new LoginDialog2(activity));
        assertThrows(Resources.NotFoundException.class, () -> new LoginDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new RegisterDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new PhoneRegisterDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new PwdDialogView(activity));
        assertThrows(Resources.NotFoundException.class, () -> new BindPhoneDialog(activity));
        assertEquals(0, DialogManager.getInstance().getDialogViewStackSize());
    }

    @Test
    public void phoneLoginChecksThePhoneAndTheCode() {
        LoginPresenter2 presenter = new LoginPresenter2();

        // "2380013800" has 10 digits and starts with 2, so it is rejected. The latest toast has
        // empty text, which differs from the null seen when no toast was shown.
        presenter.mobileLogin(activity, "2380013800", "1234");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // Clears the recorded toasts, so the next assertion sees only the toast raised for the
        // blank code.
        ShadowToast.reset();
        // A valid number with a blank code is rejected the same way.
        presenter.mobileLogin(activity, "13800138000", " ");
        assertEquals("", ShadowToast.getTextOfLatestToast());
        // a valid number and code pass the checks and stop at the request's hidden waiting message
        assertThrows(Resources.NotFoundException.class, () -> presenter.mobileLogin(activity, "13800138000", "1234"));
    }

    @Test
    public void registerChecksThePasswordLength() {
        RegisterPresenter presenter = new RegisterPresenter();
        // The sentinel shows how far userRegist got. With the 5-character password it throws
        // before imei is written; with the 6-character one it writes imei and then throws.
        SDKSettings.imei = "unset";

        assertThrows(Resources.NotFoundException.class, () -> presenter.userRegist(activity, "", "12345"));
        assertEquals("unset", SDKSettings.imei);
        assertThrows(Resources.NotFoundException.class, () -> presenter.userRegist(activity, "", "123456"));
        assertTrue(!"unset".equals(SDKSettings.imei));
    }

    @Test
    public void noRequestWithoutNetwork() {
        // With no active network, userRegist shows a toast and returns without throwing, so no
        // request starts.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        new RegisterPresenter().userRegist(activity, "", "123456");
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paramsAreSentByPositionAndSigned() {
        // A known key makes the signature traceable: it is the MD5 of the parameter string
        // followed by "key".
        SDKSettings.appKey = "key";

        // The null third group is skipped, the space and "&" are form-encoded, and an unsigned
        // string gets no sign field.
        assertEquals("p1=g&p2=c&p3=138+00%26", ParamEncoder.getRegisterAndLoginParams(new String[]{"g", "c"}, new String[]{"138 00&"}, null, false));
        String signed = ParamEncoder.getRegisterAndLoginParams(null, new String[]{"bob", "pw"}, new String[]{"g"}, true);
        assertEquals("p1=bob&p2=pw&p3=g&sign=" + Md5Util.getMD5("p1=bob&p2=pw&p3=gkey"), signed);
        // Phone registration puts userData first, then common, then the verify code as p4.
        assertEquals("p1=13800138000&p2=pw&p3=g&p4=9921", ParamEncoder.getPhoneRegisterParams(new String[]{"13800138000", "pw"}, new String[]{"g"}, "9921", false));
        // The verify-code request puts common before the phone and is never signed.
        assertEquals("p1=g&p2=13800138000", ParamEncoder.getMobileVerifyCode("13800138000", new String[]{"g"}));
        // Mobile login puts the phone and the code first, then common, and is always signed.
        assertTrue(ParamEncoder.getMobileLoginParams("13800138000", new String[]{"g"}, "9921").startsWith("p1=13800138000&p2=9921&p3=g&sign="));
        // A fixed digest of "abc" pins the output as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.getMD5("abc"));
    }

    /**
     * Stub provider: every query returns the same single row with a body column, whatever the uri,
     * projection or sort, so the observer's newest message is always this text.
     */
    public static class SmsProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"body"});
            cursor.addRow(new Object[]{"Code 482913, valid for 5 minutes (ref 12)"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void smsObserverHandsOnTheCode() {
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        List<Object> codes = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what + ":" + msg.obj);
            }
        };

        // Calls onChange directly instead of waiting for a notification. The code message goes to
        // a main-looper handler, so idle() delivers it before the assertion. 10000 is
        // MSG_RECEIVED_CODE, and 482913 is the only 4 to 6 digit run in the stub's body.
        new SmsContentObserver(activity, handler).onChange(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("10000:482913"), codes);
    }

    @Test
    public void loginRecordsStopAtTheirHiddenSql() {
        SqlHelper helper = new SqlHelper(activity);

        // An empty statement throws SQLiteException. The values are bound through ?, so the
        // apostrophe in "it's" is stored as is, without quoting.
        assertThrows(SQLiteException.class, () -> helper.executeSql(""));
        helper.executeSql("INSERT INTO login_record VALUES (?, ?, '1', 'login')", "bob", "it's");
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT account, password FROM login_record", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("bob", cursor.getString(0));
            assertEquals("it's", cursor.getString(1));
        }
    }

    @Test
    public void antiAddictionStopsAtItsHiddenConfirmLayout() {
        // The anti-addiction controller throws while it is being constructed.
        assertThrows(Resources.NotFoundException.class, () -> new AgeLimitController(activity));
    }

    @Test
    public void alarmsReachTheListenerThatTheSdkSet() {
        List<String> calls = new ArrayList<>();
        // Records which listener method each alarm action reaches.
        AlarmBroadcastReceiver.IAlarmListener listener = new AlarmBroadcastReceiver.IAlarmListener() {
            @Override
            public void sendAlive() {
                calls.add("alive");
            }

            @Override
            public void showUnderAgeDialog() {
                calls.add("under age");
            }

            @Override
            public void showSleepDialog() {
                calls.add("sleep");
            }
        };
        // the heartbeat timer sets the listener, then stops at the hidden alarm service name
        assertThrows(NullPointerException.class, () -> new AliveAlarm(activity).aliveTimer("60", listener));

        // A new receiver is not given the listener, so the calls below reach the listener that
        // aliveTimer set above. The empty action must add nothing and show no toast, and the three
        // named actions must arrive in order.
        AlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver();
        for (String action : new String[]{AlarmBroadcastReceiver.ACTION_ALIVE, AlarmBroadcastReceiver.ACTION_UNDER_AGE,
                AlarmBroadcastReceiver.ACTION_SLEEP, ""}) {
            receiver.onReceive(activity, new Intent(action));
        }
        assertEquals(List.of("alive", "under age", "sleep"), calls);
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
