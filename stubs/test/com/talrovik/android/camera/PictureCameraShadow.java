package com.talrovik.android.camera;

import android.hardware.Camera;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Stands in for the phone's camera sensor under Robolectric: a picture taken is a 320x240 JPEG of
 * one grey colour (Robolectric's own camera shadow hands the callbacks an empty array), and a
 * camera that is open and not released cannot be opened again.
 */
@Implements(Camera.class)
public class PictureCameraShadow extends ShadowCamera {

	@RealObject
	private Camera camera;

	/** The camera opened and not yet released: as on a phone, no one else can open it meanwhile. */
	private static Camera held;

	@Implementation
	protected static Camera open() {
		if (held != null)
			throw new RuntimeException("Fail to connect to camera service");
		held = ShadowCamera.open();
		return held;
	}

	@Implementation
	@Override
	protected void release() {
		super.release();
		if (held == camera)
			held = null;
	}

	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
			Camera.PictureCallback jpeg) {
		if (shutter != null)
			shutter.onShutter();
		if (jpeg != null)
			jpeg.onPictureTaken(picture(), camera);
	}

	static byte[] picture() {
		BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 320; x++)
			for (int y = 0; y < 240; y++)
				image.setRGB(x, y, Color.GRAY.getRGB());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "jpg", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}
}
