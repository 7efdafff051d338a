/*
 * Fans one install-referrer broadcast out to several advertising and analytics SDK receivers in a
 * fixed order, Google Analytics first. It also records the referrer's utm_source and utm_campaign
 * in the app's default shared preferences. onReceive hands the same context and intent to each
 * receiver in turn. After the Google Analytics receiver, it passes the raw referrer extra to
 * setAdNetwork, which parses it as a URL query string and uses isInteger to keep the stored source
 * numeric.
 */
package my.com.daltetra.bingoallstar.adnetwork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aarki.AarkiInstallReceiver;
import com.appia.sdk.AppiaReferrerHandler;
import com.google.analytics.tracking.android.CampaignTrackingReceiver;
import com.mobileapptracker.Tracker;
import com.w3i.advertiser.ReferralReceiver;

import java.net.URLDecoder;
import java.util.HashMap;

import my.com.daltetra.bingo.adnetwork.MdotmReceiver;
import my.com.daltetra.xgFramework.utils.Log;

public class InstallReferrerReceiver extends BroadcastReceiver
{
    protected static final String TAG = "InstallReferrerReceiver";
    
    
    protected static final String m_strReferrerKey     = "referrer";
    protected static final String m_UtmSourceKey       = "utm_source";
    protected static final String m_UtmCampaignKey     = "utm_campaign";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "onReceive");

        Log.d(TAG, "Google Analytics");
        // Each receiver runs in its own try, so a Throwable from one SDK is logged and the
        // remaining receivers still get the broadcast; this includes errors such as a missing
        // class.
        try
        {
            CampaignTrackingReceiver gaReceiver = new CampaignTrackingReceiver();
            gaReceiver.onReceive(context, intent);

            // setAdNetwork shares this try with the Google Analytics receiver, so if that receiver
            // throws, the referrer is not stored.
            String strReferrer = intent.getStringExtra(m_strReferrerKey);
            setAdNetwork(strReferrer, context);
        } catch (Throwable t)
        {
            Log.e(TAG, "AppLift error", t);
        }

        try
        {
            Log.d(TAG, "w3i");
            ReferralReceiver w3iReceiver = new ReferralReceiver();
            w3iReceiver.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "AppLift error", t);
        }
        try
        {
            Log.d(TAG, "sponsorpay");
            com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver sponsorpayReceiver = new com.sponsorpay.sdk.android.advertiser.InstallReferrerReceiver();
            sponsorpayReceiver.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "AppLift error", t);
        }

        try
        {
            Log.d(TAG, "Aarki");
            AarkiInstallReceiver aarkiReceiver = new AarkiInstallReceiver();
            aarkiReceiver.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "AppLift error", t);
        }
        
        Log.d(TAG, "Mdotm");

        try
        {
            MdotmReceiver mdotmReceiver = new MdotmReceiver();
            mdotmReceiver.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "Mdotm error", t);
        }

        Log.d(TAG, "Appia");

        try
        {
        	AppiaReferrerHandler appiaReferrerHandler =  new AppiaReferrerHandler();
        	appiaReferrerHandler.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "Appia error", t);
        }
        
        Log.d(TAG, "AppLift");

        try
        {
            Tracker tracker = new Tracker();
            tracker.onReceive(context, intent);
        } catch (Throwable t)
        {
            Log.e(TAG, "AppLift error", t);
        }
        
        Log.d(TAG, "onReceive End");
    }

    public void setAdNetwork(String strAdNetwork, Context context)
    {
        Log.d(TAG, "setAdNetwork: " + strAdNetwork);

        // With no referrer extra nothing is written, and any values already stored stay as they
        // were.
        if (strAdNetwork != null)
        {
            // Parse the referrer query string into decoded key/value pairs
            HashMap<String, String> values = new HashMap<String, String>();
            // A pair with no "=" throws on keyValue[1] and ends the loop: pairs parsed before it
            // are kept and later ones are lost. For "utm_source=42&utm_campaign=spring%20sale" the
            // map ends up with utm_source "42" and utm_campaign "spring sale".
            try
            {
                for (String referrer : strAdNetwork.split("&"))
                {
                    String[] keyValue = referrer.split("=");
                    values.put(URLDecoder.decode(keyValue[0]),
                            URLDecoder.decode(keyValue[1]));
                }
            } catch (Exception e)
            {
            }
    
            String strAdNetworkSource = values.get(m_UtmSourceKey);
            // A missing or non-numeric source is stored as "0", so utm_source "abc" becomes "0".
            if (!isInteger(strAdNetworkSource))
            {
                strAdNetworkSource = "0";
            }
    
            // May be null when the referrer has no utm_campaign pair.
            String strAdNetworkCampaign = values.get(m_UtmCampaignKey);
    
            Log.d(TAG, m_UtmSourceKey + ": " + strAdNetworkSource + ", "
                    + m_UtmCampaignKey + ":" + strAdNetworkCampaign);
    
            SharedPreferences mPerferences = PreferenceManager
                    .getDefaultSharedPreferences(context);
            SharedPreferences.Editor mEditor = mPerferences.edit();
    
            mEditor.putString(m_UtmSourceKey, strAdNetworkSource);
    
            mEditor.putString(m_UtmCampaignKey, strAdNetworkCampaign);
    
            // commit writes synchronously, before onReceive goes on to the next receivers.
            mEditor.commit();
        }
        
        Log.d(TAG, "setAdNetwork: End");
    }

    /**
     * Returns true only when parseInt accepts the whole string as a signed int, so null, empty,
     * decimal and out-of-range values all give false.
     */
    public boolean isInteger(String input)
    {
        try
        {
            Integer.parseInt(input);
            return true;
        } catch (NumberFormatException ex)
        {
            return false;
        }
    }
}
