/*
 * Builds a PlayerLoadControl with a new allocator after checking each ordering rule between its
 * buffer values.
 */
package app.ads

import playback.PlayerLoadControl
import allocation.PlayerAllocator

class BufferConfigProvider : Function0<Any?> {
    override fun invoke(): Any {
        // The checked pairs mirror the constructor arguments below: 500 against 0 twice, 500
        // against 500 twice, and 50000 against 500.
        PlayerLoadControl.assertGreaterOrEqual(500, 0, "bufferForPlaybackMs", "0")
        PlayerLoadControl.assertGreaterOrEqual(500, 0, "bufferForPlaybackAfterRebufferMs", "0")
        PlayerLoadControl.assertGreaterOrEqual(500, 500, "minBufferMs", "bufferForPlaybackMs")
        PlayerLoadControl.assertGreaterOrEqual(500, 500, "minBufferMs", "bufferForPlaybackAfterRebufferMs")
        PlayerLoadControl.assertGreaterOrEqual(50000, 500, "maxBufferMs", "minBufferMs")
        val allocator = PlayerAllocator()
        return PlayerLoadControl(allocator, 500, 50000, 500, 500)
    }
}
