/*
 * Draws a string of digits and slashes from one horizontal strip cut into equal cells. Digits map
 * to cells 0 to 9 and '/' to cell 10, so text containing slashes needs a strip of at least 11
 * cells, as BagWindow's page label uses. setText stores the string and resizes the group so
 * callers can centre it by width.
 */
package net.garronex.cube;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ImageFont extends Group {
	private TextureRegion[] texs;
	private String num = "";
	private float fontWidth;
	private float fontHeight;
	float scale;

	public ImageFont(TextureRegion texture) {
		this(texture, 10, 1);
	}

	public ImageFont(TextureRegion texture, int numOfTex) {
		this(texture, numOfTex, 1);
	}

	public ImageFont(TextureRegion texture, float scale) {
		this(texture, 10, scale);
	}

	public ImageFont(TextureRegion texture, int numOfTex, float scale) {
		// Cuts the region into numOfTex cells of width regionWidth / numOfTex using integer
		// division; a 330 px strip with 11 cells gives 30 px glyphs.
		TextureRegion[][] textureRegion = texture.split((texture
				.getRegionWidth() / numOfTex), texture.getRegionHeight());
		texs = textureRegion[0];

		fontWidth = texs[0].getRegionWidth();
		fontHeight = texs[0].getRegionHeight();
		this.scale = scale;
		this.setSize(fontWidth * this.scale, fontHeight);
	}

	public void setText(String text) {
		this.num = text;
		// Width is the character count times the scaled glyph width, while the height stays
		// unscaled.
		this.setSize(fontWidth * this.num.length() * scale, fontHeight);
	}

	public int getIndex(String each) {
		int asc = getAsc(each);
		// Checks the first byte of the character against ASCII codes. '0' to '9' give 0 to 9, '/'
		// gives 10, and any other character falls back to cell 0, so it draws as a zero.
		if (asc >= 48 && asc <= 57) {
			return (asc - 48);
		} else if (asc == 47) {
			return 10;
		} else
			return 0;
	}

	public static int getAsc(String string) {
		byte[] bs = string.getBytes();
		return bs[0];
	}

	public static char backchar(int fist) {
		return (char) fist;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = this.getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Each glyph is placed fontWidth * scale further right but drawn at full fontWidth by
		// fontHeight, so a scale below 1 makes neighbouring glyphs overlap instead of shrinking
		// them.
		for (int i = 0; i < this.num.length(); i++) {
			batch.draw(texs[getIndex(this.num.substring(i, i + 1))], this
					.getX()
					+ (i * fontWidth * scale), this.getY(), fontWidth,
					fontHeight);

		}
	}
}
