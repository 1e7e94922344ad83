/*
 * Keeps one process-wide stack of open BaseDialog views and creates dialogs reflectively from a
 * Class or a class name. The start methods only call a public constructor of the given class and
 * push nothing here, so the stack holds just what callers pass to pushOneDialogView. Removal comes
 * in two forms: dismissDialogView takes a dialog off the stack and closes it, while
 * popOneDialogView only takes it off. The stack is created on the first push, so most readers
 * check it for null first.
 */
package com.quavedor;

import android.content.Context;
import android.os.Bundle;

import com.quavedor.base.BaseDialog;
import com.quavedor.stringfrog.StringFogDecryptor;
import com.quavedor.util.SHLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Stack;

public class DialogManager {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DialogManager instance;
    /**
     * Null until the first push; the newest dialog is on top.
     */
    private Stack<BaseDialog> dialogViewStack;

    public static DialogManager getInstance(){
            // The outer check skips locking once the instance exists; the inner one stops two
            // threads that both saw null from each creating an instance.
            if(instance == null){
                synchronized (DialogManager.class){
                    if(instance == null){
                        instance = new DialogManager();
                    }
                }
            }
            return instance;
    }

    /**
     * Dismisses from the top down until the stack is empty, so the most recently pushed dialog
     * closes first.
     */
    public void  dismissAllDialogView(){
        if(dialogViewStack != null){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogViewStack.size());
            while(dialogViewStack.size() >0){
                BaseDialog topView = getLastDialogView();
                // A null entry can't be removed by dismissDialogView, which ignores null, so
                // without this return the loop would never end.
                if (topView == null){
                    return;
                }
                dismissDialogView(topView);
            }
        }
    }
    public void dismissDialogView(BaseDialog dialogView){
        if(dialogViewStack != null && dialogViewStack.size() > 0 && dialogView != null ){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogView.getClass().getName());
            // Stack.remove drops the first equal element wherever it sits; the dialog is dismissed
            // even if it was not on the stack, as long as the stack is non-empty.
            dialogViewStack.remove(dialogView);
            dialogView.dismissDialogView();
        }
    }

    /**
     * Returns 0 before the first push.
     */
    public int getDialogViewStackSize() {
        int stackSize = 0;
        if(dialogViewStack != null){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogViewStack.size());
            stackSize = dialogViewStack.size();

        }
        return stackSize;
    }

    /**
     * Callers must make sure the stack exists and is non-empty: lastElement throws
     * NoSuchElementException on an empty stack, and a NullPointerException occurs before the first
     * push.
     */
    public BaseDialog getLastDialogView() {
        return dialogViewStack.lastElement();
    }

    /**
     * Pops the top only while the size exceeds the counter as it counts down. Size 5 with outNum 2
     * pops at 2 and at 1, leaving 3; size 2 with outNum 2 skips at 2 and pops at 1, leaving 1.
     * Size 1 pops nothing.
     */
    public void popMultipleDialogView(int outNum) {
        if(dialogViewStack != null ){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogViewStack.size());
            for (; outNum > 0; outNum--) {
                if (dialogViewStack.size() > outNum) {
                    BaseDialog topView = getLastDialogView();
                    if (topView == null){
                        return;
                    }
                    popOneDialogView(topView);
                }
            }
        }
    }

    /**
     * Only removes the dialog from the stack; it stays on screen.
     */
    public void popOneDialogView(BaseDialog dialogView){
        if(dialogViewStack != null && dialogViewStack.size() > 0 && dialogView != null ){
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+dialogView.getClass().getName());
            dialogViewStack.remove(dialogView);
        }
    }

    /**
     * Duplicates and null are accepted; a dialog pushed twice needs two removals.
     */
    public void pushOneDialogView(BaseDialog dialogView){
        if(dialogViewStack == null){
            dialogViewStack = new Stack<>();
        }
        dialogViewStack.push(dialogView);

    }

    /**
     * 使用类型，跳转对应dialog
     */
    public void startDialogView(Context mContext, final Class<?> clazz) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+ clazz);
        try {
            Constructor constructor = clazz.getConstructor(new Class[]{Context.class});
            constructor.newInstance(mContext);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     *  使用类型，跳转对应dialog
     */
    public void startDialogView(Context mContext, final Class<?> clazz, int icon) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+ clazz);
        try {
            // Matches only a constructor declared with a primitive int; one taking Integer is not
            // found and ends in NoSuchMethodException.
            Constructor constructor = clazz.getConstructor(new Class[]{Context.class,int.class});
            constructor.newInstance(mContext,icon);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public void startDialogView(Context mContext, final Class<?> clazz, Bundle bundle) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+ clazz);
        try {
            // The Bundle is passed as given, so a null Bundle reaches the constructor unchanged.
            Constructor constructor = clazz.getConstructor(new Class[]{Context.class,Bundle.class});
            Object object = constructor.newInstance(mContext,bundle);
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+object.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the new dialog, or null when any reflective step fails; a class that is not a
     * BaseDialog makes the cast throw ClassCastException, which is not caught.
     */
    public BaseDialog startDialogViewFeedbackView(Context mContext, final Class<?> clazz) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+ clazz);

        try {
            Constructor constructor = clazz.getConstructor(new Class[]{Context.class});
            Object object = constructor.newInstance(mContext);
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+object.getClass().getName());
            return (BaseDialog) object;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 使用类名，跳转对应dialog
     */
    public void startDialogViewWithViewName(Context mContext,String viewName) {
        SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+ viewName);
        try {
            // forName needs the fully qualified binary name, with $ for nested classes; an unknown
            // name is only printed.
            Class<?> clazz = Class.forName(viewName);
            Constructor constructor = clazz.getConstructor(new Class[]{Context.class});
            Object object = constructor.newInstance(mContext);
            SHLog.i(StringFogDecryptor.decrypt(new byte[]{}, new byte[]{})+object.getClass().getName());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
