package com.dormerel.highteach.model;

/**
 * One multiple-choice question: a practice table row or a block of a listening question file.
 * answerIndex is 0 to 3 for A to D; question stays null until set, and error is 0 normal, 1
 * answered wrong, 2 recycle bin.
 */
public class Practice {
	private int id;
	/**
	 * termIndex, unitIndex and error have setters only; nothing in this class reads them back.
	 */
	private int termIndex;
	private int unitIndex;
	private String question;
	private String option1;
	private String option2;
	private String option3;
	private String option4;
	/**
	 * 0 picks option1 (A) up to 3 for option4 (D). Being an int, it reads 0, that is A, until set.
	 */
	private int answerIndex;
	private String explain;
	/**
	 * 0 normal, 1 answered wrong, 2 recycle bin; it reads 0 until set.
	 */
	private int error;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTermIndex(int termIndex) {
		this.termIndex = termIndex;
	}
	public void setUnitIndex(int unitIndex) {
		this.unitIndex = unitIndex;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getOption1() {
		return option1;
	}
	public void setOption1(String option1) {
		this.option1 = option1;
	}
	public String getOption2() {
		return option2;
	}
	public void setOption2(String option2) {
		this.option2 = option2;
	}
	public String getOption3() {
		return option3;
	}
	public void setOption3(String option3) {
		this.option3 = option3;
	}
	public String getOption4() {
		return option4;
	}
	public void setOption4(String option4) {
		this.option4 = option4;
	}
	public int getAnswerIndex() {
		return answerIndex;
	}
	public void setAnswerIndex(int answerIndex) {
		this.answerIndex = answerIndex;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public void setError(int error) {
		this.error = error;
	}
}
