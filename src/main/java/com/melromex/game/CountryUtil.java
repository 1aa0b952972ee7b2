package com.melromex.game;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public class CountryUtil {
    /**
     * Upper-case country code of the SIM, or of the default locale when the SIM gives none.
     */
    public static String getCountry(Context context) {
        String countryCode=null;
        // Errors as well as Exceptions from the telephony lookup are swallowed, so the locale
        // fallback still runs.
        try{
            TelephonyManager telephonyManager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if(telephonyManager!=null){
                String simCountryIso = telephonyManager.getSimCountryIso();
                if(!TextUtils.isEmpty(simCountryIso)){
                    countryCode=simCountryIso.toUpperCase();
                }
            }
        }
        catch (Error | Exception e){
            e.printStackTrace();
        }
        // Fall back to the device locale when the SIM country is unavailable
        if(TextUtils.isEmpty(countryCode)){
            Locale locale = Locale.getDefault();
            countryCode=locale.getCountry().toUpperCase();
        }
        return countryCode;
    }
}
