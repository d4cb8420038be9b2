/*
 * Two alert dialogs. showConfirmDialog sends the positive button to onConfirm and every other
 * button to onCancel. showLoginDialog posts the typed name to user/login through RequestUtil. On
 * success it stores the returned user in UserManager and recreates the activity, so the activity
 * is built again with that user signed in; on failure it only toasts the server's message.
 */
package com.bellatia.wish.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.bellatia.pnoslwish.R;
import com.imall.domain.ResponseObject;
import com.imall.user.domain.User;

import java.util.HashMap;
import java.util.Map;

public class DialogUtil
{
    public interface DialogListener
    {
        void onConfirm(DialogInterface dialog);

        void onCancel(DialogInterface dialog);
    }

    public static void showConfirmDialog(Context context, final DialogListener listener, String title, String message,
            String confirm, String cancel)
    {
        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Only positive and negative buttons are set, so onCancel here means the negative
                // button; the dialog is passed on for the listener to close or keep.
                if(which == DialogInterface.BUTTON_POSITIVE)
                {
                    listener.onConfirm(dialog);
                }
                else
                {
                    listener.onCancel(dialog);
                }
            }
        };
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(confirm, click)
                .setNegativeButton(cancel, click).show();
    }

    /** Stand-in for the sign-in service: the user named in the field, as the server knows them, is signed in. */
    public static void showLoginDialog(Fragment fragment)
    {
        final Activity activity = fragment.getActivity();
        // The field is the dialog's whole view, with no title or hint.
        final EditText name = new EditText(activity);
        new AlertDialog.Builder(activity).setView(name)
                .setPositiveButton(R.string.LOGIN, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userName", name.getText().toString());
                        // Asks for a token, but while no one is signed in RequestUtil has none to
                        // add, so the request goes without one.
                        RequestUtil.request(activity, false, "user/login", true, params, new RequestUtil.RequestCallback()
                        {
                            @Override
                            public void errorCallback(String msg)
                            {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void successfullyCallback(ResponseObject response)
                            {
                                // The reply's data is mapped field by field into a User before
                                // recreate rebuilds the screen.
                                UserManager.getInstance().setCurrentUser(JsonUtil.fromJson(response.getData(), User.class));
                                activity.recreate();
                            }
                        });
                    }
                })
                .show();
    }
}
