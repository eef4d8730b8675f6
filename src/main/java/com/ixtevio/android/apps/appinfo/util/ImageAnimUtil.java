/*
 * Cross-fades images in an ImageView with a two-layer TransitionDrawable, either between two given
 * drawables or from a transition drawable resource set as the view's background.
 */
package com.ixtevio.android.apps.appinfo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

public class ImageAnimUtil {

	 public static void transitionDrawables(Context context, ImageView imageView,
			Drawable drawable0, Drawable drawable1, int trxDurationMsec) {
		// Both drawables are first turned into bitmaps so they can be rewrapped as BitmapDrawables
		// tied to this context's resources.
		Bitmap bitmap0 = ImageUtils.toBitmap(drawable0);
		Bitmap bitmap1 = ImageUtils.toBitmap(drawable1);
		transitionBitmaps(context, imageView, bitmap0, bitmap1, trxDurationMsec);
	}

	private static void transitionBitmaps(Context context, ImageView imageView,
			Bitmap bitmap0, Bitmap bitmap1, int trxDurationMsec) {
		BitmapDrawable image1 = new BitmapDrawable(context.getResources(),
				bitmap0);
		BitmapDrawable image2 = new BitmapDrawable(context.getResources(),
				bitmap1);
		Drawable[] layers = { image1, image2 };
		// Layer order matters: startTransition fades from the first layer to the second over the
		// given milliseconds.
		TransitionDrawable transitionDrawable = new TransitionDrawable(layers);
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(trxDurationMsec);
	}

	public static void setBackgroundTransition(Context context, ImageView imageView, int resourceId, 
			int trxDurationMsec) {
		// The resource must inflate to a TransitionDrawable, or the cast below throws
		// ClassCastException.
		imageView.setBackgroundResource(resourceId);
		((TransitionDrawable)imageView.getBackground()).startTransition(trxDurationMsec);
	}

}
