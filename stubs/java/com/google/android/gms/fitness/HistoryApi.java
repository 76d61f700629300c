// Stand-in for Play Services' HistoryApi: the daily total is the step count a run set (setDailyStepTotal or -Dfitness.dailySteps), else a failed status.
package com.google.android.gms.fitness;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.Collections;

public final class HistoryApi {

    private static volatile Integer dailySteps = Integer.getInteger("fitness.dailySteps");

    HistoryApi() {
    }

    public static void setDailyStepTotal(Integer steps) {
        dailySteps = steps;
    }

    public PendingResult<DailyTotalResult> readDailyTotal(GoogleApiClient client, DataType dataType) {
        Integer steps = dailySteps;
        if (!client.isConnected()) {
            return new PendingResult<>(new DailyTotalResult(new Status(17, "GoogleApiClient is not connected"), null));
        }
        // Only step deltas have a total here, and only once a count is set; Google Fit also
        // answers other data types.
        if (dataType != DataType.TYPE_STEP_COUNT_DELTA || steps == null) {
            return new PendingResult<>(new DailyTotalResult(new Status(5008, "No daily total for " + dataType.getName()), null));
        }
        DataSet total = new DataSet(Collections.singletonList(new DataPoint(Field.FIELD_STEPS, steps)));
        return new PendingResult<>(new DailyTotalResult(Status.SUCCESS, total));
    }
}
