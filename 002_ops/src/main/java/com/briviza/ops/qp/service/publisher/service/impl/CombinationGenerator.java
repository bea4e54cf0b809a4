package com.briviza.ops.qp.service.publisher.service.impl;

/**
 * Enumerates the combinations of r indices out of n (0..n-1), each in increasing order, in
 * lexicographic order: for n=3, r=2 it gives [0,1], [0,2], [1,2].
 */
public class CombinationGenerator {

	private final int n;

	private final int[] indices;

	/** Number of combinations. */
	private final long total;

	/** Combinations not yet returned. */
	private long remaining;

	public CombinationGenerator(int n, int r) {
		this.n = n;
		this.indices = new int[r];
		long count = 1;
		for (int i = 0; i < r; i++) {
			count = count * (n - i) / (i + 1);
		}
		this.total = count;
		this.remaining = count;
	}

	public boolean hasMore() {
		return remaining > 0;
	}

	/**
	 * The next combination; the returned array is reused by the following call.
	 */
	public int[] getNext() {
		int r = indices.length;
		if (remaining-- == total) {
			for (int i = 0; i < r; i++) {
				indices[i] = i;
			}
			return indices;
		}
		int i = r - 1;
		while (indices[i] == n - r + i) {
			i--;
		}
		indices[i]++;
		for (int j = i + 1; j < r; j++) {
			indices[j] = indices[i] + j - i;
		}
		return indices;
	}
}
