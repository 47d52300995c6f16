/*
 * Collects every shown, non-empty TextView under the main screen's decor view, depth first, into
 * one newline-separated string. That string is polled until a line holding only digits appears,
 * and then printed. Native graphics mode lets decor.draw paint real pixels into the bitmap that is
 * saved.
 */
package com.velnoza.zyk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velnoza.zyk.server.CourseServer;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Run by Start: launches the manifest's launcher activity, runs the splash into the main screen,
 * prints the main screen's visible texts and saves a PNG of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

	@Test
	public void run() throws Exception {
		// The server must be up before the splash starts, since the splash and the main screen
		// request data from it.
		CourseServer.start();
		// The launcher class is read from the manifest. asSubclass throws if it is not an
		// Activity.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.velnoza.zyk");
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		Activity main = AppTest.next(splash);
		View decor = main.getWindow().getDecorView();
		// the home screen's sections arrive from the server stand-in with their video counts
		AppTest.until(() -> texts(decor, new StringBuilder()).toString().matches("(?s).*\n\\d+\n.*"));
		System.out.println("Main screen (" + main.getClass().getSimpleName() + "):\n" + texts(decor, new StringBuilder()));
		// The decor view already has its laid-out size; a zero width or height would make
		// createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bmp));
		// The path is relative to the working directory; the target folder must already exist, or
		// the stream cannot be opened.
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality argument has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/main-screen.png");
	}

	/**
	 * Parents come before their children, and children go in index order. EditTexts and Buttons
	 * are TextViews, so they count too. Views clipped fully off screen fail getGlobalVisibleRect
	 * and are left out. Returns the same builder it was given.
	 */
	private static StringBuilder texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
