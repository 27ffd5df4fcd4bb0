/*
 * Tells page constructors which side a page sits on.
 */
package com.zenvefen.pageflip;

 /** 
 * 页面放在左边还是右边
 * 
 */
public enum Side {
	MD_LEFT,
	MD_RIGHT              
}
