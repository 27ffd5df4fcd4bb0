/*
 * Builds a color from the attributes of the parser's current XML tag, reading red, green, blue and
 * alpha each as a float. Other attribute names are skipped, and a channel with no attribute stays
 * 0.
 */
package com.weldator.ku3d.d.color;

import org.xmlpull.v1.XmlPullParser;

public class ColorValue {
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public static ColorValue parse(XmlPullParser parser) {
		ColorValue color = new ColorValue();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			String name = parser.getAttributeName(i);
			if ("red".equals(name)) {
				// Float.parseFloat throws NumberFormatException when the value is not a number, so
				// one bad attribute stops the whole parse.
				color.red = Float.parseFloat(parser.getAttributeValue(i));
			} else if ("green".equals(name)) {
				color.green = Float.parseFloat(parser.getAttributeValue(i));
			} else if ("blue".equals(name)) {
				color.blue = Float.parseFloat(parser.getAttributeValue(i));
			} else if ("alpha".equals(name)) {
				color.alpha = Float.parseFloat(parser.getAttributeValue(i));
			}
		}
		return color;
	}
}
