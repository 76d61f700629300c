/*
 * Loader callbacks for the detail fragment's comment list. They build a CommentLoader for the
 * watchface on screen, then either fill the comment layout or show its empty view. When the
 * fragment's unusedFlag is set, which CommentsReloadReceiver does before it forces a reload, the
 * newest comment view gets a CommentLayoutListener that scrolls to it.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.ralvevan.facerrel.model.Titled;
import com.ralvevan.facerrel.ui.loaders.CommentLoader;
import com.ralvevan.facerrel.ui.views.comments.WatchfaceCommentView;

import java.util.List;

class CommentLoaderCallbacks implements LoaderManager.LoaderCallbacks<List<? extends Titled>>
{

	final WatchfaceDetailFragment fragment;

	CommentLoaderCallbacks(WatchfaceDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public Loader<List<? extends Titled>> onCreateLoader(int id, Bundle args) {
		// Any id other than CommentLoader.PAGE_SIZE, the same id CommentsReloadReceiver looks up,
		// yields null.
		Loader<List<?extends Titled>> loader = null;
		//Create a new Loader for the given ID
		if (id == CommentLoader.PAGE_SIZE) {
			loader = new CommentLoader(fragment.getContext());
			// Set before a started screen starts it: a face bound late must not load with no id.
			((CommentLoader) loader).setWatchfaceId(fragment.getWatchface().getId());
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<?extends Titled>> loader, List<?extends Titled> data) {
		// The loading view is hidden for every result, including a null or empty list.
		fragment.loadingCommentLayout.setVisibility(View.GONE);

		if (data != null && data.size() > 0) {

			//Setup our reviews for this watchface
			fragment.commentLayout.setComments(data);

			//This is a new comment, we need to view the added view, animate it in, and scroll for the user
			if (fragment.unusedFlag) {

				final WatchfaceCommentView view = fragment.commentLayout.getLatestWatchfaceCommentView();
				// If the layout has no latest comment view, no listener is attached and nothing
				// scrolls.
				if (view != null) {
					view.getViewTreeObserver().addOnGlobalLayoutListener(new CommentLayoutListener(this, view));
				}
			}

		} else {
			fragment.commentLayout.setEmptyViewVisible(true);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<?extends Titled>> loader) { /*do nothing*/ }
}
