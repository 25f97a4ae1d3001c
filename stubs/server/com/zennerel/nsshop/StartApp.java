// The README's start command, not a test: starts the stand-in servers, launches the app from the
// manifest's launcher activity under Robolectric, lets the popular list load, saves a picture of the
// main window to target/main-window.png and prints the titles the popular tab shows.
package com.zennerel.nsshop;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;


import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Activity main = launch();
        waitUntil("popular list", () -> CustomApplication.getInstance().getDate_spec().size() > 0);
        ListView popular = (ListView) main.findViewById(R.id.list_2);
        waitUntil("popular rows", () -> popular.getAdapter() != null && popular.getAdapter().getCount() > 0);
        waitUntil("loading overlay gone", () -> main.findViewById(R.id.loading_view).getVisibility() == View.GONE);

        View window = main.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/main-window.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-window.png");

        ListAdapter rows = popular.getAdapter();
        System.out.println("Popular tab:");
        for (int i = 0; i < rows.getCount(); i++) {
            View row = rows.getView(i, null, popular);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText());
        }
    }
}
