// Stand-in for ExoPlayer's TrackGroupArray as a Bundleable (the served 2.14.2 one is Parcelable): its groups as a Bundle list.
package l7;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class q0_2 implements Bundleable {
    public static final String FIELD_TRACK_GROUPS = Integer.toString(0, Character.MAX_RADIX);

    public final List<p0_2> groups;

    public q0_2(p0_2... groups) {
        this.groups = Arrays.asList(groups);
    }

    @Override
    public Bundle toBundle() {
        ArrayList<Bundle> groupBundles = new ArrayList<>();
        for (p0_2 group : groups) {
            groupBundles.add(group.toBundle());
        }
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(FIELD_TRACK_GROUPS, groupBundles);
        return bundle;
    }
}
