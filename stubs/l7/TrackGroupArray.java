// Stand-in for ExoPlayer's TrackGroupArray as a Bundleable (the served 2.14.2 one is Parcelable): its groups as a Bundle list.
package l7;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Has no CREATOR, so its bundles cannot be read back here, unlike ExoPlayer's TrackGroupArray.
 */
public final class TrackGroupArray implements Bundleable {
    public static final String FIELD_TRACK_GROUPS = Integer.toString(0, Character.MAX_RADIX);

    public final List<TrackGroup> groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = Arrays.asList(groups);
    }

    @Override
    public Bundle toBundle() {
        ArrayList<Bundle> groupBundles = new ArrayList<>();
        for (TrackGroup group : groups) {
            groupBundles.add(group.toBundle());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FIELD_TRACK_GROUPS, groupBundles);
        return bundle;
    }
}
