package com.w3i.offerwall.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list downloaded in batches. The next batch starts at the number of items held, and more
 * are available while fewer than the server's total are held.
 */
public class ItemManager<T> {

	private final List<T> items = new ArrayList<T>();
	/**
	 * The batch size is 0 until set, which gives a window whose stop is one below its start.
	 */
	private int batchSize;
	private int originalMax;
	/**
	 * Starts at 0, so hasMore() is false until a total is set.
	 */
	private int maxItemsAvailable;

	public ItemManager() {
	}

	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	public void setOriginalMax(int originalMax) {
		this.originalMax = originalMax;
	}

	public void setMaxItemsAvailable(int maxItemsAvailable) {
		this.maxItemsAvailable = maxItemsAvailable;
	}

	public int size() {
		return items.size();
	}

	public void add(T item) {
		items.add(item);
	}

	public T get(int index) {
		return items.get(index);
	}

	public List<T> getItems() {
		// This is the live list, not a copy; changes to it show in size() and in the next window.
		return items;
	}

	public DownloadParams getDownloadParams() {
		// For example, with 40 items held and a batch of 20, the window is 40 to 59.
		return new DownloadParams(size(), size() + batchSize - 1);
	}

	public boolean hasMore() {
		return size() < maxItemsAvailable;
	}

	public void clear() {
		items.clear();
		// Goes back to the total set with setOriginalMax, not to zero.
		maxItemsAvailable = originalMax;
	}
}
