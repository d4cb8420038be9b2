/*
 * Names a follows list type; UserProfileActivity replaces its shown list fragment when this type
 * differs from the shown one's.
 */
package com.bellatia.wish.events;

import com.bellatia.wish.ui.follow.FollowListFragment.FollowsListType;

public class FollowsTabEvent
{
    private final FollowsListType listType;

    public FollowsTabEvent(FollowsListType listType)
    {
        this.listType = listType;
    }

    public FollowsListType getListType()
    {
        return listType;
    }
}
