/*
 * Checks how JobDispatchTask runs an ExecutorJob by kind: kind 0 is posted to the main looper,
 * while any other kind runs inside run() at once. Robolectric keeps posted work queued until the
 * looper is idled, which lets the test tell the two paths apart.
 */
package com.vungle.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.vungle.ads.internal.executor.ExecutorJob;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobDispatchTest {

    @Test
    public void kindZeroGoesThroughMainThreadOthersRunAtOnce() {
        List<String> ran = new ArrayList<>();
        new JobDispatchTask(new ExecutorJob(() -> ran.add("posted")), 0).run();
        new JobDispatchTask(new ExecutorJob(() -> ran.add("direct")), 1).run();
        // Right after both run() calls only the direct job has run; idling the main looper then
        // runs the posted one, so the order ends as direct, posted.
        assertEquals(List.of("direct"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("direct", "posted"), ran);
    }
}
