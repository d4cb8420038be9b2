/*
 * Looks up a string resource by its name at run time, through the context WishApplication passes
 * to init; before init, context is null and the lookup fails.
 */
package com.bellatia.wish.utils;

import android.content.Context;

public class StringUtil
{
    private static Context context;

    public static void init(Context applicationContext)
    {
        context = applicationContext;
    }

    public static String getText(String name)
    {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
