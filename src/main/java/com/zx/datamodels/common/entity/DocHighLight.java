/*
 * Collects, per document field, the set of words to highlight, and builds the map lazily so
 * callers can add words without first calling setHighLightField.
 */
package com.zx.datamodels.common.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DocHighLight {

	/**
	 * key，要高亮的字段
	 *  value，该字段要高亮的词
	 */
	private Map<String, Set<String>> highLightField;
	
	public Map<String, Set<String>> getHighLightField() {
		return highLightField;
	}

	public void setHighLightField(Map<String, Set<String>> highLightField) {
		this.highLightField = highLightField;
	}

	public void addHightLightWord(String field, String value) {
		
		if(highLightField == null)
			highLightField = new HashMap<String, Set<String>>();
		
		Set<String> vSet = highLightField.get(field);
		
		// An unseen field gets a fresh set, and the put below stores it; adding the same word
		// twice keeps one copy.
		if(vSet == null)
			vSet = new HashSet<String>();
		
		vSet.add(value);
		
		highLightField.put(field, vSet);
	}
}
