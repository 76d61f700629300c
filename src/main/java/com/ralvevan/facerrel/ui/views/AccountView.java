/*
 * TextView that shows a user name, or the log-in string when there is none.
 */
package com.ralvevan.facerrel.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ralvevan.facerrel.R;

/**
 * The account line at the top of the home drawer: the signed-in user's name, or a log-in prompt.
 */
public class AccountView extends TextView {

    public AccountView(Context context) {
        super(context);
    }

    public AccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsername(String username) {
        // A null name means no one is signed in, so the R.string.login prompt is shown instead.
        setText(username != null ? username : getContext().getString(R.string.login));
    }
}
