/*
 * Supplies the individual collection activity with tasks that fetch a ParseCollection and fill its
 * fragment and views. Each task then starts a forced transaction sync and a remote price load.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.model.store.ParseCollection;

class IndividualCollectionTaskFactory implements TaskFactory<String, Void, ParseCollection> {

    /**
     * Parent activity
     */
    final IndividualCollectionActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    IndividualCollectionTaskFactory(IndividualCollectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public CallbackTask<String, Void, ParseCollection> createTask() {
        // false is passed as shouldUseCache, unlike the collection product factory, which passes
        // true, and the activity also serves as the Context.
        return new IndividualCollectionTask(IndividualCollectionTaskFactory.this,
                IndividualCollectionTaskFactory.this.activity,
                false);
    }
}
