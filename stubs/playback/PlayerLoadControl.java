// Stand-in for the renamed ExoPlayer DefaultLoadControl: the real one, built from the given buffer durations and its defaults.
package playback;

import com.google.android.exoplayer2.DefaultLoadControl;
import allocation.PlayerAllocator;
import com.google.android.exoplayer2.util.Assertions;

public class PlayerLoadControl extends DefaultLoadControl {
    public PlayerLoadControl(PlayerAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs) {
        super(allocator.allocator, minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs,
                DEFAULT_TARGET_BUFFER_BYTES, DEFAULT_PRIORITIZE_TIME_OVER_SIZE_THRESHOLDS,
                DEFAULT_BACK_BUFFER_DURATION_MS, DEFAULT_RETAIN_BACK_BUFFER_FROM_KEYFRAME);
    }

    public static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        Assertions.checkArgument(value1 >= value2, name1 + " cannot be less than " + name2);
    }
}
