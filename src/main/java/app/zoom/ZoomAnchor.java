/*
 * Three zoom anchors: center, top-left corner, bottom-right corner.
 */
package app.zoom;

public enum ZoomAnchor {
    CENTER, TOP_LEFT, BOTTOM_RIGHT
}
