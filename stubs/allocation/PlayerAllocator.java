// Stand-in for the renamed ExoPlayer allocator: holds a DefaultAllocator with ExoPlayer's default segment size.
package allocation;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class PlayerAllocator {
    public final DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
}
