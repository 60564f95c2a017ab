/*
 * Brick with a 48x48 explosion sprite that starts hidden, sits one tile up and left of the brick,
 * and is registered in Move.explosionList and ImageProcessor.explosion. The brick cycles sheet
 * frames 17..21, and the explosion cycles frames 0..7.
 */
import javax.microedition.lcdui.game.Sprite;

public class ExplodingBrick extends Brick {

    Sprite explosion = null;
    boolean explosionOn = false;
    
    public ExplodingBrick(int index, int exbrickNo, int type, int column, int row) {
        super(index, exbrickNo, type, column, row);

		explosion = new Sprite(MapGenerator.getInstance().patlama, 48, 48);
    	explosion.setFrame(0);
    	explosion.setVisible(false);
    	explosion.setPosition((column-1)* ImageProcessor.getInstance().tileWidth,(row-1)* ImageProcessor.getInstance().tileHeight);
    	Move.getInstance().explosionList.addElement(this.explosion);
        
        int exAnimation[] = {17, 18, 19, 20, 21};
        setAnimationSeq(exAnimation);
        
        int patlamaAnimation[] = {0, 1, 2, 3, 4, 5, 6, 7};
        setExplosionSeq(patlamaAnimation);
        
        ImageProcessor.getInstance().explosion.append(explosion);
    }

    public void setExplosionSeq(int seq[]) {
        explosion.setFrameSequence(seq);
    }
}
