/*
 * Runs the app once without a device, against a backend on a free local port, and reports the
 * first screen the launcher opens. The server address goes into Constant.serverUrl before the
 * launcher is built, so every request of the run goes to that backend. The launcher's first
 * started intent is rebuilt as a real, visible activity. Its view tree is then walked for texts
 * and drawn into a bitmap. The finally block stops the backend even if any step fails.
 */
package com.talnerel.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnerel.finance.backend.BackendServer;
import com.talnerel.finance.base.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program: the stand-in backend, then the launcher TalnerelActivity in Robolectric,
 * followed to the screen that it opens, whose texts are printed and whose picture is saved as
 * target/start.png. Run with: mvn test -Dtest=StartProgram
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

	@Test
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, which port() then reports.
		BackendServer backend = BackendServer.start(0);
		try {
			Constant.serverUrl = "http://127.0.0.1:" + backend.port() + "/";
			TalnerelActivity launcher = Robolectric.buildActivity(TalnerelActivity.class).setup().get();
			Intent[] next = new Intent[1];
			// The intent is stored inside the polling lambda, so the loop ends with it already in
			// hand.
			Idle.until(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
			Activity screen = Robolectric.buildActivity(type, next[0]).setup().visible().get();
			Idle.until(() -> true);

			System.out.println("Screen: " + type.getSimpleName());
			View root = screen.getWindow().getDecorView();
			printTexts(root);
			// The bitmap takes the decor view's laid-out size. The NATIVE graphics mode on the
			// class makes draw() render real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/start.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		} finally {
			backend.stop();
		}
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped along with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Texts are printed depth-first, in child order. Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
