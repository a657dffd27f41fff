// Stand-in for Unity SCAR's ad metadata: placement id and query id.
package kd;

public class ScarAdMetadata {
    public final String placementId;
    public final String queryId;

    public ScarAdMetadata(String placementId, String queryId) {
        this.placementId = placementId;
        this.queryId = queryId;
    }
}
