package app.analysis;

import java.util.Arrays;

import net.gallatia.dailymillion.R;

public class BallImages {

    private static BallImages instance = null;

    private final String[] keys = {"A", "S"};

    // Ball image resources, indexed by the position of a key in keys
    private final int[][] ballResources = new int[10][];

    /**
     * Built and filled on the first call; later calls return the same instance.
     */
    public static BallImages getInstance() {

        if (instance == null) {
            instance = new BallImages();
            instance.initBalls();
        }
        return instance;

    }

    public void initBalls() {
        ballResources[0] = new int[]{R.drawable.orange_ball};
        ballResources[1] = new int[]{R.drawable.green_ball};

    }

    public int getBallResource(String gameType, String ballIndex) {
        final int index = toIndex(ballIndex); // map to the ball image number
        // A game type with fewer images than the index (each has one) uses its first image.
        final int[] balls = getBallsFor(gameType);
        return index < balls.length ? balls[index] : balls[0];
    }

    /**
     * Only "100" gives 1; any other string gives 0, and null throws NullPointerException.
     */
    public int toIndex(String ballIndex) {
        if (ballIndex.equals("100"))
            return 1;
        return 0;
    }

    /**
     * A key not in keys gives index -1 and so an ArrayIndexOutOfBoundsException.
     */
    public int[] getBallsFor(String key) {
        final int index = Arrays.asList(keys).indexOf(key);
        return ballResources[index];
    }

}
