/*
 * Adapts Sprite to the tween library's PropertyAccessor: getValues and setValues cast the target
 * and delegate to readValues and writeValues, which map each property id to Sprite fields.
 */
package com.zenvefen.render2;

import com.zenvefen.tween.PropertyAccessor;

public class SpriteAccessor implements PropertyAccessor {

    @Override
    public void setValues(Object target, int propertyId, float[] newValues)
    {
        writeValues((Sprite)target, propertyId, newValues);
    }

    @Override
    public int getValues(Object target, int propertyId, float[] returnValues)
    {
        return readValues((Sprite)target, propertyId, returnValues);
    }


    /**
     * Returns how many values it wrote: a sprite at (3,-2) read with XY fills [3,-2] and returns
     * 2; unknown ids return -1 when assertions are off.
     */
    public int readValues(Sprite spr, int propertyId, float[] returnValues)
    {
        int returnCnt=1;
        switch(propertyId)
        {
            case Sprite.XY:
                returnValues[0]=spr.x;
                returnValues[1]=spr.y;
                returnCnt=2;
                break;
            case Sprite.SCALE:
                returnValues[0] = spr.scale;
                break;
            case Sprite.ALPHA:
                returnValues[0] = spr.alpha;
                break;
            case Sprite.Z:
                returnValues[0] = spr.z;
                break;
            default:
                assert(false);
                returnCnt=-1;
        }
        return returnCnt;
    }

    /**
     * newValues must hold two entries for XY and one for other ids; unknown ids change nothing
     * when assertions are off.
     */
    public void writeValues(Sprite spr, int propertyId, float[] newValues)
    {
        switch(propertyId)
        {
            case Sprite.XY:
                spr.x = newValues[0];
                spr.y = newValues[1];
                break;
            case Sprite.SCALE:
                spr.scale = newValues[0];
                break;
            case Sprite.ALPHA:
                spr.alpha = newValues[0];
                break;
            case Sprite.Z:
                spr.z = newValues[0];
                break;
            default:
                assert(false);
        }
    }
}
