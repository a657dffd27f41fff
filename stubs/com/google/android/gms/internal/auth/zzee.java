// Stand-in for protobuf-lite's ByteString range check: start..end must lie within 0..size.
package com.google.android.gms.internal.auth;

final class zzee {
    private zzee() {
    }

    static int zzi(int start, int end, int size) {
        if (start < 0 || end < start || end > size) {
            throw new IndexOutOfBoundsException("Range [" + start + ", " + end + ") out of bounds for size " + size);
        }
        return end - start;
    }
}
