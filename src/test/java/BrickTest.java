/*
 * Plays level 5 once for the whole class and checks how hits change its special bricks: a
 * watermelon that takes two hits, pumpkins whose explosion clears the cells around them and sets
 * off a pumpkin beside them, and wood that is drawn again after a hit. The two helpers turn a
 * column and row into the brick list's index, which Move's brickBreaker and brickEraser take. The
 * tests share the level built in the @BeforeClass method, so each one works on cells the others
 * leave alone.
 */
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Level 5 holds watermelons, wood and pumpkins, two of them side by side and one in a corner.
 */
public class BrickTest extends GameTestBase {

    @BeforeClass
    public static void playLevelFive() throws Exception {
        // Level 5 is reached from a fresh game through the pause menu's skip, so each test starts
        // on the same map.
        startNewGame();
        skipToLevel(5);
    }

    /**
     * The lookup goes through the current level's brick list, so it follows whatever map
     * skipToLevel built.
     */
    private static int index(int column, int row) {
        return MapGenerator.getInstance().list.getElementIndexWithColRow(column, row);
    }

    private static Brick brick(int column, int row) {
        return MapGenerator.getInstance().list.getElement(index(column, row));
    }

    @Test
    public void aWatermelonCracksOnTheFirstHitAndBreaksOnTheSecond() {
        Move move = Move.getInstance();
        Brick melon = brick(7, 0);
        assertEquals(14, melon.getType());
        // The first hit returns true and only cracks the melon: its type and its tile in the
        // colliding layer change, but it stays visible, and a second brickBreaker call returns
        // false.
        assertTrue(move.brickBreaker(index(7, 0)));
        assertEquals(15, melon.getType());
        assertEquals(16, ImageProcessor.getInstance().collidingBrickLayer.getCell(7, 0));
        assertTrue(melon.brick.isVisible());
        assertFalse("cracked once only", move.brickBreaker(index(7, 0)));

        // The breaking hit goes through brickEraser with the colliding kind, after which the melon
        // is hidden and its layer cell is 0.
        move.brickEraser(index(7, 0), "colliding", false);
        assertFalse(melon.brick.isVisible());
        assertEquals(0, ImageProcessor.getInstance().collidingBrickLayer.getCell(7, 0));
    }

    @Test
    public void aPumpkinExplodesItsNeighboursAndAPumpkinBesideItInTurn() {
        // Move.indexOutOfBounds counts explosion cells that fall outside the map; it is read first
        // so the test checks the change, not a total that other tests may have raised.
        int outside = Move.indexOutOfBounds;
        // Erasing the pumpkin at (3,1) sets off the one at (4,1) too, so the cells around both,
        // from column 2 to column 5, end up hidden.
        Move.getInstance().brickEraser(index(3, 1), "explode", false);
        assertTrue(((ExplodingBrick) brick(3, 1)).explosionOn);
        assertTrue("the pumpkin beside it", ((ExplodingBrick) brick(4, 1)).explosionOn);
        for (int[] cell : new int[][] {{2, 0}, {3, 0}, {2, 2}, {3, 2}, {5, 0}, {5, 2}}) {
            assertFalse(cell[0] + "," + cell[1], brick(cell[0], cell[1]).brick.isVisible());
        }
        assertEquals(0, ImageProcessor.getInstance().explodingBrickLayer.getCell(4, 1));
        assertEquals("nothing beyond the map", outside, Move.indexOutOfBounds);

        // The pumpkin at (9,0) sits in a corner, so the counter grows by five: three cells in the
        // row above the map and two in the column past its edge.
        Move.getInstance().brickEraser(index(9, 0), "explode", false);
        assertFalse(brick(8, 0).brick.isVisible());
        assertFalse(brick(9, 1).brick.isVisible());
        assertEquals("five cells of the corner lie beyond the map", outside + 5, Move.indexOutOfBounds);
    }

    @Test
    public void woodStaysWhenHit() throws Exception {
        // Wood is marked metalic and a metalic hit hides it only for a while, so the test waits
        // until it is visible again and Move's metalicBricks list is empty before checking its
        // layer cell.
        Brick wood = brick(0, 3);
        assertTrue(wood.metalic);
        Move.getInstance().brickEraser(index(0, 3), "metalic", false);
        waitFor("the wood drawn again", () -> wood.brick.isVisible() && Move.getInstance().metalicBricks.isEmpty());
        assertTrue(ImageProcessor.getInstance().metalicBrickLayer.getCell(0, 3) != 0);
    }
}
