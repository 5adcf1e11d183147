/*
 * One water particle. reCreate places it, marks it alive and restores its full life of 255,
 * leaving its size as it was. Equality and hashing depend only on its position.
 */
package au.com.norlenex.fireheli;

/**
 * This class represents a single point of water in the game.
 *
 */
public class Water {
	double x;
    double y;
    boolean alive;
    float size;
    float life;

    public Water() {
        alive = false;
        size = 1f;
        life = 255f;
    }

    /**
     * Sets the water up for display.
     */
    public void reCreate(double tx, double ty) {
        this.x = tx;
        this.y = ty;
        this.life = 255;
        this.alive = true;
    }

    /**
     * Folds each coordinate's bits the same way Double.hashCode does, so particles that are equal
     * under equals hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
       if (this == obj)
          return true;
       if (obj == null)
          return false;
       if (getClass() != obj.getClass())
          return false;
       Water other = (Water) obj;
       // Comparing bit patterns treats NaN as equal to NaN and 0.0 as different from -0.0; alive,
       // size and life are ignored.
       if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
          return false;
       if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
          return false;
       return true;
    }

}
