/*
 * A ContentObserver that, on each change notification, queries the SMS inbox newest first and
 * takes the first 4 to 6 digit run in that one message's body. It posts that run to the handler as
 * a MSG_RECEIVED_CODE message.
 */
package com.quavedor.util;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches the SMS inbox and hands the verification code of the newest message to the handler
 * (what 10000, obj the code).
 */
public class SmsContentObserver extends ContentObserver {
    public static final int MSG_RECEIVED_CODE = 10000;
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    /**
     * The lookarounds keep a match from starting or ending inside a longer digit run. For example,
     * "Code 482913, valid for 5 minutes (ref 12)" yields 482913, because 5 and 12 are too short.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

    private final Context context;
    private final Handler handler;

    public SmsContentObserver(Context context, Handler handler) {
        // Handing the handler to ContentObserver makes onChange run on that handler's looper.
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        try (Cursor cursor = context.getContentResolver().query(INBOX, new String[]{"body"}, null, null, "date desc")) {
            // A null cursor or an empty inbox sends nothing.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            // Column 0 is body because it is the only column projected; only the newest message is
            // examined.
            Matcher matcher = CODE.matcher(cursor.getString(0));
            if (matcher.find()) {
                Message.obtain(handler, MSG_RECEIVED_CODE, matcher.group()).sendToTarget();
            }
        }
    }
}
