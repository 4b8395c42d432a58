/*
 * Wraps the single child declared in XML and shows one of four states: the content (success), an
 * empty view, an error view or a loading spinner. Placeholder views are built in code the first
 * time they are needed and added as extra children. After that they are only shown or hidden
 * through visibility. setStatus ignores a repeated status and passes new ones to changeStatus,
 * which hides everything and then reveals one view. Custom placeholders must be set before the
 * first status change. Tapping the built-in error view switches to loading and calls ReLoad on the
 * StatusChangeListener, if one is set.
 */
package com.sydenex.user.core.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SpanUtils;
import com.sydenex.user.core.R;

public class ViewStatusManager extends FrameLayout {

    //status
    public enum ViewStatus {error, empty, success, loading}

    /**
     * Stays null until the first setStatus; setStatusView depends on that null to allow custom
     * views.
     */
    private ViewStatus mCurrentStatus;
    /**
     * Animates this layout's alpha from 1 to 0; it is built in init.
     */
    private ValueAnimator mValueAnimator;
    private int translateDuration = 400;
    private StatusChangeListener mStatusChangeListener;
    /**
     * contentView is the child from XML; the other three stay null until first shown, pre-built or
     * replaced by a custom view.
     */
    private View contentView, errorView, emptyView, loadingView;


    public ViewStatusManager(@NonNull Context context) {
        this(context, null);
    }

    public ViewStatusManager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewStatusManager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor preview, init is skipped, so the animator is never built there.
        if (isInEditMode()) {
            return;
        }
        init();
    }


    // 执行状态UI切换
    private void changeStatus(ViewStatus status) {
        // Recorded first, so getStatus already reports the new state while the views are being
        // switched.
        mCurrentStatus = status;
        // 初始化界面，全部隐藏
        showErrorView(false);
        showEmptyView(false);
        showLoadingView(false);
        // Needs contentView from onFinishInflate, so statuses can only be set after inflation.
        contentView.setVisibility(GONE);
        switch (status) {
            case success:
                contentView.setVisibility(VISIBLE);
                break;

            case empty:
                showEmptyView(true);
                break;

            case error:
                showErrorView(true);
                break;

            case loading:
                showLoadingView(true);
                break;
            default:
                break;
        }
    }

    // 初始化空布局
    private View drawEmptyView() {
        // A full-size vertical layout centring an image over a text line.
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.mipmap.icon_nodata);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setText("当前无数据");
        // This id is what setTipsText looks up to replace the message.
        textView.setId(R.id.textView);
        textView.setTextColor(Color.parseColor("#666666"));
        // Raw pixels, not dp: 32 px above and below the text.
        textView.setPadding(0, 32, 0, 32);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.setLayoutParams(params);
        // Setting a listener makes the view clickable, so it takes the taps itself;
        // setListenerForStatusView can replace this no-op.
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击空布局不触发重新加载
            }
        });
        return linearLayout;
    }

    // 初始化失败布局 和重试点击事件
    private View drawErrorView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        linearLayout.setGravity(Gravity.CENTER);
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.mipmap.icon_nodata);
        TextView textView = new TextView(getContext());
        textView.setId(R.id.textView);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // SpanUtils builds two lines: the first in #666666 at the default size, the second at 12
        // sp (the true flag) in #888888.
        textView.setText(new SpanUtils()
                .append("当前无网络")
                .setForegroundColor(Color.parseColor("#666666"))
                .append("\n").append("请检查您的网络设置")
                .setFontSize(12, true)
                .setForegroundColor(Color.parseColor("#888888"))
                .create());
        // Only applies to text without its own span colour, such as a plain string set later
        // through setTipsText.
        textView.setTextColor(Color.parseColor("#666666"));
        textView.setPadding(0, 32, 0, 32);
        textView.setGravity(Gravity.CENTER);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        linearLayout.setLayoutParams(params);
        // Loading is set before ReLoad so that a status the listener sets during ReLoad, such as
        // success, is not overwritten. Without a listener, the tap does nothing.
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatusChangeListener != null) {
                    setStatus(ViewStatus.loading);
                    mStatusChangeListener.ReLoad();
                }
            }
        });
        return linearLayout;
    }

    //初始化加载布局
    private View drawLoadingView() {
        ProgressBar progressBar = new ProgressBar(getContext());
        // Gravity.CENTER in the FrameLayout params centres the spinner in this layout.
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return progressBar;
    }

    public ViewStatus getStatus() {
        return mCurrentStatus;
    }

    private void init() {
        // Goes from 1 to 0 over translateDuration ms, speeding up with the AccelerateInterpolator.
        mValueAnimator = ValueAnimator.ofFloat(1f, 0f);
        mValueAnimator.setDuration(translateDuration);
        mValueAnimator.setInterpolator(new AccelerateInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields a boxed Float, which is applied to the whole layout, so all
                // children fade together.
                Float progress = (Float) animation.getAnimatedValue();
                setAlpha(progress);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the XML children are attached, so the content view can be captured here.
        if (isInEditMode()) return;
        initChildView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isInEditMode()) return;

    }

    // 初始化成功布局
    private void initChildView() {
        // Runs before any placeholder is added, so only children from XML are counted. A second
        // XML child throws.
        if (getChildCount() > 1) {
            throw new IllegalArgumentException("the ViewStatusManager can't have many childs,only one");
        }
        contentView = getChildAt(0);
    }

    // 显示空布局
    private void showEmptyView(boolean visible) {
        // A freshly built view is visible by default, so only an existing one needs setVisibility.
        if (visible) {
            if (emptyView == null) {
                emptyView = drawEmptyView();
                addView(emptyView);
            } else {
                emptyView.setVisibility(VISIBLE);
            }
        } else {
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
        }
    }

    // 显示失败布局
    private void showErrorView(boolean visible) {
        if (visible) {
            if (errorView == null) {
                errorView = drawErrorView();
                addView(errorView);
            } else {
                errorView.setVisibility(VISIBLE);
            }
        } else {
            if (errorView != null) {
                errorView.setVisibility(GONE);
            }
        }
    }

    // 显示加载布局
    private void showLoadingView(boolean visible) {
        if (visible) {
            if (loadingView == null) {
                loadingView = drawLoadingView();
                addView(loadingView);
            } else {
                loadingView.setVisibility(VISIBLE);
            }
        } else {
            if (loadingView != null) {
                loadingView.setVisibility(GONE);
            }
        }
    }


    /**
     * only is you send the status failure or empty,then set listener for reloading
     *
     * @param status   failure or empty
     * @param listener listener
     */
    public void setListenerForStatusView(ViewStatus status, View.OnClickListener listener) {
        // Only the empty and error views take a listener; any other status returns at once.
        if (status == ViewStatus.success || status == ViewStatus.loading) return;
        switch (status) {
            case error:
                if (errorView == null) {
                    errorView = drawErrorView();
                    addView(errorView);
                    // Built and hidden at once, so preparing a listener does not cover the content
                    // before the error state is set.
                    showErrorView(false);
                }
                // Replaces the built-in retry listener, so taps on this view no longer reach
                // StatusChangeListener.ReLoad.
                errorView.setOnClickListener(listener);
                break;

            case empty:
                if (emptyView == null) {
                    emptyView = drawEmptyView();
                    addView(emptyView);
                    showEmptyView(false);
                }
                emptyView.setOnClickListener(listener);
                break;

            default:
                break;
        }
    }

    public synchronized void setStatus(ViewStatus status) {
        // A repeat is a no-op. For example, a second setStatus(loading) while already loading
        // changes nothing.
        if (mCurrentStatus == status) return;
        changeStatus(status);
    }

    //set listener for reloading
    public void setStatusChangeListener(StatusChangeListener listener) {
        this.mStatusChangeListener = listener;
    }

    /**
     * set you custom view for status
     *
     * @param status        when you send status,if will show you custom view
     * @param customViewDes describe you custom view
     */
    public void setStatusView(ViewStatus status, View customViewDes) {
        // Custom views are only accepted while no status has been set yet.
        if (mCurrentStatus != null) {
            throw new RuntimeException("the view muse be set before change status");
        }
        switch (status) {
            case error:
                errorView = customViewDes;
                // Added as a child and then hidden, so it stays invisible until its status is set.
                addView(errorView);
                showErrorView(false);
                break;

            case empty:
                emptyView = customViewDes;
                addView(emptyView);
                showEmptyView(false);
                break;

            case loading:
                loadingView = customViewDes;
                addView(loadingView);
                showLoadingView(false);
                break;
            case success:
                throw new IllegalArgumentException("cant set the contentView,because the contentView has set in xml");
            default:
                break;
        }
    }

    /**
     * set a tips for you custom status view
     * <p>
     * requirement that  you custom view contains a TextView
     *
     * @param status at status is fail or empty
     * @param txt    tips for your custom view
     */
    public void setTipsText(ViewStatus status, CharSequence txt) {
        // Empty and error share one branch, which then splits on the status to choose the view.
        switch (status) {
            case empty:
            case error:
                if (status == ViewStatus.error) {
                    // Builds the default view hidden if needed, so the text can be set before the
                    // view is ever shown.
                    if (errorView == null) {
                        errorView = drawErrorView();
                        addView(errorView);
                        showErrorView(false);
                    }
                    try {
                        ((TextView) errorView.findViewById(R.id.textView)).setText(txt);
                    } catch (Exception e) {
                        // 自定义布局中没有 R.id.textView 时忽略
                    }
                } else {
                    if (emptyView == null) {
                        emptyView = drawEmptyView();
                        addView(emptyView);
                        showEmptyView(false);
                    }
                    try {
                        ((TextView) emptyView.findViewById(R.id.textView)).setText(txt);
                    } catch (Exception e) {
                        // 自定义布局中没有 R.id.textView 时忽略
                    }
                }
                break;
            default:
                break;
        }
    }

    // 动画时长
    public void setTranslateDuration(int translateDuration) {
        // Stores the value in the field that init passed to the animator's setDuration.
        this.translateDuration = translateDuration;
    }


    /**
     * listener for reloading
     */
    public interface StatusChangeListener {
        /**
         * Called from a tap on the built-in error view, after the status has already been switched
         * to loading.
         */
        void ReLoad();
    }
}
