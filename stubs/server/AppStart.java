/*
 * Drives the app's screens inside a Robolectric JVM rather than on a device. Each screen is built
 * and set up straight from its intent and then given a fixed wait. When a screen starts nothing,
 * the first row of its first visible non-empty list is tapped. The walk ends after eight screens,
 * at a class that cannot be loaded, or at MainActivity. The server is stopped even when a step
 * throws.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvitor.www.TestShop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (stands in for the phone and its launcher): starts the shop's stand-in server, opens the app from
 * the manifest's launcher intent and follows it as a first-time user would, up to MainActivity. Each screen goes to
 * target/screens/NAME.png and its visible texts to the console. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestShop.startServer();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = null;
            Activity shown = null;
            for (int step = 0; step < 8 && intent != null && intent.getComponent() != null; step++) {
                String name = intent.getComponent().getClassName();
                Class<? extends Activity> type;
                try {
                    type = Class.forName(name).asSubclass(Activity.class);
                } catch (ClassNotFoundException e) {
                    System.out.println("The screen " + name + " is not written yet: the app stops here.");
                    break;
                }
                activity = Robolectric.buildActivity(type, intent).setup().get();
                settle();
                if (name.endsWith(".MainActivity")) {
                    break;
                }
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent == null) {
                    ListView list = firstList(activity.getWindow().getDecorView());
                    if (list != null) {
                        show(activity);
                        shown = activity;
                        System.out.println("(tapping the first row)");
                        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
                        settle();
                        intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    }
                }
            }
            if (activity != shown) {
                show(activity);
            }
        } finally {
            TestShop.stopServer();
        }
    }

    /** Lets replies and images arrive: about 3 s of real time. */
    private static void settle() {
        int[] rounds = {0};
        TestShop.waitUntil(() -> ++rounds[0] > 250);
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView && v.isShown() && ((ListView) v).getCount() > 0) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(k));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void show(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(decor);
    }

    private static void printTexts(View v) {
        if (v instanceof TextView && v.isShown() && v.getGlobalVisibleRect(new Rect())
                && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                printTexts(((ViewGroup) v).getChildAt(k));
            }
        }
    }
}
