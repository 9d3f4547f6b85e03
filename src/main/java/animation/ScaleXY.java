/*
 * Mutable pair of x and y scale factors defaulting to 1 by 1. isScale compares both with exact
 * float equality, and toString prints them as, for example, 1.0x1.0.
 */
package animation;

public class ScaleXY {
    private float scaleX;
    private float scaleY;

    public ScaleXY() {
        this(1.0f, 1.0f);
    }

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public String toString() {
        return getScaleX() + "x" + getScaleY();
    }

    public boolean isScale(float scaleX, float scaleY) {
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }
}
