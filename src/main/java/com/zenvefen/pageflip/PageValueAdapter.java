/*
 * Maps numeric property ids onto Page fields so that the tween accessor interface can read and
 * write them as float arrays. Id 1 is the offsetX/offsetY pair, 2 is offsetZ, 3 is rotation, 4 is
 * depthZ, 5 is angleZ and 6 is alpha.
 */
package com.zenvefen.pageflip;

import com.zenvefen.tween.PropertyAccessor;

/**
 * Adapter 类，用来读写 Page 的属性值
 *
 */
public class PageValueAdapter implements PropertyAccessor
{
	@Override
	public void setValues(Object item, int propertyId, float[] values) {
		// The cast throws ClassCastException for any item that is not a Page.
		writeValues((Page)item, propertyId, values);
	}
	
	@Override
	public int getValues(Object item, int propertyId, float[] values) {
		return readValues((Page)item, propertyId, values);
	}

	/** 
	 * 读取page属性值，返回读取的值个数
	 */
    public int readValues(Page page, int what, float[] values) {
    	int n;
    	
    	// Returns how many slots were filled; for id 1 the caller must pass an array of length 2
    	// or more.
    	switch (what) {
    		case 1:	// offsetX, offsetY
    			values[0] = page.offsetX;
    			values[1] = page.offsetY;
    			n = 2;
    			break;
    		case 2:
    			values[0] = page.offsetZ;
    			n = 1;
    			break;
    		case 3:
    			values[0] = page.rotation;
    			n = 1;
    			break;
    		case 4:
    			values[0] = page.depthZ;
    			n = 1;
    			break;
    		case 5:
    			values[0] = page.angleZ;
    			n = 1;
    			break;
    		case 6:
    			values[0] = page.alpha;
    			n = 1;
    			break;
    		// An unknown id hits the assert. With assertions off, the method returns -1 and leaves
    		// values untouched.
    		default:
    			assert(false);
    			n = -1;
    			break;
    	}
    	
		return n;
	}
    
    /** 
     * 设置page属性值
     */
	public void writeValues(Page page, int what, float[] values) {
        // These ids must match readValues case for case, or a tween would read one field and write
        // another.
        switch (what){
	        case 1:	// offsetX, offsetY
	        	page.offsetX = values[0];
	        	page.offsetY = values[1];
	        	break;
	        case 2:
	        	page.offsetZ = values[0];
	            break;
	        case 3:
	        	page.rotation = values[0];
	            break;
	        case 4:
	            page.depthZ = values[0];
	            break;
	        case 5:
	            page.angleZ = values[0];
	            break;
	        case 6:
	        	page.alpha = values[0];
	        	break;
            default:
            	assert (false);
                break;
        }
	}
}
