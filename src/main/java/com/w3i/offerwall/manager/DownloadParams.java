package com.w3i.offerwall.manager;

/**
 * A download window: the indexes of the first and the last item to fetch, both included.
 */
public class DownloadParams {

	/**
	 * Both bounds are inclusive: start 0 and stop 19 mean 20 items.
	 */
	private final int start;
	private final int stop;

	public DownloadParams(int start, int stop) {
		this.start = start;
		this.stop = stop;
	}

	public int getStart() {
		return start;
	}

	public int getStop() {
		return stop;
	}
}
