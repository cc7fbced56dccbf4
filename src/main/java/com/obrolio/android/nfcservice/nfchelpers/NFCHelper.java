/*
 * Builds the intent filters and tech lists for NFC dispatch, checks which technologies a scanned
 * tag exposes, maps a MAD application id to a category label, and renders an NfcServiceData into
 * HTML-style markup strings. The formatting methods read named sections from the nested maps in
 * data.getAdditionalInfo(), such as "DataHex", "AccessConditions", "Ndef" or "Mad", and each holds
 * string values. Per-block or per-sector sections use keys numbered "block_N" or "sector_N", and
 * whether "block_0" is present decides which numbering a section is read with.
 * getFormatedExtraData calls getMADCategory and MADHelper.getMADRegistration for each MAD
 * application entry. Each method returns one concatenated string with <br/> line breaks and inline
 * font colors.
 */
package com.obrolio.android.nfcservice.nfchelpers;

import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.text.TextUtils;

import com.obrolio.android.nfc.mifare.DataAreaAccessCondition.ConditionEnum;
import com.obrolio.android.nfcservice.NfcServiceData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and keeps no fields, so every call builds its result from its arguments
 * alone; the MAD category map is rebuilt on each getMADCategory call.
 */
public class NFCHelper {

    /**
     * Returns three filters in a fixed order: tech discovered, NDEF discovered, then tag
     * discovered.
     */
    public static IntentFilter[] getFilters(){
        IntentFilter techDiscoveredIntentFilter = new IntentFilter(
                NfcAdapter.ACTION_TECH_DISCOVERED
        );
        try {
            // The wildcard type matches any MIME type; the checked MalformedMimeTypeException can
            // only come from a malformed pattern, so it is rethrown unchecked instead of being
            // declared.
            techDiscoveredIntentFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }

        // Unlike the tech filter above, this filter and the next one carry no data type.
        IntentFilter ndefDiscoveredIntentFilter = new IntentFilter(
                NfcAdapter.ACTION_NDEF_DISCOVERED
        );
        IntentFilter tagDiscoveredIntentFilter = new IntentFilter(
                NfcAdapter.ACTION_TAG_DISCOVERED
        );
        return new IntentFilter[] {
                techDiscoveredIntentFilter,
                ndefDiscoveredIntentFilter,
                tagDiscoveredIntentFilter
        };
    }

    /**
     * Under Android's tech-list rules, each inner array lists technologies a tag must all expose,
     * and a tag matches if any one inner array fits. The last entry matches only tags exposing
     * NfcA, MifareClassic and NdefFormatable together.
     */
    public static String[][] getTechLists(){
        return new String[][] {
                new String[] { IsoDep.class.getName() },
                new String[] { NfcA.class.getName() },
                new String[] { NfcB.class.getName() },
                new String[] { NfcF.class.getName() },
                new String[] { NfcV.class.getName() },
                new String[] { Ndef.class.getName() },
                new String[] { NdefFormatable.class.getName() },
                new String[] { MifareClassic.class.getName() },
                new String[] { MifareUltralight.class.getName() },
                new String[] {
                        NfcA.class.getName(),
                        MifareClassic.class.getName(),
                        NdefFormatable.class.getName()
                },
        };
    }

    /**Checks if a certain Tag Technology is available in the tag or not.*/
    public static boolean isTech(Tag t, String techName){
        // t must be non-null. Entries from getTechList are full class names such as
        // "android.nfc.tech.NfcA", so techName must be given the same way, e.g.
        // NfcA.class.getName(); the comparison ignores case.
        boolean is = false;
        String[] techs = t.getTechList();

        for (String tech : techs){
            if (tech.equalsIgnoreCase(techName)) {
                is = true;
                // Stops at the first match, since one hit settles the answer.
                break;
            }
        }

        return is;
    }


    /**
     * Looks up a category label from the first two characters of the application id. For example,
     * "0301" gives prefix "03" and returns "miscellaneous applications". A prefix with no entry,
     * such as "11", returns null.
     */
    public static String getMADCategory(String aid){
        // aid must be non-null and at least two characters long, or substring throws.
        String prefix = aid.substring(0, 2);

        // The map is rebuilt on every call from fixed entries keyed by two uppercase hex
        // characters.
        HashMap<String, String> categories = new HashMap<String, String>();
        categories.put("00", "card administration");
        categories.put("01", "miscellaneous applications");
        categories.put("02", "miscellaneous applications");
        categories.put("03", "miscellaneous applications");
        categories.put("04", "miscellaneous applications");
        categories.put("05", "miscellaneous applications");
        categories.put("06", "miscellaneous applications");
        categories.put("07", "miscellaneous applications");
        categories.put("08", "airlines");
        categories.put("09", "ferry trafic");
        categories.put("10", "railway services");
        categories.put("12", "transport");
        categories.put("18", "city traffic");
        categories.put("19", "Czech Railways");
        categories.put("20", "bus services");
        categories.put("21", "multi modal transit");
        categories.put("28", "taxi");
        categories.put("30", "road toll");
        categories.put("38", "company services");
        categories.put("40", "city card services");
        categories.put("47", "access control & security");
        categories.put("48", "access control & security");
        categories.put("49", "VIGIK");
        categories.put("4A", "Ministry of Defence, Netherlands");
        categories.put("4B", "Bosch Telecom, Germany");
        categories.put("4A", "Ministry of Defence, Netherlands");
        categories.put("4C", "European Union Institutions");
        categories.put("50", "ski ticketing");
        categories.put("51", "access control & security");
        categories.put("52", "access control & security");
        categories.put("53", "access control & security");
        categories.put("54", "access control & security");
        categories.put("58", "academic services");
        categories.put("60", "food");
        categories.put("68", "non food trade");
        categories.put("70", "hotel");
        categories.put("75", "airport services");
        categories.put("78", "car rental");
        categories.put("79", "Dutch government");
        categories.put("80", "administration services");
        categories.put("88", "electronic purse");
        categories.put("90", "television");
        categories.put("91", "cruise ship");
        categories.put("95", "IOPTA");
        categories.put("97", "Metering");
        categories.put("98", "telephone");
        categories.put("A0", "health services");
        categories.put("A8", "warehouse");
        categories.put("B0", "electronic trade");
        categories.put("B8", "banking");
        categories.put("C0", "entertainment & sports");
        categories.put("C8", "car parking");
        categories.put("C9", "Fleet Management");
        categories.put("D0", "fuel, gasoline");
        categories.put("D8", "info services");
        categories.put("E0", "press");
        categories.put("E1", "NFC Forum");
        categories.put("E8", "computer");
        categories.put("F0", "mail");
        categories.put("F8", "miscellaneous applications");
        categories.put("F9", "miscellaneous applications");
        categories.put("FA", "miscellaneous applications");
        categories.put("FB", "miscellaneous applications");
        categories.put("FC", "miscellaneous applications");
        categories.put("FD", "miscellaneous applications");
        categories.put("FE", "miscellaneous applications");
        categories.put("FF", "miscellaneous applications");

        // Only the lookup key is uppercased, so "4a01" and "4A01" find the same "4A" entry.
        return categories.get(prefix.toUpperCase());
    }



    /**
     * Renders the "DataHex" section. Entries are fetched by index from 0 up to the key count minus
     * one, so a key numbered at or above the count is never visited. For example, keys block_0,
     * block_1 and block_5 give a count of 3, so blocks 0 and 1 are shown and block_5 is not.
     */
    public static String getFormatedHexData(Context context, NfcServiceData data){
        String formatedData = "";

        // Additional info must be non-null here.
        if(data.getAdditionalInfo().get("DataHex") != null){
            formatedData += "<b>TAG INFO DATA HEX</b><br/><br/>";
            HashMap<String, String> dataHex = data.getAdditionalInfo().get("DataHex");
            String keyPrefix = "sector";
            String titlePrefix = "Tag info sector";
            // A "block_0" key switches the whole section to block numbering; otherwise sector keys
            // are assumed.
            if(dataHex.get("block_0") != null){
                keyPrefix = "block";
                titlePrefix = "Tag info block";
            }

            for(int i = 0; i < dataHex.keySet().size(); i++){
                // Missing indexes within the range are skipped, so gaps in the numbering leave no
                // empty headings.
                if(dataHex.get(keyPrefix + "_" + i) != null){
                    formatedData += titlePrefix + " " + i + "<br/>";
                    formatedData += "<font face=\"monospace\" color=\"#12b9ff\">";
                    // Hex text is inserted without HTML encoding. Each "readFailed" marker closes
                    // the blue font, writes a red failure label, and reopens the blue font, so the
                    // closing </font> added next still pairs up.
                    formatedData += dataHex.get(keyPrefix + "_" + i).replace("\n", "<br/>")
                            .replace("readFailed", "</font><font color=\"#ff1233\">TAG INFO READ FAILED</font><font color=\"#12b9ff\">");
                    formatedData += "</font><br/><br/>";
                }
            }
        }

        return formatedData;
    }

    /**
     * Same layout as the hex section, but entries are HTML-encoded, and there is no per-key check,
     * so every index from 0 to the key count minus one must be present.
     */
    public static String getFormatedUsAsciiData(Context context, NfcServiceData data){
        String formatedData = "";

        if(data.getAdditionalInfo().get("DataUsAscii") != null){
            formatedData += "<b>TAG INFO DATA ASCII</b><br/><br/>";
            HashMap<String, String> asciiData = data.getAdditionalInfo().get("DataUsAscii");
            String keyPrefix = "sector";
            String titlePrefix = "TAG INFO SECTOR";
            if(asciiData.get("block_0") != null){
                keyPrefix = "block";
                titlePrefix = "TAG INFO BLOCK";
            }

            for(int i = 0; i < asciiData.keySet().size(); i++){
                formatedData += titlePrefix + " " + i + "<br/>";
                formatedData += "<font color=\"#12b9ff\">";
                // Encoding runs before the substitutions, so tag text such as "<" shows literally
                // while the inserted <br/> and font tags stay markup. "readFailed" has no
                // characters that encoding changes, so it is still found afterwards.
                formatedData += TextUtils.htmlEncode(asciiData.get(keyPrefix + "_" + i)).replace("\n", "<br/>")
                        .replace("readFailed", "</font><font color=\"#ff1233\">TAG INFO READ FAILED</font><font color=\"#12b9ff\">");
                formatedData += "</font><br/><br/>";
            }
        }

        return formatedData;
    }

    /**
     * Same as the ASCII rendering except for the section key and heading. Every index from 0 to
     * the key count minus one must be present.
     */
    public static String getFormatedUtf8Data(Context context, NfcServiceData data){
        String formatedData = "";

        if(data.getAdditionalInfo().get("DataUtf8") != null){
            formatedData += "<b>TAG INFO DATA UTF8</b><br/><br/>";
            HashMap<String, String> utf8Data = data.getAdditionalInfo().get("DataUtf8");
            String keyPrefix = "sector";
            String titlePrefix = "TAG INFO SECTOR";
            if(utf8Data.get("block_0") != null){
                keyPrefix = "block";
                titlePrefix = "TAG INFO BLOCK";
            }

            for(int i = 0; i < utf8Data.keySet().size(); i++){
                formatedData += titlePrefix + " " + i + "<br/>";
                formatedData += "<font color=\"#12b9ff\">";
                formatedData += TextUtils.htmlEncode(utf8Data.get(keyPrefix + "_" + i)).replace("\n", "<br/>")
                        .replace("readFailed", "</font><font color=\"#ff1233\">TAG INFO READ FAILED</font><font color=\"#12b9ff\">");
                formatedData += "</font><br/><br/>";
            }
        }

        return formatedData;
    }

    /**
     * Reads "AccessConditions" in one of two forms. Block-keyed values are plain status strings.
     * Sector-keyed values are JSON objects of "block_N" objects, where the last block is the
     * sector trailer.
     */
    public static String getFormatedAccessConditions(Context context, NfcServiceData data){
        String formatedData = "";

        if(data.getAdditionalInfo().get("AccessConditions") != null){
            formatedData += "<b>TAG INFO ACCESS CONDITIONS</b><br/><br/>";
            HashMap<String, String> accessConditions = data.getAdditionalInfo().get("AccessConditions");

            // Keys and titles are paired by index: four entries for the data blocks and six for the
            // trailer. The loop bounds below are fixed at 4 and 6, so any change to these lists
            // must keep the lengths and order aligned.
            String dataBlockKeys = "read,write,increment,decrement";
            // Comma-split gives four data-block condition keys, paired by index with the titles
            // below.
            String[] dataBlockKeysArr = dataBlockKeys.split(",");

            String dataBlockTitles = "TAG INFO READ,TAG INFO WRITE,TAG INFO INC,TAG INFO DEC TRANS REST";
            String[] dataBlockTitlesArr = dataBlockTitles.split(",");

            String trailerKeys = "accessBitsRead,accessBitsWrite,keyARead,keyAWrite,keyBRead,keyBWrite";
            String[] trailerKeysArr = trailerKeys.split(",");

            String trailerTitles = "TAG INFO READ ACCESS BITS,TAG INFO WRITE ACCESS BITS,TAG INFO READ KEY A,TAG INFO WRITE KEY A,TAG INFO READ KEY B,TAG INFO WRITE KEY B";
            String[] trailerTitlesArr = trailerTitles.split(",");

            // Maps each ConditionEnum's toString() value to colored label markup, and both block
            // and trailer conditions are looked up here. KeyAOrB shows both key labels separated
            // by "|".
            HashMap<String, String> translation = new HashMap<String, String>();
            translation.put(ConditionEnum.KeyA.toString(), "<font color=\"#12b9ff\">TAG INFO KEY A</font>");
            translation.put(ConditionEnum.KeyB.toString(), "<font color=\"#1263bb\">TAG INFO KEY B</font>");
            translation.put(ConditionEnum.KeyAOrB.toString(), "<font color=\"#12b9ff\">TAG INFO KEY A</font>|<font color=\"#1263bb\">TAG INFO KEY B</font>");
            translation.put(ConditionEnum.Never.toString(), "<font color=\"#ff1233\">TAG INFO NEVER</font>");

            String keyPrefix = "sector";
            String titlePrefix = "TAG INFO SECTOR";
            if(accessConditions.get("block_0") != null){
                keyPrefix = "block";
                titlePrefix = "TAG INFO BLOCK";
            }

            for(int i = 0; i < accessConditions.keySet().size(); i++){
                // The two branches exclude each other because keyPrefix holds exactly one of the
                // two values.
                if(keyPrefix.equals("block")) {
                    String access = accessConditions.get(keyPrefix + "_" + i);

                    formatedData += titlePrefix + " " + i + "<br/>";

                    // An empty status string marks a block that could not be read. Each status
                    // below is a separate if, and a value matching none of them produces only the
                    // heading.
                    if(access.length() == 0){
                        formatedData += "<font color=\"#ff1233\">" + "TAG INFO READ FAILED" + "</font><br/><br/>";
                    }

                    if(access.equals("writable")){
                        formatedData += "<font color=\"#12b9ff\">" + "TAG INFO WRITABLE" + "</font><br/><br/>";
                    }

                    if(access.equals("part-writable")){
                        formatedData += "<font color=\"#12b9ff\">" + "TAG INFO PART WRITABLE" + "</font><br/><br/>";
                    }

                    if(access.equals("read-only")){
                        formatedData += "<font color=\"#12b9ff\">" + "TAG INFO READ ONLY" + "</font><br/><br/>";
                    }

                    if(access.equals("unknown")){
                        formatedData += "<font color=\"#12b9ff\">" + "TAG INFO UNKNOWN" + "</font><br/><br/>";
                    }
                }

                if(keyPrefix.equals("sector")){
                    JSONObject sectorObject;
                    try {
                        // A sector whose value cannot be parsed is skipped entirely, and no
                        // heading is written for it.
                        sectorObject = new JSONObject(accessConditions.get(keyPrefix + "_" + i));
                    } catch (JSONException e) {
                        continue;
                    }

                    // An empty JSON object is the read-failure marker for a whole sector.
                    if(sectorObject.length() == 0){
                        formatedData += titlePrefix + " " + i + "<br/>";
                        formatedData += "<font color=\"#ff1233\">" + "TAG INFO READ FAILED" + "</font><br/><br/>";
                    }else
                    for(int j = 0; j < sectorObject.length(); j++){
                        // The heading is written before the block lookup, so a missing "block_j"
                        // still leaves a heading with no conditions under it. Block indexes are
                        // assumed to run from 0 to the object's key count minus one.
                        formatedData += titlePrefix + " " + i + " / TAG INFO BLOCK " + j + "<br/>";

                        JSONObject blockObject = sectorObject.optJSONObject("block_" + j);
                        if(blockObject == null){
                            continue;
                        }

                        String access = "";

                        // The data blocks get four conditions each; the last block, the trailer, is
                        // read with the six trailer keys.
                        for(int k = 0; k < (j < sectorObject.length() - 1 ? 4 : 6); k++){
                            String translatedTitle = "";
                            String translatedAccess = "";

                            // This is the same test as the loop bound above, so k stays below 4
                            // for the data-block arrays and below 6 for the trailer arrays. For
                            // example, a 4-block sector shows blocks 0 to 2 with four conditions
                            // each and block 3 with six.
                            if(j < sectorObject.length() - 1){
                                translatedTitle = dataBlockTitlesArr[k];

                                // optString returns "" rather than null when the key is absent.
                                access = blockObject.optString(dataBlockKeysArr[k]);

                                if(access != null) {
                                    translatedAccess = translation.get(access);
                                    formatedData += translatedTitle + ": " + translatedAccess + "<br/>";
                                }

                            }else{
                                translatedTitle = trailerTitlesArr[k];

                                access = blockObject.optString(trailerKeysArr[k]);

                                if(access != null) {
                                    translatedAccess = translation.get(access);
                                    formatedData += translatedTitle + ": " + translatedAccess + "<br/>";
                                }
                            }
                        }

                        // A blank line separates consecutive blocks.
                        formatedData += "<br/>";
                    }
                }
            }
        }

        return formatedData;
    }

    /**
     * Always writes the information heading and the UID. Every other field appears only when
     * additional info is non-null and that section and key lookup returns non-null, and fields
     * keep the fixed order below.
     */
    public static String getFormatedExtraData(Context context, NfcServiceData data){
        String formatedData = "";

        formatedData += "<b>TAG INFO INFORMATION</b><br/><br/>";
        formatedData += "TAG INFO UID<br/>";
        formatedData += "<font color=\"#12b9ff\">" + data.getId() + "</font><br/><br/>";

            if(data.getAdditionalInfo() != null){
                String rfTech = data.getAdditionalInfo("TagInfo", "RFTech");
                if(rfTech != null){
                    formatedData += "TAG INFO RF TECH<br/>" +
                            "<font color=\"#12b9ff\">" + rfTech + "</font><br/><br/>";
                }

                String tagType = data.getAdditionalInfo("TagInfo", "TagType");
                if(tagType != null){
                    formatedData += "TAG INFO TAG TYPE<br/>" +
                            "<font color=\"#12b9ff\">" + tagType + "</font><br/><br/>";
                }

                String atqa = data.getAdditionalInfo("NfcA", "Atqa");
                if(atqa != null){
                    formatedData += "TAG INFO ATQA<br/>" +
                            "<font color=\"#12b9ff\">" + atqa + "</font><br/><br/>";
                }

                String sak = data.getAdditionalInfo("NfcA", "Sak");
                if(sak != null){
                    formatedData += "TAG INFO SAK<br/>" +
                            "<font color=\"#12b9ff\">" + sak + "</font><br/><br/>";
                }

                String manufacturer = data.getAdditionalInfo("ICODE", "Manufacturer");
                if(manufacturer != null){
                    formatedData += "TAG INFO MANUFACTURER<br/>" +
                            "<font color=\"#12b9ff\">" + manufacturer + "</font><br/><br/>";
                }

                String afiNum = data.getAdditionalInfo("ICODE", "AFINUM");
                if(afiNum != null){
                    // An AFI of "00" adds an extra "all" line, and the numeric AFI line below is
                    // still written after it.
                    if(afiNum.equals("00")){
                        formatedData += "TAG INFO AFI<br/>" +
                                "<font color=\"#12b9ff\">" + "TAG INFO AFI ALL" + "</font><br/><br/>";
                    }
                    formatedData += "TAG INFO AFI NUM<br/>" +
                            "<font color=\"#12b9ff\">" + afiNum + "</font><br/><br/>";
                }

                String dsfId = data.getAdditionalInfo("ICODE", "DSFId");
                if(dsfId != null){
                    formatedData += "TAG INFO DSF ID<br/>" +
                            "<font color=\"#12b9ff\">" + dsfId + "</font><br/><br/>";
                }

                String responseFlags = data.getAdditionalInfo("ICODE", "ResponseFlags");
                if(responseFlags != null){
                    formatedData += "TAG INFO RESP FLAGS<br/>" +
                            "<font color=\"#12b9ff\">" + responseFlags + "</font><br/><br/>";
                }

                String icReference = data.getAdditionalInfo("ICODE", "ICReference");
                if(icReference != null){
                    formatedData += "TAG INFO IC REF<br/>" +
                            "<font color=\"#12b9ff\">" + icReference + "</font><br/><br/>";
                }

                // Lists every technology class name the tag reported, one per line.
                if(data.getTechList() != null){
                    formatedData += "TAG INFO TARGET TECH CLASSES<br/>";
                    for(String tech : data.getTechList()){
                        formatedData += "<font color=\"#12b9ff\">" + tech + "</font><br/>";
                    }
                }
                formatedData += "<br/>";
                //NdefInfo
                if(data.getAdditionalInfo().get("Ndef") != null){
                    formatedData += "<b>TAG INFO NDEF INFO</b><br/><br/>";
                    String ndefTagType = data.getAdditionalInfo("Ndef", "TagType");
                    if(ndefTagType != null){
                        formatedData += "TAG INFO TAG TYPE<br/>" +
                                "<font color=\"#12b9ff\">" + ndefTagType + "</font><br/><br/>";
                    }

                    String max_size = data.getAdditionalInfo("Ndef", "MaxSize");
                    if(max_size != null){
                        formatedData += "TAG INFO MAX MSG SIZE<br/>" +
                                "<font color=\"#12b9ff\">" + max_size + " FILEBYTE SIZE" + "</font><br/><br/>";
                    }

                    String isWriteable = data.getAdditionalInfo("Ndef", "IsWritable");
                    if(isWriteable != null){
                        formatedData += "TAG INFO IS TAG WRITEABLE<br/>" +
                                "<font color=\"#12b9ff\">" + (isWriteable.equalsIgnoreCase("yes") ? "TAG INFO YES" : "TAG INFO NO") + "</font><br/><br/>";
                    }

                    String canBeProtected = data.getAdditionalInfo("Ndef", "CanBeProtected");
                    if(canBeProtected != null){
                        formatedData += "TAG INFO CAN PROTECTED<br/>" +
                                "<font color=\"#12b9ff\">" + (canBeProtected.equalsIgnoreCase("yes") ? "TAG INFO YES" : "TAG INFO NO") + "</font><br/><br/>";
                    }

                    formatedData += "<br/>";
                }

                //NdefMessage
                if(data.getAdditionalInfo().get("NdefMessage") != null){
                    formatedData += "<b>TAG INFO NDEF MSG</b><br/><br/>";

                    HashMap<String, String> ndefMessage = data.getAdditionalInfo().get("NdefMessage");

                    // Records are read as "record_0" up to the map size minus one, each a JSON
                    // string. A record that fails to parse is logged and skipped.
                    for(int i = 0; i < ndefMessage.size(); i++){
                        JSONObject rec;
                        try {
                            rec = new JSONObject(ndefMessage.get("record_" + i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }

                        // Every field is HTML-encoded before insertion, and optString yields ""
                        // for absent fields. Because of that, the id, language and encoding lines
                        // appear only when the field is non-empty.
                        String wellKnown = TextUtils.htmlEncode(rec.optString("well-known"));
                        String id = TextUtils.htmlEncode(rec.optString("id"));
                        String lang = TextUtils.htmlEncode(rec.optString("lang"));
                        String enc = TextUtils.htmlEncode(rec.optString("enc"));
                        String content = TextUtils.htmlEncode(rec.optString("content"));

                        formatedData += "TAG INFO NDEF WELL KNOWN: " + "<font color=\"#12b9ff\">" + wellKnown + "</font><br/>";

                        if(id != null && !id.equals("")) {
                            formatedData += "TAG INFO NDEF ID: " + "<font color=\"#12b9ff\">" + id + "</font><br/><br/>";
                        }

                        if(id != null && !lang.equals("")) {
                            formatedData += "TAG INFO NDEF LANGUAGE: " + "<font color=\"#12b9ff\">" + lang + "</font><br/><br/>";
                        }

                        if(id != null && !enc.equals("")) {
                            formatedData += "TAG INFO NDEF ENCODING: " + "<font color=\"#12b9ff\">" + enc + "</font><br/><br/>";
                        }

                        // The content line is written for every parsed record, even when it is
                        // empty.
                        formatedData += "<font color=\"#12b9ff\">" + content + "</font><br/>";
                    }

                    formatedData += "<br/>";
                }

                //MifareClassicBasics
                if(data.getAdditionalInfo().get("MifareClassic") != null){
                    formatedData += "<b>TAG INFO MEMORY INFO</b><br/><br/>";
                    String size = data.getAdditionalInfo("MifareClassic", "Size");
                    if(size != null){
                        formatedData += "TAG INFO MEMORY SIZE<br/>" +
                                "<font color=\"#12b9ff\">" + size + " FILESIZE BYTE" + "</font><br/><br/>";
                    }

                    String blockSize = data.getAdditionalInfo("MifareClassic", "BlockSize");
                    if(blockSize != null){
                        formatedData += "TAG INFO BLOCK SIZE<br/>" +
                                "<font color=\"#12b9ff\">" + blockSize + " FILESIZE BYTE" + "</font><br/><br/>";
                    }

                    String blockCount = data.getAdditionalInfo("MifareClassic", "BlockCount");
                    if(blockCount != null){
                        formatedData += "TAG INFO BLOCK COUNT<br/>" +
                                "<font color=\"#12b9ff\">" + blockCount + "</font><br/><br/>";
                    }

                    String sectorCount = data.getAdditionalInfo("MifareClassic", "SectorCount");
                    if(sectorCount != null){
                        formatedData += "TAG INFO SECTOR COUNT<br/>" +
                                "<font color=\"#12b9ff\">" + sectorCount + "</font><br/>";
                    }

                    formatedData += "<br/>";
                }

                if(data.getAdditionalInfo().get("Mad") != null){
                    formatedData += "<b>TAG INFO APP DIR</b><br/><br/>";
                    String valid = data.getAdditionalInfo("Mad", "Valid");
                    if(valid != null){
                        // Unlike the NDEF yes/no fields, this comparison is case-sensitive, so
                        // "Yes" is shown as no. The same applies to MultiApp below.
                        formatedData += "TAG INFO MAD VALID<br/>" +
                                "<font color=\"#12b9ff\">" + (valid.equals("yes") ? "TAG INFO YES" : "TAG INFO NO") + "</font><br/><br/>";
                    }

                    String version = data.getAdditionalInfo("Mad", "Version");
                    if(version != null){
                        formatedData += "TAG INFO MAD VER<br/>" +
                                "<font color=\"#12b9ff\">" + version + "</font><br/><br/>";
                    }

                    String multiApp = data.getAdditionalInfo("Mad", "MultiApp");
                    if(multiApp != null){
                        formatedData += "TAG INFO MAD IS MULTI<br/>" +
                                "<font color=\"#12b9ff\">" + (multiApp.equals("yes") ? "TAG INFO YES" : "TAG INFO NO") + "</font><br/><br/>";
                    }

                    // Apps is a JSON array string of objects with "aid" and "sectors" fields.
                    String appsStr = data.getAdditionalInfo("Mad", "Apps");
                    if(appsStr != null){
                        formatedData += "TAG INFO MAD APPS<br/><br/>";
                        JSONArray apps;
                        try {
                            apps = new JSONArray(appsStr);
                            // A parse failure or a non-object element jumps to the catch. Text
                            // already added for earlier apps is kept, and the remaining apps are
                            // dropped.
                            for(int i = 0; i < apps.length(); i++){
                                JSONObject app = apps.getJSONObject(i);

                                formatedData += "TAG INFO MAD AID: " + "<font color=\"#12b9ff\">" + app.optString("aid") +"</font><br/>";

                                // A registration line is added only when MADHelper returns a
                                // non-null value for this aid.
                                String madReg = MADHelper.getMADRegistration(app.optString("aid"));

                                if(madReg != null){
                                    formatedData += "<font color=\"#12b9ff\">" + madReg + "</font><br/>";
                                }

                                // The aid must be at least two characters, because getMADCategory
                                // takes a two-character prefix and its substring exception is not
                                // a JSONException.
                                formatedData += "TAG INFO MAD CATEGORY: " + "<font color=\"#12b9ff\">" + getMADCategory (app.optString("aid")) + "</font><br/>";

                                formatedData += "TAG INFO MAD SECTORS: " + "<font color=\"#12b9ff\">" + app.optString("sectors") + "</font><br/><br/>";

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            // The result is empty of tag details but still holds the heading and UID when
            // additional info is null.
            return formatedData;
    }

}
