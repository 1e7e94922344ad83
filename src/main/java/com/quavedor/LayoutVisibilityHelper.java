/*
 * Turns a bit flag into SDKSettings show/hide switches and applies two of them to views inside an
 * already built dialog. ControlKFSwitch must run before the isShow methods, because they only read
 * the switches.
 */
package com.quavedor;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.SDKSettings;

public class LayoutVisibilityHelper {
    static{

        // The result is discarded; the call runs once, when the class is loaded.
        StringFogDecryptor.decrypt(new byte[]{}, new byte[]{});
    }

    /**
     * KFFlag = (isShowEmail ? 1 : 0) | (isShowUserPro ? 2 : 0) | (isShowKF ? 4 : 0)
     | (isShowLogo ? 8 : 0);
     */
    public static void ControlKFSwitch(int KFFlag) {
        // Bits 0 to 3 map to email, user pro, KF and logo. For example, KFFlag 9 (binary 1001)
        // turns email and logo on and the other two off.
        SDKSettings.isShowEmail = (KFFlag & 0x01) > 0;
        SDKSettings.isShowUserPro = (KFFlag & 0x02) > 0;
        SDKSettings.isShowKF = (KFFlag & 0x04) > 0;
        SDKSettings.isShowLogo = (KFFlag & 0x08) > 0;
    }

    /**
     * Hides the logo with INVISIBLE, so it keeps its layout space. A missing view is ignored, and
     * nothing is made visible when the switch is on.
     */
    public static void isShowLogo(Dialog dialog, Context context)
    {
            ImageView loginLogo = dialog.findViewById(ResourceUtil.getId(context, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            if (loginLogo != null)
                if (!SDKSettings.isShowLogo) {
                    loginLogo.setVisibility(View.INVISIBLE);
                }
    }

    public static void isShowUserPro(Dialog dialog,Context context)
    {
        // The view is looked up only when it has to be hidden.
        if (!SDKSettings.isShowUserPro) {
            RelativeLayout document = dialog.findViewById(ResourceUtil.getId(context,StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
            document.setVisibility(View.INVISIBLE);
        }
    }
}
