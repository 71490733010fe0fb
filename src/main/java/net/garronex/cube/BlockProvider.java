/*
 * Holds one shared Block per id in a 256-slot table, built for ids 0 to Settings.boxMax - 1, and
 * looks them up by id.
 */
package net.garronex.cube;

public class BlockProvider{
    private final Block[] blocks;

    public BlockProvider(){
        blocks = new Block[256];
        for(int i = 0; i < Settings.boxMax; ++i){
            addBlock(new Block(i));
        }
    }

    private void addBlock(Block block){
        blocks[block.textId] = block;
    }

    /**
     * Non-negative ids index the table directly. Ids below Block.air wrap to its top end, so -4
     * reads slot 252. Ids -3, -2 and -1 return null, and ids of 256 or more are outside the table.
     */
    public Block getBlockById(int id){
        if(id >= 0){
            return blocks[id];
        }else if(id < Block.air){
            return blocks[256 + id];
        }else{
            return null;
        }
    }

}
