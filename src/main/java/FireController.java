/**
 * Runs player shots on a worker thread that the constructor starts. Each frame of about 30 ms, run
 * moves every fired shot up and then checks each shot against the brick tile layers. When a shot
 * hits, controlCollision finds the visible brick it touches and erases it according to its type.
 * It clears that brick's cell in the matching layer, updates the hit counters on Move, and marks
 * the shot collided. Shots that hit something or leave the top of the screen are hidden and
 * dropped from the layer manager, the fire list and the fire counter.
 */
public class FireController implements Runnable{
    
    /**
     * frameStart holds the time a frame began, and delay is how long run sleeps so that each frame
     * lasts about 30 ms.
     */
    long frameStart,delay;
     /**
      * run only steps frames while this is true; while it is false the thread polls it every 100
      * ms.
      */
     boolean controller=false;
    
     
    
    /**
     * The thread starts here, so run begins at once but stays idle until controller becomes true.
     */
    public FireController() {
        
         Thread t = new Thread(this);
         t.start();
        
    }
    
    /**
     * A shot is handled only once, because the collided flag is tested in the hit check; collided
     * shots and shots above the screen are then removed in the same pass.
     */
    public void controlCollision(){
         
          
               for(int i= 0; i<Move.getInstance().fireList.size();i++){
                        
                        // collidesWith with false uses bounding rectangles against each tiled
                        // layer; this coarse test across all five layers decides whether the
                        // per-brick scan runs at all.
                        if(  (((Fire)Move.getInstance().fireList.elementAt(i)).sFire.collidesWith(ImageProcessor.getInstance().brickLayer,false) ||
                              ((Fire)Move.getInstance().fireList.elementAt(i)).sFire.collidesWith(ImageProcessor.getInstance().brokenBrickLayer,false) ||
                              ((Fire)Move.getInstance().fireList.elementAt(i)).sFire.collidesWith(ImageProcessor.getInstance().collidingBrickLayer,false) ||
                              ((Fire)Move.getInstance().fireList.elementAt(i)).sFire.collidesWith(ImageProcessor.getInstance().explodingBrickLayer,false) ||
                              ((Fire)Move.getInstance().fireList.elementAt(i)).sFire.collidesWith(ImageProcessor.getInstance().metalicBrickLayer,false)) &&
                       ! (((Fire)Move.getInstance().fireList.elementAt(i)).collided ) ){
                            
                
                            // Searches the map list for the first non-null, visible brick whose
                            // sprite overlaps the shot; its type code picks the branch below.
                            for(int j=0; j<MapGenerator.getInstance().list.getSize();j++){
                                    
                                    if(MapGenerator.getInstance().list.getElement(j)!= null
                                    && MapGenerator.getInstance().list.getElement(j).brick.isVisible()
                                    && MapGenerator.getInstance().list.getElement(j).brick.collidesWith(((Fire)Move.getInstance().fireList.elementAt(i)).sFire,false)){
                                        
                                       //NORMAL BRICK
                                       if( MapGenerator.getInstance().list.getElement(j).type>=0 && MapGenerator.getInstance().list.getElement(j).type<=13 ){
                                                 
                                           
                                                 // Types 0 to 13 are normal bricks; their cell is set
                                                 // to 0, the empty tile, and the kirilma sprite and
                                                 // flag are switched on.
                                                 MapGenerator.getInstance().list.getElement(j).eraseBrick();
                                                 ImageProcessor.getInstance().brickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 ((NormalBrick)MapGenerator.getInstance().list.getElement(j)).kirilma.setVisible(true);
                                                 ((NormalBrick)MapGenerator.getInstance().list.getElement(j)).kirilmaOn=true;
                                                 Move.getInstance().brickEraserCount++;
                                                 Move.normalBrickHitCount++;
                                            
                                       }
                                       //COLLIDING BRICK
                                       else if(MapGenerator.getInstance().list.getElement(j).type==14){
                                                 
                                                 // Type 14 clears its cell in collidingBrickLayer and
                                                 // counts toward both collidingBrickHitCount and
                                                 // brickEraserCount.
                                                 MapGenerator.getInstance().list.getElement(j).eraseBrick();
                                                 ImageProcessor.getInstance().collidingBrickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 Move.collidingBrickHitCount++;
                                                 Move.getInstance().brickEraserCount++;
                                            
                                       }
                                       //BROKEN BRICK
                                       else if( MapGenerator.getInstance().list.getElement(j).type==15){
                                                
                                                 // Type 15 clears the same cell in both
                                                 // collidingBrickLayer and brokenBrickLayer.
                                                 MapGenerator.getInstance().list.getElement(j).eraseBrick();
                                                 ImageProcessor.getInstance().collidingBrickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 ImageProcessor.getInstance().brokenBrickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 Move.getInstance().brickEraserCount++;
                                      
                                            
                                       }
                                       //METALIC BRICK
                                       else if(MapGenerator.getInstance().list.getElement(j).type==16){
                                                
                                                 // Type 16 updates metalicBrickHitCount but not
                                                 // brickEraserCount, unlike the other branches.
                                                 MapGenerator.getInstance().list.getElement(j).eraseBrick();
                                                 ImageProcessor.getInstance().metalicBrickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 Move.metalicBrickHitCount++;

                                       }
                                       //EXPLODING BRICK
                                       else if(MapGenerator.getInstance().list.getElement(j).type==17){
                                            
                                                 // Type 17 also switches on the brick's explosion
                                                 // sprite and explosionOn flag.
                                                 MapGenerator.getInstance().list.getElement(j).eraseBrick();
                                                 ImageProcessor.getInstance().explodingBrickLayer.setCell(MapGenerator.getInstance().list.getElement(j).column, MapGenerator.getInstance().list.getElement(j).row, 0);
                                                 ((ExplodingBrick)MapGenerator.getInstance().list.getElement(j)).explosion.setVisible(true);
                                                 ((ExplodingBrick)MapGenerator.getInstance().list.getElement(j)).explosionOn=true;
                                                 Move.getInstance().brickEraserCount++;
                                            
                                            
                                       }
                                       
                                       ((Fire)Move.getInstance().fireList.elementAt(i)).collided=true;
                               
                                       // Stops at the first matching brick, so one shot erases at
                                       // most one brick.
                                       break;
                                       
                                    }
                                     // Runs for each brick scanned before a match that did not
                                     // match, passing that brick's column, 3 and false; the
                                     // matching brick and any after it are skipped by the break.
                                     Move.getInstance().setBonus(MapGenerator.getInstance().list.getElement(j).column,3,false);
                                    
                            }
                            
                }
                
                // A negative y means the shot has moved past the top edge.
                if(((Fire)Move.getInstance().fireList.elementAt(i)).collided || ((Fire)Move.getInstance().fireList.elementAt(i)).getFirePlaceY()<0){
                    
                    ((Fire)Move.getInstance().fireList.elementAt(i)).sFire.setVisible(false);
                    ((Fire)Move.getInstance().fireList.elementAt(i)).fired = false;
                    ((Fire)Move.getInstance().fireList.elementAt(i)).indexNo = - 1;
                    // Removing the sprite from the layer manager stops it being drawn before the
                    // shot leaves the list.
                    ImageProcessor.getInstance().lm.remove(((Fire)Move.getInstance().fireList.elementAt(i)).sFire);
                    Move.getInstance().fireList.removeElementAt(i);
                    MainCanvas.gm.mst.fireCounter--;
                    // removeElementAt shifts the later shots down one place, so the index steps
                    // back to check the shot now at i; without it one shot would be skipped.
                    i--;
                
                    
                }
            
            
               }
               
    }
    
     /**
      * Moves each shot that is fired, has fireMove set and is still at y of 0 or more up by 7
      * pixels, keeping x; a shot at y 5 goes to y -2 and is removed by the next controlCollision.
      */
     public void fireHandler(){

         
          for(int i=0;i<Move.getInstance().fireList.size();i++){
        
              if(!Move.getInstance().fireList.isEmpty() 
                 && ((Fire)Move.getInstance().fireList.elementAt(i)).getFirePlaceY()>=0
                 && ((Fire)Move.getInstance().fireList.elementAt(i)).isFired() 
                 && ((Fire)Move.getInstance().fireList.elementAt(i)).fireMove){

                      ((Fire)Move.getInstance().fireList.elementAt(i)).fireSetPlace(((Fire)Move.getInstance().fireList.elementAt(i)).getFirePlaceX(), ((Fire)Move.getInstance().fireList.elementAt(i)).getFirePlaceY()-7);


              }             

          }  
         
    }
    
    public void run(){
    
        // The outer loop ends once GameMidlet.startApp is false, which ends the thread.
        while( GameMidlet.startApp ){
        
            // The wait loop also checks startApp, so the thread can still exit while it is paused.
            while( controller==false && GameMidlet.startApp){

                    try {

                        Thread.sleep(100);

                    }catch(Exception e){}

            }

            if(controller){
                
                    // Time is taken before any work, so the work itself counts against the 30 ms
                    // frame.
                    frameStart = System.currentTimeMillis();
                    
                    // fireHandler is skipped on an empty list, but controlCollision always runs.
                    if(!Move.getInstance().fireList.isEmpty()){
                        
                    	  fireHandler();
                    	  
                    }
                    
                    controlCollision();
                    
                    try{
                        
                            // Sleeps for what is left of 30 ms; if the work took 12 ms the delay
                            // is 18, and if it took 40 ms the delay is -10.
                            delay = 30 - System.currentTimeMillis() + frameStart;

                            // A negative delay is clamped to 0, because Thread.sleep throws
                            // IllegalArgumentException for negative values.
                            Thread.sleep(delay < 0 ? 0 : delay);
                            
                      }
                        
                       catch (InterruptedException ex) {}
                                        
        
           }
        
        }
    
    }
}
