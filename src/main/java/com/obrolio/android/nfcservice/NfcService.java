/*
 * Turns the hosting activity into an NFC tag reader that hands each accepted scan to the
 * BaseService result pipeline. The constructor stores the activity, applies defaults and builds
 * the foreground-dispatch pending intent and filters. The lifecycle overrides enable dispatch on
 * start and resume and disable it on stop and pause, so tags reach onNewIntentReceived while the
 * activity is in front. Each NFC intent is parsed by NfcUtils, optionally enriched, filtered by a
 * countdown timer that throttles repeated reads, then followed by an optional vibrate or sound
 * alert and generateResult. The static checkNfcConfiguration works without an instance and asks
 * the user to switch NFC on or reports that it is missing.
 */
package com.obrolio.android.nfcservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Parcelable;
import android.os.Vibrator;
import android.util.Log;

import com.obrolio.android.nfcservice.enums.NfcAlertType;
import com.obrolio.android.nfcservice.enums.NfcSourceType;
import com.obrolio.android.nfcservice.nfchelpers.NfcUtils;
import com.obrolio.android.nfcservice.utils.AudioUtils;
import com.obrolio.android.nfcservice.utils.InterfaceUtils;
import com.obrolio.android.service.baseservice.BaseService;
import com.obrolio.android.service.baseservice.ServiceResult;

/**
 * Marks the class as relying on API level 10 calls such as foreground dispatch, which suppresses
 * lint warnings about them for lower minimum SDK levels.
 */
@TargetApi(10)
public class NfcService extends BaseService
{
    /**
     * Log tag for the debug message written when a repeated tag is rejected.
     */
    private static final String TAG = NfcService.class.getName();
    /**
     * Identifier handed to the BaseService constructor.
     */
    private static final String SERVICE_CODE = "NFCSERVICE_CODE";
    /**
     * Asset file played for the SOUND alert when no custom path is set; it is also named in the
     * error shown when playback fails.
     */
    public static final String FILE_NFC_SOUND_ALERT = "nfc_scan.mp3";

    /**
     * The hosting Activity; it stays null if the constructor received any other Context, and in
     * that case no NFC setup happens.
     */
    private Context context;

    /**
     * When true, the throttle rejects only a tag whose id equals the last accepted one; when
     * false, any read during the interval is rejected.
     */
    private boolean isReadingIntervalForSameId = false;
    /**
     * When true, NfcUtils.readAdditionalInfo enriches each read before the interval check runs.
     */
    private boolean isReadingAdditionalContent = false;
    /**
     * Gates executeNfcAlert for accepted reads; the constructor turns it on.
     */
    private boolean alertOnReading;

    // default 0 - any interval acceptable. If value is set equals interval
    // read tags only one in this period. It depends also from isReadingIntervalForSameId value
    private int countDownInterval = 0;
    /**
     * Runs on its own thread after each accepted read, and its isPassedInterval result decides
     * whether the next read counts as too early.
     */
    private NfcCountDownTimer nfcTimer;

    /**
     * Selects vibrate or sound in executeNfcAlert; NONE or null gives no alert.
     */
    private NfcAlertType nfcAlertType = NfcAlertType.NONE;

    // path of a custom sound file for the sound alert; if null the default file from assets is played
    private String audioAlertSound = null;

    /**
     * Id of the last accepted tag, which checkIsLastIdEqual compares new reads against; rejected
     * reads never update it.
     */
    private String nfcTagId;

    /**
     * Shared by all instances and by the static helpers, so a second enable-NFC question is not
     * stacked while one is open; both dialog buttons clear it.
     */
    static boolean isMsgBoxNfcAvailableVisible = false;


    private NfcSourceType nfcSourceType = NfcSourceType.TAGID;

    /**
     * Obtained in setupPendingIntents and null on devices without NFC hardware, which is why every
     * lifecycle method checks it first.
     */
    private NfcAdapter mNfcAdapter;
    /**
     * The pending intent, filters and tech lists are the three arguments passed to each
     * enableForegroundDispatch call.
     */
    private PendingIntent mPendingIntent;
    private IntentFilter[] mIntentFiltersArrays;
    private String[][] mTechListsArrays;

    public String getAudioAlertSound() {
        return audioAlertSound;
    }

    public void setAudioAlertSound(String audioAlertSound) {
        this.audioAlertSound = audioAlertSound;
    }

    /**
     * Takes seconds and stores milliseconds, so 5 becomes 5000. The timer picks up the new value
     * at the next accepted read, when checkIfIntervalPassed resets its countdown.
     */
    public void setNfcReadingInterval(int nfcReadingInterval) {
        this.countDownInterval = nfcReadingInterval * 1000;
    }


    public void setNfcReadingIntervalForSameId(boolean readingIntervalForSameId) {
        isReadingIntervalForSameId = readingIntervalForSameId;
    }

    public void setNfcReadingAdditionalContent(boolean readingAdditionalContent) {
        isReadingAdditionalContent = readingAdditionalContent;
    }


    public NfcSourceType getNfcSourceType() {
        return nfcSourceType;
    }

    public void setNfcSourceType(NfcSourceType nfcSourceType) {
        this.nfcSourceType = nfcSourceType;
    }

    public void setNfcAlertType(NfcAlertType nfcAlertType)
    {
        this.nfcAlertType = nfcAlertType;
    }

    public NfcAlertType getNfcAlertType() {
        return nfcAlertType;
    }

    public NfcService(Context passedContext)
    {
        super(passedContext, SERVICE_CODE);

        // Foreground dispatch needs an Activity. With any other Context, only an error dialog is
        // shown, and every field keeps its declared default, including a null context and a null
        // timer.
        if ( !(passedContext instanceof Activity) )
            InterfaceUtils.showErrorDialog(passedContext, "Context has to be activity that hosts nfc service. " +
                    "Service not initialised properly");
        else
        {
            this.context = passedContext;

            // Defaults are throttling by same id, a 5-second interval (5000 ms), a vibration on
            // each accepted read and no additional content.
            setNfcReadingIntervalForSameId(true);
            setNfcReadingInterval(5);
            setAlertOnReading(true);
            setNfcAlertType(NfcAlertType.VIBRATE);
            setNfcReadingAdditionalContent(false);

            // Must run after context is assigned, because both the PendingIntent and the adapter
            // lookup use it.
            setupPendingIntents();

            // never stop timer if exist, instead if not passed interval show message for user
            // wait until finish
            if ( nfcTimer == null ) {

                // Created once and given the 5000 ms set just above as its first countdown.
                nfcTimer = new NfcCountDownTimer();
                nfcTimer.setCountDownTime(countDownInterval);
            }
        }
    }

    @Override
    public void onServiceStart() {

        // Dispatch is enabled only when NFC is switched on. An IllegalStateException, which
        // enableForegroundDispatch throws when the activity is not resumed, is printed and
        // ignored, and onResumeReceived enables dispatch later.
        if (mNfcAdapter != null && mNfcAdapter.isEnabled() ) {
            try {
                mNfcAdapter.enableForegroundDispatch((Activity)context, mPendingIntent, mIntentFiltersArrays, mTechListsArrays);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onServiceStop()
    {
        // Both checks cover a constructor that skipped setup because it was not given an Activity.
        if(mNfcAdapter != null )
            if (context instanceof Activity)
            {
                try{
                    mNfcAdapter.disableForegroundDispatch((Activity)context);
                } catch (IllegalStateException ie)
                {
                    ie.printStackTrace();
                }
            }


    }

    @Override
    public void onNewIntentReceived(Intent passedIntent ) {

        // Only the three NFC discovery actions are handled here; any other intent goes straight to
        // the base class.
        if (passedIntent.getAction() == NfcAdapter.ACTION_NDEF_DISCOVERED
                || passedIntent.getAction() == NfcAdapter.ACTION_TECH_DISCOVERED
                || passedIntent.getAction() == NfcAdapter.ACTION_TAG_DISCOVERED) {

            // process nfc read data
            String action = passedIntent.getAction();
            // The tag and any NDEF messages arrive as extras of the dispatched intent; rawMsgs may
            // be null for a tag that carries no NDEF data.
            Tag tag = passedIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            final Parcelable[] rawMsgs = passedIntent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);

            // NfcUtils.processNfcTag builds the NfcServiceData whose tag id and embedded content
            // are logged below.
            NfcServiceData nfcData = NfcUtils.processNfcTag( action, tag, rawMsgs, passedIntent);


            Log.i("NFC", "TagID: " + nfcData.getNfcTagId() + "; Content: " + nfcData.getNfcEmbeddedContent() + ";");

            // The additional info goes into nfcData itself; a read that fails (no tag, or the tag
            // lost midway) keeps what was read so far.
            if (isReadingAdditionalContent)
                NfcUtils.readAdditionalInfo(nfcData, tag);

            // A rejected read shows a dialog and returns at once. It updates no id, plays no
            // alert, generates no result and skips the super call, although the additional content
            // above has already been read.
            if ( !checkIfIntervalPassed( nfcData.getNfcTagId() ) )
                return;

            // Recorded only for accepted reads, so a repeated tag is compared with the last one
            // that got through.
            nfcTagId = nfcData.getNfcTagId();

            // process nfc alert if required
            if ( alertOnReading )
                executeNfcAlert();

            // Wraps the parsed data in a ServiceResult for the consumers registered with
            // BaseService.
            generateResult( new ServiceResult( nfcData ) );
        }

        // Reached for every intent except NFC reads rejected by the throttle.
        super.onNewIntentReceived(passedIntent);
    }

    @Override
    public void onResumeReceived() {

        // The base class runs first, then dispatch is enabled again for the resumed activity; a
        // SecurityException is reported in a dialog titled with the app name.
        super.onResumeReceived();

        if ( mNfcAdapter != null && mNfcAdapter.isEnabled() )
        {
            if ( context instanceof Activity )

            {
                try {
                    mNfcAdapter.enableForegroundDispatch((Activity)context, mPendingIntent, mIntentFiltersArrays, mTechListsArrays);
                }
                catch ( SecurityException se ) {

                    InterfaceUtils.showErrorDialog(context, getMsgSecurityExceptionStringResource(), context.getString(R.string.app_name), true);
                }
            }

        }
    }

    @Override
    public void onPauseReceived() {

        // Dispatch has to be disabled before the activity leaves the foreground, which pairs with
        // the enable call in onResumeReceived.
        super.onPauseReceived();

        if ( mNfcAdapter != null )
        {
            if ( context instanceof Activity )
            {
                try {
                    mNfcAdapter.disableForegroundDispatch((Activity)context);
                }
                catch ( SecurityException se )
                {
                    InterfaceUtils.showErrorDialog(context, getMsgSecurityExceptionStringResource(), context.getString(R.string.app_name), true);
                }
            }
        }
    }

    private void setupPendingIntents()
    {
        // The pending intent, filters and adapter are each built only once, and later calls keep
        // the existing objects.
        if ( mPendingIntent == null ) {

            // Targets the hosting activity's own class. FLAG_ACTIVITY_SINGLE_TOP makes Android
            // deliver the tag intent to the running instance through onNewIntent instead of
            // starting a new activity.
            mPendingIntent = PendingIntent.getActivity( context, 0,
                    new Intent( context, context.getClass() )
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        }

        if ( mIntentFiltersArrays == null )
        {
            // Matches the same three discovery actions that onNewIntentReceived accepts.
            mIntentFiltersArrays = new IntentFilter[] {

                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),

            };
        }

        // No tech-list filtering is passed to enableForegroundDispatch.
        mTechListsArrays = null;

        // Returns null when the device has no NFC hardware.
        if ( mNfcAdapter == null )
            mNfcAdapter = NfcAdapter.getDefaultAdapter( context );
    }


    /**
     * Static, so it can run before any service exists. With isRequired false nothing happens. With
     * no adapter an error dialog is shown, and an adapter that is switched off leads to the
     * question about opening wireless settings. An enabled adapter shows nothing.
     */
    public static void checkNfcConfiguration( final Context passedContext, boolean isRequired )
    {
        if ( isRequired )
        {
            boolean isNfcSupportedOnDevice = true;
            final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(passedContext);

            if ( adapter != null )
            {
                final boolean isNfcAvailable = adapter.isEnabled();
                if (!isNfcAvailable )
                    handleRequiredNfcAdapterSwitchedOff(passedContext);
            }
            else
                isNfcSupportedOnDevice = false;

            if (!isNfcSupportedOnDevice) {
                InterfaceUtils.showErrorDialog(passedContext, getMsgNfcAdapterRequiredStringResource(passedContext),
                        InterfaceUtils.DEFAULT_ERROR_ICON, "Error", true);
            }
        }
    }

    private static void handleRequiredNfcAdapterSwitchedOff(final Context passedContext)
    {
        // The dialog is built on every call, but it is shown only when no other one is open, as
        // the static flag records.
        AlertDialog.Builder builder = new AlertDialog.Builder(passedContext);

        // Not cancelable, so only the two buttons can close it, and each of them resets the
        // visibility flag.
        builder.setMessage(getQuestion1StringResource(passedContext))
                .setCancelable(false)
                .setPositiveButton(getOkStringResource(passedContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        Intent wirelessSettingsIntent = new Intent(
                                android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start from any Context,
                        // not only from an Activity.
                        wirelessSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
                        passedContext.startActivity(wirelessSettingsIntent);

                        isMsgBoxNfcAvailableVisible = false;
                    }
                })
                .setNegativeButton(getCancelStringResource(passedContext), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        isMsgBoxNfcAvailableVisible = false;
                    }
                });
        final AlertDialog alert = builder.create();

        if (!isMsgBoxNfcAvailableVisible) {
            alert.show();
            isMsgBoxNfcAvailableVisible = true;
        }
    }


    /**
     * Returns whether a read may proceed. Once the timer reports the interval passed, the
     * countdown is restarted and the read is accepted. Before that, same-id mode rejects a tag
     * equal to the last accepted id and accepts a different one without restarting the timer, and
     * every read is rejected outside same-id mode. Example: with a 5000 ms interval and 3000 ms
     * left, scanning the same tag again shows a dialog quoting 5 and 3 and returns false.
     */
    private boolean checkIfIntervalPassed(String currentTagId)
    {
        boolean result = true;

        if ( !nfcTimer.isPassedInterval() )
        {
            //if not passed interval check if current tag read is equal to last saved tag_id
            if ( isReadingIntervalForSameId && checkIsLastIdEqual( currentTagId )  )
            {
                Log.d(TAG, "isReading: " + isReadingIntervalForSameId  + " check : " + checkIsLastIdEqual(currentTagId) + " isPassed : " + nfcTimer.isPassedInterval );
                // The message joins five parts: text, the full interval in seconds, text, the
                // remaining seconds, text. When the timer reports 0 remaining, the full interval
                // is shown in its place, so 5 appears rather than 0.
                InterfaceUtils.showErrorDialog(context, String.format("%s %s %s %s %s",
                        getMsgNoReadIntervalPart1SameTagStringResource(),
                        countDownInterval / 1000,
                        getMsgNoReadIntervalPart2StringResource(),
                        nfcTimer.getCurrentTimerTime() == 0 ? countDownInterval / 1000 : nfcTimer.getCurrentTimerTime() / 1000,
                        getMsgNoReadIntervalPart3StringResource()
                ));
                result = false;
            }
            else if ( !isReadingIntervalForSameId )
            {
                InterfaceUtils.showErrorDialog(context, String.format("%s %s %s %s %s",
                        getMsgNoReadIntervalPart1StringResource(),
                        countDownInterval / 1000,
                        getMsgNoReadIntervalPart2StringResource(),
                        nfcTimer.getCurrentTimerTime() == 0 ? countDownInterval / 1000 : nfcTimer.getCurrentTimerTime() / 1000,
                        getMsgNoReadIntervalPart3StringResource()
                ));
                result = false;
            }
        }
        else {

            // Reset before the thread starts, so the new countdown uses the current interval,
            // including any change made through setNfcReadingInterval.
            nfcTimer.setCountDownTime(countDownInterval);
            // Cleared so that reads arriving during this countdown go through the throttle.
            nfcTimer.setPassedInterval( false );
            // A fresh thread runs the same timer object for each accepted read that finds the
            // interval passed.
            new Thread( nfcTimer ).start();
        }

        return result;

    }

    private boolean checkIsLastIdEqual( final String currentTagId)
    {
        // Returns false while no tag has been accepted yet, so the first read never counts as a
        // repeat.
        if ( nfcTagId != null )
        {
            if ( nfcTagId.equals( currentTagId ) )
                return true;
            else return false;
        }
        return false;
    }

    private void executeNfcAlert()
    {
        Vibrator vibrator;

        // NONE and null both leave the method without any alert.
        if ( nfcAlertType != null )
            switch ( nfcAlertType )
            {
                case VIBRATE:
                    // The vibrator service may be missing, and then the alert is skipped without
                    // any message.
                    vibrator = (Vibrator) context.getSystemService( Context.VIBRATOR_SERVICE );

                    if (vibrator == null)
                        return;

                    try{
                        // A 250 ms pulse; it needs the VIBRATE permission, and without it the
                        // SecurityException caught below is raised.
                        vibrator.vibrate(250);
                    }
                    catch ( SecurityException se )
                    {
                        InterfaceUtils.showErrorDialog(context, getMsgSecutiryExceptionVibrateStringResource());
                    }

                    break;

                case SOUND:
                    // A custom path set through setAudioAlertSound takes precedence over the
                    // bundled asset.
                    if ( audioAlertSound != null )
                        AudioUtils.playSoundFromFile(context, audioAlertSound);
                    // get default sound resource file from assets
                    else
                    {
                        // playFileFromAssets reports failure through its return value, and the
                        // dialog then names the expected asset file and the supported file types.
                        if (!AudioUtils.playFileFromAssets(context, FILE_NFC_SOUND_ALERT))
                        {
                            InterfaceUtils.showErrorDialog(context, getMsgNfcAlertFileRequiredStringResource() +
                                    FILE_NFC_SOUND_ALERT + " .\n" + getMsgNfcSupportedAssetFileTypesStringResource());
                        }
                    }

                    break;

            }

    }

    // optional overrides for the default string resources


    private static String question1StringResource = null;
    /**
     * These four texts are static and shared by every instance because the static dialog helpers
     * read them, so their setters change them for all NfcService objects.
     */
    private static String okStringResource = null;
    private static String cancelStringResource = null;
    /**
     * Per-instance overrides, read only through the matching getters below.
     */
    private String msgSecurityExceptionStringResource = null;
    private String msgSecutiryExceptionVibrateStringResource = null;
    private static String msgNfcAdapterRequiredStringResource = null;
    private String msgNfcAlertFileRequiredStringResource = null;
    private String msgNfcSupportedAssetFileTypesStringResource = null;
    private String msgNoReadIntervalPart1StringResource = null;
    private String msgNoReadIntervalPart1SameTagStringResource = null;
    private String msgNoReadIntervalPart2StringResource = null;
    private String msgNoReadIntervalPart3StringResource = null;
    private String msgServiceNotStartedStringResource = null;

    public void setAlertOnReading(boolean alertOnReading) {
        this.alertOnReading = alertOnReading;
    }

    /**
     * Each getter returns its override when one is set, otherwise the matching string resource;
     * the static getters take a Context because they run without an instance.
     */
    private  static String getQuestion1StringResource( Context context )
    {
        return question1StringResource != null ? question1StringResource : context.getString(R.string.nfcServiceQuestion1);
    }

    private static String getOkStringResource( Context context){
        return okStringResource != null ? okStringResource : context.getString(R.string.nfcServiceOk);
    }

    private static String getCancelStringResource(Context context)
    {
        return cancelStringResource != null ? cancelStringResource : context.getString(R.string.nfcServiceCancel);
    }

    private String getMsgSecurityExceptionStringResource()
    {
        return msgSecurityExceptionStringResource != null ? msgSecurityExceptionStringResource : context.getString(R.string.nfcServiceMsgSecurityException);
    }
    private String getMsgSecutiryExceptionVibrateStringResource()
    {
        return msgSecutiryExceptionVibrateStringResource != null ? msgSecutiryExceptionVibrateStringResource : context.getString(R.string.nfcServiceMsgSecutiryExceptionVibrate);
    }

    private static String getMsgNfcAdapterRequiredStringResource(Context context)
    {
        return msgNfcAdapterRequiredStringResource != null ? msgNfcAdapterRequiredStringResource : context.getString(R.string.nfcServiceMsgNfcAdapterRequired);
    }

    private String getMsgNfcAlertFileRequiredStringResource()
    {
        return msgNfcAlertFileRequiredStringResource != null ? msgNfcAlertFileRequiredStringResource : context.getString(R.string.nfcServiceMsgNfcAlertFileRequired);
    }

    private String getMsgNfcSupportedAssetFileTypesStringResource()
    {
        return msgNfcSupportedAssetFileTypesStringResource != null ? msgNfcSupportedAssetFileTypesStringResource : context.getString(R.string.nfcServiceMsgNfcSupportedAssetFileTypes);
    }
    private String getMsgNoReadIntervalPart1StringResource()
    {
        return msgNoReadIntervalPart1StringResource != null ? msgNoReadIntervalPart1StringResource : context.getString(R.string.nfcServiceMsgNoReadIntervalPart1);
    }

    private String getMsgNoReadIntervalPart1SameTagStringResource()
    {
        return msgNoReadIntervalPart1SameTagStringResource != null ? msgNoReadIntervalPart1SameTagStringResource : context.getString(R.string.nfcServiceMsgNoReadIntervalPart1SameTag);
    }

    private String getMsgNoReadIntervalPart2StringResource()
    {
        return msgNoReadIntervalPart2StringResource != null ? msgNoReadIntervalPart2StringResource : context.getString(R.string.nfcServiceMsgNoReadIntervalPart2);

    }

    private String getMsgNoReadIntervalPart3StringResource()
    {
        return msgNoReadIntervalPart3StringResource != null ? msgNoReadIntervalPart3StringResource : context.getString(R.string.nfcServiceMsgNoReadIntervalPart3);
    }

    private String getMsgServiceNotStartedStringResource()
    {
        return msgServiceNotStartedStringResource != null ? msgServiceNotStartedStringResource : context.getString(R.string.nfcServiceMsgServiceNotStarted);
    }

    /**
     * An instance method that writes a static field, so the override applies to every instance and
     * to checkNfcConfiguration.
     */
    public void setQuestion1StringResource(String question1StringResource) {
        NfcService.question1StringResource = question1StringResource;
    }

    public void setOkStringResource(String okStringResource) {
        NfcService.okStringResource = okStringResource;
    }

    public void setCancelStringResource(String cancelStringResource) {
        NfcService.cancelStringResource = cancelStringResource;
    }

    public void setMsgSecurityExceptionStringResource(String msgSecurityExceptionStringResource) {
        this.msgSecurityExceptionStringResource = msgSecurityExceptionStringResource;
    }

    public void setMsgSecutiryExceptionVibrateStringResource(String msgSecutiryExceptionVibrateStringResource) {
        this.msgSecutiryExceptionVibrateStringResource = msgSecutiryExceptionVibrateStringResource;
    }

    public void setMsgNfcAdapterRequiredStringResource(String msgNfcAdapterRequiredStringResource) {
        NfcService.msgNfcAdapterRequiredStringResource = msgNfcAdapterRequiredStringResource;
    }

    public void setMsgNfcAlertFileRequiredStringResource(String msgNfcAlertFileRequiredStringResource) {
        this.msgNfcAlertFileRequiredStringResource = msgNfcAlertFileRequiredStringResource;
    }

    public void setMsgNfcSupportedAssetFileTypesStringResource(String msgNfcSupportedAssetFileTypesStringResource) {
        this.msgNfcSupportedAssetFileTypesStringResource = msgNfcSupportedAssetFileTypesStringResource;
    }

    public void setMsgNoReadIntervalPart1StringResource(String msgNoReadIntervalPart1StringResource) {
        this.msgNoReadIntervalPart1StringResource = msgNoReadIntervalPart1StringResource;
    }

    public void setMsgNoReadIntervalPart1SameTagStringResource(String msgNoReadIntervalPart1SameTagStringResource) {
        this.msgNoReadIntervalPart1SameTagStringResource = msgNoReadIntervalPart1SameTagStringResource;
    }

    public void setMsgNoReadIntervalPart2StringResource(String msgNoReadIntervalPart2StringResource) {
        this.msgNoReadIntervalPart2StringResource = msgNoReadIntervalPart2StringResource;
    }

    public void setMsgNoReadIntervalPart3StringResource(String msgNoReadIntervalPart3StringResource) {
        this.msgNoReadIntervalPart3StringResource = msgNoReadIntervalPart3StringResource;
    }

    public void setMsgServiceNotStartedStringResource(String msgServiceNotStartedStringResource) {
        this.msgServiceNotStartedStringResource = msgServiceNotStartedStringResource;
    }


}
