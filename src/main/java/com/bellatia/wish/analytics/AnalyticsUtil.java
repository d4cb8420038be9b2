// Plain stand-in for the statistics service: every call is written to the log under the tag "Analytics".
package com.bellatia.wish.analytics;

import android.app.Activity;
import android.util.Log;

import com.imall.enums.DataStaEventTypeEnum;
import com.imall.enums.DataStaPageTypeEnum;

public class AnalyticsUtil
{
    /**
     * Only the enum name is logged under "Analytics". The tests compare these lines in order, so
     * renaming a constant changes what they expect.
     */
    public static void trackEvent(Activity activity, DataStaEventTypeEnum event)
    {
        Log.i("Analytics", event.name());
    }

    public static void trackEvent(Activity activity, DataStaEventTypeEnum event, String label)
    {
        Log.i("Analytics", event.name() + " " + label);
    }

    public static void trackPage(Activity activity, DataStaPageTypeEnum page)
    {
        Log.i("Analytics", page.name());
    }

    /**
     * Which page ended is not recorded; every call logs the same text.
     */
    public static void trackPageEnd(Activity activity)
    {
        Log.i("Analytics", "page end");
    }
}
