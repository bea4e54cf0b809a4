package com.briviza.ops.ct.dao.library.impl;

/**
 * One criterion of the manual order file: its name (the manual attribute compared), its type
 * ("list" or "alphabetical") and its value (a HashMap of the listed values by rank for "list",
 * the sort direction string for "alphabetical").
 */
public class OrderingCriterionLPCNG {

	private final String name;

	private final String type;

	private final Object value;

	public OrderingCriterionLPCNG(String name, String type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public Object getValue() {
		return value;
	}
}
