/*
 * Drives the follows list inside UserProfileActivity against a StubServer seeded with anna, annie,
 * bo and cy. JUnit builds a new instance per test, so each test gets a fresh server and seed. anna
 * is signed in before each test, and the server is stopped after, freeing port 8080. Tests launch
 * activities through StartApp helpers and wait for the tip or a row. They then compare rows, tips,
 * toasts, dialogs or the analytics log with what the seeded data gives.
 */
package com.bellatia.wish.ui.follow;

import static com.bellatia.wish.StartApp.*;
import static com.bellatia.wish.ui.follow.FollowListFragment.FollowsListType.FOLLOWS_LIST_FOLLOWER;
import static com.bellatia.wish.ui.follow.FollowListFragment.FollowsListType.FOLLOWS_LIST_SEARCH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.bellatia.pnoslwish.R;
import com.bellatia.wish.StartApp;
import com.bellatia.wish.server.StubServer;
import com.bellatia.wish.utils.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowListFragmentTest
{
    private final StubServer server = new StubServer();
    private final String[] users = StartApp.seed(server);

    @Before
    public void startServer() throws Exception
    {
        server.start(8080);
        // UserManager outlives the test instance, so the user is set again each time; the
        // signed-out test clears it.
        UserManager.getInstance().setCurrentUser(user(users[0], "anna"));
    }

    @After
    public void stopServer()
    {
        server.stop();
    }

    @Test
    public void followingListRowOpensThatUsersProfile()
    {
        Activity activity = launch(null, null, null);
        // In the seed anna follows bo and cy, so those two rows show in follow order, both marked
        // followed.
        assertEquals("[bo 已关注, cy 已关注]", rows(activity));
        // The row's click listener starts bo's profile; the next line picks up that intent and
        // builds it as its own activity.
        row(activity, 0).performClick();
        Activity profile = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("bo", profile.getTitle());
        // bo follows only cy, and cy shows as followed because the request's token is anna's, and
        // anna follows cy.
        assertEquals("[cy 已关注]", rows(profile));
        String logs = "";
        // Collects AnalyticsUtil's log lines in order: anna's page, the two profile-opening
        // events, then bo's page.
        for(ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
        {
            logs += item.msg + ";";
        }
        assertEquals("DATA_STA_PAGE_TYPE_MINE_FOLLOWING;DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER__FROM_MY_FOLLOWING;"
                + "DATA_STA_EVENT_TYPE_GET_PROFILE_OTHER;DATA_STA_PAGE_TYPE_OTHER_FOLLOWING;", logs);
    }

    @Test
    public void followersListLoadsTheNextPageFromTheTip()
    {
        // Twelve followers of anna, u10 to u21, enough that the test expects the load-more tip
        // after the first page.
        for(int i = 10; i < 22; i++)
        {
            server.follow(server.addUser("u" + i), users[0]);
        }
        Activity activity = launch(FOLLOWS_LIST_FOLLOWER, null, null);
        assertEquals("加载更多", tip(activity));
        activity.findViewById(R.id.tip).performClick();
        await(() -> rows(activity).contains("u21"));
        // Counts each u in the rows string: 12 means every follower arrived after the second page
        // and none came twice.
        assertEquals(12, rows(activity).split("u").length - 1);
        assertEquals(activity.getString(R.string.NO_MORE_DATA_TIP), tip(activity));
    }

    @Test
    public void ownEmptyFollowersListSwitchesToSearchWhichFallsBackToHotUsers()
    {
        Activity activity = launch(FOLLOWS_LIST_FOLLOWER, null, null);
        // anna has no followers. The test expects a search with no query, which StubServer answers
        // with no users, and then the hot users, most followed first. bo and cy come first with
        // two followers each, then anna and annie with none, in seeding order.
        assertEquals("[bo 已关注, cy 已关注, anna, annie 关注]", rows(activity));
        // annie has no followers either, but her list as seen by anna is expected to stay put and
        // show the no-data tip.
        assertEquals(activity.getString(R.string.NO_DATA_TIP), tip(launch(FOLLOWS_LIST_FOLLOWER, null, user(users[1], "annie"))));
    }

    @Test
    public void loadErrorsShowTheMessageAndTheirTip()
    {
        // Stopping the server first makes the connection refused, and RequestUtil turns that
        // IOException's text into the toast.
        server.stop();
        Activity activity = launch(null, null, null);
        assertEquals(activity.getString(R.string.LOAD_ERROR_TIP), tip(activity));
        assertEquals("java.net.ConnectException: Connection refused", ShadowToast.getTextOfLatestToast());
        // With no active network, NetworkUtil reports none, and the next launch is expected to
        // show the no-network tip.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(activity.getString(R.string.NO_NETWORK_TIP), tip(launch(null, null, null)));
    }

    @Test
    public void searchListsTheMatchingUsers()
    {
        // StubServer matches names containing ann: anna, whose own row has no button, and annie,
        // whom anna does not follow.
        assertEquals("[anna, annie 关注]", rows(launch(FOLLOWS_LIST_SEARCH, "ann", null)));
    }

    private static AlertDialog clickFollow(Activity activity)
    {
        // Returns the latest alert Robolectric recorded, which is an earlier one when this click
        // opens none.
        row(activity, 0).findViewById(R.id.follow).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void unfollowAfterTheConfirmAndFollowAtOnce()
    {
        // The second activity lists whom anna follows, so one unfollow can be checked in both
        // screens.
        Activity search = launch(FOLLOWS_LIST_SEARCH, "bo", null);
        Activity following = launch(null, null, null);
        // The negative button cancels, so bo stays followed; only the positive button on the next
        // line unfollows.
        clickFollow(search).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        clickFollow(search).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The other screen is expected to show bo as not followed while still listing him, without
        // being relaunched.
        await(() -> rows(following).equals("[bo 关注, cy 已关注]"));
        assertEquals("[bo 关注]", rows(search));
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        // Following needs no confirm, so the click sends the request at once and the returned
        // dialog is ignored.
        clickFollow(search);
        await(() -> rows(search).equals("[bo 已关注]"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        // A fresh launch reads the server: the new follow record for bo was added after cy's, so
        // cy now comes first.
        assertEquals("[cy 已关注, bo 已关注]", rows(launch(null, null, null)));
    }

    private static void signInWithTheDialog(Activity activity, String name)
    {
        // While signed out, the follow tap is expected to open the login dialog, whose whole view
        // is the name field.
        AlertDialog dialog = clickFollow(activity);
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void signedOutFollowShowsTheLoginDialog()
    {
        UserManager.getInstance().setCurrentUser(null);
        Activity activity = launch(FOLLOWS_LIST_SEARCH, "bo", null);
        signInWithTheDialog(activity, "nobody");
        // An unknown name makes StubServer reply with an error message, which shows as a toast,
        // and no user is stored.
        await(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, UserManager.getInstance().getCurrentUser());
        signInWithTheDialog(activity, "anna");
        // A successful sign-in recreates the activity, so the old instance ends up destroyed.
        await(activity::isDestroyed);
        // The stored user is the one StubServer returns for the name anna.
        assertEquals(users[0], UserManager.getInstance().getCurrentUser().getUuid());
    }
}
