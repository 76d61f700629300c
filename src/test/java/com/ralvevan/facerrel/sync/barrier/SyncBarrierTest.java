package com.ralvevan.facerrel.sync.barrier;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SyncBarrierTest {

    @Test
    public void theBarrierIsBusyFromTheFirstHoldUntilTheLastRelease() {
        final List<String> events = new ArrayList<>();
        SyncBarrier barrier = new SyncBarrier();
        barrier.addListener(new BarrierListener() {
            @Override
            public void onBarrierReached() {
                events.add("finished");
            }

            @Override
            public void onTriggered() {
                events.add("started");
            }
        });

        barrier.release();
        barrier.acquire();
        barrier.acquire();
        barrier.release();
        assertTrue(barrier.isTriggered());
        barrier.release();
        barrier.release();

        assertFalse(barrier.isTriggered());
        assertEquals("[started, finished]", events.toString());
    }
}
