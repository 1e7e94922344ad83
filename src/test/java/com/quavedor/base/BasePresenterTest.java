/*
 * Tests how BasePresenter and HttpUtil send requests to LocalServer instances and how they report
 * the replies. Each reply is written as one string into the shared results list. After every
 * request the test waits until the list has grown by one, so the entries stay in request order.
 */
package com.quavedor.base;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.quavedor.LocalServer;
import com.quavedor.util.HttpCallback;
import com.quavedor.util.HttpUtil;
import com.sdk.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** How a presenter's request reaches the account server and its answer comes back. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {
    private final List<String> results = new ArrayList<>();

    /**
     * The anonymous presenter records each call to handleResult as tag|code|message|data.
     */
    private final BasePresenter<Object> presenter = new BasePresenter<Object>() {
        @Override
        protected void handleResult(String tag, int code, String message, String data) {
            results.add(tag + "|" + code + "|" + message + "|" + data);
        }
    };

    @Test
    public void answerComesBackByCode() throws Exception {
        try (LocalServer ok = new LocalServer(200, "{\"code\":0,\"msg\":\"fine\",\"data\":\"{uid:7}\"}");
             LocalServer refused = new LocalServer(200, "{\"code\":-4,\"msg\":\"taken\",\"data\":\"x\"}")) {
            // The empty second argument sends no body, and the recorded request shows this as the
            // trailing space in "/user/login?p1=a ".
            presenter.startRequest(ok.url() + "user/login?p1=a", "");
            LocalServer.waitFor(() -> results.size() == 1);
            presenter.startRequest(refused.url() + "user/register?p1=b", "");
            LocalServer.waitFor(() -> results.size() == 2);

            assertEquals(List.of("/user/login?p1=a "), ok.requests);
            // The tag is the URL without its query. With code 0 the data stands in the message
            // place, giving "{uid:7}|{uid:7}"; with code -4 the server's msg "taken" is kept.
            assertEquals(List.of(ok.url() + "user/login|0|{uid:7}|{uid:7}",
                    refused.url() + "user/register|-4|taken|x"), results);
        }
    }

    @Test
    public void httpUtilAnswersByType() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7 8");
        try (LocalServer server = new LocalServer(200, "{\"code\":3}");
             LocalServer broken = new LocalServer(500, "down");
             LocalServer notJson = new LocalServer(200, "<html>")) {
            // Each row pairs a request type with the server that answers it.
            for (Object[] request : new Object[][]{{1, server}, {2, server}, {2, broken}, {2, notJson}}) {
                HttpUtil.doPostAsync((int) request[0], ((LocalServer) request[1]).url(), params, new HttpCallback((Activity) null, "") {
                    @Override
                    public void onSuccess(int code, String body) {
                        results.add("success " + code + " " + body);
                    }

                    @Override
                    public void onError(int code, String message) {
                        results.add("error " + code);
                    }
                });
                // The expected size is taken before waiting and held in its own variable, because
                // the lambda can capture only an effectively final value.
                int answered = results.size() + 1;
                LocalServer.waitFor(() -> results.size() == answered);
            }
            // Type 1 reports the HTTP status with the body, and type 2 reports the "code" field of
            // the JSON body. A 500 status is an error carrying 500, and a reply that does not
            // parse as JSON is an error carrying -1.
            assertEquals(List.of("success 200 {\"code\":3}", "success 3 {\"code\":3}", "error 500", "error -1"), results);
            // The parameters are sent form-encoded in the body to "/", so the space in "7 8"
            // becomes "+".
            assertEquals("/ uid=7+8", server.requests.get(0));
        }
    }
}
