/*
 * Runs one start of the host game. It prints the SDK's initialisation state and each line the
 * host's listeners logged, then writes the game's decor view as a PNG to target/start.png. NATIVE
 * graphics mode makes Robolectric draw real pixels, so the saved image shows the rendered screen.
 * It reuses SdkTestBase's setup and the StubServer it starts.
 */
package vlive.sdk.game;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the host game's MainActivity in Robolectric against the stand-in
 * server, prints the SDK's state and what the host's listeners received, and saves the screen as
 * target/start.png. Not part of `mvn -B test` (its name is not a test's): run it with
 * `mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun extends SdkTestBase {
    @Test
    public void start() throws Exception {
        startGame();
        System.out.println("[start] SDK state: " + VLiveSdkGame.getInstance().getStateInitializationSdk());
        // InitialiseTest.hostLog holds the lines the host's listeners recorded during startGame.
        for (String line : InitialiseTest.hostLog()) System.out.println("[start] host listener: " + line);
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size after setup; the view is drawn onto it
        // through a Canvas.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality value of 100 has no effect. compress must return
            // true, or the test fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("[start] screen saved: target/start.png");
    }
}
