/*
 * One shared instance keeps the current user in memory only; null means no one is signed in, so
 * setting null signs out.
 */
package com.bellatia.wish.utils;

import com.imall.user.domain.User;

public class UserManager
{
    private static final UserManager instance = new UserManager();
    private User currentUser;

    public static UserManager getInstance()
    {
        return instance;
    }

    public User getCurrentUser()
    {
        return currentUser;
    }

    public void setCurrentUser(User user)
    {
        currentUser = user;
    }

    public boolean isLoggedIn()
    {
        return currentUser != null;
    }
}
