/*
 * An Animation that, on each frame, turns the view through a Camera by the angle reached so far,
 * about the point (centerX, centerY).
 */
package com.hz.anmi;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns a view about the Y axis from fromDegrees to toDegrees around (centerX, centerY), pushed
 * depthZ away from the viewer.
 */
public class Rotate3D extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float depthZ;
	private final float centerX;
	private final float centerY;
	private final Camera camera = new Camera();

	public Rotate3D(float fromDegrees, float toDegrees, float depthZ, float centerX, float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.depthZ = depthZ;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle moves linearly between the two ends with the interpolated time: from 30 to 90
		// at 0.5 gives 60.
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();
		// The camera is saved and restored around its use, so each frame starts from a clear
		// camera and the turns do not add up.
		camera.save();
		camera.translate(0, 0, depthZ);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Moving the centre to the origin before the camera's turn, and back after it, makes the
		// turn happen about that centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
