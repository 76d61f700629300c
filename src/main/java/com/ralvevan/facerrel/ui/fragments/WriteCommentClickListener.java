/*
 * Opens the write-comment screen for the watchface on screen, wrapped as an ImmutableWatchface
 * under the "Watchface" extra. When the author display name in unusedString is non-empty, it is
 * added under "extraAuthorName".
 */
package com.ralvevan.facerrel.ui.fragments;

import android.content.Context;
import android.content.Intent;

import com.ralvevan.facerrel.model.ImmutableWatchface;
import com.ralvevan.facerrel.ui.activities.WriteCommentActivity;
import com.ralvevan.facerrel.ui.views.comments.WriteReviewListener;

class WriteCommentClickListener implements WriteReviewListener
{
	final WatchfaceDetailFragment fragment;

	WriteCommentClickListener(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onWriteReview() {
		Context context = fragment.getContext();

		if (context != null) {

			//Create an intent; pass along the watchface and the author display name, if available
			Intent intent = new Intent(context, WriteCommentActivity.class);
			intent.putExtra("Watchface", new ImmutableWatchface(fragment.getWatchface()));
			// UserLoadTask fills unusedString once the author loads; until then, or when the name
			// is empty, this extra is left out.
			if (fragment.unusedString != null && !fragment.unusedString.isEmpty()) {
				intent.putExtra("extraAuthorName", fragment.unusedString);
			}

			//Start the activity
			fragment.startActivity(intent);
		}
	}
}
