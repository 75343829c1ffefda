/*
 * Serializable holder pairing a path string with a size that is kept as a string; both fields stay
 * null until set.
 */
package com.dormerel.highteach.model;

import java.io.Serializable;

public class PathBean implements Serializable{
	private String pathStr;
	private String size;
	
	public String getPathStr() {
		return pathStr;
	}
	public void setPathStr(String pathStr) {
		this.pathStr = pathStr;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	
}
