package com.obrolio.android.nfcservice;

import com.obrolio.android.service.baseservice.ServiceResult;
import com.obrolio.android.service.baseservice.ServiceResultListener;

/**
 * Listener for NfcService results that passes on one string per scan: the tag's embedded content
 * when it has any, otherwise the tag id. A result without a tag id is dropped.
 */
public abstract class OnNfcTagScannedListener implements ServiceResultListener
{
    public abstract void onNfcTagScanned(String id);

    @Override
    public void onServiceResult(ServiceResult serviceResult)
    {
        NfcServiceData nfcServiceData = (NfcServiceData) serviceResult.getData();
        if (nfcServiceData == null || nfcServiceData.getNfcTagId() == null)
            return;

        // An empty content counts as absent and falls back to the id.
        if (nfcServiceData.getNfcEmbeddedContent() != null && !nfcServiceData.getNfcEmbeddedContent().equals(""))
            onNfcTagScanned(nfcServiceData.getNfcEmbeddedContent());
        else
            onNfcTagScanned(nfcServiceData.getNfcTagId());
    }
}
