/*
 * Replaces a view's background with a rounded rectangle, taking each corner radius in dp and
 * converting it with DisplayUtil.dpToPx.
 */
package app.device;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ViewStyle {
	public static void setRoundedBackground(View view, float topLeft, float topRight, float bottomRight, float bottomLeft) {
		Drawable drawable = view.getBackground();

		//get color
		int color = Color.WHITE;
		// Only a plain ColorDrawable keeps its color; any other background, or none, becomes
		// white.
		if (drawable instanceof ColorDrawable) {
			ColorDrawable colorDrawable = (ColorDrawable)drawable;
			color = colorDrawable.getColor();
		}

		//new drawable
		GradientDrawable gradientDrawable = new GradientDrawable();
		gradientDrawable.setShape(GradientDrawable.RECTANGLE);

		//set color
		gradientDrawable.setColor(color);

		//set radius
		topLeft = DisplayUtil.dpToPx(topLeft);
		topRight = DisplayUtil.dpToPx(topRight);
		bottomRight = DisplayUtil.dpToPx(bottomRight);
		bottomLeft = DisplayUtil.dpToPx(bottomLeft);

		// GradientDrawable takes eight values, an x and y radius per corner, clockwise from
		// top-left, so each corner gets equal radii.
		gradientDrawable.setCornerRadii(new float[] {
				topLeft, topLeft,
				topRight, topRight,
				bottomRight, bottomRight,
				bottomLeft, bottomLeft,
		});

		//new background
		view.setBackground(gradientDrawable);
	}
}
