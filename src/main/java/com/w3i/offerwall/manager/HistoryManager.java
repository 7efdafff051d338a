package com.w3i.offerwall.manager;

import com.w3i.common.Log;
import com.w3i.offerwall.business.GetOfferHistoryResponseData;

import java.util.Date;

public class HistoryManager extends ItemManager<GetOfferHistoryResponseData>
{
	/**
	 * 
	 * Provide a private constructor so that the history manager can only
	 * be created by calling getInstance().
	 * 
	 */
	private HistoryManager()
	{
		// The batch size, original max and max available all start at 20 items.
		super();

		// Set the max items allowed for the initial response
		super.setBatchSize(20);
		super.setOriginalMax(20);

		super.setMaxItemsAvailable(20);
	}

	/**
	 * Method to provide access to the Singleton instance of the history
	 * manager.
	 * 
	 * @return the Singleton instance of the history manager.
	 */
	public static synchronized HistoryManager getInstance()
	{
		// The singleton is stored in ManagementService rather than a static field, so it lives and
		// is cleared with that service.
		HistoryManager histMgr = ManagementService.getInstance().getHistoryManager();

		if (histMgr == null)
		{
			histMgr = new HistoryManager();
			ManagementService.getInstance().setHistoryManager(histMgr);
		}
		return histMgr;
	}

	
	public int count()
	{
		return super.size();
	}

	@Override
	public void add(GetOfferHistoryResponseData item)
	{
		// An item whose id is already held is ignored, so re-downloaded pages do not duplicate
		// entries.
		if (!contains(item))
		{
			super.add(item);
		}
	}

	private boolean contains(GetOfferHistoryResponseData entry)
	{
		boolean found = false;
		for (GetOfferHistoryResponseData item : super.getItems())
		{
			// == compares ids by value only if getId() returns a primitive.
			if (item.getId() == entry.getId())
			{
				found = true;
				break;
			}
		}
		return found;
	}

	@Override
	public HistoryDownloadParams getDownloadParams()
	{
		return new HistoryDownloadParams(super.getDownloadParams());
	}

	public static String calculateDate(String dateString)
	{
		String mCalculatedDate;

		try
		{
			// Expects a date like /Date(1287496934220-0700)/: take the
			// milliseconds and ignore the timezone offset.
			String dateSubString = (dateString).substring(6, 19);
			Long date = Long.parseLong(dateSubString);
			Date d = new Date(date);
			// Formats as two-digit month/day/year, for example 10/19/10, in the default time zone.
			mCalculatedDate = String.format("%1$tm/%1$td/%1$ty", d);
		}
		catch (Exception e)
		{
			Log.d("Problem parsing the date: " + e.getMessage());
			mCalculatedDate = "Unknown";
		}

		return mCalculatedDate;
	}
}
