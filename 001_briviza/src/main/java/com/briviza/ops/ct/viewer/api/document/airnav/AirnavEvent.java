/*
 * Event passed from a source to listeners, carrying six strings: chapter, section, subject,
 * function, sequence and title. The constructor fills each one through its setter, and only the
 * title has a public setter, so only the title can change after construction.
 */
package com.briviza.ops.ct.viewer.api.document.airnav;

import java.util.EventObject;

public class AirnavEvent extends EventObject  {
	
	private String title;
	private String chapter;
	private String section;
	private String subject;
	private String function;
	private String sequence;

	/**
	 * Title comes last in the parameter list although it is the first field, so callers must pass
	 * the six strings in exactly this order.
	 */
	public AirnavEvent( Object source, String chapter , String section ,  String subject ,String function , String sequence, String title) {
		super(source);
	 
		setChapter(chapter);
		setSection(section);
		setSubject(subject);
		setFunction(function);
		setSequence(sequence);
		setTitle(title);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}


	public String getChapter() {
		return chapter;
	}

	private void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public String getSection() {
		return section;
	}

	private void setSection(String section) {
		this.section = section;
	}

	public String getSubject() {
		return subject;
	}

	private void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFunction() {
		return function;
	}

	private void setFunction(String function) {
		this.function = function;
	}

	public String getSequence() {
		return sequence;
	}

	private void setSequence(String sequence) {
		this.sequence = sequence;
	}

}
