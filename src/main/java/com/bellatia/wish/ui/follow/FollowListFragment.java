/*
 * Shows a paged list of users in one of three modes: the users a profile user follows, the users
 * who follow them, or a user-name search. newInstance packs the arguments, onCreate reads them
 * back, and onActivityCreated attaches the adapter and calls loadFollows, whose callback turns the
 * server's Pager rows into User items for addItems. Follow and unfollow taps go through
 * confirmUnfollow and toggleFollow, which post bus events on success. onEvent, registered in
 * onCreate and unregistered in onDestroy, copies the new follow flag into matching rows. onResume
 * and openProfile report analytics chosen by listType and by whether the profile user is the
 * current user.
 */
package com.bellatia.wish.ui.follow;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.core.type.TypeReference;
import com.imall.domain.ResponseObject;
import com.imall.enums.DataStaEventTypeEnum;
import com.imall.enums.DataStaPageTypeEnum;
import com.imall.model.Pager;
import com.imall.user.domain.User;
import com.imall.wish.domain.Following;
import com.bellatia.pnoslwish.R;
import com.bellatia.wish.analytics.AnalyticsUtil;
import com.bellatia.wish.events.FollowsRefreshEvent;
import com.bellatia.wish.events.FollowsTabEvent;
import com.bellatia.wish.events.UserFollowChangedEvent;
import com.bellatia.wish.utils.DialogUtil;
import com.bellatia.wish.utils.EventBusUtil;
import com.bellatia.wish.utils.JsonUtil;
import com.bellatia.wish.utils.NetworkUtil;
import com.bellatia.wish.utils.RequestUtil;
import com.bellatia.wish.utils.StringUtil;
import com.bellatia.wish.utils.UserManager;
import com.bellatia.wish.interfaces.UserFollowChangeEventInterface;
import com.bellatia.wish.ui.base.BaseListFragment;
import com.bellatia.wish.ui.base.ExtraKey;
import com.bellatia.wish.ui.account.UserProfileActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowListFragment extends BaseListFragment<User> implements UserFollowChangeEventInterface
{

    /**
     * Selects which endpoint loadFollows calls, which side of each Following row becomes a list
     * item, and which analytics events are sent.
     */
    public static enum FollowsListType
    {
        FOLLOWS_LIST_FOLLOWING,
        FOLLOWS_LIST_FOLLOWER,
        FOLLOWS_LIST_SEARCH,
    }

    /**
     * Created in onCreate with this fragment as its callback, so it exists before
     * onActivityCreated passes it to setAdapter.
     */
    private FollowsAdapter adapter;
    /**
     * User whose lists are shown; when null, loadFollows sends neither userUuid nor followingUuid,
     * and onResume reports the search page.
     */
    private User profileUser;
    /**
     * Read once in onCreate and not refreshed here; isCurrentUser and isFollowing compare against
     * this value.
     */
    private User currentUser;
    /**
     * Used when no type argument was supplied.
     */
    public FollowsListType listType = FollowsListType.FOLLOWS_LIST_FOLLOWING;
    private String searchQuery;
    /**
     * Uuid of the last Following row received for the follower list, sent as lastUuid on the next
     * request; it is null before the first response, so the first request sends a null lastUuid.
     */
    private String lastFollowerUuid;
    /**
     * Same cursor for the following list, kept apart so the two modes never share a position.
     */
    private String lastFollowingUuid;
    /**
     * Used both as the request size and as the divisor when pageCount is computed.
     */
    protected int pageSize = 10;

    /**
     * Null or empty arguments are left out of the Bundle, so onCreate's hasExtra checks keep the
     * field defaults; the query goes under the literal key "query", which onCreate reads with the
     * same string.
     */
    public static FollowListFragment newInstance(User user, FollowsListType followsListType, String
            searchQuery)
    {
        FollowListFragment followListFragment = new FollowListFragment();
        Bundle extras = new Bundle();
        if(user != null)
        {
            extras.putSerializable(ExtraKey.USER.getKey(), user);
        }
        if(followsListType != null)
        {
            extras.putSerializable(ExtraKey.FOLLOWS_LIST_TYPE.getKey(), followsListType);
        }
        if(!TextUtils.isEmpty(searchQuery))
        {
            extras.putString("query", searchQuery);
        }
        followListFragment.setArguments(extras);
        return followListFragment;
    }

    @Override
    protected String getEmptyTip()
    {
        return getString(R.string.NO_DATA_TIP);
    }

    @Override
    protected String getNoMoreDataTip()
    {
        return getString(R.string.NO_MORE_DATA_TIP);
    }

    @Override
    protected int getInitialPage()
    {
        return 0;
    }

    /**
     * Loads only when the adapter holds no items, so a view rebuilt around an adapter that still
     * has rows does not fetch again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setAdapter(adapter);
        if(adapter.isEmpty())
        {
            loadFollows(true);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Taken before the extras are read; isCurrentUser depends on this snapshot for the whole
        // life of the fragment.
        currentUser = UserManager.getInstance().getCurrentUser();
        adapter = new FollowsAdapter(context, this);
        if(hasExtra(ExtraKey.USER))
        {
            profileUser = (User) getExtra(ExtraKey.USER);
        }

        if(hasExtra(ExtraKey.FOLLOWS_LIST_TYPE))
        {
            listType = (FollowsListType) getExtra(ExtraKey.FOLLOWS_LIST_TYPE);
        }

        if(hasExtra("query"))
        {
            searchQuery = (String) getExtra("query");
        }
        // Registration lasts until onDestroy, so the fragment also receives the
        // UserFollowChangedEvent it posts itself from toggleFollow.
        EventBusUtil.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected View createContentView(LayoutInflater inflater)
    {
        return null;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        EventBusUtil.getInstance().unregister(this);
    }

    /**
     * Matches rows by isSameUser and copies the event user's isFollowing flag into each match,
     * skipping null rows; a list with no match is left untouched, and each match triggers its own
     * refresh.
     */
    @Override
    public void onEvent(UserFollowChangedEvent event)
    {
        User user = event.getUser();
        List<User> users = adapter.getItems();
        if(users != null)
        {
            for(User u : users)
            {
                if(u != null && u.isSameUser(user))
                {
                    u.setIsFollowing(user.getIsFollowing());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A null user is ignored; otherwise a source-specific event is sent only for the three known
     * list types, then the general profile event, then the profile screen opens.
     */
    @Override
    public void openProfile(User user)
    {
        if(user != null)
        {
            if (listType == FollowsListType.FOLLOWS_LIST_FOLLOWING)
            {
                AnalyticsUtil.trackEvent(getActivity(),
                        DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER__FROM_MY_FOLLOWING);
            }
            else if (listType == FollowsListType.FOLLOWS_LIST_SEARCH)
            {
                AnalyticsUtil.trackEvent(getActivity(),
                        DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER__FROM_SEARCH_USER);
            }
            else if (listType == FollowsListType.FOLLOWS_LIST_FOLLOWER)
            {
                AnalyticsUtil.trackEvent(getActivity(),DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER__FROM_MY_FOLLOWERS);
            }
            AnalyticsUtil.trackEvent(getActivity(), DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER);
            UserProfileActivity.start(getActivity(), user);
        }
    }

    /**
     * Only an unfollow (follow false) asks for confirmation, with the user's name in the message;
     * cancelling does nothing, and a follow goes straight to toggleFollow.
     */
    public void confirmUnfollow(final boolean follow, final User user, final FollowsAdapter.OnFollowChangedListener listener)
    {
        if( !follow )
        {
            DialogUtil.showConfirmDialog(context, new DialogUtil.DialogListener(){
                @Override
                public void onConfirm(DialogInterface dialog)
                {
                    toggleFollow(follow, user, listener);
                }

                @Override
                public void onCancel(DialogInterface dialog)
                {

                }
            }, "提示", "确定取消关注" + user.getName() + "?", "确认", "取消");
        }
        else
        {
            toggleFollow(follow, user, listener);
        }
    }

    /**
     * Builds the request from listType and the per-type cursor, and on success appends the parsed
     * users, or, for an empty result, posts a tab event or falls back to loadHotUsers.
     */
    @Override
    protected void loadFollows( boolean needShowLoading)
    {
        reset();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);

        // For the following list the profile user is sent as userUuid; for the follower and search
        // modes it is sent as followingUuid.
        if(profileUser != null)
        {
            if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING)
            {
                params.put("userUuid", profileUser.getUuid());
            }
            else
            {
                params.put("followingUuid", profileUser.getUuid());
            }
        }

        // Default endpoint; each mode branch below replaces it.
        String url = "user/followers";
        if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING)
        {
            url = "user/following";
            params.put("lastUuid", lastFollowingUuid);
        }
        else if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWER)
        {
            url = "user/followers";
            params.put("lastUuid", lastFollowerUuid);
        }
        else if(listType == FollowsListType.FOLLOWS_LIST_SEARCH)
        {
            // Search sends the query and no lastUuid, and records the search with the query text.
            url = "wish/searchUsers/userName";
            params.put("queryString", searchQuery);
            AnalyticsUtil.trackEvent(getActivity(), DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_SEARCH_USER, searchQuery);
        }
        RequestUtil.request(getActivity(), false, url, true, params, new RequestUtil.RequestCallback()
        {

            @Override
            public void errorCallback(String msg)
            {
                hideLoadingDialog();
                showMessage(msg, false);
                finishLoading();
                // After the loading state ends, the network check decides whether the failure is
                // shown as a load error or as no network.
                if (NetworkUtil.isNetworkAvailable(getActivity()))
                {
                    showLoadError();
                }
                else
                {
                    showNoNetwork();
                }
            }

            @Override
            public void successfullyCallback(ResponseObject response)
            {
                hideLoadingDialog();
                Object data = response.getData();
                if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING || listType == FollowsListType.FOLLOWS_LIST_FOLLOWER)
                {

                    // Both follow lists share the Pager layout, whose rows are Following records
                    // and whose records count is the total.
                    Pager pager = JsonUtil.fromJson(data, Pager.class);
                    List<Following> followings = JsonUtil.fromJson(pager.getRows(), new TypeReference<List<Following>>() {});

                    // The cursor moves only when rows came back, so an empty page keeps the
                    // previous lastUuid.
                    if( followings.isEmpty() == false )
                    {
                        if( listType == FollowsListType.FOLLOWS_LIST_FOLLOWER )
                        {
                            lastFollowerUuid = followings.get( followings.size() - 1 ).getUuid();
                        }
                        else
                        {
                            lastFollowingUuid = followings.get( followings.size() - 1 ).getUuid();
                        }
                    }

                    totalCount = pager.getRecords();
                    // Rounds up, e.g. 23 records with pageSize 10 gives 2 + 1 = 3 pages, and 20
                    // records gives exactly 2.
                    pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);

                    List<User> users = new ArrayList<>();
                    if(followings != null)
                    {
                        for(Following following : followings)
                        {
                            // In the following list each item is the followed user (getFollowing);
                            // in the follower list it is the follower (getUser).
                            users.add(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING ? following.getFollowing() : following.getUser());
                        }
                    }
                    // An empty result for the current user's own following list adds nothing and
                    // posts a FollowsTabEvent for the following tab; another user's empty list is
                    // still added, as an empty batch.
                    if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING)
                    {
                        if( users != null && (users.size() != 0 ||
                                (isCurrentUser(profileUser) == false)))
                        {
                            addItems(users);
                        }
                        else
                        {
                            EventBusUtil.getInstance().post(new FollowsTabEvent(FollowsListType.FOLLOWS_LIST_FOLLOWING));
                        }
                    }
                    else if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWER && isCurrentUser(profileUser))
                    {
                        if( users != null && users.size() != 0 )
                        {
                            addItems(users);
                        }
                        else
                        {
                            EventBusUtil.getInstance().post(new FollowsTabEvent(FollowsListType.FOLLOWS_LIST_SEARCH));
                        }
                    }
                    else
                    {
                        addItems(users);
                    }
                }
                else if(listType == FollowsListType.FOLLOWS_LIST_SEARCH)
                {
                    Pager pager = JsonUtil.fromJson(data, Pager.class);
                    List<User> users = JsonUtil.fromJson(pager.getRows(), new TypeReference<List<User>>() {});
                    AnalyticsUtil.trackEvent(getActivity(), DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_SHOW_SEARCH_USER, searchQuery);
                    totalCount = pager.getRecords();
                    pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                    if( users != null && users.size() != 0 )
                    {
                        addItems(users);
                    }
                    else
                    {
                        loadHotUsers();
                    }
                }

            }
        });
    }

    /**
     * When nobody is logged in, only the login dialog appears and no request is made.
     */
    public void toggleFollow(final boolean follow, final User user, final FollowsAdapter.OnFollowChangedListener listener)
    {
        if( UserManager.getInstance().isLoggedIn() == false )
        {
            DialogUtil.showLoginDialog(this);
        }
        else
        {
            // Both endpoints take just the target's uuid as followingUuid.
            String url = follow == false ? "user/unfollow" : "user/follow";
            Map<String, Object> params = new HashMap<>();
            params.put("followingUuid", user.getUuid());
            // The loading dialog is shown through post, so it appears on a later pass of the UI
            // thread.
            post(new Runnable() {

                @Override
                public void run() {
                    showLoadingDialog();

                }
            });
            RequestUtil.request(getActivity(), false, url, true, params, new RequestUtil.RequestCallback() {

                @Override
                public void errorCallback(String msg) {
                    // On failure the listener is not called and no events are posted, so the row
                    // keeps its state.
                    hideLoadingDialog();
                    showMessage(msg, false);
                }

                @Override
                public void successfullyCallback(ResponseObject response) {
                    hideLoadingDialog();
                    // The listener runs before the bus events, so the tapped row updates first;
                    // FollowsRefreshEvent and UserFollowChangedEvent then reach other registered
                    // screens and this fragment's onEvent.
                    listener.onFollowChanged();
                    if (follow) {
                        showMessage(StringUtil.getText("FOLLOW_SUCCESS"), true);
                    } else {
                        showMessage(StringUtil.getText("CANCLE_FOLLOW_SUCCESS"), true);
                    }

                    EventBusUtil.getInstance().post(new FollowsRefreshEvent());
                    EventBusUtil.getInstance().post(new UserFollowChangedEvent(user));

                }
            });
        }

    }

    //该方法将获取当前热门用户列表
    private void loadHotUsers()
    {
        // Reuses the search's current page and pageSize; the hot-user total then overwrites
        // totalCount and pageCount.
        Map<String, Object> params = new HashMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("withFeedsNumber", 3);
        RequestUtil.request(getActivity(), false, "wish/user/hotUsers", true, params, new RequestUtil.RequestCallback() {

            @Override
            public void errorCallback(String msg) {
                hideLoadingDialog();
                showMessage(msg, false);
                finishLoading();
            }

            @Override
            public void successfullyCallback(ResponseObject response) {
                hideLoadingDialog();
                Object data = response.getData();
                Pager pager = JsonUtil.fromJson(data, Pager.class);
                List<User> users = JsonUtil.fromJson(pager.getRows(), new TypeReference<List<User>>() {});
                // Sends the same show-search event and query as a normal search result.
                AnalyticsUtil.trackEvent(getActivity(), DataStaEventTypeEnum.DATA_STA_EVENT_TYPE_SHOW_SEARCH_USER, searchQuery);
                totalCount = pager.getRecords();
                pageCount = totalCount / pageSize + (totalCount % pageSize == 0 ? 0 : 1);
                // Added without an empty check, unlike the search branch.
                addItems(users);

            }
        });
    }

    /**
     * Returns false when no current user was present at onCreate.
     */
    public boolean isCurrentUser(User user)
    {
        return currentUser != null ? this.currentUser.isSameUser(user) : false;
    }

    /**
     * Only stores the query; the next loadFollows call uses it.
     */
    public void setSearchQuery(String query){
        this.searchQuery = query;
    }

    /**
     * True only with a current-user snapshot, a non-null user and a follow flag equal to TRUE; a
     * null flag counts as not following.
     */
    public boolean isFollowing(User user)
    {
       return currentUser != null && user != null && user.getIsFollowing() != null && user.getIsFollowing() == true;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing that onResume starts with trackPage.
        AnalyticsUtil.trackPageEnd(getActivity());
    }

    /**
     * Chooses the page type from listType and from a fresh UserManager lookup of the current user,
     * not from the currentUser field.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no profile user, or a profile user in search mode, the search page is reported.
        if(profileUser!=null){
            if (listType == FollowsListType.FOLLOWS_LIST_FOLLOWER) {
                if(profileUser.isSameUser(UserManager.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_MINE_FOLLOWERS);
                }else {
                    AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_OTHER_FOLLOWERS);
                }
            }else if(listType == FollowsListType.FOLLOWS_LIST_FOLLOWING){
                if(profileUser.isSameUser(UserManager.getInstance().getCurrentUser())){
                    AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_MINE_FOLLOWING);
                }else {
                    AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_OTHER_FOLLOWING);
                }
            }else {
                AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_SEARCH);
            }
        }else{
            AnalyticsUtil.trackPage(getActivity(), DataStaPageTypeEnum.DATA_STA_PAGE_TYPE_SEARCH);
        }
    }

}
