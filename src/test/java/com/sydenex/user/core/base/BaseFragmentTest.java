/*
 * Drives BaseFragment and CommonPagerAdapter under Robolectric on a plain FragmentActivity. Page
 * counts every initData call, and its lazy field is what isLazy returns, so a test picks eager or
 * lazy loading before the page is attached. The first test adds an eager page straight to the
 * content view and counts its loads once the main looper is drained. The second test puts the
 * adapter on a ViewPager and checks that setNewData changes which page is visible.
 */
package com.sydenex.user.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.sydenex.user.R;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A page fragment's first load, and the pages of CommonPagerAdapter when its list changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseFragmentTest {
    /**
     * Test page: loads counts initData calls, and lazy is returned from isLazy, so a test sets
     * lazy before adding the page.
     */
    public static class Page extends BaseFragment {
        int loads;
        boolean lazy = true;

        @Override public int getLayoutId() { return R.layout.item_flow; }

        @Override protected boolean isLazy() { return lazy; }

        @Override protected void initData() { loads++; }
    }

    @Test public void aNonLazyFragmentLoadsOnce() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Page eager = new Page();
        eager.lazy = false;
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, eager).commitNow();
        // Drains work posted to the main thread, so a load that was posted rather than run inline
        // has happened before the count is read; the assertion rules out both zero and two loads.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, eager.loads);
    }

    @Test public void newPagesReplaceTheOldOnes() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ViewPager pager = new ViewPager(host);
        // The pager needs a real view id because its pages are added into it by container id;
        // generateViewId gives a unique one.
        pager.setId(View.generateViewId());
        host.setContentView(pager);
        CommonPagerAdapter adapter = new CommonPagerAdapter(host.getSupportFragmentManager());
        Page first = new Page(), second = new Page();
        pager.setAdapter(adapter.addData(first, "全部"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isVisible());
        // Both new lists hold one entry, so the single page is swapped for second rather than a
        // page being appended.
        adapter.setNewData(Collections.singletonList(second), Collections.singletonList("待付款"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isVisible());
        assertTrue(second.isVisible());
    }
}
