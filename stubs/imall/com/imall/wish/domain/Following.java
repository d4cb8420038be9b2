// Stand-in for the maker's domain library: one user (getUser) following another (getFollowing).
package com.imall.wish.domain;

import com.imall.user.domain.User;

public class Following
{
    private String uuid;
    private User user;
    private User following;

    public String getUuid()
    {
        return uuid;
    }

    public User getUser()
    {
        return user;
    }

    public User getFollowing()
    {
        return following;
    }
}
