/*
 * Carries a start/stop download range for offer history, copying it from any DownloadParams, with
 * sort column and sort order both fixed at 1.
 */
package com.w3i.offerwall.manager;

public class HistoryDownloadParams extends DownloadParams
{

	public HistoryDownloadParams(int start, int stop)
	{
		super(start, stop);
	}

	public HistoryDownloadParams(DownloadParams downloadParams)
	{
		// Only the range is copied from the given params; their sort values are replaced by this
		// class's constants.
		super(downloadParams.getStart(), downloadParams.getStop());
	}

	public int getSortColumn()
	{
		return 1;
	}

	public int getSortOrder()
	{
		return 1;
	}
}
