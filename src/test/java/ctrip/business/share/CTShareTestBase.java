/*
 * Gives every share test a freshly initialized app, a FragmentActivity host, a default model and a
 * listener that records each result.
 */
package ctrip.business.share;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import ctrip.base.AppInitializer;

/** What the share tests share: the started app, a host activity, a model and a listener keeping the results. */
public abstract class CTShareTestBase {
    /**
     * The link has no query, so models append "?s_guid=".
     */
    static final String LINK = "https://m.ctrip.com/food/1";
    FragmentActivity activity;
    final List<Object[]> results = new ArrayList<>();
    /**
     * Each callback adds one {result, type, message} array. JUnit makes a new instance per test,
     * so each test starts with an empty list.
     */
    final CTShare.CTShareResultListener listener = (r, t, m) -> results.add(new Object[]{r, t, m});

    @Before
    public void setUp() {
        AppInitializer.initAll(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(FragmentActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sleep() {
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    CTShareModel model() {
        // The trailing space means text channels produce "Try this. " + link. The null image means
        // no download.
        return new CTShareModel("Dinner", "Try this. ", LINK, (String) null);
    }
}
