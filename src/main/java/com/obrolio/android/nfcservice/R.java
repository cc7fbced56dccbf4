package com.obrolio.android.nfcservice;

public final class R {
}
