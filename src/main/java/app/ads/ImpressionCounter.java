/*
 * Holds four play counters with value-based equals, hashCode and toString over all four.
 */
package app.ads;

public final class ImpressionCounter
{
    /**
     * All four start at 1, since both constructors leave the field initializers in effect.
     */
    public int onVideoCompletedPlayCount = 1;
    public int onRewardedVideoCompletedPlayCount = 1;
    public int impressionNotifyDidCompleteAdPlayCount = 1;
    public int impressionSendVideoCompleteRequestPlayCount = 1;

    /**
     * Delegates to the int constructor, which ignores its argument, so the counters still begin at
     * 1.
     */
    public ImpressionCounter()
    {
        this(0);
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ImpressionCounter)) {
            return false;
        } else {
            // Fields are compared in declaration order, and the first mismatch returns false.
            ImpressionCounter counter = (ImpressionCounter) other;
            if (this.onVideoCompletedPlayCount != counter.onVideoCompletedPlayCount) {
                return false;
            } else if (this.onRewardedVideoCompletedPlayCount != counter.onRewardedVideoCompletedPlayCount) {
                return false;
            } else if (this.impressionNotifyDidCompleteAdPlayCount != counter.impressionNotifyDidCompleteAdPlayCount) {
                return false;
            } else {
                return this.impressionSendVideoCompleteRequestPlayCount == counter.impressionSendVideoCompleteRequestPlayCount;
            }
        }
    }

    @Override
    public final int hashCode() {
        // Folds the four counters with multiplier 31; with all four at 1 it gives
        // ((1*31+1)*31+1)*31+1 = 30784.
        return (((
                this.onVideoCompletedPlayCount * 31 +
                        this.onRewardedVideoCompletedPlayCount) * 31 +
                this.impressionNotifyDidCompleteAdPlayCount) * 31 +
                this.impressionSendVideoCompleteRequestPlayCount);
    }

    @Override
    public final String toString() {
        return "ImpressionCounter(" +
                "onVideoCompletedPlayCount=" + this.onVideoCompletedPlayCount + ", " +
                "onRewardedVideoCompletedPlayCount=" + this.onRewardedVideoCompletedPlayCount + ", " +
                "impressionNotifyDidCompleteAdPlayCount=" + this.impressionNotifyDidCompleteAdPlayCount + ", " +
                "impressionSendVideoCompleteRequestPlayCount=" + this.impressionSendVideoCompleteRequestPlayCount +
                ')';
    }

    /**
     * The argument is unused; the field initializers supply every starting value.
     */
    public ImpressionCounter(int i)
    {
    }
}
