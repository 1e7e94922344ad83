package com.quavedor.base;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavedor.DialogManager;
import com.quavedor.util.widget.ViewHolder;

/**
 * An SDK dialog: it is the view of its presenter, builds its layout, joins DialogManager's stack and
 * shows itself when it is constructed.
 */
public abstract class BaseDialog<V, P extends BasePresenter<V>> extends Dialog {
    private final Context context;
    protected P presenter;

    @SuppressWarnings("unchecked")
    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        View root = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(root);
        bindViews(new ViewHolder(root));
        DialogManager.getInstance().pushOneDialogView(this);
        show();
    }

    protected abstract P createPresenter();

    protected abstract int getLayoutId();

    protected abstract void bindViews(ViewHolder holder);

    /** The context the dialog was opened with, the game's activity. */
    public Context getViewContext() {
        return context;
    }

    /** Closes the dialog and takes it off DialogManager's stack. */
    public void dismissDialogView() {
        DialogManager.getInstance().popOneDialogView(this);
        if (presenter != null) {
            presenter.detachView();
        }
        dismiss();
    }
}
