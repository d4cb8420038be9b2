// Stand-in for the maker's domain library: a user as the server sends it.
package com.imall.user.domain;

import java.io.Serializable;

public class User implements Serializable
{
    private String uuid;
    private String name;
    private Boolean isFollowing;

    public String getUuid()
    {
        return uuid;
    }

    public String getName()
    {
        return name;
    }

    public Boolean getIsFollowing()
    {
        return isFollowing;
    }

    public void setIsFollowing(Boolean isFollowing)
    {
        this.isFollowing = isFollowing;
    }

    public boolean isSameUser(User user)
    {
        return user != null && uuid != null && uuid.equals(user.getUuid());
    }
}
