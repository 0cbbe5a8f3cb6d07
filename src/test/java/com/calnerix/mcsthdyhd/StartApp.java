/*
 * Starts the classroom server from the bundled JSON data, creates the app from the manifest and
 * opens its launcher activity, as a single test. It then prints the login screen's visible texts
 * and saves a drawing of it to target/login.png. Native graphics mode and the fixed screen
 * qualifiers give the window a real size, so the drawn bitmap is not empty. The finally block
 * stops the server even when drawing or writing the file fails.
 */
package com.calnerix.mcsthdyhd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnerix.mcsthdyhd.activity.LoginActivity;
import com.calnerix.stub.ClassroomServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (README): the stand-in server starts, the host
 * creates the app from the manifest and launches its launcher activity; the login screen's texts
 * are printed and the screen is saved as target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ClassroomServer server = ClassroomServer.start("stubs/classroom.json");
		try {
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.calnerix.mcsthdyhd");
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
			// Runs the main looper's pending work so the screen is complete before its texts are
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			View screen = login.getWindow().getDecorView();
			System.out.println("Started " + RuntimeEnvironment.getApplication().getClass().getName() + ", showing "
					+ login.getClass().getSimpleName() + ":");
			printTexts(screen);
			// The decor view only has a size after the layout pass in setup; ARGB_8888 keeps full
			// colour and alpha.
			Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			// The path is relative to the working directory, and the target directory must already
			// exist for the stream to open.
			File png = new File("target/login.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Saved the screen to " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	/**
	 * Walks the view tree depth-first and prints each shown TextView's text, or its hint in
	 * brackets when the text is empty. isShown also checks the ancestors, so nothing inside a
	 * hidden group is printed even though the walk still visits it.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			System.out.println("  " + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
