/*
 * Checks that a new game starts on level 1 with one brick in the list and one counted object for
 * each non-zero cell of the level's map.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest extends GameTestBase {

    @Test
    public void newGameBuildsLevelOneWithItsBricks() throws Exception {
        startNewGame();
        assertEquals(1, MainCanvas.getLevel());
        assertEquals(bricksOf(1), MapGenerator.getInstance().list.getSize());
        assertEquals(bricksOf(1), ImageProcessor.getInstance().objeCounter);
        assertTrue(MapGenerator.getInstance().list.getElement(0).brick.isVisible());
    }
}
