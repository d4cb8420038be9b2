/*
 * Renders users as rows of a name and a follow button. It asks the owning FollowListFragment
 * through isCurrentUser whether to hide the button and through isFollowing which label to show. A
 * button tap hands the wanted state to confirmUnfollow, and only its callback changes the user's
 * flag and redraws. A tap elsewhere on the row opens that user's profile through the fragment.
 */
package com.bellatia.wish.ui.follow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bellatia.pnoslwish.R;
import com.imall.user.domain.User;

import java.util.ArrayList;
import java.util.List;

public class FollowsAdapter extends ArrayAdapter<User>
{
    public interface OnFollowChangedListener
    {
        void onFollowChanged();
    }

    private final FollowListFragment fragment;

    public FollowsAdapter(Context context, FollowListFragment fragment)
    {
        super(context, R.layout.follows_item);
        this.fragment = fragment;
    }

    /**
     * Builds a new list on each call; it holds the adapter's own User objects, so flag changes
     * show through.
     */
    public List<User> getItems()
    {
        List<User> items = new ArrayList<>();
        for(int i = 0; i < getCount(); i++)
        {
            items.add(getItem(i));
        }
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Listeners are set again on every call, since a recycled row would otherwise keep the
        // previous user's.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.follows_item, parent, false);
        final User user = getItem(position);
        ((TextView) view.findViewById(R.id.name)).setText(user.getName());
        Button follow = view.findViewById(R.id.follow);
        follow.setVisibility(fragment.isCurrentUser(user) ? View.GONE : View.VISIBLE);
        follow.setText(fragment.isFollowing(user) ? R.string.FOLLOWED : R.string.FOLLOW);
        follow.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The state wanted after the tap, captured before the confirm: for a followed user
                // it is false, meaning unfollow.
                final boolean following = !fragment.isFollowing(user);
                fragment.confirmUnfollow(following, user, new OnFollowChangedListener()
                {
                    @Override
                    public void onFollowChanged()
                    {
                        // Changes the adapter's copy only once the fragment calls back, then
                        // redraws the rows.
                        user.setIsFollowing(following);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                fragment.openProfile(user);
            }
        });
        return view;
    }
}
