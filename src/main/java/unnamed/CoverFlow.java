/*
 * Gallery that draws each child ImageView with a 3D tilt. getChildStaticTransformation rotates a
 * child about the Y axis by how far its center lies from centerX, which onSizeChanged recomputes.
 * It also pushes tilted children deeper and fades them when unselectedAlpha is below 0.99.
 * pointToPosition hit-tests the selected item first and then works outward, so where children
 * overlap, the one found first wins.
 */
package unnamed;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;

public final class CoverFlow extends Gallery {
	public int maxAngle = 55;
	public int centerZ = -100;
	public int sideZ = -250;
	public Camera camera = new Camera();
	public float unselectedAlpha = 0.99f;

	public int centerX;
	public Rect tempRect;

	public CoverFlow(Context context) {
		super(context);
		setLayerType(ImageView.LAYER_TYPE_SOFTWARE, null);
		// Without this, the Gallery does not call getChildStaticTransformation for its children.
		setStaticTransformationsEnabled(true);
	}

	@Override
	public boolean getChildStaticTransformation(View child, Transformation transformation) {

		final int childLeft = child.getLeft();
		final int childCenter = childLeft + child.getWidth() / 2;
		final int childWidth = child.getWidth();
		float rotationAngle = 0.0f;

		transformation.clear();
		transformation.setTransformationType(Transformation.TYPE_BOTH);

		if (childCenter == centerX) rotationAngle = 0.0f;
		else {
			// The angle scales with the offset in half-widths: with width 200 and a center 50 px
			// left of centerX, (50/200)*2*55 = 27.5 degrees. Beyond half a width the angle clamps
			// to plus or minus maxAngle.
			rotationAngle = (float) (centerX - childCenter) / childWidth * 2.0f * maxAngle;
			rotationAngle = Math.max(Math.min(rotationAngle, maxAngle), -maxAngle);
		}

		// Each child must be an ImageView with a drawable, because the cast and the intrinsic size
		// lookups depend on it.
		ImageView iv = (ImageView) child;
		camera.save();
		final Matrix imageMatrix = transformation.getMatrix();
		final int h = iv.getDrawable().getIntrinsicHeight();
		final int w = iv.getDrawable().getIntrinsicWidth();

		final float rotate = Math.abs(rotationAngle);
		float z;
		if (rotationAngle != 0.0f) z = sideZ;
		else z = centerZ;
		z = -z;
		// The net depth is rotate * z / maxAngle. A centered child gives 0, and a 27.5-degree tilt
		// gives 27.5*250/55 = 125. A fully clamped tilt skips the next step and stays at 250.
		camera.translate(0.0f, 0.0f, z);

		// As the angle of the view gets less, zoom in
		if (rotate < maxAngle) camera.translate(0.0f, 0.0f, -z + rotate * (z / maxAngle));

		camera.rotateY(rotationAngle);
		camera.getMatrix(imageMatrix);
		// The pre and post translations make the rotation pivot around the drawable's center
		// instead of its top-left corner.
		imageMatrix.preTranslate(-(w / 2f), -(h / 2f));
		imageMatrix.postTranslate((w / 2f), (h / 2f));
		camera.restore();

		// Alpha runs linearly from 0.99 at zero tilt down to unselectedAlpha at maxAngle; with 0.5
		// and a 27.5-degree tilt it is 0.5+0.49*0.5 = 0.745.
		if (unselectedAlpha != 0.99f) transformation.setAlpha(unselectedAlpha + (.99f - unselectedAlpha) * ((maxAngle - Math.abs(rotationAngle)) / maxAngle));

		return true;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Midpoint of the content area, not counting padding.
		centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2;
	}

	/**
	 * Returns the position of the visible item under the point, checking the
	 * selected item first and then its neighbours outward on both sides.
	 */
	@Override
	public int pointToPosition(int x, int y) {

		int count = getChildCount();
		// Returns -1 when there are no children, and the check below returns -1 when there is no
		// selection.
		if (count <= 0) return -1;
		if (null == tempRect) tempRect = new Rect();

		final int selectedItemPosition = getSelectedItemPosition();
		if (selectedItemPosition < 0) return -1;
		// getChildAt takes indices relative to the first visible item, so adapter positions are
		// shifted before every hit test.
		final int selectedItemRelativePosition = selectedItemPosition - getFirstVisiblePosition();

		if (isPointInChild(selectedItemRelativePosition, tempRect, x, y)) return selectedItemPosition;

		final int lastPosition = getLastVisiblePosition();

		int leftItemRelativePosition = selectedItemPosition - 1;
		int rightItemRelativePosition = selectedItemPosition + 1;

		int returnPosition = -1;

		while (true) {
			// Stops once both directions have moved past the visible range.
			if (leftItemRelativePosition < getFirstVisiblePosition() && rightItemRelativePosition > lastPosition) break;

			if (leftItemRelativePosition >= getFirstVisiblePosition()) {
				if (isPointInChild(leftItemRelativePosition - getFirstVisiblePosition(), tempRect, x, y)) {
					returnPosition = leftItemRelativePosition;
					break;
				}
				leftItemRelativePosition--;
			}
			if (rightItemRelativePosition <= lastPosition) if (isPointInChild(rightItemRelativePosition - getFirstVisiblePosition(), tempRect, x, y)) {
				returnPosition = rightItemRelativePosition;
				break;
			}
			rightItemRelativePosition++;
		}

		return returnPosition;
	}

	/**
	 * Sets the alpha of unselected items, clamped to 0.0 to 0.99.<br>
	 * <b>default:</b> (float) 0.99
	 *
	 * @param unselectedAlpha The float value of alpha between 0.0 to 0.99.
	 */
	@Override
	public void setUnselectedAlpha(float unselectedAlpha) {
		if (unselectedAlpha > 0.99f) unselectedAlpha = 0.99f;
		if (unselectedAlpha < 0.0f) unselectedAlpha = 0.0f;
		this.unselectedAlpha = unselectedAlpha;
	}

	/**
	 * Also fills rect with the child's hit rectangle as a side effect.
	 */
	public final boolean isPointInChild(int relativePositionFromFirstVisible, Rect rect, int x, int y) {

		View child = getChildAt(relativePositionFromFirstVisible);
		// Invisible or gone children never count as hit.
		if (null == child || View.VISIBLE != child.getVisibility()) return false;

		child.getHitRect(rect);

		if (rect.contains(x, y)) return true;

		return false;
	}
}
