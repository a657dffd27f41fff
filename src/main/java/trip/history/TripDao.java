package trip.history;

/**
 * The trip store's data access object; HistoryDaoImpl is the implementation every caller uses.
 */
public interface TripDao {
}
