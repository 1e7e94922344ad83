/*
 * A dialog that fills the screen width and height, anchored at the top and pushed down by a fifth
 * of the display height, showing a scrollable text and a confirm button. Its theme, layout and
 * view ids are looked up by name through ResourceUtil. The constructor sets the window placement,
 * onCreate inflates the layout and initViews binds the views, so the views exist only after the
 * dialog is created, for example by show().
 */
package com.quavedor;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;

public class ContentDialog extends Dialog {

    private Activity activity;
    private Button btnConfirm;
    private TextView tvContent;

    /**
     * The activity is kept because onCreate and initViews resolve resources through it after
     * construction.
     */
    public ContentDialog(Activity activity) {
        super(activity, ResourceUtil.getStyleId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.activity = activity;
        // 修改对话框的显示位置
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP);
        //获取对话框当前的参数值
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
        //获取屏幕管理者
        WindowManager windowManager = activity.getWindowManager();
        //获取屏幕的宽高
        Display display = windowManager.getDefaultDisplay();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.x = WindowManager.LayoutParams.MATCH_PARENT;//设置x坐标
        // y is 20% of the display height in pixels, e.g. a 2000 px tall display gives an offset of
        // 400.
        layoutParams.y = (int) (display.getHeight() * 0.2);//设置y坐标
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        initViews();
    }

    private void initViews() {
        this.btnConfirm = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        this.tvContent = findViewById(ResourceUtil.getId(activity, StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})));
        // ScrollingMovementMethod lets the TextView scroll text longer than its visible area.
        tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());

        this.btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // With both flags off, neither an outside tap nor the back key closes the dialog, so the
        // confirm button is the way to close it.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
    }
}
