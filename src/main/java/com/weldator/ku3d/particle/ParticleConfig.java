/*
 * Reads a particle emitter description from an XML asset and wraps it in a ParticleView. One pass
 * over the document matches each start tag by element name, case-insensitively. Every tag found
 * sets a field from its attributes. The texture comes either from a named asset or from attribute
 * data that is Base64-decoded, gunzipped and run through the native TIFF decoder. After the loop,
 * the emission rate is derived from the particle count and the lifespan. Fields whose elements are
 * absent keep their Java defaults: 0, false or null.
 */
package com.weldator.ku3d.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import com.weldator.ku3d.d.color.ColorValue;
import com.weldator.ku3d.utils.Base64Decoder;
import com.weldator.ku3d.utils.TiffDecoder;
import com.weldator.ku3d.utils.Vector2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParticleConfig {
	static {
		// Loads the native code behind the TiffDecoder methods before any config is parsed.
		System.loadLibrary("tiffdecoder");
	}
	
    /**
     * Parses the named asset in full before the view is built, so the view receives the texture
     * and every field already set.
     */
    public static ParticleView load(Context context, String name, boolean flat) throws IOException, XmlPullParserException {
        ParticleConfig config = new ParticleConfig();
        XmlPullParser parser = Xml.newPullParser();
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(name))) {
            parser.setInput(reader);
            config.parse(context, parser, flat);
        }
        return new ParticleView(config.texture, config);
    }

	/**
	 * Stays null when the document has no texture element.
	 */
	Bitmap texture;
	
	EmitterType emitterType;
	int maxParticles;
	float particleLifeSpan;
	float particleLifespanVariance;
	float startParticleSize;
	float startParticleSizeVariance;
	float finishParticleSize;
	float finishParticleSizeVariance;
	float duration;
	int blendFuncSource;
	int blendFuncDestination;
	ColorValue startColor;
	ColorValue startColorVariance;
	ColorValue finishColor;
	ColorValue finishColorVariance;
	/** maxParticles / particleLifeSpan */
	float emissionRate;

	/** maximum radius */
	float maxRadius;
	/** maximum radius variance */
	float maxRadiusVariance;
	/** minimum radius */
	float minRadius;
	/** rotation per second */
	float rotatePerSecond;
	/** variance for rotatePerSecond */
	float rotatePerSecondVariance;

	/** starting angle of the particles */
	float angle;
	/** The angle variance */
	float angleVariance;
	/** gravity value for particle */
	Vector2 gravity;
	/** particle speed */
	float speed;
	/** particle speed variance */
	float speedVariance;		
	/** radial acceleration */
	float radialAcceleration;
	/** tangential acceleration */
	float tangentialAcceleration;
	/** radial acceleration variance */
	float radialAccelVariance;
	/** tangential acceleration variance */
	float tangentialAccelVariance;

	/** starting rotation */
	float rotationStart;
	/** variance in starting rotation */
	float rotationStartVariance;
	/** ending rotation */
	float rotationEnd;
	/** variance in ending rotation */
	float rotationEndVariance;

	/**
	 * Filled by readPoint from the x and y attributes.
	 */
	Vector2 sourcePosition;
	Vector2 sourcePositionVariance;

	private void parse(Context context, XmlPullParser parser, boolean flat) throws IOException,XmlPullParserException {
		// Start tags can appear at any depth and in any order. A repeated element overwrites the
		// value set earlier.
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			// Text, end tags and other events carry nothing to read.
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			
			String name = parser.getName();
			if ("particleEmitterConfig".equalsIgnoreCase(name)) {
				// root element, nothing to read
			} else if ("texture".equalsIgnoreCase(name)) {
				String textName = null;
				String data = null;
				for (int i = 0; i < parser.getAttributeCount(); ++i) {
					if ("name".equalsIgnoreCase(parser.getAttributeName(i))) {
						textName = parser.getAttributeValue(i);
					} else if ("data".equalsIgnoreCase(parser.getAttributeName(i))) {
						data = parser.getAttributeValue(i);
					}
				}
				// 加载外部图片
				if (textName != null && data == null) {
					// An asset name with no data loads the named asset. When data is present, it
					// wins over the name.
					try (InputStream in = context.getAssets().open(textName)) {
						texture = BitmapFactory.decodeStream(in);
					}
				} else if (data != null) {
					// embedded texture: base64 of a gzip-compressed TIFF
					byte[] bytes = Base64Decoder.decode(data);
					GZIPInputStream stream = new GZIPInputStream(new ByteArrayInputStream(bytes));
					ByteArrayOutputStream output = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					// Copies the inflated bytes in 1024-byte chunks until read returns -1 at the
					// end of the stream.
					while (true) {
						int read = stream.read(buffer);
						if (read == -1) {
							break;
						}
						output.write(buffer, 0, read);
					}
					
					// The decoder calls take no handle, so they must run in this order: feed the
					// buffer, query pixels and size, then close.
					TiffDecoder.nativeTiffMemory(output.toByteArray());
					texture = Bitmap.createBitmap(TiffDecoder.nativeTiffGetBytes(), TiffDecoder.nativeTiffGetWidth(), TiffDecoder.nativeTiffGetHeight(), Bitmap.Config.ARGB_8888);
					TiffDecoder.nativeTiffClose();
				}
			} else if ("emitterType".equalsIgnoreCase(name)) {
				// The first attribute is used as an ordinal: "0" gives TypeGravity and "1" gives
				// TypeRadial. Any other number throws ArrayIndexOutOfBoundsException.
				emitterType = EmitterType.values()[Integer.parseInt(parser.getAttributeValue(0))];
			} else if ("sourcePosition".equalsIgnoreCase(name)) {
				sourcePosition = readPoint(parser);
			} else if ("sourcePositionVariance".equalsIgnoreCase(name)) {
				sourcePositionVariance = readPoint(parser);
				// Scaling by 1.0 leaves the file values unchanged. The same holds for the other
				// 1.0F products below.
				sourcePositionVariance.x *= 1.0F;
				sourcePositionVariance.y *= 1.0F;
			} else if ("speed".equalsIgnoreCase(name)) {
				speed = 1.0F * readFloat(parser);
			} else if ("speedVariance".equalsIgnoreCase(name)) {
				speedVariance = 1.0F * readFloat(parser);
			} else if ("particleLifeSpan".equalsIgnoreCase(name)) {
				particleLifeSpan = readFloat(parser);
			} else if ("particleLifespanVariance".equalsIgnoreCase(name)) {
				particleLifespanVariance = readFloat(parser);
			} else if ("angle".equalsIgnoreCase(name)) {
				angle = readFloat(parser);
			} else if ("angleVariance".equalsIgnoreCase(name)) {
				angleVariance = readFloat(parser);
			} else if ("gravity".equalsIgnoreCase(name)) {
				gravity = readPoint(parser);
				gravity.x *= 1.0F;
				gravity.y *= 1.0F;
			} else if ("radialAcceleration".equalsIgnoreCase(name)) {
				radialAcceleration = 1.0F * readFloat(parser);
			} else if ("tangentialAcceleration".equalsIgnoreCase(name)) {
				tangentialAcceleration = 1.0F * readFloat(parser);
			} else if ("radialAccelVariance".equalsIgnoreCase(name)) {
				radialAccelVariance = 1.0F * readFloat(parser);
			} else if ("tangentialAccelVariance".equalsIgnoreCase(name)) {
				tangentialAccelVariance = 1.0F * readFloat(parser);
			} else if ("startColor".equalsIgnoreCase(name)) {
				startColor = ColorValue.parse(parser);
			} else if ("startColorVariance".equalsIgnoreCase(name)) {
				startColorVariance = ColorValue.parse(parser);
			} else if ("finishColor".equalsIgnoreCase(name)) {
				finishColor = ColorValue.parse(parser);
			} else if ("finishColorVariance".equalsIgnoreCase(name)) {
				finishColorVariance = ColorValue.parse(parser);
			} else if ("maxParticles".equalsIgnoreCase(name)) {
				// maxParticles is read as an integer, so a value such as "500.0" throws
				// NumberFormatException.
				maxParticles = readInt(parser);
			} else if ("startParticleSize".equalsIgnoreCase(name)) {
				startParticleSize = 1.0F * readFloat(parser);
			} else if ("startParticleSizeVariance".equalsIgnoreCase(name)) {
				startParticleSizeVariance = 1.0F * readFloat(parser);
			} else if ("finishParticleSize".equalsIgnoreCase(name)) {
				finishParticleSize = 1.0F * readFloat(parser);
			} else if ("finishParticleSizeVariance".equalsIgnoreCase(name)) {
				finishParticleSizeVariance = 1.0F * readFloat(parser);
			} else if ("duration".equalsIgnoreCase(name)) {
				duration = readFloat(parser);
			} else if ("blendFuncSource".equalsIgnoreCase(name)) {
				blendFuncSource = readInt(parser);
			} else if ("blendFuncDestination".equalsIgnoreCase(name)) {
				blendFuncDestination = readInt(parser);
			} else if ("maxRadius".equalsIgnoreCase(name)) {
				maxRadius = 1.0F * readFloat(parser);
			} else if ("maxRadiusVariance".equalsIgnoreCase(name)) {
				maxRadiusVariance = 1.0F * readFloat(parser);
			} else if ("minRadius".equalsIgnoreCase(name)) {
				minRadius = 1.0F * readFloat(parser);
			} else if ("rotatePerSecond".equalsIgnoreCase(name)) {
				rotatePerSecond = readFloat(parser);
			} else if ("rotatePerSecondVariance".equalsIgnoreCase(name)) {
				rotatePerSecondVariance = readFloat(parser);
			} else if ("rotationStart".equalsIgnoreCase(name)) {
				rotationStart = readFloat(parser);
			} else if ("rotationStartVariance".equalsIgnoreCase(name)) {
				rotationStartVariance = readFloat(parser);
			} else if ("rotationEnd".equalsIgnoreCase(name)) {
				rotationEnd = readFloat(parser);
			} else if ("rotationEndVariance".equalsIgnoreCase(name)) {
				rotationEndVariance = readFloat(parser);
			}
			
			
		}

		// maxParticles is promoted to float, so the division is not truncated. For example, 500 /
		// 2.0 gives 250. If particleLifeSpan is 0 or missing, the result is Infinity, or NaN when
		// maxParticles is also 0.
		emissionRate = maxParticles / particleLifeSpan;
	}

	/**
	 * Reads only the first attribute, whatever its name. A value that is not a number throws
	 * NumberFormatException.
	 */
	private int readInt(XmlPullParser parser) {
		return Integer.parseInt(parser.getAttributeValue(0));
	}

	private float readFloat(XmlPullParser parser) {
		return Float.parseFloat(parser.getAttributeValue(0));
	}

	/**
	 * Unlike element names, the attribute names are matched case-sensitively. A coordinate that is
	 * not present keeps what new Vector2() holds.
	 */
	private Vector2 readPoint(XmlPullParser parser) {
		Vector2 point = new Vector2();
		for (int i = 0; i < parser.getAttributeCount(); ++i) {
			if ("x".equals(parser.getAttributeName(i))) {
				point.x = Float.parseFloat(parser.getAttributeValue(i));
			} else if ("y".equals(parser.getAttributeName(i))) {
				point.y = Float.parseFloat(parser.getAttributeValue(i));
			}
		}
		return point;
	}

}
