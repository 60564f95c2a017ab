/*
 * Turns a level's byte map into a 10 by 9 grid of tile values, writes each value into one of five
 * TiledLayers chosen by its kind, and asks MapGenerator to build a matching object for every
 * placed tile. One shared instance sits in a static field: starter replaces it, totalCleaner
 * clears it and getInstance returns it. process must run first. It builds the layers, calls
 * loadMap, then hands the result to reProcess, which uses mapArray once and then sets it to null.
 * It also stacks the layers, the first ball and four ghost sprites into LayerManagers. removeLists
 * and cleaner later empty those managers, clear the shared lists and null the references.
 */
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public class ImageProcessor {

    Image block;
    Image bonus;
    TiledLayer brickLayer;
    TiledLayer explodingBrickLayer;
    TiledLayer metalicBrickLayer;
    TiledLayer brokenBrickLayer;
    TiledLayer collidingBrickLayer;
    TiledLayer shieldLayer;
    TiledLayer emptyTile;
    int[] mapArray;
    long frameStart;
    static long processTime;
    boolean processComplete = false;
    LayerManager lm;
    LayerManager lmGhostBalls;
    LayerManager lmBrick;
    LayerManager lmBall;
    LayerManager lmBonus;
    LayerManager lmFire;
    LayerManager explosion;
    int objeCounter;
    int brickCounter;
    int colBrickCounter;
    int brokenBrickCounter;
    int metalicBrickCounter;
    int explodingBrickCounter;
    boolean move;
    int width;
    int height;
    int column;
    int row;
    static final int mapHeight = 9;
    static final int mapWidth = 10;
    private static ImageProcessor ip = new ImageProcessor();
    /**
     * Tile values 1 to 18 are the byte values read from the level map. Each is also the TiledLayer
     * tile index set with setCell; index 0 leaves a cell empty.
     */
    private final int NAR = 1;
    private final int MUZ = 2;
    private final int UZUM = 3;
    private final int SEFTALI = 4;
    private final int ARMUT = 5;
    private final int ANANAS = 6;
    private final int KAVUN = 7;
    private final int CILEK = 8;
    private final int MOR_UZUM = 9;
    private final int LIMON = 10;
    private final int KIRAZ = 11;
    private final int KIRMIZI_ELMA = 12;
    private final int YESIL_ELMA = 13;
    private final int PORTAKAL = 14;
    private final int KARPUZ = 15;
    private final int KIRILMIS_KARPUZ = 16;
    private final int TAHTA = 17;
    private final int BALKABAGI = 18;
    int[] levelTiles;
    int tileWidth = 16;
    int tileHeight = 16;

    public ImageProcessor() {


        try {
            block = Image.createImage("/sprites/brick-tiles1.png");
            bonus = Image.createImage("/sprites/bonuslar.png");

        } catch (IOException ex) {
        }

        // Only emptyTile uses these counts, as its columns and rows of 10-pixel cells. A
        // 240-pixel-wide canvas gives 24, and width + 1 = 25 cells give 250 pixels, just wider
        // than the screen.
        width = MainCanvas.width / mapWidth;
        height = MainCanvas.height / 10;


        lm = new LayerManager();


        System.out.println("\u0131mage processor");
    }

    public void totalCleaner() {
        ip = null;


    }

    public static void starter() {
        ip = new ImageProcessor();
    }

    /**
     * Returns a new 90-entry array in row-major order, ten columns per row. Any byte outside 1 to
     * 18 stays 0, so that cell is empty. The level array must hold at least 90 bytes.
     */
    public int[] loadMap() throws IOException {
        System.gc();
        Levels levels = new Levels();
        //do we need a specific level?
        //if yes set level to it:
        if (Levels.passLevel != 0) {
            // The pending jump is added to the current level and then reset to 0, so it is applied
            // only once.
            MainCanvas.setLevel(MainCanvas.getLevel() + Levels.passLevel);
            //reset the value
            Levels.passLevel = 0;
        }

        //fill our Array with the information
        byte[] levelMap = levels.levelArray(MainCanvas.getLevel());




        //create the levelObjects array with our levelMap variables
        final int LEVEL_COLUMNS = 10;
        final int LEVEL_ROWS = 9;
        levelTiles = new int[LEVEL_COLUMNS * LEVEL_ROWS];

        for (int i = 0; i < levelTiles.length; i++) {
            // row * 10 + column always gives back i. For example, i = 23 gives column 3, row 2 and
            // index 23, so each value lands at its own position.
            column = (i % LEVEL_COLUMNS);
            row = (i - column) / LEVEL_COLUMNS;
            if (levelMap[i] == NAR) {
                levelTiles[row * LEVEL_COLUMNS + column] = NAR;
            } else if (levelMap[i] == MUZ) {
                levelTiles[row * LEVEL_COLUMNS + column] = MUZ;
            } else if (levelMap[i] == UZUM) {
                levelTiles[row * LEVEL_COLUMNS + column] = UZUM;
            } else if (levelMap[i] == SEFTALI) {
                levelTiles[row * LEVEL_COLUMNS + column] = SEFTALI;
            } else if (levelMap[i] == ARMUT) {
                levelTiles[row * LEVEL_COLUMNS + column] = ARMUT;
            } else if (levelMap[i] == ANANAS) {
                levelTiles[row * LEVEL_COLUMNS + column] = ANANAS;
            } else if (levelMap[i] == KAVUN) {
                levelTiles[row * LEVEL_COLUMNS + column] = KAVUN;
            } else if (levelMap[i] == CILEK) {
                levelTiles[row * LEVEL_COLUMNS + column] = CILEK;
            } else if (levelMap[i] == MOR_UZUM) {
                levelTiles[row * LEVEL_COLUMNS + column] = MOR_UZUM;
            } else if (levelMap[i] == LIMON) {
                levelTiles[row * LEVEL_COLUMNS + column] = LIMON;
            } else if (levelMap[i] == KIRAZ) {
                levelTiles[row * LEVEL_COLUMNS + column] = KIRAZ;
            } else if (levelMap[i] == KIRMIZI_ELMA) {
                levelTiles[row * LEVEL_COLUMNS + column] = KIRMIZI_ELMA;
            } else if (levelMap[i] == YESIL_ELMA) {
                levelTiles[row * LEVEL_COLUMNS + column] = YESIL_ELMA;
            } else if (levelMap[i] == PORTAKAL) {
                levelTiles[row * LEVEL_COLUMNS + column] = PORTAKAL;
            } else if (levelMap[i] == KARPUZ) {
                levelTiles[row * LEVEL_COLUMNS + column] = KARPUZ;
            } else if (levelMap[i] == KIRILMIS_KARPUZ) {
                levelTiles[row * LEVEL_COLUMNS + column] = KIRILMIS_KARPUZ;
            } else if (levelMap[i] == TAHTA) {
                levelTiles[row * LEVEL_COLUMNS + column] = TAHTA;
            } else if (levelMap[i] == BALKABAGI) {
                levelTiles[row * LEVEL_COLUMNS + column] = BALKABAGI;
            }
        }


        // The same array is also kept in levelTiles until process clears that field.
        return levelTiles;
    }

    //we want to define our singleton object
    //to get access globally
    public static ImageProcessor getInstance() {
        return ip;
    }

    //processing the image
    public void process(int level) throws IOException {
        System.out.println("process");
        try {

            if (lm == null) {
                lm = new LayerManager();
            }
            // The counters must start at zero, because reProcess turns them into the zero-based
            // indices passed to MapGenerator.
            objeCounter = 0;
            colBrickCounter = 0;
            brickCounter = 0;
            brokenBrickCounter = 0;
            metalicBrickCounter = 0;
            explodingBrickCounter = 0;

            Runtime.getRuntime().gc();

            frameStart = System.currentTimeMillis();


            processComplete = false;
            Image redBlock = Image.createImage("/icons/greyBlock.png");

            lmBrick = new LayerManager();
            lmBonus = new LayerManager();
            lmFire = new LayerManager();
            lmGhostBalls = new LayerManager();
            lmBall = new LayerManager();
            explosion = new LayerManager();

            Move.getInstance().setBall();

            // One cell bigger than the screen in each direction, filled entirely with tile 1 of
            // the grey block image.
            emptyTile = new TiledLayer(width + 1, height + 1, redBlock, 10, 10);
            emptyTile.fillCells(0, 0, width + 1, height + 1, 1);

            //set all layers to work
            brickLayer = new TiledLayer(mapWidth, mapHeight, block, tileWidth, tileHeight);

            brokenBrickLayer = new TiledLayer(mapWidth, mapHeight, block, tileWidth, tileHeight);

            collidingBrickLayer = new TiledLayer(mapWidth, mapHeight, block, tileWidth, tileHeight);

            explodingBrickLayer = new TiledLayer(mapWidth, mapHeight, block, tileWidth, tileHeight);

            metalicBrickLayer = new TiledLayer(mapWidth, mapHeight, block, tileWidth, tileHeight);


            // mapArray and levelTiles now point to the same array, so clearing levelTiles frees
            // nothing until reProcess also nulls mapArray.
            mapArray = loadMap();

            levelTiles = null;

            reProcess();




            //append the sprites and layers to the layer manager
            lm.append(brickLayer);
            lm.append(collidingBrickLayer);
            lm.append(brokenBrickLayer);
            lm.append(metalicBrickLayer);
            lm.append(explodingBrickLayer);

            // Only the first ball in Move's list goes into lmBall here.
            lmBall.append((Ball) Move.getInstance().balls.elementAt(0));

            if (lmGhostBalls.getSize() == 0) {
                // Four ghost sprites are placed at the first ball's position. elementAt(i) returns
                // the sprite just added only if that ball's ghostBalls list was empty before the
                // loop.
                for (int i = 0; i < 4; i++) {
                    Sprite ghostBall = new Sprite(MapGenerator.getInstance().ball);
                    ghostBall.setPosition(((Ball) Move.getInstance().balls.elementAt(0)).getX(), ((Ball) Move.getInstance().balls.elementAt(0)).getY());
                    ((Ball) Move.getInstance().balls.elementAt(0)).ghostBalls.addElement(ghostBall);
                    lmGhostBalls.append((Sprite) ((Ball) Move.getInstance().balls.elementAt(0)).ghostBalls.elementAt(i));
                }
            }

            processComplete = true;
            // Elapsed milliseconds for the whole setup, stored in a static field.
            processTime = System.currentTimeMillis() - frameStart;
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * Needs a non-null mapArray, so it works once for each loadMap result; a second call without
     * reloading throws NullPointerException.
     */
    public void reProcess() {

        // create objects for each tile value on our map
        for (int i = 0; i < mapArray.length; i++) {
            // The inner loop only finds the cell's value. Values 19 to 21 match, but no branch
            // handles them, so nothing is placed.
            for (int j = 1; j < 22; j++) {
                if (mapArray[i] == j) {
                    //create the object at x, y position
                    column = (i % mapWidth);

                    //subtract the column from i to get a multiple of ten, then divide by 10 to get the row
                    row = (i - column) / mapWidth;
                    // insert tile value in the current column and row
                    if (j >= NAR && j <= PORTAKAL) {  // kırılabilen tuğlalar
                        brickLayer.setCell(column, row, j);
                        objeCounter++;
                        brickCounter++;
                        // Each call gets the running index over all objects, the index within this
                        // kind (both zero-based after the increment), the tile value minus one,
                        // and the cell. For example, if two objects already exist and this is the
                        // first brick, the indices are 2 and 0.
                        MapGenerator.getInstance().createBricks(objeCounter - 1, brickCounter - 1, j - 1, column, row);

                    } else if (j == KARPUZ) {  // kırılamayan tuğlalar
                        collidingBrickLayer.setCell(column, row, j);
                        colBrickCounter++;
                        objeCounter++;

                        // Value 15 and value 16 both call createCollidingBricks, but each keeps
                        // its own per-kind counter.
                        MapGenerator.getInstance().createCollidingBricks(objeCounter - 1, colBrickCounter - 1, j - 1, column, row);

                    } else if (j == KIRILMIS_KARPUZ) {  // kırık tuğlalar
                        brokenBrickLayer.setCell(column, row, j);
                        brokenBrickCounter++;
                        objeCounter++;
                        MapGenerator.getInstance().createCollidingBricks(objeCounter - 1, brokenBrickCounter - 1, j - 1, column, row);

                    } else if (j == TAHTA) {  // metalic tuğlalar
                        metalicBrickLayer.setCell(column, row, j);
                        metalicBrickCounter++;
                        objeCounter++;
                        MapGenerator.getInstance().createMetalicBricks(objeCounter - 1, metalicBrickCounter - 1, j - 1, column, row);

                    } else if (j == BALKABAGI) { // exploding tuğla
                        explodingBrickLayer.setCell(column, row, j);
                        explodingBrickCounter++;
                        objeCounter++;
                        MapGenerator.getInstance().createExplodingBricks(objeCounter - 1, explodingBrickCounter - 1, j - 1, column, row);

                    }

                }

            }

        }
        mapArray = null;
        System.out.println("all objects:" + objeCounter);
    }

    ////Sprite Remover Methods////
    ////Used for Destroying Objects////
    public void removeLists() {

        // Goes backwards because removing a layer shifts the later ones down. Every layer is
        // removed except MovingSprite.sBlock, which stays in lm.
        for (int i = lm.getSize() - 1; i >= 0; i--) {
            if (lm.getLayerAt(i) != MovingSprite.sBlock) {
                lm.remove(lm.getLayerAt(i));
            }
        }
        for (int i = lmBrick.getSize() - 1; i >= 0; i--) {
            lmBrick.remove(lmBrick.getLayerAt(i));
        }
        for (int i = lmBonus.getSize() - 1; i >= 0; i--) {
            lmBonus.remove(lmBonus.getLayerAt(i));
        }
        for (int i = lmFire.getSize() - 1; i >= 0; i--) {
            lmFire.remove(lmFire.getLayerAt(i));
        }
        for (int i = explosion.getSize() - 1; i >= 0; i--) {
            explosion.remove(explosion.getLayerAt(i));
        }

        // Empties the shared object lists and resets the fire counter, so the next process call
        // starts numbering from zero.
        MapGenerator.getInstance().list.removeAll();
        Move.getInstance().metalicBricks.removeAllElements();
        Move.getInstance().fireList.removeAllElements();
        Move.getInstance().explosionList.removeAllElements();
        Move.getInstance().kirilmaList.removeAllElements();
        MapGenerator.getInstance().kirilanBrickList.removeAll();
        MapGenerator.getInstance().explodingBrickList.removeAll();
        MainCanvas.gm.mst.fireCounter = 0;

        // Only on game over are lm (including sBlock), the ghost balls and the ball removed as
        // well.
        if (GameMidlet.gameOver) {

            for (int i = lm.getSize() - 1; i >= 0; i--) {
                lm.remove(lm.getLayerAt(i));
            }

            for (int i = lmGhostBalls.getSize() - 1; i >= 0; i--) {
                lmGhostBalls.remove(lmGhostBalls.getLayerAt(i));

            }
            for (int i = lmBall.getSize() - 1; i >= 0; i--) {
                lmBall.remove(lmBall.getLayerAt(i));
            }
        }


        // After this, only lm is still usable. process must run again before removeLists, or a
        // second call fails on the null lmBrick.
        lmFire = null;
        lmBonus = null;
        lmBrick = null;
        lmGhostBalls = null;
        lmBall = null;
        explosion = null;
    }

    /**
     * Full reset between levels: it runs removeLists, so the precondition there applies. It then
     * zeroes the counters, sets the ball count back to 1 and resets sBlock to frame 0 of a 40 by
     * 16 animation.
     */
    public void cleaner() {

        removeLists();
        brickCounter = 0;
        brokenBrickCounter = 0;
        colBrickCounter = 0;
        metalicBrickCounter = 0;
        explodingBrickCounter = 0;
        Move.getInstance().ballCount = 1;
        objeCounter = 0;
        MovingSprite.sBlock.setImage(MainCanvas.gm.ani.boruAcilisAnimation, 40, 16);
        MovingSprite.sBlock.setFrame(0);
        Move.getInstance().setInitialBoolean(true);
        brickLayer = null;
        collidingBrickLayer = null;
        brokenBrickLayer = null;
        metalicBrickLayer = null;
        explodingBrickLayer = null;
        shieldLayer = null;
        mapArray = null;

        emptyTile = null;
        // Asks for garbage collection after the layer and map references are dropped.
        Runtime.getRuntime().gc();

    }
}
