/*
 * One Robolectric test that starts the app through AppTestSupport and waits for start-up
 * downloads. It then prints the text of the drawer and the content frame and renders the decor
 * view into a PNG. The finally block always stops the server, and stopping it also clears the host
 * setting.
 */
package com.music.multimedia;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.imusicforyoutube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.HostServer;

/**
 * Starts the app as its host does: the host stand-in server, the host setting pointed at it, then the
 * launcher activity. Prints what the screen shows and writes target/screen.png. Run: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        HostServer server = AppTestSupport.startHost();
        try {
            MainActivity activity = AppTestSupport.launch();
            // Three seconds of real time lets background loads post their results before the
            // screen is read.
            AppTestSupport.idle(3000);
            System.out.println("Title: " + activity.getActionBar().getTitle());
            System.out.println("Drawer:");
            print(activity.findViewById(R.id.left_drawer));
            System.out.println("List:");
            print(activity.findViewById(R.id.content_frame));
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, and native graphics mode makes draw
            // paint real pixels into it.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path opens only if a target directory exists under the working
            // directory.
            FileOutputStream out = new FileOutputStream("target/screen.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: target/screen.png");
        } finally {
            AppTestSupport.stopHost(server);
        }
    }

    /**
     * Depth-first walk that prints the text of every TextView, indented two spaces, in child
     * order.
     */
    private static void print(View view) {
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
