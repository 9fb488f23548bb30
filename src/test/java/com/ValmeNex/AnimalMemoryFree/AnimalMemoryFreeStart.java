package com.ValmeNex.AnimalMemoryFree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app here, where Robolectric is the device: it builds and resumes the real
 * AnimalMemoryFree activity, then does only what a device's window system and sound hardware do.
 * It hands the game view a surface, lets the game's own thread draw, and writes the frame to
 * target/screen.png. Not a test: it asserts nothing and stays out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class AnimalMemoryFreeStart {

	/** How long each sound plays on this stand-in for a device. */
	static final int SOUND_MS = 200;

	/** A surface backed by a bitmap: each posted frame is copied into screen. */
	static class BitmapSurface implements SurfaceHolder {

		final Bitmap back;
		final Bitmap screen;
		int frames = 0;

		BitmapSurface(int width, int height) {
			back = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			screen = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}

		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		public Canvas lockCanvas(Rect dirty) {
			try {
				// A device hands out a canvas once a frame.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return new Canvas(back);
		}

		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			new Canvas(screen).drawBitmap(back, 0, 0, null);
			frames++;
			notifyAll();
		}

		/** Waits, at most 5 s, until n more frames are posted. */
		synchronized void awaitFrames(int n) throws InterruptedException {
			int until = frames + n;
			long end = System.nanoTime() + 5_000_000_000L;
			while (frames < until && System.nanoTime() < end) {
				wait(100);
			}
		}

		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Surface getSurface() { return null; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, back.getWidth(), back.getHeight()); }
	}

	/** Hands the activity's game view a surface of its size, as a device's window system does. */
	static BitmapSurface show(AnimalMemoryFree activity) throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		AnimalMemoryFreeView view = (AnimalMemoryFreeView) activity.findViewById(R.id.animalMemory);
		BitmapSurface surface = new BitmapSurface(view.getWidth(), view.getHeight());
		view.surfaceCreated(surface);
		view.surfaceChanged(surface, PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		surface.awaitFrames(2);
		return surface;
	}

	@Test
	public void start() throws Exception {
		AnimalMemoryFree activity = Robolectric.buildActivity(AnimalMemoryFree.class).setup().get();
		BitmapSurface surface = show(activity);
		synchronized (surface) {
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				surface.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		AnimalMemoryFreeView view = (AnimalMemoryFreeView) activity.findViewById(R.id.animalMemory);
		view.surfaceDestroyed(surface);
	}
}
