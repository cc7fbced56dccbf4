/*
 * Jackson-mapped document whose id, revision and table id come from the "_id", "_rev" and
 * "$tableId" fields, with unknown fields ignored. Its "image" property is asymmetric: reading a
 * document copies the list of file descriptor maps into fileColumnValue, while writing it emits
 * the stream fetched from storage for the first descriptor's id.
 */
package com.talrovik.wsr.android.storage.entitycouch;

import com.talrovik.ag.storage.api.entity.NamedInputStream;
import com.talrovik.wsr.android.storage.WsrStorage;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ImageEntityCouch {
		
	@JsonProperty("_id")
	private String id;

	@JsonProperty("_rev")
	private String revision;
	
	@JsonProperty("$tableId")
	private String tableId;
	
	List<Map<String, Object>> fileColumnValue = new ArrayList<Map<String, Object>>();
	
	public List<Map<String, Object>> getFileColumnValue() {
		return fileColumnValue;
	}

	public void setFileColumnValue(List<Map<String, Object>> fileColumnValue) {
		this.fileColumnValue = fileColumnValue;
	}
	@JsonProperty("image")
	public void setCouchFile (List<Map<String, Object>> listOfproperties)
	{
		// Clears before copying so a second deserialization replaces the entries rather than
		// appending; a null list leaves it empty.
		fileColumnValue.clear();
		if(listOfproperties!=null){
			fileColumnValue.addAll(listOfproperties);
		}
		
	}
	
	@JsonProperty("image")
	public NamedInputStream getCouchImage ()
	{
		String id = null;
		// Returns null when the list is null or empty, or when its first map has no "id"; only the
		// first map is ever read.
		if(fileColumnValue!=null && fileColumnValue.size()>0){
			
			id = (String) fileColumnValue.get(0).get("id");
			
			if(id!=null){
				return WsrStorage.getInstance().storageService.getFileById("-1", id);
			}
		}
		return null;
		
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}
}
