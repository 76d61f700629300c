/*
 * Supplies the collection product list activity with tasks that fetch a ParseCollection and push
 * it into the activity's grid fragment, action bar title and collection views.
 */
package com.ralvevan.facerrel.ui.activities;

import com.ralvevan.facerrel.lib.task2.CallbackTask;
import com.ralvevan.facerrel.lib.task2.TaskFactory;
import com.ralvevan.facerrel.model.store.ParseCollection;

class CollectionProductTaskFactory implements TaskFactory<String, Void, ParseCollection> {

    /**
     * Parent activity to which this task belongs
     */
    final CollectionProductListActivity activity;

    /**
     * Main constructor
     *
     * @param activity Parent activity
     */
    CollectionProductTaskFactory(CollectionProductListActivity activity) {
        this.activity = activity;
    }

    @Override
    public CallbackTask<String, Void, ParseCollection> createTask() {
        // The activity also serves as the Context, and true is passed as the shouldUseCache flag,
        // while the individual collection factory passes false.
        return new CollectionProductTask(CollectionProductTaskFactory.this,
                CollectionProductTaskFactory.this.activity,
                true);
    }
}
