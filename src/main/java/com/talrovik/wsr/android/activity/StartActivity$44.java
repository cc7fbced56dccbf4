/*
 * SOS button. It plays a language-specific sound, picked by whether the device is online, then
 * starts the report upload service with extra_sos set to true.
 */
package com.talrovik.wsr.android.activity;

import android.content.Intent;
import android.view.View;

import com.talrovik.wsr.android.WsrApplication;
import com.talrovik.wsr.android.WsrReportUploadService;

class StartActivity$44
  implements View.OnClickListener
{
  final StartActivity activity;

  StartActivity$44(StartActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(View view) {
    if (activity.isOnline()) {
      // The file name joins a prefix, the upper-cased language code and ".mp3". For example, code
      // "de" gives "sosDE.mp3".
      activity.playSound("sos" + WsrApplication.getInstance().getSettingsManager().getLanguageCode().toUpperCase() + ".mp3");
    } else {
      activity.playSound("noInternetSos" + WsrApplication.getInstance().getSettingsManager().getLanguageCode().toUpperCase() + ".mp3");
    }
    
    Intent uploadService = new Intent(activity.getApplicationContext(), WsrReportUploadService.class);
    uploadService.putExtra("extra_sos", true);
    activity.startService(uploadService);
  }
}
