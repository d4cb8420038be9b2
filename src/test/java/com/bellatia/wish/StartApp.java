/*
 * Launches UserProfileActivity under Robolectric against a StubServer on port 8080 with anna
 * signed in, then prints its title, rows and tip. It also holds the helpers the follow-list tests
 * share. seed fills the server and user builds a User. launch and open start the activity and wait
 * until its tip has text. row and rows read the list for comparisons.
 */
package com.bellatia.wish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bellatia.pnoslwish.R;
import com.bellatia.wish.server.StubServer;
import com.bellatia.wish.ui.account.UserProfileActivity;
import com.bellatia.wish.ui.base.ExtraKey;
import com.bellatia.wish.ui.follow.FollowListFragment.FollowsListType;
import com.bellatia.wish.utils.JsonUtil;
import com.bellatia.wish.utils.UserManager;
import com.imall.user.domain.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** The start: the launcher under Robolectric against the server stand-in; and how the tests read it. */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        StubServer server = new StubServer();
        // Only anna's uuid is kept, to sign her in below.
        String anna = seed(server)[0];
        // Seeding changes StubServer's memory directly, so it can happen before the server starts.
        server.start(8080);
        UserManager.getInstance().setCurrentUser(user(anna, "anna"));
        Activity activity = launch(null, null, null);
        System.out.println("title: " + activity.getTitle() + "\nrows: " + rows(activity) + "\ntip: " + tip(activity));
        server.stop();
    }

    /** anna, annie, bo and cy; anna follows bo and cy, annie bo, bo cy. */
    public static String[] seed(StubServer server)
    {
        // Index order is fixed: 0 anna, 1 annie, 2 bo, 3 cy; the tests rely on users[0] being anna
        // and users[1] annie.
        String[] users = {server.addUser("anna"), server.addUser("annie"), server.addUser("bo"), server.addUser("cy")};
        server.follow(users[0], users[2]);
        server.follow(users[0], users[3]);
        server.follow(users[1], users[2]);
        server.follow(users[2], users[3]);
        return users;
    }

    public static User user(String uuid, String name)
    {
        // Maps uuid and name through the app's own JsonUtil, so the User is built the way the app
        // builds one from a reply.
        return JsonUtil.fromJson(Map.of("uuid", uuid, "name", name), User.class);
    }

    public static Activity launch(FollowsListType listType, String query, User user)
    {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent only carries the extras; open builds UserProfileActivity with it
        // whichever activity it names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // A null value still stores the key, and UserProfileActivity then reads null, just as for
        // a missing extra.
        return open(intent.putExtra(ExtraKey.FOLLOWS_LIST_TYPE.getKey(), listType).putExtra("query", query)
                .putExtra(ExtraKey.USER.getKey(), user));
    }

    public static Activity open(Intent intent)
    {
        // setup runs create, start and resume, but the list loads on RequestUtil's thread, so the
        // tip may still be empty when it returns.
        Activity activity = Robolectric.buildActivity(UserProfileActivity.class, intent).setup().get();
        await(() -> !tip(activity).isEmpty());
        return activity;
    }

    public static void await(BooleanSupplier done)
    {
        // Up to 500 rounds of 10 ms, about 5 seconds. Each round sleeps, then runs what the main
        // looper has queued, which is where RequestUtil's runOnUiThread callbacks wait.
        for(int i = 0; i < 500 && !done.getAsBoolean(); i++)
        {
            LockSupport.parkNanos(10000000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition did not hold within the limit.
        assertTrue(done.getAsBoolean());
    }

    public static String tip(Activity activity)
    {
        TextView tip = activity.findViewById(R.id.tip);
        // A missing tip view reads as empty, so await keeps waiting instead of throwing.
        return tip == null ? "" : tip.getText().toString();
    }

    public static View row(Activity activity, int position)
    {
        ListView list = activity.findViewById(R.id.list);
        // Asks the adapter for a new row with no recycled view, so it shows current data; clicking
        // it still runs the adapter's listeners.
        return list.getAdapter().getView(position, null, list);
    }

    public static String rows(Activity activity)
    {
        List<String> rows = new ArrayList<>();
        for(int i = 0; i < ((ListView) activity.findViewById(R.id.list)).getCount(); i++)
        {
            TextView follow = row(activity, i).findViewById(R.id.follow);
            String name = ((TextView) row(activity, i).findViewById(R.id.name)).getText().toString();
            // A hidden follow button leaves just the name, so anna's own row reads "anna" while
            // annie's has her name and the label.
            rows.add(follow.getVisibility() == View.VISIBLE ? name + " " + follow.getText() : name);
        }
        return rows.toString();
    }
}
