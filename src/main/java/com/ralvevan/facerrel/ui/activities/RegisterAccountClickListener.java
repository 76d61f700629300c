/*
 * Click handler that leaves registration for the account screen and finishes the register
 * activity.
 */
package com.ralvevan.facerrel.ui.activities;

import android.content.Intent;
import android.view.View;

class RegisterAccountClickListener implements View.OnClickListener{
    final RegisterActivity activity;

    RegisterAccountClickListener(RegisterActivity registerActivity) {
        this.activity = registerActivity;
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent(activity, AccountActivity.class);
        // A pending share id is passed along as the share_id extra so the account screen still has
        // it; with no share id, no extra is added.
        if(activity.shareId!=null){
            intent.putExtra("share_id",activity.shareId);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
