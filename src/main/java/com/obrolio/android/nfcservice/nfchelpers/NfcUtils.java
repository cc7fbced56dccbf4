/*
 * Collects descriptive details about an Android NFC Tag into an NfcServiceData object.
 * processNfcTag builds that object from a discovery intent: it gathers NDEF messages (from the
 * intent's raw messages or, for tech-discovered MIFARE tags exposing Ndef, by reading the tag),
 * joins their record contents, falls back to NfcContentRW when that text is empty, and takes a hex
 * id from EXTRA_ID. readAdditionalInfo then adds grouped entries through setAdditionalInfo(group,
 * key, value). These cover technology and type names, ATQA and SAK, NDEF properties and per-record
 * JSON, MIFARE Classic sector dumps with access conditions and MAD apps, and ICODE, Ultralight or
 * raw NfcA page dumps. Each technology section opens and closes its own connection, so the
 * sections run one after another against the same tag.
 */
package com.obrolio.android.nfcservice.nfchelpers;

import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Parcelable;
import android.util.Log;

import com.obrolio.android.nfc.NdefMessageParser;
import com.obrolio.android.nfc.mifare.HexEncoding;
import com.obrolio.android.nfc.mifare.MiFARECard;
import com.obrolio.android.nfc.mifare.MifareReader;
import com.obrolio.android.nfc.mifare.exceptions.CardLoginException;
import com.obrolio.android.nfc.mifare.exceptions.CardReadException;
import com.obrolio.android.nfc.record.ParsedNdefRecord;
import com.obrolio.android.nfc.record.UriRecord;
import com.obrolio.android.nfcservice.NfcServiceData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.BitSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static helpers; nothing is kept between calls, so each call works solely on the
 * NfcServiceData, Tag and Intent passed to it.
 */
public class NfcUtils {

	/**
	 * Log tag for the later sections and for processNfcTag; the earlier sections of
	 * readAdditionalInfo log under fixed strings instead.
	 */
	public static final String TAG = NfcUtils.class.getName();


	/**
	 * Returns null for a null tag, and also when an IOException ends the MIFARE Classic or NfcV
	 * section; in that case entries already written stay on the caller's nfcData. Otherwise it
	 * returns the same nfcData it was given. A non-null tag requires a non-null nfcData, since the
	 * first step writes to it.
	 */
	public static NfcServiceData readAdditionalInfo(NfcServiceData nfcData, Tag tag){

		if (tag == null){
			return null;
		}
		Log.i("BaseReadRFIDActivity_Read_Additional_Data", "begin");

		// The tech list is stored before any I/O, so it is present even when a later section
		// returns null.
		nfcData.setTechList(tag.getTechList());
		for(String t : nfcData.getTechList()){
			Log.i("BaseReadRFIDActivity_Read_Additional_Data", "tech "+t);
		}

		//  ////////////////////////////
		//// Read general tag info ////
		// ////////////////////////////
		String rfTech = "Unknown";
		// The first match wins in the order A, B, F, V, so a tag listing both NfcA and another RF
		// technology is reported as Type A.
		if (NFCHelper.isTech(tag, NfcA.class.getName())) {
			rfTech = "Type A (ISO/IEC 14443 Type A)";
		}
		else if (NFCHelper.isTech(tag, NfcB.class.getName())) {
			rfTech = "Type B (ISO/IEC 14443 Type B)";
		}
		else if (NFCHelper.isTech(tag, NfcF.class.getName())){
			rfTech = "Type F (ISO/IEC 14443 Type F)";
		}
		else if (NFCHelper.isTech(tag, NfcV.class.getName())){
			rfTech = "Type V (ISO/IEC 15693 / Vicinity)";
		}		
		nfcData.setAdditionalInfo("TagInfo", "RFTech", rfTech);

		String tagInfo = "Unknown";
		// The type label comes from the first matching family: MIFARE Classic, then Ultralight,
		// then NfcV. For Classic the type name gets a size suffix; for example, TYPE_CLASSIC with
		// SIZE_1K gives "Mifare Classic 1K", and an unmatched size adds no suffix.
		if (NFCHelper.isTech(tag, MifareClassic.class.getName())) {
			MifareClassic mfc = MifareClassic.get(tag);
			tagInfo = "Mifare Unknown";
			if (mfc.getType() == MifareClassic.TYPE_CLASSIC) {
				tagInfo = "Mifare Classic";
			} else if (mfc.getType() == MifareClassic.TYPE_PLUS) {
				tagInfo = "Mifare Plus";
			} else if (mfc.getType() == MifareClassic.TYPE_PRO) {
				tagInfo = "Mifare Pro";
			}
			if (mfc.getSize() == MifareClassic.SIZE_1K) {
				tagInfo += " 1K";
			} else if (mfc.getSize() == MifareClassic.SIZE_2K) {
				tagInfo += " 2K";
			} else if (mfc.getSize() == MifareClassic.SIZE_4K) {
				tagInfo += " 4K";
			} else if (mfc.getSize() == MifareClassic.SIZE_MINI) {
				tagInfo += " MINI";
			}
		}
		else if (NFCHelper.isTech(tag, MifareUltralight.class.getName())) {
			MifareUltralight mfu = MifareUltralight.get(tag);
			tagInfo = "Mifare Unknown";
			// The NDEF type 2 check runs before the Ultralight type checks, so an Ultralight that
			// exposes NDEF type 2 is labeled "N-TAG" even when its type is TYPE_ULTRALIGHT.
			if (Ndef.get(tag) != null && Ndef.get(tag).getType().equals("org.nfcforum.ndef.type2")) {
				tagInfo = "N-TAG";
			} 
			else if (mfu.getType() == MifareUltralight.TYPE_ULTRALIGHT) {
				tagInfo = "Mifare Ultralight";
			} else if (mfu.getType() == MifareUltralight.TYPE_ULTRALIGHT_C) {
				tagInfo = "Mifare Ultralight C";
			}
		}
		else if (NFCHelper.isTech(tag, NfcV.class.getName())) {
			// This branch also replaces the id via getTagIdForSli. It reads rawId[4] and rawId[5],
			// so it needs an id of at least 6 bytes. rawId[5] picks the family (1, 2 or 3), and
			// bit 4 of rawId[4] separates each SLIX variant from its SLI
			// counterpart. Any other value leaves "Unknown".
			byte[] rawId = tag.getId();
			// This overwrites the id that processNfcTag stored, and it happens before any other
			// work on the NfcV tag.
			nfcData.setId(NdefMessageParser.getTagIdForSli(rawId));

			byte security = rawId[5];
			// BitSet.valueOf maps bit 0 to the least significant bit, so get(4) tests mask 0x10.
			// For example, rawId[4] = 0x10 with rawId[5] = 1 yields the SLIX label, while rawId[4]
			// = 0x00 yields the SLI label.
			BitSet securityBits = BitSet.valueOf(new byte[]{rawId[4]});
			if (security == 1 && !securityBits.get(4)) {
				tagInfo = "SL2 ICS2001 (ICODE SLI)";
			}
			else if (security == 1 && securityBits.get(4)) {
				tagInfo = "SL2 S2002/SL2 S2102 (ICODE SLIX)";
			}
			else if (security == 2 && !securityBits.get(4)) {
				tagInfo = "SL2 ICS5301/SL2 ICS5401 (ICODE SLI-S)";
			}
			else if (security == 2 && securityBits.get(4)) {
				tagInfo = "SL2 S5302/SL2 S5402 (ICODE SLIX-S)";
			}
			else if (security == 3 && !securityBits.get(4)) {
				tagInfo = "SL2 ICS5001/SL2 ICS5101 (ICODE SLI-L)";
			}
			else if (security == 3 && securityBits.get(4)) {
				tagInfo = "SL2 S5002/SL2 S5102 (ICODE SLIX-L)";
			}
		}
		nfcData.setAdditionalInfo("TagInfo", "TagType", tagInfo);

		if (NFCHelper.isTech(tag, NfcA.class.getName())) {
			Log.i("BaseReadRFIDActivity_Read_Additional_Data", "read nfcA");
			NfcA nfca = NfcA.get(tag);
			byte[] atqa = nfca.getAtqa();
			if (atqa != null && atqa.length > 0) {
				// The ATQA bytes go in little-endian order, so atqa[0] is the low byte; for
				// example, {0x44, 0x00} reads back as 0x0044 and is stored as "44".
				ByteBuffer bb = ByteBuffer.allocate(2);
				bb.order(ByteOrder.LITTLE_ENDIAN);
				bb.put(atqa[0]);
				bb.put(atqa[1]);
				short sh = bb.getShort(0);

				nfcData.setAdditionalInfo("NfcA", "Atqa", Integer.toHexString(sh));
			}

			// The SAK is stored as two hex digits. For example, SAK 0x08 becomes "08" and SAK 0xB8
			// "b8".
			if (Short.valueOf(nfca.getSak()) != null) {
				// sak has always length of 1 byte
				nfcData.setAdditionalInfo("NfcA", "Sak", String.format("%02x", nfca.getSak()));
			}
		}

		// The NDEF section records the tag's static properties first, then one JSON entry per
		// record of the message.
		if (NFCHelper.isTech(tag, Ndef.class.getName())) {
			Log.i("BaseReadRFIDActivity_Read_Additional_Data", "read Ndef");
			Ndef ndef = Ndef.get(tag);
			String ndefTagType = "Unknown Tag";
			// The type string is compared case-insensitively with the Ndef constants; any other
			// type keeps "Unknown Tag".
			if (ndef.getType().equalsIgnoreCase(Ndef.NFC_FORUM_TYPE_1)) {
				ndefTagType = "NFC Forum Type 1 Tag";
			}
			else if (ndef.getType().equalsIgnoreCase(Ndef.NFC_FORUM_TYPE_2)) {
				ndefTagType = "NFC Forum Type 2 Tag";
			}
			else if (ndef.getType().equalsIgnoreCase(Ndef.NFC_FORUM_TYPE_3)) {
				ndefTagType = "NFC Forum Type 3 Tag";
			}
			else if (ndef.getType().equalsIgnoreCase(Ndef.NFC_FORUM_TYPE_4)) {
				ndefTagType = "NFC Forum Type 4 Tag";
			}
			else if (ndef.getType().equalsIgnoreCase(Ndef.MIFARE_CLASSIC)) {
				ndefTagType = "Mifare Classic as NDEF Tag";
			}

			String maxSize = String.valueOf(ndef.getMaxSize());
			String isWritable = ndef.isWritable() ? "yes" : "no";
			String canBeProtected = ndef.canMakeReadOnly() ? "yes" : "no";

			nfcData.setAdditionalInfo("Ndef", "TagType", ndefTagType);
			nfcData.setAdditionalInfo("Ndef", "MaxSize", maxSize);
			nfcData.setAdditionalInfo("Ndef", "IsWritable", isWritable);
			nfcData.setAdditionalInfo("Ndef", "CanBeProtected", canBeProtected);

			// The cached message is the one captured at discovery, so the tag is contacted only
			// when none was cached. An open handle is closed first so that connect starts a fresh
			// connection.
			NdefMessage msg = ndef.getCachedNdefMessage();

			if (msg == null) {
				try {
					if (ndef.isConnected()) {
						ndef.close();
					}
					ndef.connect();
					msg = ndef.getNdefMessage();
					ndef.close();
				}
				catch (IOException | FormatException e){
					try {
						ndef.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
					msg = null;
				}
			}

			if (msg != null) {
				// i numbers the records from 0 in message order, giving the keys record_0,
				// record_1 and so on under "NdefMessage".
				int i = 0;
				for (NdefRecord ndefRecord : msg.getRecords()) {
					String recordNdefType = "";
					String recordUriString = "";
					String recordContentString = "";
					String recordEnc = "";
					String recordLang = "";

					// A Text or Smart Poster label needs both the matching RTD type and
					// TNF_WELL_KNOWN. Any other well-known or absolute-URI record is labeled URI,
					// and every other TNF gets an empty label.
					if (Arrays.equals(ndefRecord.getType(),
							NdefRecord.RTD_TEXT) && ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
						recordNdefType = "urn:nfc:wkt:T (Text)";
					}
					else if (Arrays.equals(ndefRecord.getType(),
							NdefRecord.RTD_SMART_POSTER) && ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
						recordNdefType = "urn:nfc:wkt:Sp (Smart Poster)";
					}
					else if (ndefRecord.getTnf() == NdefRecord.TNF_ABSOLUTE_URI
							|| ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
						recordNdefType = "urn:nfc:wkt:U (URI)";
					}
					else {
						recordNdefType = "";
					}

					byte[] recordPayload = ndefRecord.getPayload();

					if (recordPayload != null && recordPayload.length > 0) {
						// Content comes from parsing this single record on its own; an empty parse
						// result leaves the content as "".
						List<ParsedNdefRecord> records = NdefMessageParser.getRecords(new NdefRecord[]{ndefRecord});

						if (records.size() > 0) {
							recordContentString = records.get(0).getContent();
						}

						if (Arrays.equals(ndefRecord.getType(),
								NdefRecord.RTD_TEXT) && ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN) {
							// The first payload byte of a Text record is a status byte: bit 7
							// selects UTF-16 over UTF-8, and the low six bits give the length of
							// the language code that follows. For example, status 0x02 followed by
							// "en" gives enc "UTF-8" and lang "en". The bound check keeps that
							// slice inside the payload.
							byte status = recordPayload[0];
							recordEnc = ((status & (1<<7)) == 0) ? "UTF-8" : "UTF-16";
							int languageCodeLength = status & 0x3F;

							if (languageCodeLength <= recordPayload.length - 1) {
								try {
									recordLang = new String(recordPayload, 1, languageCodeLength, "US-ASCII");
								}
								catch (UnsupportedEncodingException e) {
									recordLang = "";
								}
							}
							else {
								recordLang = "";
							}
						}
						else if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)
								&& (ndefRecord.getTnf() == NdefRecord.TNF_ABSOLUTE_URI || ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN)) {
							// Smart Poster records also reach this branch, because only RTD_TEXT
							// is excluded. The first payload byte is the URI identifier code,
							// looked up in UriRecord.URI_PREFIX_MAP. When a prefix string is
							// found, it is also removed from the content text.
							byte prefix = recordPayload[0];
							String prefixHex = Integer.toHexString(prefix);
							// Pads single-digit codes so they always show two digits; for example,
							// a code of 3 becomes "0x03".
							if (prefixHex.length() == 1) {
								prefixHex = "0"+prefixHex;
							}
							recordUriString = "0x" + prefixHex + " (\"" + UriRecord.URI_PREFIX_MAP.get(prefix) + "\")";
							String uriPrefixString = UriRecord.URI_PREFIX_MAP.get(prefix);
							if (uriPrefixString != null) {
								recordContentString = recordContentString.replace(uriPrefixString, "");
							}
						}
					}

					// "well-known" and "content" are always written, while "id", "lang" and "enc"
					// appear only when non-empty; for example, a Text record yields
					// {"well-known":"urn:nfc:wkt:T (Text)","lang":"en","enc":"UTF-8","content":…}.
					// If any put fails, an empty object is stored instead.
					JSONObject recordNdefObject;
					try {
						recordNdefObject = new JSONObject();
						recordNdefObject.put("well-known", recordNdefType);
						if (!recordUriString.equals("")){
							recordNdefObject.put("id", recordUriString);
						}
						if (!recordLang.equals("")){
							recordNdefObject.put("lang", recordLang);
						}
						if (!recordEnc.equals("")){
							recordNdefObject.put("enc", recordEnc);
						}
						recordNdefObject.put("content", recordContentString);
					} catch (JSONException e) {
						recordNdefObject = new JSONObject();
						e.printStackTrace();
					}
					nfcData.setAdditionalInfo("NdefMessage", "record_"+i, recordNdefObject.toString());
					i++;
				}
			}
		}

		// The Classic section tries known keys on every sector, then dumps each block, records
		// access conditions and MAD data, and finally stores the geometry.
		if (NFCHelper.isTech(tag, MifareClassic.class.getName())) {
			Log.i("BaseReadRFIDActivity_Read_Additional_Data", "read MifareClassic");
			MifareClassic mfc = MifareClassic.get(tag);

			MifareReader mr = new MifareReader(mfc.getTag());

			try {
				// The mfc handle is closed, if open, before the MifareReader connects, so the
				// reader starts from its own connection.
				if (mfc.isConnected()) {
					mfc.close();
				}
				mr.connect();
				MiFARECard mcard = new MiFARECard(mr);

				int sectorCount = mfc.getSectorCount();
				for (int s = 0; s < sectorCount; s++) {

					// All six attempts run for every sector: key A and key B, each with the MAD,
					// NFC Forum and default keys from MifareClassic. For each key slot, the first
					// success in the order MAD, NFC Forum, default is set on the MiFARECard
					// sector; a slot with no success is left unset.
					boolean keyAAuthRes = mfc.authenticateSectorWithKeyA(s, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
					boolean keyBAuthRes = mfc.authenticateSectorWithKeyB(s, MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
					boolean keyNfcAAuthRes = mfc.authenticateSectorWithKeyA(s, MifareClassic.KEY_NFC_FORUM);
					boolean keyNfcBAuthRes = mfc.authenticateSectorWithKeyB(s, MifareClassic.KEY_NFC_FORUM);
					boolean keyDAAuthRes = mfc.authenticateSectorWithKeyA(s, MifareClassic.KEY_DEFAULT);
					boolean keyDBAuthRes = mfc.authenticateSectorWithKeyB(s, MifareClassic.KEY_DEFAULT);

					try {
						if (keyAAuthRes == true) {
							mcard.getSector(s).setKeyA(MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
						}
						else if (keyNfcAAuthRes == true) {
							mcard.getSector(s).setKeyA(MifareClassic.KEY_NFC_FORUM);
						}
						else if (keyDAAuthRes == true) {
							mcard.getSector(s).setKeyA(MifareClassic.KEY_DEFAULT);
						}

						if (keyBAuthRes == true) {
							mcard.getSector(s).setKeyB(MifareClassic.KEY_MIFARE_APPLICATION_DIRECTORY);
						}
						else if (keyNfcBAuthRes == true) {
							mcard.getSector(s).setKeyB(MifareClassic.KEY_NFC_FORUM);
						}
						else if (keyDBAuthRes == true) {
							mcard.getSector(s).setKeyB(MifareClassic.KEY_DEFAULT);
						}
					} catch (CardLoginException e1) {
						e1.printStackTrace();
					} catch (CardReadException e1) {
						e1.printStackTrace();
					}

					int blockCount = mfc.getBlockCountInSector(s);

					for (int b = 0; b < blockCount; b++) {
						// data starts empty, so a failed read leaves length 0, which the dump
						// below records as "readFailed".
						byte[] data = new byte[0];
						try {
							data = mcard.getSector(s).getData(b);
						} catch (CardLoginException e1) {
							e1.printStackTrace();
						} catch (CardReadException e1) {
							e1.printStackTrace();
						}

						for (int i = 0; i < data.length; i++) {
							// byte 9 of the sector 0 trailer holds the MAD general purpose byte
							if (s == 0 && b == 3 && i == 9) {
								// In the MAD general purpose byte, bit 7 (0x80) marks the MAD as
								// present, bit 6 (0x40) marks it as multi-application, and bits
								// 0–1 give the version. For example, 0xC1 gives Valid "yes",
								// Version "1" and MultiApp "yes". The masks still work after the
								// byte is sign-extended into an int, because the low eight bits
								// are kept.
								int generalPurposeByte = data[i];
								boolean madMultiApp = false;
								int madVersion = 0;
								boolean madAvailable = false;

								madMultiApp = (generalPurposeByte & 0x40) == 64 ? true : false;
								madVersion = generalPurposeByte & 3;
								madAvailable = (generalPurposeByte & 0x80) == 128 ? true : false;
								if (madAvailable == true) {
									// MAD1 is version 1, MAD2 version 2
									boolean madVersionValid = false;
									// Only versions 1 and 2 count as valid; version 0 or 3 stores
									// Valid "no" and Version "invalid".
									if (madVersion >= 1 && madVersion <= 2) {
										madVersionValid = true;
									}
									nfcData.setAdditionalInfo("Mad", "Valid", madVersionValid ? "yes" : "no");
									nfcData.setAdditionalInfo("Mad", "Version", madVersionValid ? String.valueOf(madVersion) : "invalid");
									nfcData.setAdditionalInfo("Mad", "MultiApp", madMultiApp ? "yes" : "no");
								}
							}
						}

						// Each block's dump is appended to its sector's entry with a newline
						// between blocks, so sector_s holds one line per block in block order. The
						// null check makes sure the first block starts the value with no leading
						// newline. The same pattern runs for hex, US-ASCII and UTF-8.
						nfcData.setAdditionalInfo("DataHex", "sector_"+s, (nfcData.getAdditionalInfo("DataHex", "sector_"+s) != null ? (nfcData.getAdditionalInfo("DataHex", "sector_"+s) + "\n" + (data.length > 0 ? HexEncoding.toString(data) : "readFailed")) : (data.length > 0 ? HexEncoding.toString(data) : "readFailed")));
						nfcData.setAdditionalInfo("DataUsAscii", "sector_"+s, (nfcData.getAdditionalInfo("DataUsAscii", "sector_"+s) != null ? (nfcData.getAdditionalInfo("DataUsAscii", "sector_"+s) + "\n" + (data.length > 0 ? new String(data, "US-ASCII") : "readFailed")) : (data.length > 0 ? new String(data, "US-ASCII") : "readFailed")));
						nfcData.setAdditionalInfo("DataUtf8", "sector_"+s, (nfcData.getAdditionalInfo("DataUtf8", "sector_"+s) != null ? (nfcData.getAdditionalInfo("DataUtf8", "sector_"+s) + "\n" + (data.length > 0 ? new String(data, "UTF-8") : "readFailed")) : (data.length > 0 ? new String(data, "UTF-8") : "readFailed")));

						// Access conditions build up per sector. The stored JSON is reparsed, the
						// block is added and the result is written back, so sector_s ends as
						// {"block_0": …, "block_3": …}. The data blocks use their data area (one
						// block each in a 4-block sector, five in a 16-block one), and the last
						// block uses the trailer entry.
						JSONObject accessObject;
						try {
							accessObject = (nfcData.getAdditionalInfo("AccessConditions", "sector_"+s) != null ? new JSONObject(nfcData.getAdditionalInfo("AccessConditions", "sector_"+s)) : new JSONObject());
						} catch (JSONException e1) {
							accessObject = new JSONObject();
							e1.printStackTrace();
						}
						try {
							JSONObject blockObject = new JSONObject();

							if (b < blockCount - 1) {
								// For example, block 7 of a 16-block sector gives 7 / (15 / 3) = 7
								// / 5 = area 1, while block 2 of a 4-block sector gives 2 / 1 =
								// area 2.
								int area = b / ((blockCount - 1) / 3);
								blockObject.put("read", mcard.getSector(s).getAccess().dataAreas[area].read.toString());
								blockObject.put("write", mcard.getSector(s).getAccess().dataAreas[area].write.toString());
								blockObject.put("increment", mcard.getSector(s).getAccess().dataAreas[area].increment.toString());
								blockObject.put("decrement", mcard.getSector(s).getAccess().dataAreas[area].decrement.toString());
							} 
							else {
								blockObject.put("keyARead", mcard.getSector(s).getAccess().trailer.keyARead.toString());
								blockObject.put("keyAWrite", mcard.getSector(s).getAccess().trailer.keyAWrite.toString());
								blockObject.put("keyBRead", mcard.getSector(s).getAccess().trailer.keyBRead.toString());
								blockObject.put("keyBWrite", mcard.getSector(s).getAccess().trailer.keyBWrite.toString());
								blockObject.put("accessBitsRead", mcard.getSector(s).getAccess().trailer.accessBitsRead.toString());
								blockObject.put("accessBitsWrite", mcard.getSector(s).getAccess().trailer.accessBitsWrite.toString());
							}

							// If reading the access bits fails, this block's entry is skipped, but
							// the object built so far is still written back below.
							accessObject.put("block_" + b, blockObject);

						} catch (CardLoginException e) {
							e.printStackTrace();
						} catch (CardReadException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						nfcData.setAdditionalInfo("AccessConditions", "sector_"+s, accessObject.toString());
					}
				}

				try {
					// Application ids of zero are skipped, and the "Apps" entry is written only
					// when at least one nonzero id exists.
					int[] appIds = mcard.getAppIds();

					JSONArray aidArray = new JSONArray();

					for (int app : appIds) {
						if (app != 0) {
							JSONObject appObject = new JSONObject();
							try {
								// four upper-case hex digits, the form MADHelper and getMADCategory look up
								appObject.put("aid", String.format("%04X", app & 0xFFFF));

								String appSectorList = "";
								// Sector numbers are joined with commas and no spaces, for example
								// "1,2,3".
								for (int appSector : mcard.getAppSectors(app)) {
									if (appSectorList.length() > 0) {
										appSectorList += ",";
									}
									appSectorList += appSector;
								}

								appObject.put("sectors", appSectorList);
								aidArray.put(appObject);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					if (aidArray.length() > 0) {
						nfcData.setAdditionalInfo("Mad", "Apps", aidArray.toString());
					}

				} catch (CardLoginException e1) {
					e1.printStackTrace();
				} catch (CardReadException e1) {
					e1.printStackTrace();
				}

			} catch (IOException e1) {
				e1.printStackTrace();
				return null;
			} finally {
				if (mr != null) {
					try {
						mr.close();
						mfc.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// The geometry is read after the handles are closed, because these getters need no
			// connection. The block size is derived as size divided by block count; for example,
			// 1024 / 64 = 16.
			String mfcSize = String.valueOf(mfc.getSize());
			String mfcBlockSize = String.valueOf(mfc.getSize()/mfc.getBlockCount());
			String mfcBlockCount = String.valueOf(mfc.getBlockCount());
			String mfcSectorCount = String.valueOf(mfc.getSectorCount());

			nfcData.setAdditionalInfo("MifareClassic", "Size", mfcSize);
			nfcData.setAdditionalInfo("MifareClassic", "BlockSize", mfcBlockSize);
			nfcData.setAdditionalInfo("MifareClassic", "BlockCount", mfcBlockCount);
			nfcData.setAdditionalInfo("MifareClassic", "SectorCount", mfcSectorCount);
		}

		if (NFCHelper.isTech(tag, NfcV.class.getName())) {
			Log.i("BaseReadRFIDActivity_Read_Additional_Data", "read NfcV");
			NfcV nfcv = NfcV.get(tag);

			// DSFID and response flags are each stored as the hex of a single byte.
			nfcData.setAdditionalInfo("ICODE", "DSFId", HexEncoding.toString(new byte[]{nfcv.getDsfId()}));
			nfcData.setAdditionalInfo("ICODE", "ResponseFlags", HexEncoding.toString(new byte[]{nfcv.getResponseFlags()}));

			// The size is chosen from id byte 5, the same byte that picked the ICODE family above;
			// any other value keeps the starting 112. The block count is size / 4, so 160 gives 40
			// blocks. These values are stored under the "MifareClassic" group.
			int nfcvSize = 112;
			byte vicc = tag.getId()[5];
			if (vicc == 0x01) {
				nfcvSize = 112;
			}
			else if (vicc == 0x02) {
				nfcvSize = 160;
			}
			else if (vicc == 0x03) {
				nfcvSize = 32;
			}

			int nfcvBlockCount = nfcvSize / 4;
			nfcData.setAdditionalInfo("MifareClassic", "Size", String.valueOf(nfcvSize));
			nfcData.setAdditionalInfo("MifareClassic", "BlockSize", String.valueOf(4));
			nfcData.setAdditionalInfo("MifareClassic", "BlockCount", String.valueOf(nfcvBlockCount));

			// Only id byte 6 equal to 0x04 gives a named manufacturer; any other value stores
			// "Unknown".
			byte manufacturer = tag.getId()[6];
			nfcData.setAdditionalInfo("ICODE", "Manufacturer", (manufacturer == 0x04 ? "NXP Semiconductors (Germany)" : "Unknown"));

			try {
				if (nfcv.isConnected()) {
					nfcv.close();
				}
				nfcv.connect();

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				try {
					// addressed "get system information" request
					bos.write(new byte[]{0x20, 0x2B});
					bos.write(nfcv.getTag().getId());
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The request is the two header bytes followed by the tag id as the address. Bytes
				// 11 and 14 of the raw response are stored only when the response is long enough
				// to hold them.
				byte[] tagSystemInfo = nfcv.transceive(bos.toByteArray());

				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Log.i("BaseReadRFIDActivity Read Additional Data", "ICODE System Information bytes: " + HexEncoding.toString(tagSystemInfo));

				if (tagSystemInfo != null && tagSystemInfo.length > 11) {
					nfcData.setAdditionalInfo("ICODE", "AFINUM", HexEncoding.toString(new byte[]{tagSystemInfo[11]}));
				}
				if (tagSystemInfo != null && tagSystemInfo.length > 14) {
					nfcData.setAdditionalInfo("ICODE", "ICReference", HexEncoding.toString(new byte[]{tagSystemInfo[14]}));
				}

				// Each block is read with its own request: header, tag id, then the block index
				// cast to one byte. Each raw response is stored under block_i in three renderings.
				for (int i = 0; i < nfcvBlockCount; i++) {
					bos = new ByteArrayOutputStream();
					try {
						// addressed "read single block" request
						bos.write(new byte[]{0x20, 0x20});
						bos.write(nfcv.getTag().getId());
						bos.write(new byte[]{(byte) i});
					} catch (IOException e) {
						e.printStackTrace();
					}
					byte[] data = nfcv.transceive(bos.toByteArray());
					bos.close();

					try {
						nfcData.setAdditionalInfo("DataHex", "block_"+i, (nfcData.getAdditionalInfo("DataHex", "block_"+i) != null ? (nfcData.getAdditionalInfo("DataHex", "block_"+i) + "\n" + (data.length > 0 ? HexEncoding.toString(data) : "readFailed")) : (data.length > 0 ? HexEncoding.toString(data) : "readFailed")));
						nfcData.setAdditionalInfo("DataUsAscii", "block_"+i, (nfcData.getAdditionalInfo("DataUsAscii", "block_"+i) != null ? (nfcData.getAdditionalInfo("DataUsAscii", "block_"+i) + "\n" + (data.length > 0 ? new String(data, "US-ASCII") : "readFailed")) : (data.length > 0 ? new String(data, "US-ASCII") : "readFailed")));
						nfcData.setAdditionalInfo("DataUtf8", "block_"+i, (nfcData.getAdditionalInfo("DataUtf8", "block_"+i) != null ? (nfcData.getAdditionalInfo("DataUtf8", "block_"+i) + "\n" + (data.length > 0 ? new String(data, "UTF-8") : "readFailed")) : (data.length > 0 ? new String(data, "UTF-8") : "readFailed")));
						// Every ICODE block is labeled "writable" without querying the tag.
						nfcData.setAdditionalInfo("AccessConditions", "block_"+i, "writable");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (nfcv != null) {
					try {
						nfcv.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		// The size is 64 by default, or 168 for Ultralight C, and the page count is size / 4.
		// readPages returns four pages per call, so pagesRead advances by 4; for example, 64 bytes
		// means 16 pages read at offsets 0, 4, 8 and 12.
		if (NFCHelper.isTech(tag, MifareUltralight.class.getName())) {
			MifareUltralight mfu = MifareUltralight.get(tag); // Obtain an instance of MifareUltralight from the NFC tag

			int mfuSize = 64;
			if (mfu.getType() == MifareUltralight.TYPE_ULTRALIGHT) {
				mfuSize = 64;
			}
			else if (mfu.getType() == MifareUltralight.TYPE_ULTRALIGHT_C) {
				mfuSize = 168;
			}
			nfcData.setAdditionalInfo("MifareClassic", "Size", String.valueOf(mfuSize));
			nfcData.setAdditionalInfo("MifareClassic", "BlockSize", String.valueOf(4));
			nfcData.setAdditionalInfo("MifareClassic", "BlockCount", String.valueOf(mfuSize/4));

			try {
				mfu.connect(); // Enable I/O operations to the tag from this TagTechnology object.

				int pagesRead = 0;
				while (pagesRead < (mfuSize/4))
				{
					byte[] data = mfu.readPages(pagesRead);

					byte[] block = new byte[4];
					int blockNum = pagesRead;
					// The loop runs to c == data.length inclusive so that the final four-byte
					// group is flushed. At each multiple of 4, the group just filled is stored
					// before byte c starts the next one; for example, c = 4 stores bytes 0–3 as
					// page pagesRead.
					for (int c = 0; c <= data.length; c++) {
						if (c > 0 && c % 4 == 0) {
							nfcData.setAdditionalInfo("DataHex", "block_"+blockNum, (nfcData.getAdditionalInfo("DataHex", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataHex", "block_"+blockNum) + "\n" + (block.length > 0 ? HexEncoding.toString(block) : "readFailed")) : (block.length > 0 ? HexEncoding.toString(block) : "readFailed")));
							nfcData.setAdditionalInfo("DataUsAscii", "block_"+blockNum, (nfcData.getAdditionalInfo("DataUsAscii", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataUsAscii", "block_"+blockNum) + "\n" + (block.length > 0 ? new String(block, "US-ASCII") : "readFailed")) : (block.length > 0 ? new String(block, "US-ASCII") : "readFailed")));
							nfcData.setAdditionalInfo("DataUtf8", "block_"+blockNum, (nfcData.getAdditionalInfo("DataUtf8", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataUtf8", "block_"+blockNum) + "\n" + (block.length > 0 ? new String(block, "UTF-8") : "readFailed")) : (block.length > 0 ? new String(block, "UTF-8") : "readFailed")));

							String blockAccess = "writable";
							// Labels depend only on the page number: pages 0–1 are "read-only",
							// page 2 is "part-writable" and later pages are "writable".
							if (blockNum < 2) {
								blockAccess = "read-only";
							}
							else if (blockNum < 3) {
								blockAccess = "part-writable";
							}
							nfcData.setAdditionalInfo("AccessConditions", "block_"+blockNum, blockAccess);
							blockNum++;
						} 
						if (c < data.length){
							block[c % 4] = data[c];
						}
					}
					pagesRead += 4;
				}

			} catch (IOException e) {
				Log.e(TAG, "IOException while writing MifareUltralight message...", e);
			} finally {
				if (mfu != null) {
					try {
						mfu.close();
					} catch (IOException e) {
						Log.e(TAG, "Error closing tag...", e);
					}
				}
			}
		}

		// This section runs only for NfcA tags when no earlier section produced a "DataHex" group.
		// It relies on a non-null id of at least four characters, because characters 2–3 of the id
		// string equal to "20" relabel the tag type as "my-d".
		if (NFCHelper.isTech(tag, NfcA.class.getName()) && nfcData.getAdditionalInfo().get("DataHex") == null) {
			Log.d(TAG, "read NfcA data");
			NfcA nfcA = NfcA.get(tag); // Obtain an instance of NfcA from the NFC tag

			Log.d(TAG, "id " + nfcData.getId() + " myd " + nfcData.getId().substring(2,4));
			if (nfcData.getId().substring(2,4).equals("20")) {
				nfcData.setAdditionalInfo("TagInfo", "TagType", "my-d");
			}

			try {
				nfcA.connect(); // Enable I/O operations to the tag from this TagTechnology object.

				// sector select command, followed by the sector number
				nfcA.transceive(new byte[]{(byte)0xC2, (byte)0xFF});
				nfcA.transceive(new byte[]{(byte)0x00, (byte)0x00});

				// Holds the nfcA monitor and pauses this thread for up to one second before the
				// page reads start.
				synchronized (nfcA) {
					nfcA.wait(1000);
				}


				int pagesRead = 0;
				// Reads start at pages 0, 4, …, 252, which is 64 requests while pagesRead stays
				// below 255. Each 0x30 read returns four pages, and every page index fits in one
				// byte.
				int noOfBlocks = 255;
				while (pagesRead < noOfBlocks)
				{
					byte[] data = nfcA.transceive(new byte[]{(byte)0x30, (byte)pagesRead}); //read pages block

					Log.d(TAG, pagesRead +" "+ HexEncoding.toString(data));

					byte[] block = new byte[4];
					int blockNum = pagesRead;
					// The grouping works as in the Ultralight section, but block is renewed after
					// each flush. Pages 0–2 are labeled "read-only" and all others "unknown".
					for (int c = 0; c <= data.length; c++) {
						if (c > 0 && c % 4 == 0) {
							nfcData.setAdditionalInfo("DataHex", "block_"+blockNum, (nfcData.getAdditionalInfo("DataHex", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataHex", "block_"+blockNum) + "\n" + (block.length > 0 ? HexEncoding.toString(block) : "readFailed")) : (block.length > 0 ? HexEncoding.toString(block) : "readFailed")));
							nfcData.setAdditionalInfo("DataUsAscii", "block_"+blockNum, (nfcData.getAdditionalInfo("DataUsAscii", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataUsAscii", "block_"+blockNum) + "\n" + (block.length > 0 ? new String(block, "US-ASCII") : "readFailed")) : (block.length > 0 ? new String(block, "US-ASCII") : "readFailed")));
							nfcData.setAdditionalInfo("DataUtf8", "block_"+blockNum, (nfcData.getAdditionalInfo("DataUtf8", "block_"+blockNum) != null ? (nfcData.getAdditionalInfo("DataUtf8", "block_"+blockNum) + "\n" + (block.length > 0 ? new String(block, "UTF-8") : "readFailed")) : (block.length > 0 ? new String(block, "UTF-8") : "readFailed")));

							String blockAccess = "unknown";
							if (blockNum < 3) {
								blockAccess = "read-only";
							}
							nfcData.setAdditionalInfo("AccessConditions", "block_"+blockNum, blockAccess);
							blockNum++;
							block = new byte[4];
						} 
						if (c < data.length){
							block[c % 4] = data[c];
						}
					}
					pagesRead += 4;
				}

			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} finally {
				if (nfcA != null) {
					try {
						nfcA.close();
					} catch (IOException e) {
						Log.e(TAG, "Error closing tag...", e);
					}
				}
			}
		}

		Log.i("Read Additional Data", "end");
		return nfcData;
	}

	/**
	 * Builds one message holding a single TNF_UNKNOWN record with empty type, id and payload, so
	 * every path in processNfcTag ends with a one-element array.
	 */
	private static NdefMessage[] getEmptyMessages(){
		byte[] empty = new byte[0];
		NdefRecord record = new NdefRecord(NdefRecord.TNF_UNKNOWN, empty, empty, empty);
		return new NdefMessage[]{new NdefMessage(new NdefRecord[]{record})};
	}


	/**
	 * Only the first message is parsed, and its record contents are joined with ", ". A null or
	 * empty array, or a null first element, gives "".
	 */
	private static String getContent(NdefMessage[] msgs) {
		String recordContent = "";
		if (msgs != null && msgs.length != 0 && msgs[0] != null) {
			List<ParsedNdefRecord> records = NdefMessageParser.parse(msgs[0]);
			final int size = records.size();
			for (int i = 0; i < size; i++) {
				ParsedNdefRecord record = records.get(i);
				if (recordContent.length() > 0) {
					recordContent += ", ";
				}

				recordContent += record.getContent();
			}
		}

		return recordContent;
	}

	/**
	 * Message sources are tried in priority order: a non-null rawMsgs is cast element by element;
	 * otherwise a tech-discovered MIFARE Classic or Ultralight tag with Ndef is read directly; any
	 * other case gets the placeholder message. Format, I/O and out-of-memory failures while
	 * reading also fall back to the placeholder. A null read result becomes a one-element array
	 * holding null, which getContent treats as empty.
	 */
	public static NfcServiceData processNfcTag(String action, Tag tag, Parcelable[] rawMsgs, Intent intent) {
		NdefMessage[] msgs;
		if (rawMsgs != null) {
			Log.i(TAG, "detected raw messages");
			msgs = new NdefMessage[rawMsgs.length];
			for (int i = 0; i < rawMsgs.length; i++) {
				msgs[i] = (NdefMessage) rawMsgs[i];
			}
		}
		else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
			MifareClassic mfc = MifareClassic.get(tag);
			if (mfc != null) {
				Log.i(TAG, "detected mifare classic");
				if (NFCHelper.isTech(tag, Ndef.class.getName())) {
					msgs = null;
					try {
						msgs = new NdefMessage[]{NdefMessageParser.readNdefFromTag(tag)};
					} catch (FormatException e) {
						msgs = getEmptyMessages();
						Log.e(TAG, e.getMessage(), e);
					} catch(OutOfMemoryError e) {
						msgs = getEmptyMessages();
						Log.e(TAG, e.getMessage(), e);
					} catch(IOException e) {
						msgs = getEmptyMessages();
					}
				}
				else {
					msgs = getEmptyMessages();
				}
			}
			else {
				MifareUltralight mfu = MifareUltralight.get(tag);
				if (mfu != null) {
					Log.i(TAG, "detected mifare ultralight");
					if (NFCHelper.isTech(tag, Ndef.class.getName())) {
						msgs = null;
						try {
							msgs = new NdefMessage[]{NdefMessageParser.readNdefFromTag(tag)};
						} catch (FormatException e) {
							msgs = getEmptyMessages();
							Log.e(TAG, e.getMessage(), e);
						} catch(OutOfMemoryError e) {
							msgs = getEmptyMessages();
							Log.e(TAG, e.getMessage(), e);
						} catch(IOException e) {
							msgs = getEmptyMessages();
						}
					}
					else {
						msgs = getEmptyMessages();
					}
				}
				else {
					Log.i(TAG, "Unknown tag type");
					msgs = getEmptyMessages();
				}
			}
		}
		else {
			Log.i(TAG, "Unknown tag type");
			msgs = getEmptyMessages();
		}
		String recordContent = getContent(msgs);

		// Falls back to reading content from the intent only when at least one message exists but
		// its text is empty; an empty rawMsgs array skips this step.
		if(msgs.length > 0 && recordContent.equals("")) {
			recordContent = NfcContentRW.readContent(intent);
		}

		String id = "";
		// Without an EXTRA_ID extra, the id stays "".
		byte[] rawId = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
		if (rawId != null) {
			id = NdefMessageParser.convertByteArrayToHexString(rawId);
		}

		// The id entry starts as the tag id; readAdditionalInfo replaces it for ICODE SLI tags.
		NfcServiceData nfcData = new NfcServiceData(id, recordContent);
		nfcData.setId(id);
		return nfcData;
	}
}
