/*
 * Lists the three alert choices: none, vibration, or a sound.
 */
package com.obrolio.android.nfcservice.enums;

public enum NfcAlertType {
    NONE,
    VIBRATE,
    SOUND;
}
