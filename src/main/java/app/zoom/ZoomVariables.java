/*
 * Holds a zoom scale, a focus point and an ImageView scale type, set only by the constructor and
 * compared by value. equals and hashCode both use the three floats and the scale type.
 */
package app.zoom;

import android.widget.ImageView.ScaleType;

public final class ZoomVariables {
	private float focusX, focusY, scale;
	private ScaleType scaleType;

	/**
	 * Arguments come scale first, then focusX and focusY, which is not the order the fields are
	 * declared in.
	 */
	public ZoomVariables(float scale, float focusX, float focusY, ScaleType scaleType) {
		this.focusX = focusX;
		this.focusY = focusY;
		this.scale = scale;
		this.scaleType = scaleType;
	}

	public final float getFocusX() {
		return focusX;
	}

	public final float getFocusY() {
		return focusY;
	}

	public final float getScale() {
		return scale;
	}

	public final ScaleType getScaleType() {
		return scaleType;
	}

	@Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof ZoomVariables)) return false;

        final ZoomVariables other = (ZoomVariables) o;

        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which agrees
        // with the floatToIntBits values used in hashCode.
        if (Float.compare(other.focusX, focusX) != 0)
            return false;
        if (Float.compare(other.focusY, focusY) != 0)
            return false;
        if (Float.compare(other.scale, scale) != 0)
            return false;
        return scaleType == other.scaleType;
    }

    @Override
    public int hashCode() {
        // Combines scale, focusX, focusY and scaleType in that order with a factor of 31; a null
        // scaleType adds 0.
        int result = Float.floatToIntBits(scale);
        result = 31 * result + Float.floatToIntBits(focusX);
        result = 31 * result + Float.floatToIntBits(focusY);
        result = 31 * result + (scaleType != null ? scaleType.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ZoomVariables(scale=" + scale + ", focusX=" + focusX + ", focusY=" + focusY + ", scaleType=" + scaleType + ")";
    }
}
