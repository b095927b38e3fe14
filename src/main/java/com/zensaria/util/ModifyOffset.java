/*
 * Loads a grid of x and y offsets from a serialized stream into two static arrays, then moves
 * points across that grid by bilinear interpolation: s2c adds the offsets and c2s subtracts them.
 * getInstance builds one shared instance on its first call, so only the stream passed then is
 * read. Both conversions run ten passes and return the input point untouched as soon as a pass
 * lands outside the grid.
 */
package com.zensaria.util;

import java.io.InputStream;
import java.io.ObjectInputStream;

public class ModifyOffset {
    private static ModifyOffset modifyOffset;

    /**
     * Cells are stored row by row, 660 per row, so column ix of row iy sits at iy * 660 + ix;
     * 297000 cells give 450 rows.
     */
    static double[] X = new double[297000];
    static double[] Y = new double[297000];

    private ModifyOffset(InputStream inputStream) throws Exception {
        init(inputStream);
    }

    public synchronized static ModifyOffset getInstance(InputStream inputStream) throws Exception {
        if (modifyOffset == null) {
            modifyOffset = new ModifyOffset(inputStream);
        }
        return modifyOffset;
    }

    public void init(InputStream inputStream) throws Exception {
        ObjectInputStream in = new ObjectInputStream(inputStream);
        int i = 0;
        try {
            // Even read counts fill X and odd ones fill Y at the same cell, e.g. the fifth and
            // sixth ints go to X[2] and Y[2], each divided by 100000.
            while (in.available() > 0) {
                if ((i & 1) == 1) {
                    Y[(i - 1) >> 1] = in.readInt() / 100000.0;
                } else {
                    X[i >> 1] = in.readInt() / 100000.0;
                }
                i++;
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    public PointDouble s2c(PointDouble pt) {
        int cnt = 10;
        double x = pt.x, y = pt.y, dx, dy;
        int ix, iy;
        while (cnt-- > 0) {
            if (x < 71.9989 || x > 137.8998 || y < 9.9997 || y > 54.8996) return pt;
            // Cells are 0.1 wide; e.g. x = 72.35 gives ix = 3 and dx = 0.5, the position inside
            // the cell.
            ix = (int) (10.0 * (x - 72.0));
            iy = (int) (10.0 * (y - 10.0));
            dx = (x - 72.0 - 0.1 * ix) * 10.0;
            dy = (y - 10.0 - 0.1 * iy) * 10.0;
            // The x terms cancel, so each pass sets x to (pt.x plus the offset interpolated from
            // the four corner cells at the current estimate) / 2.
            x = (pt.x + x + (1.0 - dx) * (1.0 - dy) * X[iy * 660 + ix] + (1.0 - dy) * dx * X[iy * 660 + ix + 1] +
                    dx * dy * X[iy * 660 + ix + 661] + (1.0 - dx) * dy * X[iy * 660 + ix + 660] - x) / 2.0;
            y = (pt.y + y + (1.0 - dx) * (1.0 - dy) * Y[iy * 660 + ix] + (1.0 - dy) * dx * Y[iy * 660 + ix + 1] +
                    dx * dy * Y[iy * 660 + ix + 661] + (1.0 - dx) * dy * Y[iy * 660 + ix + 660] - y) / 2.0;
        }
        pt = new PointDouble(x, y);
        return pt;
    }

    public PointDouble c2s(PointDouble pt) {
        int cnt = 10;
        double x = pt.x, y = pt.y, dx, dy;
        int ix, iy;
        while (cnt-- > 0) {
            if (x < 71.9989 || x > 137.8998 || y < 9.9997 || y > 54.8996) return pt;
            ix = (int) (10.0 * (x - 72.0));
            iy = (int) (10.0 * (y - 10.0));
            dx = (x - 72.0 - 0.1 * ix) * 10.0;
            dy = (y - 10.0 - 0.1 * iy) * 10.0;
            // Here the x terms add, so each pass gives x + (pt.x minus the interpolated offset) /
            // 2.
            x = (pt.x + x - (1.0 - dx) * (1.0 - dy) * X[iy * 660 + ix] - (1.0 - dy) * dx * X[iy * 660 + ix + 1] -
                    dx * dy * X[iy * 660 + ix + 661] - (1.0 - dx) * dy * X[iy * 660 + ix + 660] + x) / 2.0;
            y = (pt.y + y - (1.0 - dx) * (1.0 - dy) * Y[iy * 660 + ix] - (1.0 - dy) * dx * Y[iy * 660 + ix + 1] -
                    dx * dy * Y[iy * 660 + ix + 661] - (1.0 - dx) * dy * Y[iy * 660 + ix + 660] + y) / 2.0;
        }
        pt = new PointDouble(x, y);

        return pt;
    }
}
