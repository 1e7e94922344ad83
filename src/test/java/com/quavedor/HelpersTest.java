/*
 * Robolectric tests for DialogManager's stack, the small dialogs, PermissionHelper,
 * PackageInfoUtil, asset copying, HttpManager's main-thread callbacks and LayoutVisibilityHelper's
 * flags. Each test builds MainActivity and then empties the dialog stack, because DialogManager is
 * a singleton whose stack would otherwise keep dialogs from earlier tests. PlainDialog gives the
 * stack a dialog that can really be built and shown.
 */
package com.quavedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Looper;

import com.quavedor.base.BaseDialog;
import com.quavedor.base.BasePresenter;
import com.quavedor.util.SDKSettings;
import com.quavedor.util.widget.ViewHolder;
import com.sdk.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The SDK's dialog stack, small dialogs and helpers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private Activity activity;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Makes the stack counts in dialogStackOpensPopsAndDismisses start from 0.
        DialogManager.getInstance().dismissAllDialogView();
    }

    /** An SDK dialog with a layout that the host has. */
    public static class PlainDialog extends BaseDialog<Object, BasePresenter<Object>> {
        public PlainDialog(Context context) {
            super(context, 0);
        }

        @Override
        protected BasePresenter<Object> createPresenter() {
            // No presenter is needed for these stack tests, and bindViews below has nothing to
            // bind.
            return null;
        }

        @Override
        protected int getLayoutId() {
            // A platform layout is present in every Android runtime, so inflation succeeds where
            // the SDK's own layouts throw.
            return android.R.layout.simple_list_item_1;
        }

        @Override
        protected void bindViews(ViewHolder holder) {
        }
    }

    @Test
    public void dialogStackOpensPopsAndDismisses() {
        DialogManager manager = DialogManager.getInstance();
        // Three ways of opening by class or by class name each push one dialog; the last pushed is
        // the top and is showing.
        manager.startDialogView(activity, PlainDialog.class);
        manager.startDialogViewWithViewName(activity, PlainDialog.class.getName());
        BaseDialog top = manager.startDialogViewFeedbackView(activity, PlainDialog.class);
        assertEquals(3, manager.getDialogViewStackSize());
        assertSame(top, manager.getLastDialogView());
        assertTrue(top.isShowing());

        // Dismissing the top dialog removes it from the stack and hides it.
        top.dismissDialogView();
        assertEquals(2, manager.getDialogViewStackSize());
        assertFalse(top.isShowing());
        // popped is the top dialog before popMultipleDialogView(1). After the pop the stack holds
        // one dialog, and this instance still reports showing.
        BaseDialog popped = manager.getLastDialogView();
        manager.popMultipleDialogView(1);
        assertEquals(1, manager.getDialogViewStackSize());
        assertTrue(popped.isShowing());

        // dismissAllDialogView empties the stack and hides the one dialog still in it.
        BaseDialog bottom = manager.getLastDialogView();
        manager.dismissAllDialogView();
        assertEquals(0, manager.getDialogViewStackSize());
        assertFalse(bottom.isShowing());
    }

    @Test
    public void smallDialogsStopAtTheirHiddenNames() {
        // The three builders throw NullPointerException in create; the other dialogs throw
        // Resources.NotFoundException when built or shown.
        assertThrows(NullPointerException.class, () -> new CustomDialog.Builder(activity).create());
        assertThrows(NullPointerException.class, () -> new LoadingDialog.LoadingDialogBuilder(activity).create());
        assertThrows(NullPointerException.class, () -> new DoubleButtonDialog.DialogBuilder(activity).create());
        assertThrows(Resources.NotFoundException.class, () -> MessageDialog.show(activity, "wait"));
        assertThrows(Resources.NotFoundException.class, () -> new ConfirmDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new ContentDialog(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> new NoticeDialog(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> new HyperlinkDialog(activity, "title", "see http://a.b").show());
        assertThrows(Resources.NotFoundException.class, () -> new TwoLinkDialog(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> new TwoLinkPromptDialog(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> new WebViewDialog(activity).show());
        assertThrows(Resources.NotFoundException.class, () -> new LogoDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new WebPageDialog(activity));
        assertThrows(Resources.NotFoundException.class, () -> new AssetTextDialog(activity));
    }

    @Test
    public void permissionsAreAskedOnce() {
        // The first call records a READ_SMS request. Asking again for the same permission leaves
        // the same request object as the last one, so no second request was made.
        String[] sms = {Manifest.permission.READ_SMS};
        PermissionHelper.requestPermission(activity, sms);
        ShadowActivity.PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(sms, first.requestedPermissions);

        PermissionHelper.requestPermission(activity, sms);
        assertSame(first, shadowOf(activity).getLastRequestedPermission());
        // 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED; a single -1 makes the result false.
        assertTrue(PermissionHelper.hasAllPermissionsGranted(new int[]{0, 0}));
        assertFalse(PermissionHelper.hasAllPermissionsGranted(new int[]{0, -1}));
        // the list of dangerous permissions is hidden, so none of the manifest's counts
        assertEquals(0, PermissionHelper.getDangerPermissions(activity).length);
        // the reflective checks name a hidden class: the permission counts as denied, with no rationale
        assertEquals(PackageManager.PERMISSION_DENIED, PermissionHelper.checkSelfPermission(activity, sms[0], "checkSelfPermission"));
        assertFalse(PermissionHelper.shouldShowRequestPermissionRationale(activity, sms[0], "shouldShowRequestPermissionRationale"));
    }

    @Test
    public void packageInfoReadsTheAppsIdAndSignature() {
        // getSign gives null for "" and for an unknown package, and getMessageDigest gives null
        // for two bytes.
        assertEquals("com.dgz1hf.guopan", PackageInfoUtil.getApplicationId(activity));
        assertNull(PackageInfoUtil.getSign(activity, ""));
        assertNull(PackageInfoUtil.getSign(activity, "no.such.app"));
        // the host gives the app no signature; the digest's algorithm name is hidden
        assertEquals("com.dgz1hf.guopan", PackageInfoUtil.getSign(activity, "com.dgz1hf.guopan"));
        assertNull(PackageInfoUtil.getMessageDigest(new byte[]{1, 2}));
    }

    @Test
    public void assetsAreFoundAndCopied() throws Exception {
        // The copy goes into the app's files directory. It must succeed and contain "gameId=1",
        // while a missing asset returns false. getGameDwPath returns the asset name when the asset
        // exists and "" otherwise.
        File copy = new File(activity.getFilesDir(), "config.properties");

        assertTrue(AssetCopier.copyAssetDirToFiles(activity, "sdk_config.properties", copy.getPath()));
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).contains("gameId=1"));
        assertFalse(AssetCopier.copyAssetDirToFiles(activity, "missing.txt", copy.getPath()));
        assertEquals("sdk_config.properties", AssetPathUtil.getGameDwPath(activity, "sdk_config.properties"));
        assertEquals("", AssetPathUtil.getGameDwPath(activity, "missing.txt"));
    }

    @Test
    public void httpManagerAnswersOnTheMainThread() throws Exception {
        // The failure branch also records whether it ran on the main looper.
        List<String> answers = new ArrayList<>();
        HttpManager.ResponseCallback callback = new HttpManager.ResponseCallback() {
            @Override
            public void onFailure(int statusCode, String body, String message) {
                answers.add("failure " + statusCode + " " + Looper.myLooper().equals(Looper.getMainLooper()));
            }

            @Override
            public void onResponse(int statusCode, String body, String message) {
                answers.add("response " + statusCode + " " + body);
            }
        };
        // Status 200 reaches onResponse and 404 reaches onFailure. Both are posted to the main
        // looper, so they run on idle() in the order they were sent.
        HttpManager.getInstance().sendResultCallback(200, "ok", "", callback);
        HttpManager.getInstance().sendResultCallback(404, "", "gone", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("response 200 ok", "failure 404 true"), answers);

        // The server is closed by the try-with-resources. The 500 ms sleep gives the pool thread
        // time to act before the server's request list is checked.
        try (LocalServer server = new LocalServer(200, "ok")) {
            RequestParams params = new RequestParams();
            params.setBaseUrl(server.url());
            params.setAPIPath("notice");
            HttpManager.getInstance().commitRequestTask(params, callback);
            Thread.sleep(500);
            // its POST stops at a hidden property name on the pool thread, before anything is sent
            assertEquals(List.of(), server.requests);
        }
    }

    @Test
    public void kfSwitchSetsTheShownParts() {
        // 0x02 | 0x08 is 10, which sets isShowUserPro and isShowLogo and leaves isShowEmail and
        // isShowKF false.
        LayoutVisibilityHelper.ControlKFSwitch(0x02 | 0x08);
        assertFalse(SDKSettings.isShowEmail);
        assertTrue(SDKSettings.isShowUserPro);
        assertFalse(SDKSettings.isShowKF);
        assertTrue(SDKSettings.isShowLogo);
    }
}
