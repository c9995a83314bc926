package com.dramerel.tomvpn.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CountryNames {
    /**
     Creates a Map keyed by two character ISO code with the full country name as the value.
     */
    public static Map<String, String> getCountryNames() {
        // A new map is built on every call. The names follow the default locale at the time of the
        // call.
        Map<String, String> countryMap = new HashMap<>();
        for (String countryCode : Locale.getISOCountries()) {
            Locale locale = new Locale("", countryCode);
            String iso = locale.getISO3Country();
            String code = locale.getCountry();
            String name = locale.getDisplayCountry();

            // Codes are skipped when the locale yields an empty ISO3 code, country code or display
            // name.
            if (!"".equals(iso) && !"".equals(code) && !"".equals(name)) {
                countryMap.put(code, name);
            }
        }
        return countryMap;
    }
}
