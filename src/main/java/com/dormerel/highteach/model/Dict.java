/*
 * Holds six text fields of one word entry with no parsing or checks, so each getter returns
 * exactly what its setter stored, or null before any set.
 */
package com.dormerel.highteach.model;

/**
 * A row of highteach.db's word table for “其他释义”; the text is plain and returned as stored.
 */
public class Dict {
	private String english;
	private String chinese;
	private String remember;
	private String form;
	private String phrase;
	private String example;
	
	/**
	 * Getters and setters come in pairs with no side effects, so the fields can be filled in any
	 * order.
	 */
	public String getEnglish() {
		return english;
	}
	public void setEnglish(String english) {
		this.english = english;
	}
	public String getChinese() {
		return chinese;
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	public String getRemember() {
		return remember;
	}
	public void setRemember(String remember) {
		this.remember = remember;
	}
	public String getForm() {
		return form;
	}
	public void setForm(String form) {
		this.form = form;
	}
	public String getPhrase() {
		return phrase;
	}
	public void setPhrase(String phrase) {
		this.phrase = phrase;
	}
	public String getExample() {
		return example;
	}
	public void setExample(String example) {
		this.example = example;
	}
}
