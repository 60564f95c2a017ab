/*
 * Holds the shared background images, brick lists and ball and effect images for the current game
 * as a replaceable single instance. Each create method builds one kind of brick, stores it at its
 * index in list, adds it to a kind-specific list where there is one, and appends its sprite to
 * ImageProcessor's lmBrick layer. The lists are not created here, so they must be assigned before
 * any create method runs. cleaner drops the instance and starter makes a new one, so getInstance
 * returns null between those calls.
 */
import javax.microedition.lcdui.Image;

//////////////////////////////////////////////////////////////////////////////////////
/////////Singleton class
/////////Brick operations and Background image collects operations
//////////////////////////////////////////////////////////////////////////////////////
public class MapGenerator
{

    private static MapGenerator mg = new MapGenerator();
    Image back, back1, back2, back3;
    int spriteCounter = 0;
    BrickList list, explodingBrickList, kirilanBrickList;
    Image patlama, ball, bigBall, smallBall, fireBall, kirilma;
    boolean isSprite = false;

    private MapGenerator()
    {

    }

    public void cleaner()
    {
        mg = null;
    }

    public static void starter()
    {
        mg = new MapGenerator();
    }

    /**
     * Picks the image by level % 4 and ignores inGame: 0 gives back1, 1 gives back, 2 gives back2
     * and 3 gives back3. Example: level 5 gives back.
     */
    public Image getBackScreen(boolean inGame)
    {
        if (MainCanvas.getLevel() % 4 == 0)
            return back1;
        else if (MainCanvas.getLevel() % 4 == 1)
            return back;
        else if (MainCanvas.getLevel() % 4 == 2)
            return back2;
        else
            return back3;
    }
    
    public void createBricks(int no, int brickNo, int type, int column, int row)
    {
        
      
        NormalBrick brick = new NormalBrick(no, brickNo, type, column, row);

        list.addElementAt(brick, no);
        // Only normal bricks go into kirilanBrickList, and only exploding bricks go into
        // explodingBrickList.
        kirilanBrickList.addElement(brick);
        ImageProcessor.getInstance().lmBrick.append(list.getElement(no).brick);
    }

    public void createCollidingBricks(int no, int colBrickNo, int type, int column, int row)
    {

        CollidingBrick colBrick = new CollidingBrick(no, colBrickNo, type, column, row);
        list.addElementAt(colBrick, no);
        ImageProcessor.getInstance().lmBrick.append(list.getElement(no).brick);
    }

    public void createExplodingBricks(int no, int exBrickNo, int type, int column, int row)
    {

        ExplodingBrick exBrick = new ExplodingBrick(no, exBrickNo, type, column, row);

        list.addElementAt(exBrick, no);
        explodingBrickList.addElement(exBrick);

        ImageProcessor.getInstance().lmBrick.append(list.getElement(no).brick);
    }

    public void createMetalicBricks(int no, int metBrickNo, int type, int column, int row)
    {
        MetalicBrick metalBrick = new MetalicBrick(no, metBrickNo, type, column, row);
        list.addElementAt(metalBrick, no);
        ImageProcessor.getInstance().lmBrick.append(list.getElement(no).brick);
    }

    public static MapGenerator getInstance()
    {

        return mg;
    }
}
