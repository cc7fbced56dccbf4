package com.obrolio.android.nfcservice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Objects of this class contain data retrieved from an NFC tag.
 * The content of the additional info object depends on the NFC
 * tag.
 */
public class NfcServiceData
{
	/**
	 * The additional info type ndef.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NDEF = "Ndef";	
	/**
	 * The additional info attribute tag type.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NDEF_TAG_TYPE = "TagType";	
	/**
	 * The additional info attribute maximum size.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NDEF_MAXSIZE = "MaxSize";	
	/**
	 * The additional info attribute is writable.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NDEF_ISWRITABLE = "IsWritable";	
	/**
	 * The additional info attribute can be protected.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NDEF_CANBEPROTECTED = "CanBeProtected";
	
	/**
	 * The ndef tag type type 1.
	 */
	public static final String NDEF_TAG_TYPE_1 = "NFC Forum Type 1 Tag";
	
	/**
	 * The ndef tag type type 2.
	 */
	public static final String NDEF_TAG_TYPE_2 = "NFC Forum Type 2 Tag";	
	
	/**
	 * The ndef tag type type 3.
	 */
	public static final String NDEF_TAG_TYPE_3 = "NFC Forum Type 3 Tag";	
	
	/**
	 * The ndef tag type type 4.
	 */
	public static final String NDEF_TAG_TYPE_4 = "NFC Forum Type 4 Tag";	
	
	/**
	 * The ndef tag type unknown.
	 */
	public static final String NDEF_TAG_TYPE_UNKNOWN = "Unknown Tag";	
	/**
	 * The ndef tag type mifare classic.
	 */
	public static final String NDEF_TAG_TYPE_MIFARE_CLASSIC = "Mifare Classic as NDEF Tag";
	
	/**
	 * The additional info type ndef message.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NDEF_MESSAGE = "NdefMessage";
	
	/**
	 * The additional info type ndef formatable.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NDEFFORMATABLE = "NdefFormatable";		
	
	/**
	 * The additional info type NFC A.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NFCA = "NfcA"; 
	/**
	 * The additional info attribute ATQA.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NFCA_ATQA = "Atqa";
	/**
	 * The additional info attribute SAK.
	 */
	public static final String ADDITIONAL_INFO_ATTR_NFCA_SAK = "Sak";
	
	
	/**
	 * The additional info type NFC B.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NFCB = "NfcB";
	/**
	 * The additional info type NFC F.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NFCF = "NfcF";
	/**
	 * The additional info type NFC V.
	 */
	public static final String ADDITIONAL_INFO_TYPE_NFCV = "NfcV";
	
	/**
	 * The additional info type ICODE.
	 */
	public static final String ADDITIONAL_INFO_TYPE_ICODE = "ICODE";	
	/**
	 * The additional info attribute response flags.
	 */
	public static final String ADDITIONAL_INFO_ATTR_ICODE_RESP_FLAGS = "ResponseFlags";
	/**
	 * The additional info attribute DSF ID.
	 */
	public static final String ADDITIONAL_INFO_ATTR_ICODE_DSF_ID = "DSFId";
	/**
	 * The additional info attribute IC reference.
	 */
	public static final String ADDITIONAL_INFO_ATTR_ICODE_IC_REFERENCE = "ICReference";
	/**
	 * The additional info attribute manufacturer.
	 */
	public static final String ADDITIONAL_INFO_ATTR_ICODE_MANUFACTURER = "Manufacturer";
	/**
	 * The additional info attribute AFI num.
	 */
	public static final String ADDITIONAL_INFO_ATTR_ICODE_AFI_NUM = "AFINUM";	
	
	/**
	 * The additional info type MIFARECLASSIC.
	 */
	public static final String ADDITIONAL_INFO_TYPE_MIFARECLASSIC = "MifareClassic";
	/**
	 * The additional info attribute size.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MIFARECLASSIC_SIZE = "Size";
	/**
	 * The additional info attribute block size.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MIFARECLASSIC_BLOCKSIZE = "BlockSize";
	/**
	 * The additional info attribute sector count.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MIFARECLASSIC_SECTORCOUNT = "SectorCount";
	/**
	 * The additional info attribute block count.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MIFARECLASSIC_BLOCKCOUNT = "BlockCount";
	
		
	/**
	 * The additional info type tag info.
	 */
	public static final String ADDITIONAL_INFO_TYPE_TAGINFO = "TagInfo";
	/**
	 * The additional info attribute tag type.
	 */
	public static final String ADDITIONAL_INFO_ATTR_TAGINFO_TAGTYPE = "TagType";
	/**
	 * The additional info attribute RF technology.
	 */
	public static final String ADDITIONAL_INFO_ATTR_TAGINFO_RFTECH = "RFTech";
		
	/**
	 * The additional info type tech list.
	 */
	public static final String ADDITIONAL_INFO_TYPE_TECHLIST = "TechList";
	
	/**
	 * The additional info type mad.
	 */
	public static final String ADDITIONAL_INFO_TYPE_MAD = "Mad";
	/**
	 * The additional info attribute multi app.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MAD_MULTIAPP = "MultiApp";
	/**
	 * The additional info attribute valid.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MAD_VALID = "Valid";
	/**
	 * The additional info attribute version.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MAD_VER = "Version";
	/**
	 * The additional info attribute apps.
	 */
	public static final String ADDITIONAL_INFO_ATTR_MAD_APPS = "Apps";
	
	
	/**
	 * The additional info type data hex.
	 */
	public static final String ADDITIONAL_INFO_TYPE_DATA_HEX = "DataHex";
	/**
	 * The additional info type data US ASCII.
	 */
	public static final String ADDITIONAL_INFO_TYPE_DATA_US_ASCII = "DataUsAscii";
	/**
	 * The additional info type data UTF 8.
	 */
	public static final String ADDITIONAL_INFO_TYPE_DATA_UTF_8 = "DataUtf8";
		
	/**
	 * The additional info type access conditions.
	 */
	public static final String ADDITIONAL_INFO_TYPE_ACCESS_CONDITIONS = "AccessConditions";
		
	/**
	 * The RF technology name type unknown.
	 */
	public static final String RF_TECHNOLOGY_NAME_UNKNOWN = "Unknown";
	
	/**
	 * The RF technology name type A.
	 */
	public static final String RF_TECHNOLOGY_NAME_TYPE_A = "Type A (ISO/IEC 14443 Type A)";	
	
	/**
	 * The RF technology name type B.
	 */
	public static final String RF_TECHNOLOGY_NAME_TYPE_B = "Type B (ISO/IEC 14443 Type B)";	
	
	/**
	 * The RF technology name type F.
	 */
	public static final String RF_TECHNOLOGY_NAME_TYPE_F = "Type F (ISO/IEC 14443 Type F)";	
	
	/**
	 * The RF technology name type V.
	 */
	public static final String RF_TECHNOLOGY_NAME_TYPE_V = "Type V (ISO/IEC 15693 / Vicinity)";
	
	/**
	 * The tag type unknown.
	 */
	public static final String TAG_TYPE_UNKNOWN = "Unknown";
	
	/**
	 * The tag type mifare unknown.
	 */
	public static final String TAG_TYPE_MIFARE_UNKNOWN = "Mifare Unknown";
	
	/**
	 * The tag type mifare classic.
	 */
	public static final String TAG_TYPE_MIFARE_CLASSIC = "Mifare Classic";
	
	/**
	 * The tag type mifare pro.
	 */
	public static final String TAG_TYPE_MIFARE_PRO = "Mifare Pro";
	
	/**
	 * The tag type mifare ultralight.
	 */
	public static final String TAG_TYPE_MIFARE_ULTRALIGHT = "Mifare Ultralight";
	
	/**
	 * The tag type mifare ultralight c.
	 */
	public static final String TAG_TYPE_MIFARE_ULTRALIGHT_C = "Mifare Ultralight C";
	
	/**
	 * The tag type mifare plus.
	 */
	public static final String TAG_TYPE_MIFARE_PLUS = "Mifare Plus";
	
	
	/**
	 * The tag type ntag.
	 */
	public static final String TAG_TYPE_NTAG = "N-TAG";
	
	/**
	 * The tag type my-d.
	 */
	public static final String TAG_TYPE_MYD = "my-d";
	
	/**
	 * The tag type s l i.
	 */
	public static final String TAG_TYPE_SLI = "SL2 ICS2001 (ICODE SLI)";
	/**
	 * The tag type s l i x.
	 */
	public static final String TAG_TYPE_SLIX = "SL2 S2002/SL2 S2102 (ICODE SLIX)";
	/**
	 * The tag type s l i l.
	 */
	public static final String TAG_TYPE_SLI_L = "SL2 ICS5001/SL2 ICS5101 (ICODE SLI-L)";
	/**
	 * The tag type s l i x l.
	 */
	public static final String TAG_TYPE_SLIX_L = "SL2 S5002/SL2 S5102 (ICODE SLIX-L)";
	/**
	 * The tag type s l i s.
	 */
	public static final String TAG_TYPE_SLI_S = "SL2 ICS5301/SL2 ICS5401 (ICODE SLI-S)";
	/**
	 * The tag type s l i x s.
	 */
	public static final String TAG_TYPE_SLIX_S = "SL2 S5302/SL2 S5402 (ICODE SLIX-S)";
	
	/**
	 * NFC tag ID (unique identifier of the NFC tag)  
	 */
	private String nfcTagId;
	
	/**
	 * Embedded content of the NFC tag.
	 */
	private String nfcEmbeddedContent;	
	
	/**
	 *  The id of the tag entry. 
	 */
	private String id;
	
	/**
	 * The tech list supported by the NFC tag.
	 */
	private String[] techList;
	
	/**
	 * Hash represented additional info in a form of key-value pair with values grouped
	 * in nested map and identified by key. Key in this hash identifies nested information type
	 * and value contains actual nested information in a form of key-value list.
	 */
	private HashMap<String, HashMap<String, String>> additionalInfo;	
	
	/**
	 * Instantiates a new nfc service info data.
	 *
	 * @param nfcTagId the nfc ID of the NFC tag
	 * @param nfcEmbeddedContent the nfc embedded content
	 */
	public NfcServiceData(String nfcTagId, String nfcEmbeddedContent)
	{
		this.nfcTagId = nfcTagId;
		this.nfcEmbeddedContent = nfcEmbeddedContent;
	}
		
	/**
	 * Sets the id.
	 *
	 * @param id the new id
	 */
	public void setId(String id)
	{
		this.id = id;
	}
	
	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId()
	{
		return this.id;
	}
	
	/**
	 * Sets the tech list supported by NFC tag, read from it on scan.
	 *
	 * @param techList the new tech list
	 */
	public void setTechList(String[] techList)
	{
		// Stored by reference, so later changes to the caller's array show up here and in the JSON
		// output.
		this.techList = techList;
	}
	
	/**
	 * Gets the tech list.
	 *
	 * @return the tech list list of technologies supported by NFC tag based on
	 * scanned data
	 */
	public String[] getTechList()
	{
		return this.techList;
	}
		
	/**
	 * Sets the additional info nested element in a form of key-value pair.
	 *
	 * @param type the type of nested additional info object
	 * @param key the key in key-value pair
	 * @param value the value in key-value pair
	 */
	public void setAdditionalInfo(String type, String key, String value)
	{
		// The outer map is created on first write, so getAdditionalInfo() returns null until at
		// least one entry has been set.
		if (this.additionalInfo == null)
			this.additionalInfo = new HashMap<String, HashMap<String, String>>();
		
		// One nested map per type, created on that type's first key; entries of different types
		// never share a map.
		if (this.additionalInfo.get(type) == null)
			this.additionalInfo.put(type, new HashMap<String, String>());
		
		// A repeated key within the same type replaces the earlier value, so the last write wins.
		this.additionalInfo.get(type).put(key, value);
	}
	
	/**
	 * Gets the additional info for the nested object
	 *
	 * @param type the type of nested additiona info object
	 * @param key the key in key-value pair of the object
	 * @return the additional info value
	 */
	public String getAdditionalInfo(String type, String key)
	{
		// Null for no map, an unknown type or an unknown key; a stored null value gives the same
		// result and cannot be told apart from absence.
		return (this.additionalInfo == null) ? null
				: (this.additionalInfo.get(type) == null) ? null : this.additionalInfo.get(type).get(key);
	}
	
	/**
	 * Gets whole set of additional info data object.
	 *
	 * @return the additional info
	 */
	public HashMap<String, HashMap<String, String>> getAdditionalInfo()
	{
		// Returns the live map rather than a copy, so changes made by the caller alter this
		// object; null before the first setAdditionalInfo.
		return this.additionalInfo;
	}
	
	/**
	 * Returns typical serialized content of the scanned additional info,
	 * standardized JSON string representing the whole set of entries. It
	 * is always in a form of object, object can contain other nested objects
	 * (also serialized in JSON) under keys equal of additional info object type names.
	 *
	 * @return the additional info serialized to json JSON string
	 */
	public String getAdditionalInfoSerializedToJson()
	{
		// Returned when no additional info has been set; the tech list is not written in that
		// case.
		String json = "{}";
		if (this.additionalInfo != null)
		{
			JSONObject json_obj = new JSONObject();
			
			for (String type: this.additionalInfo.keySet())
			{
				JSONObject json_obj_child = new JSONObject();
				for (String key: this.additionalInfo.get(type).keySet())
				{
					try
					{
						json_obj_child.put(key, this.additionalInfo.get(type).get(key));
					}
					catch (JSONException e1)
					{
						// A failing entry is only printed; the remaining entries of this type are
						// still added.
						e1.printStackTrace();
					}
				}				
				
				try
				{
					json_obj.put(type, json_obj_child);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			// Without a tech list (setTechList never called) the array is written empty.
			JSONArray json_array_tech = new JSONArray();
			if (this.techList != null)
				for (String tech: this.techList)
					json_array_tech.put(tech);
			
			try
			{
				// Written beside the type objects under the same top-level keys, so no additional
				// info type may be named "TechList" or it is replaced here.
				json_obj.put(ADDITIONAL_INFO_TYPE_TECHLIST, json_array_tech);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			// Gives, for example, {"Mad":{"Valid":"true"},"TechList":["NfcA"]}; key order is not
			// fixed by JSONObject.
			json = json_obj.toString();
			
		}
		
		return json;		
	}
	
	/**
	 * Restores the tech list and the additional info from a JSON string
	 * produced by getAdditionalInfoSerializedToJson().
	 *
	 * @param json the JSON string
	 * @throws IllegalArgumentException when json is not such a string
	 */
	public void setAdditionalInfoFromJsonString(String json)
	{		
		try
		{	
			// Malformed JSON, or a missing "TechList" array, throws before any field changes; a
			// failure further on leaves the new tech list and any types already merged in place.
			// The serializer's "{}" for an object without additional info restores nothing.
			JSONObject json_obj = new JSONObject(json);
			if (json_obj.length() == 0)
				return;
			
			JSONArray json_array_tech = json_obj.getJSONArray(ADDITIONAL_INFO_TYPE_TECHLIST);
			// The tech list is replaced as a whole, while the additional info below is merged into
			// what is already held.
			this.techList = new String[json_array_tech.length()];
			for (int i=0; i<json_array_tech.length(); i++)
				this.techList[i] = json_array_tech.getString(i);
			
			// Removed first so that every remaining top-level value is a type object; otherwise
			// getJSONObject would throw on the array.
			json_obj.remove(ADDITIONAL_INFO_TYPE_TECHLIST);
			
			JSONArray json_array_child_names = json_obj.names();
			// The bound is the object's length, not the names array, because names() gives null
			// for an empty object and the loop must not be entered then.
			for (int i=0; i<json_obj.length(); i++)
			{
				String type = json_array_child_names.getString(i);		
				// Any top-level value that is not an object throws, which stops the parse and
				// keeps the types read so far.
				JSONObject json_obj_child = json_obj.getJSONObject(type);
				
				JSONArray json_array_grandchild_names = json_obj_child.names();
				for (int j=0; j<json_obj_child.length(); j++)
				{
					String key = json_array_grandchild_names.getString(j);
					// getString turns numbers and booleans into text, and existing keys of the
					// same type are overwritten.
					this.setAdditionalInfo(type, key, json_obj_child.getString(key));
				}
			}			
		}
		catch (JSONException e)
		{
			// The caller learns that the restore failed or is incomplete.
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Gets the NFC ID of NFC tag
	 *
	 * @return the NFC ID of NFC tag
	 */
	public String getNfcTagId()
	{
		return this.nfcTagId;
	}
	
	/**
	 * Gets the NFC embedded content.
	 *
	 * @return the NFC embedded content
	 */
	public String getNfcEmbeddedContent()
	{
		return nfcEmbeddedContent;
	}
}
