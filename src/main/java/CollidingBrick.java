/**
 * Brick subtype with no added behaviour; its constructor only forwards its arguments.
 */
public class CollidingBrick extends Brick{

    public CollidingBrick(int index, int colBrickNo, int type, int column, int row) {
        super(index, colBrickNo, type, column, row);
    }
}
