/*
 * A plain mutable record for one historyDetailTable row; the detail insert and update adapters
 * read its fields in the order InsertDetailAdapter.columns lists them.
 */
package trip.history;

/**
 * One recorded point of a trip: a row of historyDetailTable, linked to its trip by historyId.
 * photos holds the point's photo paths joined by commas.
 */
public class HistoryNode {
    public long id;
    public long historyId;
    public long time;
    public String photos;
    public String photoUrl;
    public int steps;
    public double altitude;
    public double distance;
    public double speed;
    public double calories;
    public String exerciseType;
    public String userId;
    public double latitude;
    public double longitude;

    public HistoryNode() {
    }

    /**
     * Leaves id, historyId, photos, photoUrl, calories and userId at 0 or null; with id 0 the
     * insert lets SQLite choose the key.
     */
    public HistoryNode(long time, int steps, double distance, double speed, String exerciseType,
                       double latitude, double longitude, double altitude) {
        this.time = time;
        this.steps = steps;
        this.distance = distance;
        this.speed = speed;
        this.exerciseType = exerciseType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
