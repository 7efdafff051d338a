/*
 * Keeps one HistoryManager for the process in a lazily created singleton; getHistoryManager
 * returns null until setHistoryManager runs, and each later set replaces it.
 */
package com.w3i.offerwall.manager;

/**
 * Keeps the history manager for the process.
 */
public class ManagementService {

	private static ManagementService instance = null;

	private HistoryManager historyManager = null;

	private ManagementService() {
	}

	public static synchronized ManagementService getInstance() {
		if (instance == null) {
			instance = new ManagementService();
		}
		return instance;
	}

	public HistoryManager getHistoryManager() {
		return historyManager;
	}

	public void setHistoryManager(HistoryManager historyManager) {
		this.historyManager = historyManager;
	}
}
