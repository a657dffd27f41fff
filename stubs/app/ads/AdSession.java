// Stand-in for the ad SDK's ad session: the bridge to its web view and the impression it shows.
package app.ads;

public class AdSession {
    public SessionBridge bridge;
    private final Object impression;

    public AdSession(SessionBridge bridge, Object impression) {
        this.bridge = bridge;
        this.impression = impression;
    }

    public Object getImpression() {
        return impression;
    }
}
