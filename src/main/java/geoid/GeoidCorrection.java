/*
 * readGrid parses the grid text into the static grid and origin fields, and getGeoidHeight
 * interpolates from them. The two share that static state, so lookups return 0 until a read has
 * finished.
 */
package geoid;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * EGM96 geoid height, the gap between the GPS ellipsoid and mean sea level, from the grid in
 * raw/egm96_delta: a header line "south west step rows columns", then one line of heights in
 * metres per latitude, south first, west to east; longitudes wrap around.
 */
public final class GeoidCorrection {
    public static float[][] grid;
    public static boolean loaded;
    private static double south, west, step;

    public static boolean readGrid(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"));
        // Fields are split on any run of whitespace after trimming, so the file's spacing and
        // column alignment do not matter.
        String[] header = reader.readLine().trim().split("\\s+");
        south = Double.parseDouble(header[0]);
        west = Double.parseDouble(header[1]);
        step = Double.parseDouble(header[2]);
        // Rows and columns come from the header's fourth and fifth fields, and each following line
        // must hold at least that many values.
        float[][] rows = new float[Integer.parseInt(header[3])][Integer.parseInt(header[4])];
        for (float[] row : rows) {
            String[] values = reader.readLine().trim().split("\\s+");
            for (int j = 0; j < row.length; j++) row[j] = Float.parseFloat(values[j]);
        }
        // Assigning grid last means getGeoidHeight never sees a partly filled array.
        grid = rows;
        return true;
    }

    /** Bilinear between the four grid points around the point; 0 while no grid is loaded. */
    public static double getGeoidHeight(GeoPoint point) {
        float[][] g = grid;
        if (g == null) return 0;
        // y and x are fractional grid indices. For example, with a header of south -90, west 0 and
        // step 0.25, latitude 10.1 gives y = 400.4 and longitude -0.1 gives x = -0.4.
        double y = (point.latitude - south) / step;
        double x = (point.longitude - west) / step;
        // The row is clamped to the range 0 to length-2 so that row i+1 always exists.
        int i = Math.max(0, Math.min(g.length - 2, (int) Math.floor(y)));
        int j = (int) Math.floor(x);
        // fy is clamped to the range 0 to 1, so a point beyond the top or bottom edge takes the
        // edge row instead of being extrapolated.
        double fy = Math.max(0, Math.min(1, y - i));
        double fx = x - j;
        int columns = g[0].length;
        // floorMod wraps the columns. x = -0.4 gives j = -1, so j0 = columns-1, j1 = 0 and fx =
        // 0.6, which interpolates across the western edge.
        int j0 = Math.floorMod(j, columns), j1 = Math.floorMod(j + 1, columns);
        double lower = g[i][j0] * (1 - fx) + g[i][j1] * fx;
        double upper = g[i + 1][j0] * (1 - fx) + g[i + 1][j1] * fx;
        return lower * (1 - fy) + upper * fy;
    }
}
