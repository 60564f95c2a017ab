/*
 * JUnit test that starts one game for the class and checks bonuses: a new one appears and falls
 * after each twelfth broken brick, and the fire bonus lets the fire key shoot two shots that break
 * a brick. catchBonus, which places a bonus on the paddle and has it caught, is also used by
 * BonusEffectTest.
 */
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class BonusTest extends GameTestBase {

    @BeforeClass
    public static void play() throws Exception {
        startNewGame();
        launchBall();
        freezeBall();
    }

    /** A bonus of the given kind lands on the paddle and is caught, as MovingSpriteThread checks it. */
    static Bonus catchBonus(int kind) {
        // A fresh bonus becomes Move's current one with the given kind; it is set 5 pixels inside
        // the paddle at the paddle's y so bonusCollision sees it overlap.
        Bonus bonus = new Bonus(0, 0);
        Move.getInstance().b = bonus;
        Move.getInstance().bonusType = kind;
        Sprite paddle = MovingSprite.sBlock;
        bonus.bonusSetPlace(paddle.getX() + 5, paddle.getY());
        bonus.bonusCollision();
        assertFalse(bonus.bonus.isVisible());
        return bonus;
    }

    @Test
    public void aBonusFallsAfterEveryTwelfthBrokenBrick() {
        Move move = Move.getInstance();
        Bonus before = move.b;
        assertFalse("no bonus falling", move.bonus);
        BrickList list = MapGenerator.getInstance().list;
        // The count may already be non-zero in the shared game, so the target is the next multiple
        // of 12: 5 broken gives 12, 12 broken gives 24.
        int broken = move.brickEraserCount;
        for (int i = 0; move.brickEraserCount < 12 * (broken / 12 + 1); i++) {
            if (list.getElement(i).getColumn() <= 3 || list.getElement(i).getColumn() == 8) {
                // Checked before each break, so a bonus dropping before the twelfth brick fails
                // the test.
                assertSame("no bonus before the twelfth", before, move.b);
                move.brickEraser(i, "brick", false);
            }
        }
        assertNotSame(before, move.b);
        assertTrue(move.b.bonus.isVisible());
        int y = move.b.getBonusPlaceY();
        move.b.bonusHandler();
        // One bonusHandler call moves the bonus 4 pixels down.
        assertEquals("it falls", y + 4, move.b.getBonusPlaceY());
    }

    @Test
    public void withTheFireBonusTheFireKeyShootsAndTheShotsBreakBricks() throws Exception {
        catchBonus(Bonus.FIRE);
        int broken = Move.getInstance().brickEraserCount;
        press(FIRE);
        // One press fires two shots.
        assertEquals(2, Move.getInstance().fireList.size());
        // The shots reach a brick later on the game threads, so the count is polled.
        waitFor("a brick shot", () -> Move.getInstance().brickEraserCount > broken);
    }
}
