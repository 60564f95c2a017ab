/*
 * Runs the in-game screen of a brick-breaking game: it loads the top-bar images and one digit
 * image per numeral, sets up the starting level and then drives a frame loop. run() shows a sound
 * setup dialog and a start screen, then repeats: wait while the static canvas flag is false, poll
 * keys, call render, and sleep so each frame takes about 15 ms. render draws the background tiles,
 * the ImageProcessor layers, the bar readouts for bonus time, health, elapsed time, points and
 * level, and then handles moving to the next level and game over. The constructor calls setLevel
 * before passLevel, so the level value and any extra life are set before a level is loaded or a
 * level-end screen is shown.
 */
import com.rennolix.jbf.JBGameCanvas;
import com.rennolix.jbf.JBManager;
import com.rennolix.jbf.util.KeyCodeAdapter;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

////////////////////////////////////////////////////////////////////////////////
//MAIN CANVAS CLASS
//OYUN ÇALIŞMA SINIFI
///////////////////////////////////////////////////////////////////////////////
public class MainCanvas extends JBGameCanvas implements Runnable
{

   /**
    * Gate for the game loop: run() sleeps in 100 ms steps while this is false. start() and
    * gameOver set it true; stop(), passLevel and the level-pass branch of render set it false.
    */
   static boolean canvas;
    static int width, height, level;
    int restartFire = 0;
    /**
     * Request to advance a level: render moves to the next level on its next drawing frame and
     * then clears the flag, so each request is handled once.
     */
    static boolean passLevel;
    boolean levelStart = false;
    Thread t;
    Graphics g;

    /**
     * Milliseconds that run() sleeps after each frame, computed from frameStart; paint resets it
     * to 0.
     */
    long delay = 0;
    /**
     * Every layer manager is painted shifted down by this many pixels, so the bar area stays free
     * for the readouts.
     */
    final int TOP_BAR_HEIGHT = 30;
    /**
     * Last value read from the game timer, drawn as the elapsed time.
     */
    static int timePassed = 0;
    /**
     * Digit images indexed by the digit's own value (0 to 9); used for the elapsed time and the
     * bonus countdown.
     */
    Image numbers[];
    /**
     * Separate digit set indexed the same way, used only for the points readout.
     */
    Image pointNumbers[];
    static int centerX;
    static GameMidlet gm;
    Image topBar;
    Image altBar;
    /**
     * CurrentLevel is compared with the current level so the level text image is rebuilt only when
     * the level changes; the other strings hold the text of numbers drawn digit by digit.
     */
    String CurrentTime = "", CurrentLevel = "", CurrentPoint = "", CurrentBonusTime = "";
    Image TimeData, LevelData, bonusTimeData;
    Image barIconBonusTime, barIconHealth;

    long frameStart;
    /**
     * Counts render calls. Drawing happens only when threadRun % 3 is 0 or 2, so one call in three
     * draws nothing; the level-pass branch and gameOver reset it to 0.
     */
    int threadRun = 0;
    boolean haltAnimation = false;
    int tmpLevelValue;

    /**
     * One-frame flash request: render shows the white sprite on the next drawing frame and then
     * clears this flag.
     */
    static boolean whiteActive;

    /**
     * Holds the value returned by the sound setup dialog in run().
     */
    int difficulty;


    //oyun canvas ı için kurucu metot
    public MainCanvas(GameMidlet gm, int gameLevel)
    {

        // Sets a start time before the loop's first frame overwrites it.
        frameStart=System.currentTimeMillis();
        // gm is static, so this assignment changes the reference used by every instance and by the
        // static methods.
        this.gm = gm;

        //ilk olarak butonların dinlenmesini başlatyoruz
        KeyCodeAdapter.getInstance().setCanvas(this);

        //sonrasında canvas ı dolu ekran yapıyoruz
        setFullScreenMode(true);

        //sonra canvasın genişlik ve yükseklik değerlerini alıyoruz
        width = getWidth();
        height = getHeight();

        //240 piksel genişliğindeki oyun alanını ekranda ortalıyoruz
        centerX = (width - 240) / 2;
        if (width < 240)
            centerX = 0;

        //levelin burada belirlemeyello
        level = gameLevel;

        //Görseller
        try
        {
            topBar = Image.createImage("/icons/topbar.png");
            altBar = Image.createImage("/icons/altbar.png");
            barIconHealth = Image.createImage("/sprites/health-icon.png");
        }
        catch (IOException ex)
        {
        }

        //bunlar sayılar için
        numbers = new Image[10];
        pointNumbers = new Image[10];
        // Fills both digit arrays with text images made by JBManager from the digit strings in the
        // "font-oyun" font.
        for (int i = 9; i >= 0; i--)
        {

            numbers[i] = JBManager.getInstance().getTextImage(Integer.toString(i), "font-oyun");
            pointNumbers[i] = JBManager.getInstance().getTextImage(Integer.toString(i), "font-oyun");
        }


        //oyuna pass level false ile başlıyoruz
        passLevel = false;

        //beyaz parlama kapalı başlıyor
        whiteActive = false;

        //oyun levelin başlangıç değerleri ve durumları kontrol ediliyor

        setLevel(level);

        //başlangıç levelini geçiyoruz


        passLevel(level);


    }

    //canvasın oyun içinde geçerli genişliğini döndürüyor
    public int width()
    {
        // Reads the current canvas width each time, unlike the static width that is stored once in
        // the constructor.
        return getWidth();
    }

    //Canvasın oyun içinde geçerli yüksekliğini döndürüyor
    public int height()
    {
        return getHeight();
    }

    //oyun durumu başlıyor
    public void start()
    {
        // Setting canvas releases run()'s wait loop. gm.mst.moving is set at the same time.
        canvas = true;
        gm.mst.moving = true;
    }

    //oyun caniss ın durumunu stop ediyor
    public void stop()
    {
        // Clearing canvas makes run() wait again. Move is stopped and its initial flag is set back
        // to true.
        canvas = false;
        Move.getInstance().stop();
        Move.getInstance().setInitialBoolean(true);
    }

    //caniss ın ekranı çizmek için paint metodu
    public void paint(Graphics g)
    {
        // Repaints share the threadRun counter with the game loop, so a repaint may also fall on a
        // call that draws nothing.
        delay = 0;
        gm.ani.moving = true;
        render(g, level);
    }

    /**
     * Called from both paint and run(). The whole body sits inside a catch for
     * NullPointerException, and flushGraphics runs only on drawing frames.
     */
    public void render(Graphics g, int level)
    {
        //sayıların üst barda çizileceği x konumları
        int digitPosition = centerX + 155;
        int bonusDigitPosition = centerX + 155;
        int pointDigitPosition = centerX + 117;
        try
        {

            //bilgilerin sürekli yenilenmesin diye bu şekilde koşturdum

            if (threadRun % 3 == 0 || threadRun % 3 == 2)
            {
                // Rebuilds the level image in the "font-acilis" font only when the level number
                // differs from the cached text.
                if (!CurrentLevel.equals(Integer.toString(level)))
                {

                    //level bilgileri - Açılış
                    LevelData = JBManager.getInstance().getTextImage(Integer.toString(level), "font-acilis");
                    CurrentLevel = Integer.toString(level);

                }

                //beklemeli paddle ın sürekli ekranda durması için
                if (Move.getInstance().activeBonus != Bonus.BALLTWICE)
                {
                    ImageProcessor.getInstance().lmGhostBalls.paint(g, centerX, TOP_BAR_HEIGHT);
                }
                //ekran arkaplanını siyah yaptık
                g.setColor(0, 0, 0);
                // Clears the whole canvas to black before the background tiles are drawn.
                g.fillRect(0, 0, width, height);

                //bu döngüler arkaplan görselini ekrana döşemek için
                //gerekli döngüler

                for (int i = 0; i <= width / MapGenerator.getInstance().getBackScreen(true).getWidth(); i++)
                {
                    for (int j = 0; j < height / MapGenerator.getInstance().getBackScreen(true).getHeight(); j++)
                    {

                        g.drawImage(MapGenerator.getInstance().getBackScreen(true),
                                centerX + i * 40, TOP_BAR_HEIGHT + j * 40, 0);

                    }
                }



                //metalic brickler açıldığı an önlerindeki sahte bloğun
                //kaldırılması için gerekli olan döngü

                if (!Move.getInstance().metalicBricks.isEmpty())
                {
                    // metalicBricks holds Integer indices into MapGenerator's brick list. Each
                    // brick is made visible and its cell in metalicBrickLayer at (column, row) is
                    // set to tile 10. The vector is then emptied, so each index is handled once.
                    for (int i = 0; i < Move.getInstance().metalicBricks.size(); i++)
                    {
                        MapGenerator.getInstance().list.getElement((Integer) Move.getInstance().metalicBricks.elementAt(i)).brick.setVisible(true);
                        ImageProcessor.getInstance().metalicBrickLayer.setCell(MapGenerator.getInstance().list.getElement((Integer) Move.getInstance().metalicBricks.elementAt(i)).column, MapGenerator.getInstance().list.getElement((Integer) Move.getInstance().metalicBricks.elementAt(i)).row, 10);
                    }
                    Move.getInstance().metalicBricks.removeAllElements();
                }


                //ekranda ne varsa katman katman paint yapıyoruz
                ImageProcessor.getInstance().lm.paint(g, centerX, TOP_BAR_HEIGHT);

                //ballarımız burada paint ettik
                ImageProcessor.getInstance().lmBall.paint(g, centerX, TOP_BAR_HEIGHT);

                ImageProcessor.getInstance().lmFire.paint(g, centerX, TOP_BAR_HEIGHT);

                //Bricklerimiz
                ImageProcessor.getInstance().lmBrick.paint(g, centerX, TOP_BAR_HEIGHT);

                //bonuslarımız
                ImageProcessor.getInstance().lmBonus.paint(g, centerX, TOP_BAR_HEIGHT);

                //patlamalarımızı da ekrana bastırıyoruz
                ImageProcessor.getInstance().explosion.paint(g, centerX, TOP_BAR_HEIGHT);

                // The flash sprite is shown for a single drawing frame. Clearing whiteActive right
                // after painting hides it on the next frame.
                if (whiteActive)
                {
                    //beyaz aktifse
                    gm.ani.sWhite.setVisible(true);
                    gm.ani.sWhite.paint(g);//paint ettiriyoruz  
                    whiteActive = false;
                }
                else if (!whiteActive)
                {
                    gm.ani.sWhite.setVisible(false);
                }


                //üst bar
                g.drawImage(topBar, centerX, 0, Graphics.TOP | Graphics.LEFT);

                // The bonus countdown appears only when a bonus is active (activeBonus not -1) and
                // the timer reports a value other than -1.
                if (Move.getInstance().activeBonus != -1 &&
                        gm.gameTimer.getBonusTimer() != -1)
                {

                    //burda bonus süresini yazdırıyorum üst barda
                    CurrentBonusTime = Integer.toString(
                            gm.gameTimer.getBonusTimer());

                    //sayıyı basamak basamak basıyoruz
                    for (int i = 0; i < CurrentBonusTime.length(); i++)
                    {
                        // Takes one character at a time from left to right. Example: "12" draws 1
                        // and then 2. After the digit 1 the position advances by its width plus 2
                        // px; after any other digit, by that digit's width.
                        int bonusDigit = Integer.parseInt(CurrentBonusTime.substring(i, i + 1));
                        g.drawImage(numbers[bonusDigit], bonusDigitPosition, 3, Graphics.TOP | Graphics.RIGHT);
                        if (bonusDigit == 1)
                        {
                            bonusDigitPosition += (numbers[1].getWidth() + 2);
                        }
                        else
                        {
                            bonusDigitPosition += numbers[bonusDigit].getWidth();
                        }
                    }//end_for


                    // A new sprite is built on each drawing frame from the bonus sheet, cut into
                    // 15x15 frames. activeBonus is used directly as the frame index, so each bonus
                    // constant must match its frame in the sheet.
                    Sprite bonusIcon = new Sprite(ImageProcessor.getInstance().bonus, 15, 15);

                    
                    bonusIcon.setFrame(Move.getInstance().activeBonus);
                    bonusIcon.setPosition(centerX + 128, 3);
                    bonusIcon.setVisible(true);
                    bonusIcon.paint(g);
               
                }//end_if

                //aslında bu kontrolü için burada değil paddle sınıfında
                //turatlması lazım gibi düşünüyorum ya neyse

                if (Move.getInstance().activeBonus == Bonus.SHIELD && Bonus.shieldFrameCount != -1)
                    gm.ms.paintShield(g);




                //healthbar
                for (int i = 1; i <= Move.getInstance().getHealth(); i++)
                {
                    //canlar için
                    g.drawImage(barIconHealth, centerX - 5 + (i * (barIconHealth.getWidth() + 2)) + 1,
                            5, Graphics.TOP | Graphics.LEFT);
                }

                //süre basma işlemi
                timePassed = gm.gameTimer.getValue();
                // The elapsed time uses the same left-to-right digit stepping as the bonus
                // countdown, at y = 16.
                CurrentTime = Integer.toString(timePassed);
                //baskı işlemi için for kurduk
                for (int i = 0; i < CurrentTime.length(); i++)
                {
                    int digit = Integer.parseInt(CurrentTime.substring(i, i + 1));
                    g.drawImage(numbers[digit], digitPosition, 16, Graphics.TOP | Graphics.RIGHT);
                    if (digit == 1)
                    {
                        digitPosition += (numbers[1].getWidth() + 2);
                    }
                    else
                    {
                        digitPosition += numbers[digit].getWidth();
                    }
                }

                //burada puanları sağdan sola doğru yazdırıyoruz
                CurrentPoint = Integer.toString(Points.totalPoints);
                //baskı işlemi
                for (int i = CurrentPoint.length() - 1; i >= 0; i--)
                {
                    int pointDigit = Integer.parseInt(CurrentPoint.substring(i, i + 1));
                    g.drawImage(pointNumbers[pointDigit], pointDigitPosition, 4, Graphics.TOP | Graphics.RIGHT);
                    pointDigitPosition -= pointNumbers[pointDigit].getWidth();
                }
                //level bilgileri
                g.drawImage(LevelData, centerX + 110, 17, Graphics.TOP | Graphics.LEFT);


                //level geçme durumu

                if (level <= 30)
                {
                    if (passLevel)
                    {
                        //animasyonları temizleyip oyunu durduruyoruz
                        threadRun = 0;
                        gm.ms.fire = null;
                        gm.ms.boruKuculmeAnimation = null;
                        gm.ms.boruBuyumeAnimation = null;
                        canvas = false;

                        try
                        {
                            // Pauses the render thread for 200 ms before the level changes.
                            Thread.sleep(200);
                        }
                        catch (InterruptedException ex)
                        {
                        }

                        //sonraki levele geçiyoruz
                        setLevel(getLevel() + 1);
                        if (level < 30)
                            passLevel(getLevel());

                        // Restores the starting points, then sets each ball's speed from its
                        // getCounterDegree value.
                        gm.setInitialPoints();
                        for (int i = 0; i < Move.getInstance().balls.size(); i++)
                            ((Ball) Move.getInstance().balls.elementAt(i)).setVelocityHyp(((Ball) Move.getInstance().balls.elementAt(i)).getCounterDegree());

                        // Cleared last, so the advance runs once for each request.
                        passLevel = false;
                    }//end_if

                //can bittiğinde game overa atıyoruz

                    if (GameMidlet.gameOver)
                        gameOver();
                }//end_if

                // Level 31 can only come from passing level 30; it leads to the end screen.
                if (getLevel() == 31)
                {
                    gameOver();
                }//end_if

                // Draws the off-screen buffer to the display; frames that skip drawing never call
                // this.
                flushGraphics();

            }//end_if

            //thread run ı bir artıyoruz
            threadRun++;
        }
        catch (NullPointerException e)
        {
        }

    }

    //levelin mevcut değerini döndürüyoruz
    public static int getLevel() {
        
        return level;
    }

    //game over
    public void gameOver() {
       
        // Clearing GameMidlet.startApp ends both loops in run(). Setting canvas true keeps the
        // inner wait loop from blocking that exit.
        canvas = true;
        GameMidlet.startApp = false;
        ImageProcessor.getInstance().cleaner();
        threadRun = 0;
        gm.ms.fire = null;
        gm.ms.boruKuculmeAnimation = null;
        gm.ms.boruBuyumeAnimation = null;
        // LevelComplete is built with mode 2 here, while passLevel uses 1 and run() uses 0.
        LevelComplete gameOver = new LevelComplete(gm, 2);
        gm.display.setCurrent(gameOver);
    }

    //şimdi level için giren değikenleri
    //sete etme işlemimiz yapçaz
    public static void setLevel(int levelInfo) {


        //bonusların çıkma oranlarını da buradan ayarladık
        if (levelInfo > 10 && levelInfo <= 20)
        {
            Bonus.bonusTypePercantage = 50;
        }
        else if (levelInfo > 20 && levelInfo <= 30)
        {
            Bonus.bonusTypePercantage = 36;
        }

        //5 levelde bir can verelim, en fazla 3 can
        if (levelInfo % 5 == 0 && levelInfo != 0 && Move.getInstance().health < 3)
        {
            Move.getInstance().health++;
        }
        // level is assigned after the adjustments, so the bonus and health checks use the
        // argument.
        level = levelInfo;
    }//end.setLevel


    //LEVEl GEÇİYORUZ
    public void passLevel(int level)
    {



        if (level != 1 && !gm.cont && !gm.restart)
        {
            //level sonu ekranı
            canvas = false;
            LevelComplete lc = new LevelComplete(gm, 1);
            try
            {
                Thread.sleep(lc.levelDelay + 50);
            }
            catch (InterruptedException ex)
            {
            }
            gm.display.setCurrent(lc);
        }
        else if (level == 1 && !gm.cont)
        {
            //ilk levelden başlama işlemi
            try
            {

                ImageProcessor.getInstance().process(level);
            }
            catch (IOException ex)
            {
            }


            gm.cont = false;
            gm.restart = false;

        }
        else if (gm.cont)
        {
            //en son katedilen level bu
            try
            {
                // Reads the saved "lastlevel" setting as an int and then removes it, so the saved
                // level is used once.
                ImageProcessor.getInstance().process(Integer.parseInt(JBManager.getInstance().gameSettings.get("lastlevel")));
            }
            catch (IOException ex)
            {
            }
            JBManager.getInstance().gameSettings.remove("lastlevel");
            gm.cont = false;
        }
        else if (gm.restart)
        {
            //restart edildiğinde leveli yeniden yüklüyoruz
            try
            {
                ImageProcessor.getInstance().process(level);
            }
            catch (IOException ex)
            {
            }

            gm.restart = false;

        }
        // Asks the VM to collect garbage after loading or switching screens.
        System.gc();
    }//endofmethod


    //paddle ı boru tipine göre ekran sınırları içinde sola/sağa hareket ettiriyoruz
    protected void keyValues(int keyState) {
        if ((keyState & LEFT_PRESSED) != 0)
        {
            //sol tuşa basıldığında
            if ((MovingSprite.sBlock.getX()) >= -3 &&
                    MovingSprite.getBoruType() == 0)
            {
                gm.mst.keyValues(true);
            }
            else if (MovingSprite.sBlock.getX() >= -10 &&
                    MovingSprite.getBoruType() == 1)
            {
                gm.mst.keyValues(true);
            }
            else if (MovingSprite.sBlock.getX() >= 0 &&
                    (MovingSprite.getBoruType() == 2 || MovingSprite.getBoruType() == 3))
            {
                gm.mst.keyValues(true);
            }//end_else



        }
        else if ((keyState & RIGHT_PRESSED) != 0)
        {
            //sağa basarken keylere bakarken

            if (MovingSprite.getBoruType() == 0 &&
                    (MovingSprite.sBlock.getX() +
                    MovingSprite.sBlock.getWidth() - 1) <= width)
            {
                gm.mst.keyValues(false);
            }
            else if (MovingSprite.getBoruType() == 1 &&
                    (MovingSprite.sBlock.getX() +
                    MovingSprite.sBlock.getWidth() - 7) <= width)
            {
                gm.mst.keyValues(false);
            }
            else if (
                    (MovingSprite.getBoruType() == 2 || MovingSprite.getBoruType() == 3) &&
                    (MovingSprite.sBlock.getX() +
                    MovingSprite.sBlock.getWidth()) <= width)
            {


                gm.mst.keyValues(false);
            }//end_else if


        }//end_else

        // Any handled key state clears levelStart.
        levelStart = false;

    }

    //çıkış durumunda değilken tuş kodlarını uyarlayıp
    //tek bir merkezden işlenmesi için aktarıyoruz
    protected void keyPressed(int keyCode)
    {
        // Keys are ignored while Move is in exit state. Otherwise the code is mapped by
        // KeyCodeAdapter and passed to gm.mst.
        if (Move.getInstance().exitState == false)
        {
            keyCode = KeyCodeAdapter.getInstance().adoptKeyCode(keyCode);
            gm.mst.keyPressed(keyCode);
        }
    }

    //oyun döngüsü
    public void run()
    {

        // The loop starts paused; it draws only after something sets canvas true.
        canvas = false;
        g = getGraphics();

        // waitForClose blocks this thread until the dialog closes, so difficulty is read only
        // after the player has chosen.
        SoundConfigScreen soundConfig = new SoundConfigScreen(gm);
        soundConfig.show();
        soundConfig.waitForClose();
        
        difficulty = soundConfig.getDialogResult();
   
        gm.diffuculty(false);


        LevelComplete start = new LevelComplete(gm, 0);
        gm.display.setCurrent(start);


        // Runs until the inherited isRunning flag or GameMidlet's startApp turns false.
        while (isRunning && gm.startApp)
        {

            while (!canvas && gm.startApp)
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (Exception e)
                {
                }
            }


           
                   frameStart = System.currentTimeMillis();



            
                    // Keys are polled once per frame, and keyValues is called only when at least
                    // one key bit is set.
                    int keyStates = getKeyStates();
                   if(keyStates != 0)
                       keyValues(keyStates);
                



               render(g,level);

            try
            {
                // Keeps frames about 15 ms apart. Example: a 6 ms frame sleeps 9 ms, and a 20 ms
                // frame gives -5, which is clamped to 0.
                delay=15 - System.currentTimeMillis() + frameStart;
                Thread.sleep(delay < 0 ? 0 : delay);

            }
            catch (InterruptedException ie)
            {
            }


        }//end_while
    }//end_metod
}//end_class
