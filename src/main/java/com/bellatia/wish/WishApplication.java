/*
 * Gives StringUtil the application context at process start, before any activity is created.
 */
package com.bellatia.wish;

import android.app.Application;

import com.bellatia.wish.utils.StringUtil;

public class WishApplication extends Application
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        StringUtil.init(this);
    }
}
