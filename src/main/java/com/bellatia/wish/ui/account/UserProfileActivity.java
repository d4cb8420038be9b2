/*
 * Shows a follows list fragment filling the content area. The list is for the user passed in the
 * intent or, failing that, UserManager's current user, whose name becomes the title. Only the
 * first creation reads the list type and query extras; after a recreation the fragment manager
 * restores the fragment it had. While alive, the activity is registered on the shared event bus,
 * and a FollowsTabEvent for a different list type replaces the fragment.
 */
package com.bellatia.wish.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bellatia.wish.events.FollowsTabEvent;
import com.bellatia.wish.ui.base.ExtraKey;
import com.bellatia.wish.ui.follow.FollowListFragment;
import com.bellatia.wish.ui.follow.FollowListFragment.FollowsListType;
import com.bellatia.wish.utils.EventBusUtil;
import com.bellatia.wish.utils.UserManager;
import com.imall.user.domain.User;

public class UserProfileActivity extends Activity
{
    private User user;

    public static void start(Activity activity, User user)
    {
        Intent intent = new Intent(activity, UserProfileActivity.class);
        intent.putExtra(ExtraKey.USER.getKey(), user);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        user = (User) intent.getSerializableExtra(ExtraKey.USER.getKey());
        // With no user extra and no current user, user stays null, the title is left alone and the
        // fragment is built with null.
        if(user == null)
        {
            user = UserManager.getInstance().getCurrentUser();
        }
        if(user != null)
        {
            setTitle(user.getName());
        }
        if(savedInstanceState == null)
        {
            show((FollowsListType) intent.getSerializableExtra(ExtraKey.FOLLOWS_LIST_TYPE.getKey()),
                    intent.getStringExtra("query"));
        }
        EventBusUtil.getInstance().register(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBusUtil.getInstance().unregister(this);
    }

    public void onEvent(FollowsTabEvent event)
    {
        FollowListFragment shown = (FollowListFragment) getFragmentManager().findFragmentById(android.R.id.content);
        if(shown.listType != event.getListType())
        {
            // The switch passes no query, so a query from the intent does not carry over.
            show(event.getListType(), null);
        }
    }

    private void show(FollowsListType listType, String query)
    {
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, FollowListFragment.newInstance(user, listType, query)).commit();
    }
}
