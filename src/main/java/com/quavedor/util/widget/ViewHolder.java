/*
 * Wraps a dialog's root view and looks up its children by id on each call, without caching them.
 */
package com.quavedor.util.widget;

import android.view.View;

/**
 * Finds the views of a dialog's layout under its root view.
 */
public class ViewHolder {
    private final View root;

    public ViewHolder(View root) {
        this.root = root;
    }

    /**
     * Returns null when no view with that id lies under root, and the setters below would then
     * throw NullPointerException.
     */
    public View getView(int id) {
        return root.findViewById(id);
    }

    public void setGone(int id) {
        getView(id).setVisibility(View.GONE);
    }

    public void setInvisible(int id) {
        getView(id).setVisibility(View.INVISIBLE);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }
}
