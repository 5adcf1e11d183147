package au.com.norlenex.fireheli;

/**
 * Each tree in the game.
 *
 */
public class Tree {
    /**
     * The fields are read directly within the package. Heat and angle start at 0.
     */
    double x;
    double y;
    double heat;
    float angle;

    public Tree(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
