import com.rennolix.jbf.JBManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LastLevelTest extends GameTestBase {

    @Test
    public void clearingLevelThirtyEndsTheGameAndKeepsTheScore() throws Exception {
        startNewGame();
        skipToLevel(30);
        Ball ball = parkBall();
        BrickList list = MapGenerator.getInstance().list;
        for (int i = 0; i < list.getSize(); i++) {
            if (!list.getElement(i).metalic) list.getElement(i).eraseBrick();
        }
        int points = Points.totalPoints;
        ball.setVelocityX(0);
        ball.setVelocityY(0);
        Move.getInstance().setMove(true);            // the ball loop finds the level cleared
        waitFor("the top scores", () -> shown() == menu() && menu().getCurrentNode().getId().equals("T0"));
        assertEquals(Integer.toString(points), JBManager.getInstance().gameSettings.get("score:mylast"));
        assertEquals(Integer.toString(points), JBManager.getInstance().gameSettings.get("score:mytop"));
    }
}
