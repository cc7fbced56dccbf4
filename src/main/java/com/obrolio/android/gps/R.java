package com.obrolio.android.gps;

public final class R {
}
