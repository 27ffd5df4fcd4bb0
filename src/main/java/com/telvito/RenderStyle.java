package com.telvito;

/**
 * The slideshow styles. The ordinal is stored in preferences and intents, so the order stays;
 * RENDER_STYLE_RAND stays first, as a random style is drawn from the others.
 */
public enum RenderStyle {
	RENDER_STYLE_RAND(null, "random", 2),
	RENDER_STYLE_BASE("com.zenvefen.render2.SlideshowRenderer", "base", 1),
	RENDER_STYLE_GRID("com.zenvefen.scene.SceneRenderer", "grid", 2),
	RENDER_STYLE_ROTATE("com.zenvefen.pageflip.PageFlipRenderer", "rotate", 2),
	RENDER_STYLE_FLOW("com.zenvefen.slideshow.SlideRenderer", "flow", 1),
	RENDER_STYLE_MOSAIC("com.zenvefen.render.VideoRenderer", "wall", 1),
	RENDER_STYLE_KU3D(null, "ku3d", 2),
	RENDER_STYLE_GLASS(null, "glass", 2);

	public static final RenderStyle DEFAULT_STYLE = RENDER_STYLE_BASE;
	public static final RenderStyle RENDER_STYLE_DEFAULT = RENDER_STYLE_BASE;

	private final String className;
	private final String label;
	private final int minImageCount;

	RenderStyle(String className, String label, int minImageCount) {
		this.className = className;
		this.label = label;
		this.minImageCount = minImageCount;
	}

	/** The com.zenvefen.VideoRenderer that draws this style. */
	public String getClassName() {
		return className;
	}

	/** The style's name in the analytics events. */
	public String getLabel() {
		return label;
	}

	public int getMinImageCount() {
		return minImageCount;
	}
}
