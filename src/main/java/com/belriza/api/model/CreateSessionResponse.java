package com.belriza.api.model;

import com.belriza.util.JSONWrapper;

/**
 * Wrapper class for access to the subset of JSON elements related to a call
 * to create a session.
 *
 */
public class CreateSessionResponse {

    private JSONWrapper data;
    private ServerResponse response;


    public CreateSessionResponse(ServerResponse response) {
        this.response = response;
        // The data is taken once here, so the response passed in must not be null.
        data = response.getData();
    }


    /**
     * Returns the host address of the computing machine that the session is connected to
     *
     * @return String
     */
    public String getHost() {
        return data.getString("host");
    }


    /**
     * Returns the start port for the connection
     *
     * @return int
     */
    public int getStartPort() {
        return data.getInt("start_port");
    }

    /**
     * Returns the unique session id for the session
     *
     * @return long
     */
    public long getSessionId() {
        return data.getLong("session_id");
    }

    /**
     * Returns the session token for the session
     *
     * @return String
     */
    public String getSessionToken() {
        return data.getString("session_token");
    }


    /**
     * Returns the end user id used by the session
     *
     * @return String
     */
    public String getEndUserId() {
        return data.getString("end_user_id");
    }


    /**
     * Returns the VOXEL app info
     *
     * @return AppInfo
     */
    public AppInfo getAppInfo() {
        AppInfo app = null;

        JSONWrapper appData = data.getObject("app");
        // This returns null when the response has no "app" object, as it does on a failed call.
        if (appData != null) {
            app = new AppInfo(appData);
        }

        return app;
    }


    /**
     * Returns the VOXEL campaign info.  This can be null.
     *
     * @return CampaignInfo
     */
    public CampaignInfo getCampaignInfo() {
        CampaignInfo campaign = null;

        JSONWrapper campaignData = data.getObject("campaign");
        if (campaignData != null) {
            campaign = new CampaignInfo(campaignData);
        }

        return campaign;
    }


    public ServerResponse getResponse() {
        return response;
    }


    public boolean isSuccess() {
        // The null check keeps isSuccess false rather than throwing.
        return response == null ? false : response.isSuccess();
    }

}
