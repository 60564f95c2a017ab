/*
 * Builds a brick that carries its own hidden 16 by 16 sprite, cut from MapGenerator's shared
 * kirilma image and placed at the brick's grid cell. The sprite is registered with Move's
 * kirilmaList and the explosion layer manager so that later code can show and animate it.
 */
import javax.microedition.lcdui.game.Sprite;

public class NormalBrick extends Brick {

	Sprite kirilma = null;
	boolean kirilmaOn = false;

	public NormalBrick(int index, int brickNo, int type, int column, int row) {
		super(index, brickNo, type, column, row);
		kirilma = new Sprite(
				MapGenerator.getInstance().kirilma, 16, 16 );
		kirilma.setFrame(0);
		kirilma.setVisible(false);
		// Column 3 with 16-pixel tiles puts the sprite at x 48.
		kirilma.setPosition(column * ImageProcessor.getInstance().tileWidth, row * ImageProcessor.getInstance().tileHeight);
                Move.getInstance().kirilmaList.addElement(kirilma);
		int patlamaAnimation[] = { 0, 1, 2, 3, 4, 5, 6 };
		setExplosionSeq(patlamaAnimation);
		ImageProcessor.getInstance().explosion.append(kirilma);
        }

	public void setExplosionSeq(int[] seq) {

		kirilma.setFrameSequence(seq);
	}

}
