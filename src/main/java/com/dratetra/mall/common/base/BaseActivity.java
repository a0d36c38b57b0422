/*
 * Abstract base for the app's activities. onCreate first runs initData, then setContentView with
 * the subclass's layout. That setContentView sets up the immersion status bar, xUtils view
 * injection, the app object, the title bar, a DIN font and one reusable dialog, then calls
 * initView and initListener. A network-change receiver is registered in onCreate and unregistered
 * in onDestroy, and the activity is added to and removed from PPayApp's running list in onResume
 * and onDestroy. The setTitle methods fill the title bar found under rl_title, and the alert and
 * toast helpers reuse one dialog and one toast.
 */
package com.dratetra.mall.common.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.dratetra.mall.common.R;
import com.dratetra.mall.common.server.IntentReceiver;
import com.dratetra.mall.common.utils.StringUtils;
import com.dratetra.mall.common.widgets.IosAlertDialog;

import org.xutils.x;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so one Intent is shared by every instance; each setContentView replaces it, and the
     * two dialog methods that open an activity only change its target class before starting it.
     */
    private static Intent intent;

    public PPayApp baseApp;
    private Toast mToast;
    public Context mContext = null;
    protected String TAG = getClass().getSimpleName();

    /**
     * Created with the activity and registered for connectivity changes in onCreate; the same
     * object must be handed to unregisterReceiver in onDestroy.
     */
    private BroadcastReceiver receivers = new IntentReceiver();

    public ImmersionBar mImmersionBar;
    protected boolean isExternalSkin;
    public View titleView;

    /**
     * One dialog per activity, built in setContentView and reconfigured by every alert method, so
     * a new alert overwrites the texts and buttons of the previous one.
     */
    public IosAlertDialog myDialog;

    private TextView mLeftTv;//左标题
    private ImageView mLeftIv;//左图标
    private LinearLayout mLeftLil;//用于左按钮的点击事件
    private ImageView mTitleIv;//中标题
    private TextView mTitleTv;
    private ImageView mRightIv;//右标题
    private TextView mRightTv;
    protected Typeface mDinTypeface;


    /**
     * The content view is READY
     * Deal with VIEW
     *
     * @param layoutResID
     */
    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated first, because the injection and the rl_title lookup below
        // need its views.
        super.setContentView(layoutResID);

        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.init();
        x.view().inject(this);
        // mContext is the application context rather than this activity; the dialog below is built
        // from this instead.
        mContext = this.getApplicationContext();
        baseApp = PPayApp.getInstance();
        intent = new Intent();
        // Null when the layout has no view with id rl_title, and every setTitle method then does
        // nothing.
        titleView = findViewById(R.id.rl_title);
        mDinTypeface = Typeface.createFromAsset(getAssets(), "DIN-Medium.otf");

        myDialog = new IosAlertDialog(this).builder();
        // initView and initListener run last, so they can already use titleView, mDinTypeface, myDialog
        // and baseApp.
        initView();
        initListener();
    }

    protected abstract int getLayoutResId();

    /**
     * The content view is NOT ready
     * Deal with DATA
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData runs before setContentView, so subclasses cannot reach views there, but data
        // they set up is ready by the time initView runs.
        initData(savedInstanceState);
        setContentView(getLayoutResId());

        // 注册接收器 网络状态改变事件
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // Registering here and unregistering in onDestroy keeps the pair balanced; unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        registerReceiver(receivers, filter);

    }

    protected void initView() {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    protected void initListener() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 根据id查找控件
     *
     * @param view
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T findView(View view, int id) {
        // findViewById's cast to T is unchecked. A wrong T fails with ClassCastException at the caller's
        // assignment, and a missing id returns null.
        return view.findViewById(id);
    }

    /**
     * 设置左按钮文字和图标
     *
     * @param title
     * @param left_arrow
     * @param onClick
     */
    public void setTitle(int title, int left_arrow, final View.OnClickListener onClick) {
        // The title view must contain tv_left, iv_left and lil_left, or findView returns null and
        // the first call on it throws. A title of 0 hides the left text while left_arrow is
        // applied as given, and the listener goes on both the text and its container so a tap on
        // either responds.
        if(titleView != null) {
            mLeftTv = findView(titleView, R.id.tv_left);
            mLeftIv = findView(titleView, R.id.iv_left);
            mLeftLil = findView(titleView,R.id.lil_left);
            if (title == 0) {
                mLeftTv.setVisibility(View.GONE);
            } else {
                mLeftTv.setVisibility(View.VISIBLE);
                mLeftTv.setText(title);
            }
            mLeftIv.setImageResource(left_arrow);
            mLeftTv.setOnClickListener(onClick);
            mLeftLil.setOnClickListener(onClick);
        }
    }

    /**
     * 左按钮有文字
     *
     * @param leftName
     * @param left
     * @param right
     * @param onClick
     */
    public void setTitle(String leftName, int left, String right, final View.OnClickListener onClick) {
        // The right text gets the listener only when it is non-empty, for example right="Done"
        // shows and wires tv_right while right="" hides it. The left icon is always set, and the
        // left side listens through its container lil_left, not the text.
        if(titleView != null) {
            mLeftTv = findView(titleView, R.id.tv_left);
            mLeftIv = findView(titleView, R.id.iv_left);
            mLeftLil = findView(titleView,R.id.lil_left);
            mRightTv = findView(titleView, R.id.tv_right);
            if (StringUtils.isEmpty(right)) {
                mRightTv.setVisibility(View.GONE);
            } else {
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setOnClickListener(onClick);
                mRightTv.setText(right);
            }
            if (StringUtils.isEmpty(leftName)) {
                mLeftTv.setVisibility(View.GONE);
            } else {
                mLeftTv.setVisibility(View.VISIBLE);
                mLeftTv.setText(leftName);
            }
            mLeftIv.setImageResource(left);
            mLeftLil.setOnClickListener(onClick);

        }
    }

    /**
     * 左按钮有文字
     *
     * @param leftName
     * @param left
     * @param onClick
     */
    public void setTitle(String leftName, int left, final View.OnClickListener onClick) {
        if(titleView != null) {
            mLeftTv = findView(titleView, R.id.tv_left);
            mLeftIv = findView(titleView, R.id.iv_left);
            mLeftLil = findView(titleView,R.id.lil_left);
            // Tests the left text with isEmptyAndNull, where the four-argument overload uses
            // isEmpty.
            if (StringUtils.isEmptyAndNull(leftName)){
                mLeftTv.setVisibility(View.GONE);
            }else {
                mLeftTv.setVisibility(View.VISIBLE);
                mLeftTv.setText(leftName);
            }
            mLeftIv.setImageResource(left);
            mLeftLil.setOnClickListener(onClick);

        }
    }



    /**
     * 标题文字，左右图标按钮
     *
     * @param title
     * @param left        左边图片
     * @param rightButton 右边图片
     * @param onClick     左右按钮监听
     */
    public void setTitle(int title, int left, int rightButton, final View.OnClickListener onClick) {
        // Each resource id of 0 hides its view. A non-zero icon id is shown and given the same
        // listener, so onClick must tell left from right by view id; for example title=0, left=0,
        // rightButton set shows only the right icon.
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);
            mTitleTv = findView(titleView, R.id.tv_title);
            mTitleIv = findView(titleView, R.id.iv_title);
            if (rightButton == 0) {
                mRightIv.setVisibility(View.GONE);
            } else {
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setOnClickListener(onClick);
                mRightIv.setImageResource(rightButton);
            }
            if (left == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left);
            }
            if (title == 0) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(title);
            }
        }
    }

    public void setTitle1(String title, int left, int rightButton, final View.OnClickListener onClick) {
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);
            mTitleTv = findView(titleView, R.id.tv_title);
            mTitleIv = findView(titleView, R.id.iv_title);
            if (rightButton == 0) {
                mRightIv.setVisibility(View.GONE);
            } else {
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setOnClickListener(onClick);
                mRightIv.setImageResource(rightButton);
            }
            if (left == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left);
            }
            // The title text is set without touching visibility, so a title hidden by an earlier
            // call with title 0 stays hidden.
            mTitleTv.setText(title);
        }
    }

    public void setTitle2(int title, int left, String righttext, int righttextcolor, final View.OnClickListener onClick) {
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);
            mTitleTv = findView(titleView, R.id.tv_title);
            mRightTv = findView(titleView, R.id.tv_right);

            if (left == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left);
            }
            if (StringUtils.isEmpty(righttext)) {
                mRightTv.setVisibility(View.GONE);
            } else {
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setOnClickListener(onClick);
                mRightTv.setText(righttext);
            }
            if (title == 0) {
                mTitleTv.setVisibility(View.GONE);
            } else {
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(title);
            }
            // righttextcolor is a packed color value, not a resource id, and it is applied even
            // when the right text was hidden above.
            mRightTv.setTextColor(righttextcolor);
        }
    }
    public void setTitle3(String title, int left, String right, final View.OnClickListener onClick) {
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);
            mTitleTv = findView(titleView, R.id.tv_title);
            mRightTv = findView(titleView, R.id.tv_right);
            if (left == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left);
            }
            // An empty title hides tv_title, but a non-empty one only sets the text and never
            // makes it visible again.
            if (StringUtils.isEmpty(title)) {
                mTitleTv.setVisibility(View.GONE);
            }else {
                mTitleTv.setText(title);
            }

            if (StringUtils.isEmpty(right)) {
                mRightTv.setVisibility(View.GONE);
            } else {
                mRightTv.setVisibility(View.VISIBLE);
                mRightTv.setOnClickListener(onClick);
                mRightTv.setText(right);
            }

        }
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Paired with removeRunActivity in onDestroy; this runs on every resume, not only the
        // first.
        baseApp.addRunActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 有焦点时隐藏输入法
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // The activity is removed from the running list, the receiver unregistered and the
        // immersion bar released before super.onDestroy.
        baseApp.removeRunActivity(this);
        // 取消注册广播接收器
        unregisterReceiver(receivers);

        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }
        super.onDestroy();

    }


    /**
     * 触屏监听
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When a view holds focus, a touch no child consumed only hides the keyboard, and the
        // result of hideSoftInputFromWindow is returned in place of super's, so the base handling
        // runs only when nothing has focus.
        if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    //提示
    public void alertShow(String message) {
        // Reuses myDialog; the confirm button's own listener is empty, so it starts no action of
        // its own.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }


    //提示
    public void alertShowPositive(String message) {
        // Same as alertShow(String) but without a cancel button.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void alertShowFinsh(String message, final Context context) {
        // context must be an Activity, because the confirm button casts it and calls finish; any
        // other Context throws ClassCastException on click.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                }).show();
    }

    /**
     * Built with separate calls instead of a chain; on confirm the static intent is pointed at
     * class1 and started from context.
     */
    public void alertShow(final String message, final Context context, final Class<? extends Activity> class1) {
        myDialog.setGone();
        myDialog.setTitle("提示");
        myDialog.setMsg(message);
        myDialog.setNegativeButton("取消", null);
        myDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, class1);
                context.startActivity(intent);
            }
        });
        myDialog.show();
    }

    /**
     * As the method above, but after starting class1 it finishes context, which must therefore be
     * an Activity.
     */
    public void alertShowFinsh(final String message, final Context context, final Class<? extends Activity> class1) {
        myDialog.setGone();
        myDialog.setTitle("提示");
        myDialog.setMsg(message);
        myDialog.setNegativeButton("取消", null);
        myDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(context, class1);
                context.startActivity(intent);
                ((Activity) context).finish();
            }
        });
        myDialog.show();
    }

    public void showCenterToast(String msg) {
        // Cancelling the previous toast first makes rapid calls replace the message instead of
        // queueing several toasts.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        // A custom layout holding the text view toast_msg, inflated with no parent because the
        // toast holds the view itself.
        View view = getLayoutInflater().inflate(R.layout.view_toast, null);
        TextView toast = view.findViewById(R.id.toast_msg);
        toast.setText(msg);
        mToast = new Toast(getApplicationContext());
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }

    /**
     * 点击事件
     *
     * @param view
     */
    protected void clickListen(View view) {
    }
}
