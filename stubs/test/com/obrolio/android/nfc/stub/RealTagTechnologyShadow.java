package com.obrolio.android.nfc.stub;

import org.robolectric.annotation.Implements;

/**
 * Replaces Robolectric's shadow of android.nfc.tech.BasicTagTechnology, whose connect/close only
 * flip a flag, so that the real code runs: connect asks the tag's INfcTag and marks the technology
 * connected on the Tag, which transceive checks.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology")
public class RealTagTechnologyShadow
{
}
