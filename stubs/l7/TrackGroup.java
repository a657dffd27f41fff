// Stand-in for ExoPlayer's TrackGroup as a Bundleable (the served 2.14.2 one is Parcelable): a group id kept in a Bundle.
package l7;

import android.os.Bundle;

import com.google.android.exoplayer2.Bundleable;

public final class TrackGroup implements Bundleable {
    private static final String FIELD_ID = Integer.toString(0, Character.MAX_RADIX);
    public static final Bundleable.Creator<TrackGroup> CREATOR = bundle -> new TrackGroup(bundle.getString(FIELD_ID, ""));

    public final String id;

    /**
     * Takes no formats, though ExoPlayer's TrackGroup rejects a group without at least one.
     */
    public TrackGroup(String id) {
        this.id = id;
    }

    @Override
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(FIELD_ID, id);
        return bundle;
    }
}
