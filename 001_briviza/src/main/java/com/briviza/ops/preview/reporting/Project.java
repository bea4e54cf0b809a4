package com.briviza.ops.preview.reporting;

/**
 * The project (Tivoli project name) the preview logs are written for.
 */
public final class Project {

	private static final Project INSTANCE = new Project();

	private String name;

	private Project() {
	}

	public static Project getInstance() {
		return INSTANCE;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
