/*
 * Passes an NFC read on to the activity's scan handling. onServiceResult acts only when the result
 * carries NfcServiceData with a tag id and some stored preference key starts with "frFlag". Any
 * other read is dropped.
 */
package com.talrovik.wsr.android.activity;

import com.talrovik.wsr.android.util.PreferencesHelper;
import com.obrolio.android.nfcservice.NfcServiceData;
import com.obrolio.android.service.baseservice.ServiceResult;
import com.obrolio.android.service.baseservice.ServiceResultListener;

class StartActivity$1
    implements ServiceResultListener
{

    final StartActivity activity;

    StartActivity$1(StartActivity startactivity)
    {
        activity = startactivity;
    }

    public void onServiceResult(ServiceResult serviceresult)
    {
        NfcServiceData nfcservicedata = (NfcServiceData)serviceresult.getData();
        if (nfcservicedata != null && nfcservicedata.getNfcTagId() != null && PreferencesHelper.hasKeyWithPrefix(activity, "frFlag"))
        {
            // Non-empty embedded content wins over the tag id, and an empty string falls back to
            // the id.
            if (nfcservicedata.getNfcEmbeddedContent() != null && !nfcservicedata.getNfcEmbeddedContent().equals(""))
            {
                activity.handleScanResult(nfcservicedata.getNfcEmbeddedContent());
                return;
            } else
            {
                activity.handleScanResult(nfcservicedata.getNfcTagId());
                return;
            }
        } else
        {
            return;
        }
    }
}
