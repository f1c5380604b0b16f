/*
 * The README's start command: starts the game-server stand-in, starts the launcher under
 * Robolectric, lets it run, then writes what the screen shows under target/: screen.png (the
 * window) and screen.txt (the texts of its views). Not part of the test suite.
 */
package com.welberel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/**
 * NATIVE graphics mode makes draw() render real pixels into the bitmap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		GameServer.start(GameServer.DEFAULT_PORT);
		try {
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Thirty rounds of a 100 ms sleep and a looper idle give the launcher about 3 s of
			// real time for its background work.
			for (int i = 0; i < 30; i++) {
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idle();
			}
			View root = activity.getWindow().getDecorView();
			// The decor view is measured and laid out at exactly 480 by 800, so it fills the
			// bitmap of the same size.
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// Paths are relative to the working directory, and the target folder must already
			// exist.
			try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
			}
			try (PrintWriter text = new PrintWriter("target/screen.txt")) {
				writeTexts(root, text);
			}
		} finally {
			// Stopped in finally, so the port is freed even if rendering or writing fails.
			GameServer.stop();
		}
	}

	private static void writeTexts(View view, PrintWriter out) {
		// Writes only TextViews whose own visibility is VISIBLE, each as its class's simple name
		// and its text, depth first.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				writeTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
