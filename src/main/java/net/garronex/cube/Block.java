/*
 * Describes one block type by id: the constructor sets the transparency, cross-body, passability
 * and liquid flags from a fixed table of ids, and any id not in the table keeps all four flags
 * false.
 */
package net.garronex.cube;

import com.badlogic.gdx.math.Vector3;

public class Block{
    public int textId;
    /**
     * Marker id for empty space; BlockProvider returns null for it and for ids -2 and -1.
     */
    public static final int air = -3;
    public boolean isAlpha = false;
    public boolean isXBody = false;
    public boolean isCanCross = false;                          // 是否能够穿过
    public boolean isLiquid = false;

    public Block(int textId){
        this.textId = textId;

        isAlpha = false;
        isXBody = false;
        isCanCross = false;

        // Ids not listed fall through with no flags set; 55 is the only id marked liquid, and it
        // is also crossable and transparent.
        switch(this.textId){
            case 55:
                isCanCross = true;
                isAlpha = true;
                isLiquid = true;
                break;
            case 13:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 72:
            case 87:
                isCanCross = true;
                isAlpha = true;
                isXBody = true;
                break;
            case 14:
                isAlpha = true;
                break;
            case 90:
            case 91:
            case 100:
            case 104:
                isAlpha = true;
                break;
            case 80:
                isCanCross = true;
                break;
            case 78:
                isAlpha = true;
                break;
        }
    }

    /**
     * Both hooks have empty bodies here, so calling them on a plain Block has no effect.
     */
    public void onNeighbourBlockChange(int x, int y, int z){

    }

    public void setPoints(Vector3[] p){

    }
}
