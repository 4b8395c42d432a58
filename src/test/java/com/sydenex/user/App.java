package com.sydenex.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.sydenex.user.api.UserApi;
import com.sydenex.user.core.Initial;
import com.sydenex.user.core.RetrofitClient;
import com.sydenex.user.core.network.CommonData;
import com.sydenex.user.main.bean.UserBean;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import kotlinx.coroutines.Deferred;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import shopserver.ShopServer;

/** Test harness: the shop server, the app's own login, and a user's hands on the screens (Robolectric, paused looper). */
public final class App {
    /**
     * Kept for as long as Robolectric keeps the same Application, which means within one test.
     */
    private static ShopServer server;
    private static Application serverApp;

    private App() {
    }

    /** A fresh shop server for this test (as the JVM's proxy) and what SplashActivity.init sets up for requests; clean app state. */
    public static ShopServer server() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A second call in the same test returns the running server and keeps any state set since.
        if (serverApp == app) return server;
        // The previous test's server is stopped before a new one takes over as proxy.
        if (server != null) server.stop();
        server = ShopServer.startAsProxy();
        serverApp = app;
        // commit() writes synchronously, so the app reads cleared prefs from its first access.
        for (String prefs : new String[] {"user", "first"}) app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        AppConfig.INSTANCE.setCONFIG(null);
        AppConfig.INSTANCE.setUSER(null);
        AppConfig.INSTANCE.setIS_LOGIN(false);
        AppConfig.INSTANCE.setLAT(0);
        AppConfig.INSTANCE.setLNG(0);
        Initial.INSTANCE.init(app, "https://www.shop-host.example/");
        return server;
    }

    /** Logs in through the app's UserApi and stores the user as BaseLoginActivity.saveUserInfo2Activity does. */
    public static UserBean login(String mobile, String password) throws Exception {
        server();
        Deferred<CommonData<UserBean>> call = RetrofitClient.Companion.getInstance().create(UserApi.class).loginAsync(mobile, password, "1");
        // If the call is still open after 10 s, getCompleted throws, and that exception is the
        // timeout failure.
        long end = System.currentTimeMillis() + 10_000;
        while (!call.isCompleted() && System.currentTimeMillis() < end) Thread.sleep(5);
        CommonData<UserBean> answer = call.getCompleted();
        // The server's message is the failure text when the code is not 200.
        assertEquals(answer.getMessage(), 200, answer.getCode());
        UserBean user = answer.getData();
        AppConfig.INSTANCE.setTOKEN(user.getToken());
        AppConfig.INSTANCE.setIM_TOKEN(user.getRongcloud_token());
        AppConfig.INSTANCE.setPHONE(user.getMobile());
        AppConfig.INSTANCE.setSHOP_ID(user.getShop_id());
        AppConfig.INSTANCE.setIS_LOGIN(true);
        return user;
    }

    /** Builds the activity from the intent and takes it to resumed, as Android starts a screen, then runs what is due. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes it through create, start, resume and visible.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Pumps the main looper (its clock running on) while network threads answer, until done holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(5);
            // Moving the clock on by 10 ms lets delayed posts such as timers and splash delays
            // come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        idle();
    }

    /** The next activity the app started, as an intent (not launched; the system's permission dialogs left out), or null. */
    public static Intent started(Activity from) {
        Intent intent;
        do intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** The next activity the app started, built and resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = started(from);
        assertNotNull("no activity was started", intent);
        return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Answers the screen's last permission request as the user would on the system dialog. */
    public static void permit(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no permission was requested", request);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting updates the app's permission state, so later permission checks agree with the
        // answer.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** Taps a view the user can see. */
    public static void click(View view) {
        // Failing on hidden views keeps tests to what a user could actually tap.
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        idle();
    }

    /** Types the text into the screen's field. */
    public static void type(Activity in, int id, String text) {
        ((EditText) in.findViewById(id)).setText(text);
    }

    /** Taps the shown text (in an activity, a dialog or a view): a list row through its list, else the nearest view that takes a tap. */
    public static void tap(Object in, String text) {
        View view = viewWithText(in, text);
        // Text inside a list row is usually not clickable itself; row clicks go to the
        // AdapterView's item listener, so the row's position is passed to it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int at = list.getPositionForView(view);
                list.performItemClick(view, at, list.getItemIdAtPosition(at));
                idle();
                return;
            }
            view = (View) view.getParent();
        }
        click(view);
    }

    /** Taps the text in the dialog shown last. */
    public static void answer(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        tap(dialog, text);
    }

    /** The first shown view of an activity's or dialog's window (or under a view) whose text is exactly this. */
    public static TextView viewWithText(Object of, String text) {
        TextView found = find(root(of), text);
        assertNotNull("no view shows " + text, found);
        return found;
    }

    private static TextView find(View view, String text) {
        // Hidden subtrees are skipped, so a match is always on screen.
        if (!view.isShown()) return null;
        // contentEquals also matches styled or spanned text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first field of an activity's or dialog's window, or under a view. */
    public static EditText field(Object of) {
        return firstField(root(of));
    }

    private static EditText firstField(View view) {
        // Unlike find, this checks no visibility, so a hidden field can be returned.
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstField(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The text of the last toast shown, or null. */
    public static String lastToast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no plain text, so the text is read from its view.
        return text != null && !text.isEmpty() ? text : text(toast.getView()).trim();
    }

    /** The visible text (texts, and hints of empty fields) of an activity's or dialog's window, or of a view, one per line. */
    public static String text(Object of) {
        StringBuilder out = new StringBuilder();
        collect(root(of), out);
        return out.toString();
    }

    private static View root(Object of) {
        return of instanceof Activity ? ((Activity) of).getWindow().getDecorView()
                : of instanceof Dialog ? ((Dialog) of).getWindow().getDecorView() : (View) of;
    }

    private static void collect(View view, StringBuilder out) {
        // Checks only the view's own visibility; a hidden parent has already stopped the
        // recursion.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence s = tv.getText().length() == 0 && tv instanceof EditText ? tv.getHint() : tv.getText();
            if (s != null && s.length() > 0) out.append(s).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Writes the activity's window as target/NAME.png (pixels need @GraphicsMode(NATIVE) on the test). */
    public static File shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero size, so the window must already be laid out, as launch
        // leaves it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist; Maven creates it.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Runs what is due on the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
