/*
 * Each of the three constructors sets at most one field and the rest keep their defaults. message
 * stays "" unless a string is passed, and realNameAuthed is false except through the boolean
 * constructor.
 */
package com.obvifen.sdk.entity.eventbus;

/**
 * EventBus event: the charge check passed (or the real-name step before pay did); the pay page is
 * to open. message is the server's text to show on it ("" when none); realNameAuthed is true when
 * it comes right after a successful real-name check.
 */
public class OpenPaymentWrap {
    private String message = "";
    private boolean realNameAuthed;

    public OpenPaymentWrap() {
    }

    public OpenPaymentWrap(String message) {
        this.message = message;
    }

    public OpenPaymentWrap(boolean realNameAuthed) {
        this.realNameAuthed = realNameAuthed;
    }

    public String getMessage() {
        return message;
    }

    public boolean isRealNameAuthed() {
        return realNameAuthed;
    }
}
