/*
 * Every caller gets the single default greenrobot EventBus, so registrations are shared app-wide.
 */
package com.bellatia.wish.utils;

import de.greenrobot.event.EventBus;

public class EventBusUtil
{
    public static EventBus getInstance()
    {
        return EventBus.getDefault();
    }
}
