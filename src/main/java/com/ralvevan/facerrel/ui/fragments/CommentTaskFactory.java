/*
 * Task factory that makes a new UserIconLoadTask on each createTask call, handing it this factory
 * and, through owner, its BaseWatchfaceFragment.
 */
package com.ralvevan.facerrel.ui.fragments;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.model.ImageSource;

class CommentTaskFactory implements TaskFactory<String, Void, ImageSource>
{
	final BaseWatchfaceFragment owner;

	CommentTaskFactory(BaseWatchfaceFragment owner) {
		this.owner = owner;
	}

	@Override
	public CallbackTask<String, Void, ImageSource> createTask() {
		return new UserIconLoadTask(this);
	}
}
