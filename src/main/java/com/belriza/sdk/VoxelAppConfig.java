/*
 * Holds the options for one app session as a mutable bean. The campaign id and the three boolean
 * flags are boxed, so an unset value can be told apart from zero or false. Their getters return 0
 * or false when unset, and the matching has methods report whether a value was ever set.
 * Datacenters may be given either as a list or as one name.
 */
package com.belriza.sdk;

import java.util.LinkedList;
import java.util.List;

public class VoxelAppConfig {
	public enum FormFactor {
	    PHONE,
	    TABLET
	};

	private Long campaignId;
	private String appId;
	private String endUserId;
	private List<String> datacenters;
	private FormFactor formFactor;
	private Boolean recordTouchEvent;
	private Boolean saveAppData;
	private Boolean displayPlayback;
	
	public long getCampaignId() {
		// An unset id and an explicit 0 both return 0 here; hasCampaignId is the only way to tell
		// them apart.
		return campaignId == null ? 0 : campaignId;
	}
	public void setCampaignId(long campaignId) {
		this.campaignId = campaignId;
	}
	public boolean hasCampaignId() {
		return campaignId != null;
	}
	
	public String getAppId() {
		return appId;
	}
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public String getEndUserId() {
		return endUserId;
	}
	public void setEndUserId(String endUserId) {
		this.endUserId = endUserId;
	}
	
	public List<String> getDatacenters() {
		return datacenters;
	}
	public void setDatacenters(List<String> datacenters) {
		this.datacenters = datacenters;
	}
	/**
	 * A single name replaces any earlier list with a new one-element list, and null clears the
	 * list.
	 */
	public void setDatacenter(String datacenter) {
		if (datacenter == null) {
			this.datacenters = null;
		} else {
			this.datacenters = new LinkedList<String>();
			this.datacenters.add(datacenter);
		}
	}
	
	public FormFactor getFormFactor() {
		return formFactor;
	}
	public void setFormFactor(FormFactor formFactor) {
		this.formFactor = formFactor;
	}

    public boolean getRecordTouchEvent() {
        return recordTouchEvent == null ? false : recordTouchEvent;
    }
    public void setRecordTouchEvent(boolean recordTouchEvent) {
        this.recordTouchEvent = recordTouchEvent;
    }
	public boolean hasRecordTouchEvent() {
	    return recordTouchEvent != null;
	}
    
    public boolean getSaveAppData() {
        return saveAppData == null ? false : saveAppData;
    }
    public void setSaveAppData(boolean saveAppData) {
        this.saveAppData = saveAppData;
    }
    
    public boolean hasSaveAppData() {
        return this.saveAppData != null;
    }

    public boolean getDisplayPlayback() {
        return displayPlayback == null ? false : displayPlayback;
    }
    public void setDisplayPlayback(boolean displayPlayback) {
        this.displayPlayback = displayPlayback;
    }
    public boolean hasDisplayPlayback() {
        return this.displayPlayback != null;
    }}
