/*
 * Pairs an event-bus handler for follow changes with a way to open a user's profile.
 */
package com.bellatia.wish.interfaces;

import com.bellatia.wish.events.UserFollowChangedEvent;
import com.imall.user.domain.User;

public interface UserFollowChangeEventInterface
{
    void onEvent(UserFollowChangedEvent event);

    void openProfile(User user);
}
