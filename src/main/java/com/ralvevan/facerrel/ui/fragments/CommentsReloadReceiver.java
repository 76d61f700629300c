/*
 * Broadcast receiver that forces the comment list to reload. It sets unusedFlag so the finished
 * load scrolls to the newest comment, shows the loading view, and signals a content change on the
 * comment loader.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ralvevan.facerrel.ui.loaders.CommentLoader;

class CommentsReloadReceiver extends BroadcastReceiver
{
	final WatchfaceDetailFragment fragment;

	CommentsReloadReceiver(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		//Set our flag to true
		fragment.unusedFlag = true;

		//Clear and reload the comments
		fragment.loadingCommentLayout.setVisibility(View.VISIBLE);

		//Reload the comments loader
		fragment.getLoaderManager().getLoader(CommentLoader.PAGE_SIZE).onContentChanged();
	}
}
