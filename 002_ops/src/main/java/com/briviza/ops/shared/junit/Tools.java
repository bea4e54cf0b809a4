/*
 * Test helpers: a random alphanumeric string generator and a mutable int holder.
 */
package com.briviza.ops.shared.junit;

import java.util.Random;

import org.apache.commons.lang3.RandomStringUtils;

public class Tools {

	/**
	 * create a random string with size under specified size
	 * 
	 */
	public static String createRandomString(int size) {
		int currentLength;
		// A zero draw is retried, so the length lies in 1..size-1, and size must be at least 2 for
		// this loop to end.
		do {
			Random random = new Random();
			currentLength = random.nextInt(size);
		// skip empty string
		} while(currentLength == 0);
		
		return RandomStringUtils.randomAlphanumeric(currentLength);
	}
	
	/**
	 * Mutable int holder: the constructor sets the start value and add changes it in place.
	 */
	public static class Counter {
		
		private int value;
		
		public Counter (int value) {
			setValue(value);
		}

		public int getValue() {
			return value;
		}

		private void setValue(int value) {
			this.value = value;
		}
		
		public void add(int valueToAdd) {
			this.value += valueToAdd;
		}
		
	}

}
