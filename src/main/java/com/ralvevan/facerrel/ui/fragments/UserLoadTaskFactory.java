/*
 * Task factory that makes a new UserLoadTask on each call, passing itself so the task reaches the
 * detail fragment through fragment.
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.parse.ParseUser;

class UserLoadTaskFactory implements TaskFactory<String, Void, ParseUser>
{
	final WatchfaceDetailFragment fragment;

	UserLoadTaskFactory(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public CallbackTask<String, Void, ParseUser> createTask() {
		return new UserLoadTask(this);
	}
}
