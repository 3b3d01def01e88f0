/*
 * Holds the drawing data for one pie slice: a path, a hit-test region, an angle and a colour that
 * starts as black. The path and region are filled in through setters, while the angle and colour
 * can only be read here.
 */
package com.eltarix.widgets.uucloud.common.piegraph;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Region;

public class PieSlice {
    private Path path;
    private Region region;
    private float angle;
    private int color = Color.BLACK;

    public int getColor() {
        return color;
    }

    public void setPath(Path path) {

        this.path = path;
    }

    public void setRegion(Region region) {

        this.region = region;
    }

    public float getAngle() {

        return angle;
    }

    public Path getPath() {

        return path;
    }

    public Region getRegion() {

        return region;
    }

}
