/*
 * Simulates and draws a textured 2D particle emitter described by a ParticleConfig. playAnimation
 * attaches a ParticleAnimation whose steps call updateParticles with a time delta; that method
 * spawns particles at the configured rate, advances each live one, and writes its quad corners
 * into mesh.vertices and its RGBA into mesh.normals, which renderParticles binds as the color
 * array. Live particles stay packed in the first activeCount slots of particles, and drawCount
 * quads are drawn. onDraw reloads the texture when the GL context changes and draws only while
 * emitting or while particles remain alive.
 */
package com.weldator.ku3d.particle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weldator.ku3d.animation.Animation;
import com.weldator.ku3d.animation.AnimationListener;
import com.weldator.ku3d.render.GlUtil;
import com.weldator.ku3d.d.color.ColorValue;
import com.weldator.ku3d.utils.MeshBuffers;
import com.weldator.ku3d.utils.RandomUtil;
import com.weldator.ku3d.view.View3D;

import javax.microedition.khronos.opengles.GL10;

public class ParticleView extends View3D implements AnimationListener{
	private ParticleConfig config = null;
	/**
	 * Pool sized to maxParticles; slots at and beyond activeCount hold dead or not yet created
	 * particles, which spawnParticle reuses.
	 */
	private Particle[] particles; 
	/**
	 * True while new particles may be emitted; set in onStart, cleared when config.duration is
	 * exceeded or the animation ends or detaches.
	 */
	private boolean active;
	/**
	 * Time carried toward the next emission; one particle is spawned per 1/emissionRate of it.
	 */
	private float emitTimer;
	private float elapsed;
	private int activeCount;
	/**
	 * Number of quads written by the last update, used as the draw count.
	 */
	private int drawCount;
	private int textureId = 0;
	/**
	 * Fraction of the texture width and height holding the image, below 1 after padding; used as
	 * the far UV coordinates.
	 */
	private float textureScaleX = 1;
	private float textureScaleY = 1;
	private Bitmap bitmap = null;
	private Animation animation = null;
	/**
	 * Context the texture was loaded into; a different context means textureId no longer applies.
	 */
	private GL10 glContext;
	
	ParticleView(Bitmap bitmap,ParticleConfig config){
		this.bitmap = bitmap;
		this.config = config;
		
		initBuffers();
	}
	
	public void playAnimation(long duration, long delay) {
		if(animation != null){
			animation.detach();
		}
		animation = new ParticleAnimation(duration, delay);
		animation.setListener(this);
		attachAndStart(animation);
	}
	
	@Override
	public void setPosition(float x, float y, float z) {
		this.moveEmitter(x, y);
	}
	/**
	 * The source only moves while nothing is emitting or alive, so a running effect keeps its
	 * origin; setPosition ignores z.
	 */
	public void moveEmitter(float x, float y){
		if(!active && activeCount == 0){
			config.sourcePosition.set(x, y);
		}
	}
	
	@Override
	public void onStart(Animation animation) {
		active = true;
		this.activeCount = 0;
		this.elapsed = 0;
	}
	@Override
	public void onUpdate(Animation animation) {
	}
	@Override
	public void onEnd(Animation animation) {
		active = false;
		this.activeCount = 0;
		this.elapsed = 0;
		emitTimer = 0;
	}
	@Override
	public void onDetach(Animation animation) {
		active = false;
		this.activeCount = 0;
		this.elapsed = 0;
		emitTimer = 0;
	}
	public void stopAnimation(){
		if (animation != null){
			animation.detach();
			animation = null;
		}
	}

	@Override
	public void release(GL10 gl) {
		super.release(gl);
		// Deletes the texture only when it belongs to the given context.
		if (textureId != 0 && glContext == gl){
			gl.glDeleteTextures(1, new int[] { textureId }, 0);
			textureId = 0;
		}
	}
	
	/**
	 * Returns false without a bitmap, so onDraw draws nothing. On UnsupportedOperationException
	 * the image is copied to the top-left of a padded bitmap; for 100x60 padded to 128x64 the UV
	 * scales are 0.78 and 0.94, and initUvs rewrites the UVs to cover only the image.
	 */
	private boolean uploadTexture(GL10 gl) {
		if (bitmap != null) {
			try {
				textureId = GlUtil.loadTexture(gl, bitmap);
			} catch (UnsupportedOperationException e) {
				// Pad the bitmap to power-of-two dimensions and scale the UVs accordingly
				Bitmap old = bitmap;
				bitmap = Bitmap.createBitmap(GlUtil.nextPowerOfTwo(old.getWidth()),
						GlUtil.nextPowerOfTwo(old.getHeight()), Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				canvas.drawBitmap(old, 0, 0, new Paint());
				textureScaleX = (float) old.getWidth() / bitmap.getWidth();
				textureScaleY = (float) old.getHeight() / bitmap.getHeight();
				
				textureId = GlUtil.loadTexture(gl, bitmap);
			}
			initUvs();

			return true;
		}
		return false;
	}
	
	@Override
	protected void onDraw(GL10 gl) {
		super.onDraw(gl);
		//If GLContext has been changed
		boolean contextChanged = false;
		if (glContext != gl) {
			contextChanged = true;
			textureId = 0;
			glContext = gl;
		}
		// Skips the upload when a texture is already loaded in this context; otherwise
		// uploadTexture runs and a false result skips drawing.
		if (textureId != 0 && !contextChanged || uploadTexture(gl)) {
			if (active || activeCount != 0) {
				// 180 degrees about Y then Z together equal a 180-degree turn about X; repeating
				// the pair after drawing restores the matrix for later views.
				gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
				gl.glRotatef(180, 0.0f, 0.0f, 1.0f);
				renderParticles(gl);
				refresh();
				gl.glRotatef(180, 0.0f, 1.0f, 0.0f);
				gl.glRotatef(180, 0.0f, 0.0f, 1.0f);
			}
		}
	}
	
	/**
	 * Six indices per particle draw drawCount quads as two triangles each; the blend function is
	 * reset to standard alpha blending afterwards so the config's blend factors do not leak into
	 * other drawing.
	 */
	public void renderParticles(GL10 gl){
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, mesh.getVertexBuffer());

		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mesh.getTexCoordBuffer());
		
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, mesh.getNormalBuffer());
		
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
		gl.glBlendFunc(config.blendFuncSource, config.blendFuncDestination);
		gl.glDrawElements(GL10.GL_TRIANGLES, drawCount * 6, GL10.GL_UNSIGNED_SHORT, mesh.getIndexBuffer());
		//ResetBlend
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
	}
	
	void updateParticles(float deltaTime){
		if(active && config.emissionRate != 0){
			// Example: emissionRate 50 gives rate 0.02; a delta of 0.05 spawns two particles and
			// carries 0.01, since a spawn needs emitTimer strictly above rate.
			float rate = 1.0f / config.emissionRate; 
			emitTimer += deltaTime;
			while (activeCount < config.maxParticles && emitTimer > rate) {
				spawnParticle();
				emitTimer-= rate;
			}
			elapsed += deltaTime;
			// A duration of -1 emits until the animation stops; otherwise emission ends once
			// elapsed passes it while existing particles keep updating.
			if (config.duration != -1 && config.duration < elapsed) {
				active = false;
			}
		} else if(activeCount == 0){
			stopAnimation();
		}
		
		int particleIndex = 0;
		
		// Timewise update of Particles
		while(particleIndex < activeCount) {
			
			Particle p = particles[particleIndex];
			
			p.life -= deltaTime;
			
			if (p.life > 0) {
				
				// Radial particles orbit the source at a shrinking radius and die once it drops
				// below minRadius.
				if(config.emitterType == EmitterType.TypeRadial){
					p.angle += p.angularVelocity * deltaTime;
					p.radius -= p.radiusDelta * deltaTime;
					p.x = (float) (config.sourcePosition.x - Math.cos(p.angle) * p.radius);
					p.y = (float) (config.sourcePosition.y - Math.sin(p.angle) * p.radius);
					if (p.radius < config.minRadius){
						p.life = 0;
					}
				}else {
					float tmpx, tmpy;
					//Store old the position
					tmpx = p.originX;
					tmpy = p.originY;
					
					// Works relative to the spawn origin so radial acceleration points away from
					// it and tangential acceleration around it; the origin is added back below.
					p.x -= tmpx;
					p.y -= tmpy;
					
					float normalX = 0, normalY = 0;
					
					//Don't create an null vector while the normalization's going on.
					if(p.x != 0 || p.y !=0 ){
						float length = (float)Math.sqrt(p.x * p.x + p.y * p.y);
						normalX = p.x / length;
						normalY = p.y / length;
					}
					
					// tangential = perpendicular of unit_normal * tangential acceleration
					float tangentialX = -normalY * p.tangentialAccel; 
					float tangentialY = p.tangentialAccel * normalX;
					
					// radial = unit_normal * radial acceleration
					float radialX = normalX * p.radialAccel;
					float radialY = normalY * p.radialAccel;
					
					p.velocityX += (radialX + tangentialX + config.gravity.x) * deltaTime;
					p.velocityY += (radialY + tangentialY + config.gravity.y) * deltaTime;
					
					p.x += p.velocityX * deltaTime + tmpx;
					p.y += p.velocityY * deltaTime + tmpy;
				}
				
				p.size += (p.sizeDelta * deltaTime);
				p.rotation += p.rotationSpeed * deltaTime;
				
				float newX1, newY1, newX2, newY2, newX3, newY3, newX4, newY4;
				float halfSize = p.size / 2;
				// Rotates the four corner offsets about the particle centre; rotation is kept in
				// degrees.
				if (p.rotation != 0) {
					float x1 , y1, x2, y2;
					x1 = y1 = -halfSize;
					x2 = y2 = halfSize;
					
					float cx = p.x;
					float cy = p.y;
					float _x = x1;
					float _y = y1;
					float rad = (float) Math.toRadians(p.rotation);
					float cosRot = (float) Math.cos(rad);
					float sinRot = (float) Math.sin(rad);
					newX1 = _x * cosRot - _y * sinRot + cx;
					newY1 = _x * sinRot + _y * cosRot + cy;
					newX2 = x2 * cosRot - y1 * sinRot + cx;
					newY2 = x2 * sinRot + y1 * cosRot + cy;
					newX3 = x1 * cosRot - y2 * sinRot + cx;
					newY3 = x1 * sinRot + y2 * cosRot + cy;
					newX4 = x2 * cosRot - y2 * sinRot + cx;
					newY4 = x2 * sinRot + y2 * cosRot + cy;
				} else {
					newX1 = p.x - halfSize;
					newY1 = p.y - halfSize;
					newX2 = p.x + halfSize;
					newY2 = p.y - halfSize;
					newX3 = p.x - halfSize;
					newY3 = p.y + halfSize;
					newX4 = p.x + halfSize;
					newY4 = p.y + halfSize;
				}
				
				//SetVertex
				int vertexOffset = particleIndex * 4 * 2;
				mesh.vertices[vertexOffset] = newX1;
				mesh.vertices[vertexOffset + 1] = newY1;
				vertexOffset +=2;
				mesh.vertices[vertexOffset] = newX2;
				mesh.vertices[vertexOffset + 1] = newY2;
				vertexOffset +=2;
				mesh.vertices[vertexOffset] = newX3;
				mesh.vertices[vertexOffset + 1] = newY3;
				vertexOffset +=2;
				mesh.vertices[vertexOffset] = newX4;
				mesh.vertices[vertexOffset + 1] = newY4;
				
				p.color.red += p.colorDelta.red * deltaTime;
				p.color.green += p.colorDelta.green * deltaTime;
				p.color.blue += p.colorDelta.blue * deltaTime;
				p.color.alpha += p.colorDelta.alpha * deltaTime;
				
				// The same color is written to all four corners, 16 floats per particle.
				int colorOffset = particleIndex * 4 * 4 ;
				
				for(int i = 0; i < 4; i++){
					mesh.normals[i * 4 + colorOffset] = p.color.red;
					mesh.normals[i * 4 + colorOffset + 1] = p.color.green;
					mesh.normals[i * 4 + colorOffset + 2] = p.color.blue;
					mesh.normals[i * 4 + colorOffset + 3] = p.color.alpha;
				}
				particleIndex++;
			} else {
				// Moves the last live particle into this slot and the dead one to the end, keeping
				// live ones packed; the moved particle has not been updated yet and is handled
				// next at the same index.
				if (particleIndex != (activeCount - 1)) {
                    Particle swap = particles[particleIndex];
                    particles[particleIndex] = particles[activeCount - 1];
                    particles[activeCount - 1] = swap;
                }
				
				activeCount--;
			}
		}
		
		// The loop ends only when particleIndex meets activeCount, so this is the live count.
		drawCount = particleIndex;
	}
	/**
	 * True when the particles are currently emitting new particles
	 */
	public boolean isActive(){
		return active;
	}
	
	/**
	 * Reuses the Particle object in the first free slot, creating it only on first use.
	 */
	private boolean spawnParticle(){
		if(activeCount == config.maxParticles){
			return false;
		}
		
		if(particles[activeCount] == null){
			particles[activeCount] = new Particle();
		}
		initParticle(particles[activeCount]);
		
		activeCount++;
		return true;
	}
	
	/**
	 * Each property is base plus variance times a value in [-1,1]; per-unit deltas are end minus
	 * start divided by life, so size, color and rotation reach their end values as life reaches
	 * zero. Example: life 2, start size 10, end size 4 gives sizeDelta -3.
	 */
	private void initParticle(Particle p){
		//R * [0 ~ 1] => [0 ~ R]
		//-R ~ R = R * ([0~1] * 2 - 1) = R * [-1~1]
		p.x = config.sourcePosition.x + config.sourcePositionVariance.x * (RandomUtil.nextFloat() * 2 - 1);
		p.y = config.sourcePosition.y + config.sourcePositionVariance.y * (RandomUtil.nextFloat() * 2 - 1);
		
		// x, y is offset in local coordiante. and origin is the local center
		p.originX = config.sourcePosition.x;
		p.originY = config.sourcePosition.y;
		
		p.life = Math.max(0, config.particleLifeSpan + config.particleLifespanVariance * (RandomUtil.nextFloat() * 2 - 1));
		
		float angle =  (float) Math.toRadians(config.angle + config.angleVariance *(RandomUtil.nextFloat() * 2 - 1));
		float speed = config.speed + config.speedVariance *(RandomUtil.nextFloat() * 2 - 1);
		p.velocityX = speed * (float)Math.cos(angle);
		p.velocityY = speed * (float)Math.sin(angle);
		
		p.radius = config.maxRadius + config.maxRadiusVariance *(RandomUtil.nextFloat() * 2 - 1);
		p.radiusDelta = config.maxRadius / p.life;
		p.angle = (float)Math.toRadians(config.angle + config.angleVariance *(RandomUtil.nextFloat() * 2 - 1));
		p.angularVelocity = (float) Math.toRadians(config.rotatePerSecond + config.rotatePerSecondVariance *(RandomUtil.nextFloat() * 2 - 1));
		
		p.radialAccel = config.radialAcceleration + config.radialAccelVariance * (RandomUtil.nextFloat() * 2 - 1);
		p.tangentialAccel = config.tangentialAcceleration + config.tangentialAccelVariance * (RandomUtil.nextFloat() * 2 - 1);
		
		
		float startSize = Math.max(0, config.startParticleSize + config.startParticleSizeVariance * (RandomUtil.nextFloat() * 2 - 1));
		float endSize = Math.max(0, config.finishParticleSize + config.finishParticleSizeVariance * (RandomUtil.nextFloat() * 2 - 1));
		p.sizeDelta = (endSize - startSize) / p.life;
		p.size = startSize;
		
		ColorValue startColor = new ColorValue();
		startColor.red = config.startColor.red + config.startColorVariance.red * (RandomUtil.nextFloat() * 2 - 1);
		startColor.green = config.startColor.green + config.startColorVariance.green * (RandomUtil.nextFloat() * 2 - 1);
		startColor.blue = config.startColor.blue + config.startColorVariance.blue * (RandomUtil.nextFloat() * 2 - 1);
		startColor.alpha = config.startColor.alpha + config.startColorVariance.alpha * (RandomUtil.nextFloat() * 2 - 1);
		
		ColorValue endColor = new ColorValue();
		endColor.red = config.finishColor.red + config.finishColorVariance.red * (RandomUtil.nextFloat() * 2 - 1);
		endColor.green = config.finishColor.green + config.finishColorVariance.green * (RandomUtil.nextFloat() * 2 - 1);
		endColor.blue = config.finishColor.blue + config.finishColorVariance.blue * (RandomUtil.nextFloat() * 2 - 1);
		endColor.alpha = config.finishColor.alpha + config.finishColorVariance.alpha * (RandomUtil.nextFloat() * 2 - 1);
		
		p.color = startColor;
		p.colorDelta.red = (endColor.red - startColor.red) / p.life;
		p.colorDelta.green = (endColor.green - startColor.green) / p.life;
		p.colorDelta.blue = (endColor.blue - startColor.blue) / p.life;
		p.colorDelta.alpha = (endColor.alpha - startColor.alpha) / p.life;
		
		float startA = config.rotationStart + config.rotationStartVariance *(RandomUtil.nextFloat() * 2 - 1);
		float endA = config.rotationEnd + config.rotationEndVariance *(RandomUtil.nextFloat() * 2 - 1);
		p.rotation = startA;
		p.rotationSpeed = (endA - startA) / p.life;
	}
	
	/**
	 * Sizes every buffer from config.maxParticles at construction: 8 vertex floats, 16 color
	 * floats, 6 indices and 8 UV floats per particle.
	 */
	private void initBuffers(){
		particles = new Particle[config.maxParticles];
		//Init mesh
		mesh = new MeshBuffers();
		//xy * 2 * 4 vertex
		mesh.vertices = new float[config.maxParticles * 4 * 2];
		mesh.normals = new float[config.maxParticles * 4 * 4];
		mesh.uploadVertices();
		mesh.uploadNormals();
		initIndices();
		initUvs();
		
		activeCount = 0;
		elapsed = 0;
	}
	
	private void initIndices(){
		if(mesh.indices == null){
			mesh.indices = new short[config.maxParticles * 6]; //a,b,c,d,c,b
		}
		
		// Quad i uses corners i*4 to i*4+3 as triangles (0,1,2) and (3,2,1), sharing corners 1 and
		// 2.
		for(short i = 0 ; i < config.maxParticles ; i++){
			//0,1,2,3
			mesh.indices[i * 6 + 0] = (short) (i * 4 + 0);
			mesh.indices[i * 6 + 1] = (short) (i * 4 + 1);
			mesh.indices[i * 6 + 2] = (short) (i * 4 + 2);
			
			mesh.indices[i * 6 + 3] = (short) (i * 4 + 3);
			mesh.indices[i * 6 + 4] = (short) (i * 4 + 2);
			mesh.indices[i * 6 + 5] = (short) (i * 4 + 1);
		}
		mesh.uploadIndices();
	}
	
	/**
	 * The same UVs serve every particle; this runs again after padding so each quad samples only
	 * the image region.
	 */
	private void initUvs(){
		if(mesh.texCoords == null){
			mesh.texCoords = new float[config.maxParticles * 4 * 2];
		}
	
		for(int i = 0 ; i < config.maxParticles ; i++){
			mesh.texCoords[i * 4 * 2 + 0] =  0; 
			mesh.texCoords[i * 4 * 2 + 1] =  0;
			mesh.texCoords[i * 4 * 2 + 2] =  textureScaleX; 
			mesh.texCoords[i * 4 * 2 + 3] =  0;
			mesh.texCoords[i * 4 * 2 + 4] =  0; 
			mesh.texCoords[i * 4 * 2 + 5] =  textureScaleY;
			mesh.texCoords[i * 4 * 2 + 6] =  textureScaleX; 
			mesh.texCoords[i * 4 * 2 + 7] =  textureScaleY;
		}
		
		mesh.uploadTexCoords();
	}
}
