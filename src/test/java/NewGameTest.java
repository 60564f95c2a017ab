import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NewGameTest extends GameTestBase {

    @Test
    public void newGameBuildsLevelOneWithItsBricks() throws Exception {
        startNewGame();
        assertEquals(1, MainCanvas.getLevel());
        int bricks = 0;
        for (byte cell : new Levels().levelArray(1)) {
            if (cell != 0) bricks++;
        }
        assertEquals(bricks, MapGenerator.getInstance().list.getSize());
        assertEquals(bricks, ImageProcessor.getInstance().objeCounter);
        assertTrue(MapGenerator.getInstance().list.getElement(0).brick.isVisible());
    }
}
