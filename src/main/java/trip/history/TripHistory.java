/*
 * A plain mutable record for one historyTable row; the history insert and update adapters bind all
 * its fields, and only id decides which row an update or delete touches.
 */
package trip.history;

/**
 * One saved trip: a row of historyTable. Its fields also make the JSON passed between screens.
 */
public class TripHistory {
    public long id;
    public String title;
    public String exerciseType;
    public String userId;
    public int mapSnapId;
    /**
     * The only String field that starts non-null; the others start as null.
     */
    public String mapImagePath = "";
    public double maxAltitude;
    public long startTime;
    public long endTime;
    public int totalSteps;
    public double totalDistance;
    public double maxSpeed;
    public double averageSpeed;
    public double totalCalories;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;

    public TripHistory() {
    }

    /**
     * Leaves id at 0, so an insert lets SQLite choose the key, and leaves userId, mapSnapId,
     * mapImagePath and totalCalories at their defaults.
     */
    public TripHistory(String title, String exerciseType, long startTime, long endTime, int totalSteps,
                       double totalDistance, double maxSpeed, double averageSpeed, double startLat,
                       double startLng, double endLat, double endLng, double maxAltitude) {
        this.title = title;
        this.exerciseType = exerciseType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.totalSteps = totalSteps;
        this.totalDistance = totalDistance;
        this.maxSpeed = maxSpeed;
        this.averageSpeed = averageSpeed;
        this.startLat = startLat;
        this.startLng = startLng;
        this.endLat = endLat;
        this.endLng = endLng;
        this.maxAltitude = maxAltitude;
    }
}
