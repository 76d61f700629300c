/*
 * Fetch task for a Parse user. On completion, under the fragment's lock, it shows the user's
 * displayName as the author, stores it in unusedString and passes it to the activity. When
 * loadCommentIcon reports true, it also shows the author comment and requests a layout reload.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.support.v4.app.FragmentActivity;

import com.ralvevan.facerrel.sync.task.FetchUserTask;
import com.parse.ParseUser;

class UserLoadTask extends FetchUserTask
{
	final UserLoadTaskFactory factory;

	UserLoadTask(UserLoadTaskFactory factory) {
		this.factory = factory;
	}

	@Override
	protected void onPostExecute(ParseUser user) {
		applyUser(user);
	}

	protected void applyUser(ParseUser user) {
		super.onPostExecute(user);

		// The fragment itself is the lock object; a null user, a user without displayName or an
		// absent author view changes nothing.
		synchronized (factory.fragment) {

			//Update views
			if (factory.fragment.authorNameView != null && user != null && user.has("displayName")) {

				factory.fragment.unusedString = user.getString("displayName");
				factory.fragment.authorNameView.setText(factory.fragment.unusedString);

				//Pass along to our activity
				FragmentActivity activity = factory.fragment.getActivity();
				if (activity != null) {
					factory.fragment.notifyMetaUserUpdate(activity, factory.fragment.unusedString);
				}

				if (factory.fragment.loadCommentIcon(user.getObjectId())) {
					//Show the author comment
					factory.fragment.showAuthorComment();
					factory.fragment.broadcastLayoutReloadRequest();
				}

			}
		}
	}
}
