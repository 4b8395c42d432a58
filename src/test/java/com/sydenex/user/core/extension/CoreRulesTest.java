/*
 * Checks the input helpers in ExtensionKt and the settings kept by AppConfig under Robolectric. A
 * failed check shows a toast and returns null, and lastToast reads the newest toast's text after
 * idling the main looper. The second test writes the token and shop id, then reads the token
 * straight from the app's SharedPreferences file as well as through the getters.
 */
package com.sydenex.user.core.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.widget.TextView;
import com.blankj.utilcode.util.Utils;
import com.sydenex.user.AppConfig;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The input checks forms rest on, and the settings kept through Preference. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreRulesTest {

    /**
     * Idles the main looper so that a toast shown through it is recorded, then reads the text from
     * the message view inside the toast's layout.
     */
    private static String lastToast() {
        ShadowLooper.idleMainLooper();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test public void inputChecksToastAndGiveNullWhenNothingIsGiven() {
        assertNull(ExtensionKt.checkInput("", "请输入手机号"));
        assertEquals("请输入手机号", lastToast());
        assertEquals("13800000000", ExtensionKt.checkInputOf("13800000000", "请输入手机号"));
        // -1 counts as nothing chosen: the result is null and a toast is shown, while a real id
        // such as 7 is returned boxed.
        assertNull(ExtensionKt.accessId(-1, "请选择收货地址"));
        assertEquals("请选择收货地址", lastToast());
        assertEquals(Integer.valueOf(7), ExtensionKt.accessId(7, "请选择收货地址"));
    }

    @Test public void preferenceKeepsTokenAndShopId() {
        // Initialises the utility library with the application before any setting is written.
        Utils.init(RuntimeEnvironment.getApplication());
        AppConfig.INSTANCE.setTOKEN("abc");
        AppConfig.INSTANCE.setSHOP_ID(12);
        // Reading the "user" file under key "token" shows that the setter saved the value, not
        // only kept it in memory.
        assertEquals("abc", RuntimeEnvironment.getApplication()
                .getSharedPreferences("user", Context.MODE_PRIVATE).getString("token", null));
        assertEquals("abc", AppConfig.INSTANCE.getTOKEN());
        assertEquals(12, AppConfig.INSTANCE.getSHOP_ID());
    }
}
