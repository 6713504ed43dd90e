/*
 * Plain public fields with no checks, so any of them may be null.
 */
package com.rm.bus100.entity;

/**
 * What a share shows: title, text, image path and the link opened.
 */
public class ShareContent extends BaseBean {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public String path;
	public String link;
}
