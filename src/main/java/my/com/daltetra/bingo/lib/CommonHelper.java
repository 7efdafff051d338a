/*
 * Static helpers for device values. init must store a Context before getUUID, which reads the
 * Settings.Secure ANDROID_ID; getCurrency needs no context.
 */
package my.com.daltetra.bingo.lib;

import android.content.Context;
import android.provider.Settings;

import java.util.Currency;
import java.util.Locale;

import my.com.daltetra.xgFramework.utils.Log;

public class CommonHelper {
    public static Context context;

    public static void init(Context pContext) {
        context = pContext;
    }

    public static String getUUID() {
        String UUID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.d("Common", "UUID: " + UUID);
        return UUID;
    }

    public static String getCurrency() {
        String currency = "USD";
        try {
            // Currency.getInstance throws IllegalArgumentException when the default locale has no
            // supported country, such as a language-only locale, and then "USD" is kept.
            currency = Currency.getInstance(Locale.getDefault())
                    .getCurrencyCode();
            Log.d("Common", "getLocale - Currency: " + currency);

        } catch (IllegalArgumentException e) {
            Log.d("Common", "getLocale - IllegalArgumentException, set to default: " + currency);
        }

        return currency;

    }
}
