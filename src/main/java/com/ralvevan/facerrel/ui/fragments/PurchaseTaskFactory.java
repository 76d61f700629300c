/*
 * Holds the context, price label, watchface and message that each ClaimPurchaseTask needs;
 * PurchaseLoadedCallback sets the first three before verification runs. The setters and createTask
 * share the instance lock, so each new task gets a consistent snapshot of all four values.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.lib.model.Watchface2;

class PurchaseTaskFactory implements TaskFactory<Void, Void, Boolean>
{
	private Context context;

	private String label;

	Watchface2 watchface;

	String message;

	final WatchfaceDetailFragment fragment;

	PurchaseTaskFactory(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	public synchronized void setContext(Context context) {
		this.context = context;
	}

	public synchronized void setLabel(String label) {
		this.label = label;
	}

	public synchronized void setWatchface(Watchface2 watchface) {
		this.watchface = watchface;
	}

	/**
	 * PurchaseTask reads this after completion to learn which watchface was claimed.
	 */
	public synchronized Watchface2 getWatchface() {
		return watchface;
	}

	@Override
	public synchronized CallbackTask<Void, Void, Boolean> createTask() {
		return new ClaimPurchaseTask(this, context, label, watchface, message);
	}
}
