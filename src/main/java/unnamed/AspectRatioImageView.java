/*
 * Sizes an image view to follow its drawable's aspect ratio. With no drawable, or one reporting a
 * zero intrinsic side, standard ImageView measuring applies. Otherwise onMeasure derives the free
 * side from the constrained one and hands both to setMeasuredSize, which subclasses can override.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioImageView extends AppCompatImageView {
	public AspectRatioImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Throwable exception) {
        }
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable localDrawable = getDrawable();

		if (localDrawable == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int drawableHeight = localDrawable.getIntrinsicHeight();
			int drawableWidth = localDrawable.getIntrinsicWidth();

            // A zero intrinsic side leaves no usable ratio, so default measurement is used.
            if (drawableHeight == 0 || drawableWidth == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
                int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);

                // With the width fixed, height = width * h / w, capped at the width. For example, a
                // width of 300 and a 200x100 drawable give 150, and a 100x400 drawable gives 1200,
                // capped to 300.
                if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
                    setMeasuredSize(widthSize, Math.min((int) Math.ceil((float) widthSize * drawableHeight / drawableWidth), widthSize),
                            widthMode, heightMode);
                } else if (widthMode != View.MeasureSpec.EXACTLY && heightMode == View.MeasureSpec.EXACTLY) {
                    // With the height fixed, width = height * w / h, capped at the height. For
                    // example, a height of 300 with a 200x100 drawable gives 600, capped to 300,
                    // while a 100x400 drawable gives 75.
                    setMeasuredSize(Math.min(heightSize, (int) Math.ceil((float) heightSize * drawableWidth / drawableHeight)), heightSize,
                            widthMode, heightMode);
                } else if (widthMode == View.MeasureSpec.UNSPECIFIED && heightMode == View.MeasureSpec.UNSPECIFIED) {
                    // With neither side constrained, both sides become the drawable's smaller
                    // intrinsic side; for example, a 200x100 drawable gives 100x100.
                    widthSize = Math.min(drawableHeight, drawableWidth);
                    setMeasuredSize(widthSize, Math.min(drawableHeight, widthSize), widthMode, heightMode);
                } else {
                    if (drawableWidth >= drawableHeight) {
                        heightSize = Math.min((int) Math.ceil((float) widthSize * drawableHeight / drawableWidth), widthSize);
                    } else {
                        widthSize = Math.min(heightSize, (int) Math.ceil((float) heightSize * drawableWidth / drawableHeight));
                    }

                    setMeasuredSize(widthSize, heightSize, widthMode, heightMode);
                }
            }
        }
    }

    /**
     * Used to override how settings measured size.
     */
    public void setMeasuredSize(int width, int height, int widthMode, int heightMode) {
        setMeasuredDimension(width, height);
    }
}
