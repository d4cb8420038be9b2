/*
 * Sends params as JSON to the SERVER_URL resource plus the given path, on a new thread per call,
 * and reads back a ResponseObject. The reply is handed to the activity's UI thread. There a true
 * success flag picks successfullyCallback, and anything else picks errorCallback with the reply's
 * message. An IOException becomes a reply carrying its text as the message, so connection failures
 * reach errorCallback too.
 */
package com.bellatia.wish.utils;

import android.app.Activity;

import com.bellatia.pnoslwish.R;
import com.imall.domain.ResponseObject;
import com.imall.user.domain.User;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;

public class RequestUtil
{
    public interface RequestCallback
    {
        void errorCallback(String msg);

        void successfullyCallback(ResponseObject response);
    }

    public static void request(final Activity activity, boolean showLoading, final String url, boolean withToken,
            final Map<String, Object> params, final RequestCallback callback)
    {
        final String server = activity.getString(R.string.SERVER_URL);
        User user = UserManager.getInstance().getCurrentUser();
        if(withToken && user != null)
        {
            // The token goes into the caller's own map, so when withToken is set and someone is
            // signed in, params must accept new keys.
            params.put("token", user.getUuid());
        }
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ResponseObject response;
                try
                {
                    // setDoOutput makes the connection send a body, which for HTTP makes the
                    // request a POST.
                    URLConnection connection = new URL(server + url).openConnection();
                    connection.setDoOutput(true);
                    JsonUtil.MAPPER.writeValue(connection.getOutputStream(), params);
                    response = JsonUtil.MAPPER.readValue(connection.getInputStream(), ResponseObject.class);
                }
                catch(IOException e)
                {
                    // Gives errorCallback the exception text, such as the connection-refused
                    // message the load-error test expects as a toast.
                    response = JsonUtil.fromJson(Collections.singletonMap("message", e.toString()), ResponseObject.class);
                }
                final ResponseObject result = response;
                // Callbacks never run on the worker thread; it only hands over the finished reply.
                activity.runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(result.isSuccess())
                        {
                            callback.successfullyCallback(result);
                        }
                        else
                        {
                            callback.errorCallback(result.getMessage());
                        }
                    }
                });
            }
        }).start();
    }
}
