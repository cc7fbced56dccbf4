package com.talrovik.wsr.android.storage.entitycouch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Base of the entities read from Couch documents: document id, revision and table id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseEntityCouch {

	@JsonProperty("_id")
	private String id;

	@JsonProperty("_rev")
	private String revision;

	@JsonProperty("$tableId")
	private String tableId;

	public String getId() {
		return id;
	}
}
