/*
 * Serializable vocabulary entry holding a numeric key, term and unit plus the word, its
 * explanation and a havemore flag; the string getters never return null and substitute defaults
 * for unset fields.
 */
package com.dormerel.highteach.model;

import java.io.Serializable;

public class NewWord implements Serializable {
	private static final long serialVersionUID = 1L;
	private int key;
	private int term;
	private int unit;
	private String word;
	private String explain;
	private String havemore;
	
	public int getKey() {
		return key;
	}
	public void setKey(int key) {
		this.key = key;
	}
	public int getTerm() {
		return term;
	}
	public void setTerm(int term) {
		this.term = term;
	}
	public int getUnit() {
		return unit;
	}
	public void setUnit(int unit) {
		this.unit = unit;
	}
	public String getWord() {
		return word ==null?"":word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getExplain() {
		return explain ==null?"":explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getHavemore() {
		// An unset havemore reads as "1" rather than as an empty string, so callers see "1" by
		// default.
		return havemore==null?"1":havemore;
	}
	public void setHavemore(String havemore) {
		this.havemore = havemore;
	}
}
