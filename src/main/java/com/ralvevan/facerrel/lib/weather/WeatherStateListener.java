package com.ralvevan.facerrel.lib.weather;

import com.ralvevan.facerrel.lib.core.services.task.SendMessageTask2;
import com.ralvevan.facerrel.lib.sync.data.source.DataListener;

import org.json.JSONObject;

/**
 * DataListener for WeatherManager that sends every non-null state change to the face.
 */
class WeatherStateListener implements DataListener<JSONObject> {

    final WeatherManager manager;

    WeatherStateListener(WeatherManager manager) {
        this.manager = manager;
    }

    @Override
    public void onDataChanged(JSONObject newState, boolean isMostRecent) {
        // A null state is never sent; each non-null change sends the whole JSON object.
        if (newState != null) {
            // Send asynchronous weather update to face:
            SendMessageTask2.create(manager.context, "/facer/WEATHER_STATE")
                    .execute(newState.toString());
        }
    }
}
