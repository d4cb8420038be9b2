/*
 * Keys for intent extras and fragment arguments; each key's string is the constant's own name.
 */
package com.bellatia.wish.ui.base;

public enum ExtraKey
{
    USER,
    FOLLOWS_LIST_TYPE;

    public String getKey()
    {
        return name();
    }
}
