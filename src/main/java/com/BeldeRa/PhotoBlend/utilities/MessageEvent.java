/*
 * Pairs a purpose string with an untyped request code; OPTIONS_DIALOG is one predefined purpose
 * value.
 */
package com.BeldeRa.PhotoBlend.utilities;

public class MessageEvent {

    public String purpose;
    public Object requestCode;

    public static final String OPTIONS_DIALOG = "OPTIONS_DIALOG";

    public MessageEvent(String purpose, Object requestCode) {
        this.purpose = purpose;
        this.requestCode = requestCode;
    }

}
