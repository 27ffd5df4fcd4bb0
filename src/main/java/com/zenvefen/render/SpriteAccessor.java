/*
 * Lets the tween engine read and write a sprite's animated values through numeric tween types: 1
 * for scale, 2 for alpha and 3 for extraScale, each a single float. The Object-typed interface
 * methods cast the target to Sprite and delegate to the typed methods.
 */
package com.zenvefen.render;

import com.zenvefen.tween.PropertyAccessor;

public class SpriteAccessor implements PropertyAccessor {
    @Override
    public void setValues(Object target, int tweenType, float[] newValues) {
        writeProperty((Sprite) target, tweenType, newValues);
    }

    @Override
    public int getValues(Object target, int tweenType, float[] returnValues) {
        return readProperty((Sprite) target, tweenType, returnValues);
    }

    /**
     * Stores the value in returnValues[0] and returns 1, the number of values filled.
     */
    public int readProperty(Sprite target, int tweenType, float[] returnValues) {
        switch (tweenType) {
            case 1:
                returnValues[0] = target.scale;
                return 1;
            case 2:
                returnValues[0] = target.alpha;
                return 1;
            case 3:
                returnValues[0] = target.extraScale;
                return 1;
            default:
                // With assertions off, an unknown type returns -1 and leaves returnValues
                // untouched.
                assert false;
                return -1;
        }
    }

    public void writeProperty(Sprite target, int tweenType, float[] newValues) {
        switch (tweenType) {
            case 1:
                // Only newValues[0] is read; extra entries are ignored.
                target.scale = newValues[0];
                break;
            case 2:
                target.alpha = newValues[0];
                break;
            case 3:
                target.extraScale = newValues[0];
                break;
            default:
                // With assertions off, an unknown type changes nothing.
                assert false;
                break;
        }
    }
}
