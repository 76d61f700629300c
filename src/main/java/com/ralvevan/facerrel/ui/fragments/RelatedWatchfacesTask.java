/*
 * Task that loads related watchfaces through a processor and shows them in the fragment's related
 * list, leaving out the watchface currently on screen. The section is shown when anything remains
 * and hidden otherwise. Without an adapter, nothing changes.
 */
package com.ralvevan.facerrel.ui.fragments;

import android.view.View;

import com.ralvevan.facerrel.lib.core.pipeline.Processor;
import com.ralvevan.facerrel.lib.task.ResultTask;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.model.sort.ParseWatchface;

import java.util.List;

class RelatedWatchfacesTask extends ResultTask<String, List<ParseWatchface>>
{
	final WatchfaceDetailFragment fragment;

	RelatedWatchfacesTask(WatchfaceDetailFragment fragment, Processor<String, List<ParseWatchface>> processor) {
		super(processor);
		this.fragment = fragment;
	}

	@Override
	protected void onPostExecute(List<ParseWatchface> watchfaces) {
		applyResults(watchfaces);
	}

	protected void applyResults(List<ParseWatchface> watchfaces) {
		super.onPostExecute(watchfaces);

		//Update the adapter
		if (fragment.relatedFacesAdapter != null) {

			//Clear the adapter
			fragment.relatedFacesAdapter.clear();

			//Get the current watchface
			Watchface2 currentWatchface = fragment.getWatchface();

			//Remove the currently-displayed watchface from the list
			if (watchfaces != null && watchfaces.size() > 0 && currentWatchface != null) {

				// Only the first entry with the same id is removed from the list passed in, and
				// the break ends the loop right after, before the shifted indexes matter; for [A,
				// B, C] with B on screen, A and C remain.
				for (int j = 0; j < watchfaces.size(); j++) {

					//Get the watchface
					ParseWatchface watchface = watchfaces.get(j);

					//Check for a match
					if (watchface.getId().equals(currentWatchface.getId())) {

						//Remove the index
						watchfaces.remove(j);
						break;
					}
				}
			}

			//Display the related faces if we have items
			if (watchfaces != null && watchfaces.size() > 0) {

				fragment.relatedFacesAdapter.addAll(watchfaces);

				if (fragment.relatedFacesLayout != null) {
					fragment.relatedFacesLayout.setVisibility(View.VISIBLE);
				}

			} else if (fragment.relatedFacesLayout != null) {

				// A result holding only the current watchface ends up here after the removal, so
				// the section hides.
				fragment.relatedFacesLayout.setVisibility(View.GONE);
			}
		}
	}
}
