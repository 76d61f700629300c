package com.ralvevan.facerrel.sync.local.cycler.selection;

import android.util.Log;
import android.widget.Toast;

import com.ralvevan.facerrel.App;
import com.ralvevan.facerrel.lib.model.Watchface2;
import com.ralvevan.facerrel.lib.core.pipeline.InterceptingProcessor;
import com.ralvevan.facerrel.lib.pipeline.callback.ResultCallback2;
import com.ralvevan.facerrel.lib.pipeline.callback.ValueCallback;
import com.ralvevan.facerrel.model.WatchfaceIdCache;
import com.ralvevan.facerrel.sync.local.cycler.CyclerService;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An intercepting Processor which accepts a List of Watchface objects and selects a random
 * target Watchface from it that is valid for sending to the watch.
 */
public class RandomWatchfaceSelector<T extends Watchface2> extends InterceptingProcessor {

	/**
	 * Instance of the internal Random object used to derive new indices.
	 */
	private final Random random = new SecureRandom();

	/**
	 * Constructor for a new RandomWatchfaceSelector which operates on `List<Watchface2>` data from
	 * the upstream source and passes the selected `Watchface2` to the downstream callback.
	 *
	 * @param source   the upstream source of the watchface list
	 * @param callback the downstream callback receiving the selected watchface
	 */
	public RandomWatchfaceSelector(final ValueCallback source, final ResultCallback2 callback) {
		super(source, callback);
	}

	/**
	 * The cast to List<T> is unchecked, so an input of another type fails with ClassCastException
	 * here and a wrong element type fails later inside pickRandomWatchface.
	 */
	@Override
	protected Object compute(Object t) {
		return pickRandomWatchface((List<T>)t);
	}

	/**
	 * This method accepts a List of Watchface2 objects and picks a random target Watchface2 from
	 * that list. A Watchface without a community ID is always accepted; a Watchface with one is
	 * accepted only if its ID is known to the WatchfaceIdCache. Entries are tried in random order
	 * until an acceptable one is found.
	 *
	 * @return A random acceptable Watchface from the target list.
	 * @throws IllegalStateException if the list is null, empty or holds no acceptable Watchface.
	 */
	protected T pickRandomWatchface(final List<T> list) {

		// Select a random Watchface from our list of possibilities:
		if (list != null && list.size() > 0) {

			// Get a random entry and check to see if its ID exists -- if so, return it, if not, try another:
			T watchface;
			// Holds indices already rejected; once it has as many entries as the list, every index
			// has been tried and the loop ends.
			List<Integer> excludeList = new ArrayList<>();
			while (excludeList.size() < list.size()) {

				// Find a random entry that we haven't tried yet:
				int idx;
				// Retries until it draws an untried index, so each pass may call nextInt several
				// times; with n entries and n-1 excluded it averages n draws.
				do { idx = random.nextInt(list.size());
				} while (excludeList.contains(idx));

				// Check the ID -- if it exists, we're good, if not, add it to our exclusion list and try again:
				watchface = list.get(idx);
				// The check is made on getId(), not on the community ID that decides whether the
				// check is needed.
				if (watchface.getGooglePlayId() == null || WatchfaceIdCache.getInstance().containsWatchfaceId(watchface.getId()))
					return watchface;
				else excludeList.add(idx);
			}
		}

		// If we've failed to return an entry, log a warning, notify the user and fail:
		Log.w(CyclerService.class.getSimpleName(), "Couldn't find a valid watchface in list; returning null.");
		// The toast is shown before throwing, so the user is told even when the caller swallows
		// the exception.
		App.getInstance().showToast("No watchfaces available for sync.", Toast.LENGTH_SHORT);
		throw new IllegalStateException("No valid watchfaces in list.");
	}
}
