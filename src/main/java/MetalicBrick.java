/**
 *
 * metal brick
 *
 */
public class MetalicBrick  extends Brick{
    
    /** Creates a new instance of MetalicBrick */
    public MetalicBrick(int index, int metBrickNo, int type, int column, int row) {
        super(index, metBrickNo, type,column, row);
        // Only the metalic flag sets this brick apart from other Brick types.
        metalic=true;
    }
    
}
