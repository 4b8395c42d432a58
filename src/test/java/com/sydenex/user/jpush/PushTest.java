/*
 * Runs the app's own login, main screen and settings screen under Robolectric, and reads the push
 * state back through JPushInterface. Push is stopped first so the test starts from a known state.
 * After login, the main screen must set the alias to the user's id and leave push running. Logging
 * out through the settings exit item and its confirm dialog must clear the alias, stop push and
 * empty the stored token.
 */
package com.sydenex.user.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import cn.jpush.android.api.JPushInterface;
import com.sydenex.user.App;
import com.sydenex.user.R;
import com.sydenex.user.main.ui.MainActivity;
import com.sydenex.user.main.ui.mine.SettingActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push follows the login: the main screen sets the user's id as the alias; logging out in settings stops push. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Test public void aliasOnLoginStoppedOnLogout() throws Exception {
        JPushUtil.INSTANCE.stopPush(RuntimeEnvironment.getApplication());
        App.login("13800000001", "123456");
        App.launch(MainActivity.class, new Intent());
        // Polls because the alias is set only some time after launch; the seeded user's id is 1.
        App.waitUntil(() -> "1".equals(JPushInterface.alias()));
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        SettingActivity settings = App.launch(SettingActivity.class, new Intent());
        App.click(settings.findViewById(R.id.tv_exit));
        // Confirms the logout dialog by its button text.
        App.answer("确定");
        assertNull(JPushInterface.alias());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertEquals("", com.sydenex.user.AppConfig.INSTANCE.getTOKEN());
    }
}
