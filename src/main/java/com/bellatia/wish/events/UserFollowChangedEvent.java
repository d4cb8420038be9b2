/*
 * Wraps one User for the event bus; the reference is fixed when the event is built.
 */
package com.bellatia.wish.events;

import com.imall.user.domain.User;

public class UserFollowChangedEvent
{
    private final User user;

    public UserFollowChangedEvent(User user)
    {
        this.user = user;
    }

    public User getUser()
    {
        return user;
    }
}
