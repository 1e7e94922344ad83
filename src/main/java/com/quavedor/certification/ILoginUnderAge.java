package com.quavedor.certification;

/** The outcome of the real-name form. */
public interface ILoginUnderAge {
    void onSuccess();

    void onCancelClick();
}
