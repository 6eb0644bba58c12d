/*
 * Blurs images loaded by Glide: it shrinks each bitmap to 40% and runs RenderScript's intrinsic
 * blur over the result, so the output is smaller than the input. One static RenderScript context
 * is shared by all instances, and every instance compares equal.
 */
package indian.plusone.phone.launcher.thstore.asset;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * BitmapTransformation to blur bitmaps
 */
public class BlurBitmapTransform extends BitmapTransformation {


	/**
	 * Scaling first makes the blur cheaper and wider relative to the image, e.g. 1000x500 becomes
	 * 400x200.
	 */
	private static final float BITMAP_SCALE = 0.4f;
	/**
	 * Measured in pixels of the scaled bitmap; ScriptIntrinsicBlur accepts radii above 0 and up to
	 * 25.
	 */
	private int radius=20;

	private static RenderScript rs;
	private Context context;

	/**
	 * One RenderScript context is created on first use and shared by every transform instance.
	 */
	public BlurBitmapTransform(Context context) {
		this.context = context;
		if (rs == null)
			rs = RenderScript.create(context);
	}

	@Override
	public Bitmap transform(BitmapPool pool, Bitmap bitmap, int outWidth, int outHeight) {

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		int scaledWidth = Math.round(width * BITMAP_SCALE);
		int scaledHeight = Math.round(height * BITMAP_SCALE);
		// The ARGB_8888 copy matches the four-byte U8_4 element the blur script is created with.
		Bitmap inputBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		inputBitmap = Bitmap.createScaledBitmap(inputBitmap, scaledWidth, scaledHeight, false);

		// Create another bitmap that will hold the results of the filter.
		Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

		// Allocate memory for Renderscript to work with
		ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		// The allocations wrap the bitmaps; copyTo afterwards writes the blurred pixels back into
		// outputBitmap.
		Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
		Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
		intrinsicBlur.setRadius(radius);
		intrinsicBlur.setInput(tmpIn);
		intrinsicBlur.forEach(tmpOut);
		tmpOut.copyTo(outputBitmap);
		tmpIn.destroy();
		tmpOut.destroy();
		intrinsicBlur.destroy();
		inputBitmap.recycle();
		return  outputBitmap;
	}

	@Override
	public void updateDiskCacheKey(MessageDigest messageDigest) {
	}

	/**
	 * Every instance is equal and hashCode is a constant, so Glide treats any two of these
	 * transforms as the same transformation.
	 */
	@Override
	public boolean equals(Object o) {
		return o instanceof BlurBitmapTransform;
	}

	@Override
	public int hashCode() {
		return BlurBitmapTransform.class.getName().hashCode();
	}
}
