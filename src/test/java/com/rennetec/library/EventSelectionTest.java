/*
 * Walks SdkConfig.selectEvent through its rules with the attributes tier gold and level 9.
 * Priority decides between plain events, and a condition that matches the attributes beats a
 * higher priority. An event shown a moment ago loses to an equal one, and an offer interval that
 * has not run out leaves nothing to choose.
 */
package com.rennetec.library;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventSelectionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static Event event(int id, int priority) {
        Event event = new Event(id);
        event.setPriority(priority);
        return event;
    }

    @Test
    public void bestEventByPriorityConditionWeightsAndShownTime() {
        // Clearing the singleton drops any attributes left by other tests.
        Attribute.instance = null;
        Attribute.getInstance(app).setAttributeValue("tier", "gold");
        Attribute.getInstance(app).setAttributeValue("level", "9");
        SdkConfig config = SdkConfig.getInstance();
        Event low = event(9201, 1);
        Event high = event(9202, 3);
        assertSame(high, config.selectEvent(app, Arrays.asList(low, high)));

        low.getConditions().add(new EventCondition("tier", 0, 0, "gold", 5, false));
        high.getConditions().add(new EventCondition("tier", 0, 0, "silver", 5, false));
        assertSame(low, config.selectEvent(app, Arrays.asList(low, high)));

        // This level condition does not hold for level 9, which puts high ahead again.
        low.getConditions().add(new EventCondition("level", 1, 3, "10", 1, true));
        assertSame(high, config.selectEvent(app, Arrays.asList(low, high)));

        Event twin = event(9203, 3);
        // Marks 9202 as shown one second ago, so its equal-priority twin is picked.
        config.storeInterval(app, 9202, System.currentTimeMillis() - 1000);
        assertSame(twin, config.selectEvent(app, Arrays.asList(high, twin)));

        high.setOfferIntervalMinutes(5);
        assertNull(config.selectEvent(app, Arrays.asList(high)));
    }
}
