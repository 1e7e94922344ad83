/*
 * Dialog with two tabs, one to recover and one to change an account password, built on BaseDialog
 * with a PasswordPresenter. bindViews looks up its views by resource name, prefills both account
 * fields from shared preferences and builds the tabs. One clicked view sends the current tab's
 * fields to the presenter. Results come back through receiveUserFindPwd or receiveUserModifyPwd,
 * which toast a message for each result code and close the dialog on success. Other views open a
 * different dialog through DialogManager and dismiss this one.
 */
package com.quavedor;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.quavedor.base.BaseDialog;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.ResourceUtil;
import com.quavedor.util.ToastUtil;
import com.quavedor.util.SqlHelper;
import com.quavedor.util.widget.ViewHolder;

public class PwdDialogView extends BaseDialog
        <PasswordView, PasswordPresenter> implements PasswordView, View.OnClickListener, TabHost.OnTabChangeListener
{
    private ImageButton backButton,closeButton;
    private TextView tipText;
    /**
     * Tab 0 reads accountInput and findCodeInput; any other tab reads modifyAccountInput,
     * oldPwdInput, newPwdInput and confirmPwdInput.
     */
    private EditText accountInput,findCodeInput,modifyAccountInput,oldPwdInput,newPwdInput,confirmPwdInput;
    private Button submitButton;
    /**
     * Assigned in setupTabs at the end of bindViews; onClick and updateTabStyles read it, so they
     * depend on bindViews having run.
     */
    private TabHost tabHost;


    /**
     * The style passed to BaseDialog is looked up by name at run time.
     */
    public PwdDialogView(Context context)
    {
        super(context, ResourceUtil.getStyleId(context,StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
    }

    @Override
    protected PasswordPresenter createPresenter()
    {
        return new PasswordPresenter();
    }

    @Override
    protected void bindViews(ViewHolder holder)
    {
        // Every view is resolved by resource name through ResourceUtil, so a renamed layout id
        // makes the lookup fail here rather than at build time.
        accountInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        findCodeInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        modifyAccountInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        oldPwdInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        newPwdInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        confirmPwdInput=(EditText)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));

        backButton=(ImageButton)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        tipText=(TextView)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        submitButton=(Button)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        closeButton=(ImageButton)holder.getView(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));

        // All four views share this listener, and onClick tells them apart by id.
        submitButton.setOnClickListener(this);
        tipText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // Both account fields start from the same stored account so whichever tab is shown is
        // prefilled; an empty string is used when nothing is stored.
        SharedPreferences sp=getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE);
        String account=sp.getString(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}), "");
        accountInput.setText(account);
        modifyAccountInput.setText(account);

        setCancelable(false);
        // Runs last in bindViews, after all fields are assigned.
        setupTabs(holder);
    }

    @Override
    protected int getLayoutId()
    {
        return ResourceUtil.getLayoutId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}));
    }

    @Override
    public void onClick(View v)
    {
        // The ids are resolved by name on each click and compared in order; the first matching
        // branch wins and an unmatched id does nothing.
        int id=v.getId();
        if(id==ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})))
        {
            // Index 0 is the first tab added in setupTabs; any other index is handled as the
            // change-password tab.
            if (tabHost.getCurrentTab()==0)
            {
                findPwd();
            }
            else
            {
                modifyPwd();
            }

        }
        else if (id==ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})))
        {
            // The next dialog is started before this one is dismissed.
            DialogManager.getInstance().startDialogView(getViewContext(), BindPhoneDialog.class);
            dismissDialogView();
        }
        else if (id==ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})) || id==ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})))
        {
            // Two different ids lead to the same action, opening LoginDialog2.
            DialogManager.getInstance().startDialogView(getViewContext(), LoginDialog2.class);
            dismissDialogView();
        }
    }

    @Override
    public void onTabChanged(String tabId)
    {
        // The tabId argument is ignored; styling is driven by the current index.
        updateTabStyles(tabHost.getCurrentTab());
    }

    /**
     * Marks the tab at index as selected: in each indicator the image is visible only for that tab
     * (INVISIBLE keeps its layout space) and the text takes one of two colors. With two tabs and
     * index 1, tab 0's image is hidden and tab 1's is shown.
     */
    private void updateTabStyles(int index)
    {
        TabWidget tabWidget=tabHost.getTabWidget();
        int tabCount=tabWidget.getChildCount();

        for(int i=0;i<tabCount;i++)
        {
            View v=tabWidget.getChildAt(i);
            ImageView imageView=v.findViewById(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            imageView.setVisibility(index==i?View.VISIBLE:View.INVISIBLE);
            TextView textView=v.findViewById(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // both decrypted values have to be color strings.
            textView.setTextColor(Color.parseColor(index==i?StringFogDecryptor.decrypt(new byte[]{},new byte[]{}):StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        }
    }

    private void setupTabs(ViewHolder holder)
    {
        // The view context is cast to Activity, so this dialog has to be built with an Activity
        // context or a ClassCastException is thrown here.
        LayoutInflater inflater=((Activity)getViewContext()).getLayoutInflater();

        // The dialog layout has to contain a TabHost with the platform id android.R.id.tabhost.
        tabHost=(TabHost) holder.getView(android.R.id.tabhost);
        // A TabHost found in a layout needs setup() before addTab can be called.
        tabHost.setup();

        Context context=getViewContext();

        // Each tab's indicator is a separately inflated view with its own label, and setContent
        // points at a view id already present in the dialog layout.
        View v1=inflater.inflate(ResourceUtil.getLayoutId(context,StringFogDecryptor.decrypt(new byte[]{},new byte[]{})),null);
        TextView tv=v1.findViewById(ResourceUtil.getId(context,StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        tv.setText(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}));
        tabHost.addTab(tabHost.newTabSpec(StringFogDecryptor.decrypt(new byte[]{},new byte[]{})).setIndicator(v1).setContent(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));

        View v2=inflater.inflate(ResourceUtil.getLayoutId(context,StringFogDecryptor.decrypt(new byte[]{},new byte[]{})),null);
        TextView tv1=v2.findViewById(ResourceUtil.getId(context,StringFogDecryptor.decrypt(new byte[]{},new byte[]{})));
        tv1.setText(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}));
        tabHost.addTab(tabHost.newTabSpec(StringFogDecryptor.decrypt(new byte[]{},new byte[]{})).setIndicator(v2).setContent(ResourceUtil.getId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));

        // The change listener is attached after the starting tab is chosen, so updateTabStyles(0)
        // is called directly to style the initial state.
        tabHost.setCurrentTab(0);
        tabHost.setOnTabChangedListener(this);
        updateTabStyles(0);
    }

    /**
     * Reads the four fields as typed and passes them to the presenter without checks of its own.
     */
    private void modifyPwd()
    {
        String account=modifyAccountInput.getText().toString();
        String oldPwd=oldPwdInput.getText().toString();
        String newPwd=newPwdInput.getText().toString();
        String confirmPwd=confirmPwdInput.getText().toString();
        presenter.userModifyPwd(getViewContext(), account,oldPwd,newPwd,confirmPwd);
    }

    /**
     * Passes the account and recovery code as typed, without checks of its own.
     */
    private void findPwd()
    {
        String account=accountInput.getText().toString();
        String findCode=findCodeInput.getText().toString();
        presenter.userFindPwd(getViewContext(), account, findCode);
    }

    /**
     * 0 means success: the toast shown depends on whether the typed recovery code contains a
     * particular decrypted string, then the dialog closes. Codes -1, -2, -10 and -11 each show
     * their own message and keep the dialog open; other codes, and msg, are ignored.
     */
    @Override
    public void receiveUserFindPwd(int code, String msg)
    {
        if(code==0)
        {
            if(findCodeInput.getText().toString().contains(StringFogDecryptor.decrypt(new byte[]{},new byte[]{})))
            {
                ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
            }
            else
            {
                ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
            }
            dismissDialogView();
        }
        else if (code==-1)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
        else if (code==-2)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
        else if (code==-10)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
        else if (code==-11)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
    }

    /**
     * On 0 the new password is saved to shared preferences and the local database, then the dialog
     * closes.
     */
    @Override
    public void receiveUserModifyPwd(int code, String msg)
    {
        if(code==0)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));

            // Account and new password are read from the fields again, so they are the field
            // values when the response arrives.
            SharedPreferences.Editor editor= getViewContext().getSharedPreferences(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}), Context.MODE_PRIVATE).edit();
            String account=modifyAccountInput.getText().toString();
            String newPwd=newPwdInput.getText().toString();
            editor.putString(StringFogDecryptor.decrypt(new byte[]{},new byte[]{}),newPwd);
            // commit writes the preference synchronously, before the database update below.
            editor.commit();

            SqlHelper sqlHelper=new SqlHelper(getViewContext());
            // The SQL text is joined from decrypted pieces around three ? placeholders, which
            // take, in order, the current time in milliseconds, the new password and the account.
            sqlHelper.executeSql(StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+"?"+StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+"?"+StringFogDecryptor.decrypt(new byte[]{},new byte[]{})+"?"+StringFogDecryptor.decrypt(new byte[]{},new byte[]{}),System.currentTimeMillis(),newPwd,account);

            dismissDialogView();
        }
        else  if (code==-1)
        {
            // Codes -1, -2 and -9 each show their own message without closing the dialog; any
            // other nonzero code is ignored.
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
        else  if (code==-2)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }
        else  if (code==-9)
        {
            ToastUtil.show(getViewContext(),getViewContext().getString(ResourceUtil.getStringId(getViewContext(),StringFogDecryptor.decrypt(new byte[]{},new byte[]{}))));
        }

    }

}
