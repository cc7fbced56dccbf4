package com.obrolio.android.nfcservice;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NfcServiceStringsTest {
    @Test
    public void pinnedIdsReadTheServiceMessages() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("OK", context.getString(R.string.nfcServiceOk));
        assertEquals("WSR", context.getString(R.string.app_name));
    }
}
