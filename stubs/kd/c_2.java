// Stand-in for Unity SCAR's ad metadata: placement id (a) and query id (b).
package kd;

public class c_2 {
    public final String a;
    public final String b;

    public c_2(String placementId, String queryId) {
        this.a = placementId;
        this.b = queryId;
    }
}
