/*
 * Binds one group-buy row holder twice, first with 100 seconds left and then with 50, as happens
 * when a recycled row is reused. The adapter keeps its CountDownTimers in a list that the test
 * reads through getMCountDownTimerList. The test reads the platform timer's private cancelled flag
 * by reflection to check that the first timer was stopped when the row was bound again.
 */
package com.sydenex.user.main.adapter.activies;

import static org.junit.Assert.assertTrue;

import android.os.CountDownTimer;
import android.view.View;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.sydenex.user.R;
import com.sydenex.user.main.bean.GroupUserBean;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A group-buy row that the list binds again to another group (it was scrolled and recycled) counts that group down alone. */
@RunWith(RobolectricTestRunner.class)
public class GroupUserAdapterTest {
    @Test public void aReboundRowStopsTheEarlierCountdown() throws Exception {
        GroupUserAdapter adapter = new GroupUserAdapter();
        BaseViewHolder row = new BaseViewHolder(View.inflate(RuntimeEnvironment.getApplication(), R.layout.item_group_users, null));
        for (int seconds : new int[] {100, 50}) {
            // The same holder each time; only yutime differs, so the second bind has to stop the
            // countdown started by the first.
            adapter.convert(row, new Gson().fromJson("{\"user_avatar\":\"\",\"user_nickname\":\"张小明\",\"yipin_num\":\"1\",\"total\":\"2\","
                    + "\"yutime\":" + seconds + "}", GroupUserBean.Data.class));
        }
        // CountDownTimer offers no public getter for its cancelled state, so reflection reads the
        // field directly.
        Field cancelled = CountDownTimer.class.getDeclaredField("mCancelled");
        cancelled.setAccessible(true);
        // Index 0 is the timer started by the first bind.
        assertTrue(cancelled.getBoolean(adapter.getMCountDownTimerList().get(0)));
    }
}
