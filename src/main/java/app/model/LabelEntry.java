/*
 * Serializable label with an id, color and usage count; only the label has a getter.
 */
package app.model;

import java.io.Serializable;

public final class LabelEntry implements Serializable {
    public long id;
    public String label;
    public int color;
    public int count;

    public final String getLabel() {
        return this.label;
    }
}
