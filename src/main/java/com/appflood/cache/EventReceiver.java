/*
 * Forwards the extras of a received broadcast to the configured event endpoint. It runs only when
 * both the event key and the event URL are set. The extras are gathered into one JSON object,
 * encoded, and sent as the "data" parameter of a started HttpRequest.
 */
package com.appflood.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.appflood.net.HttpRequest;
import com.appflood.util.Encoder;
import com.appflood.util.Utils2;

import java.util.HashMap;

import org.json.JSONObject;

public final class EventReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		try {
			if (intent != null && !Utils2.isEmpty(AppConfig.eventKey) && !Utils2.isEmpty(AppConfig.eventUrl)) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				JSONObject dataJB = new JSONObject();
				Bundle dataBundle = intent.getExtras();
				// 将 intent 的附加数据转成 JSON 后上报
				if (dataBundle != null) {
					for (String key : dataBundle.keySet()) {
						Object value = dataBundle.get(key);
						// A value that JSONObject rejects is skipped, so the other extras are
						// still sent.
						try {
							dataJB.put(key, value);
						} catch (Throwable t) {
						}
					}
				}
				params.put("data", Encoder.encode(dataJB.toString()));

				new HttpRequest(AppConfig.eventUrl, params).start();
			}
		} catch (Throwable e) {
			// Failures are logged here rather than thrown out of onReceive.
			Utils2.logError(e, "onReceiver");
		}
	}
}
