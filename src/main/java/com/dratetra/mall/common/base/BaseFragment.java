/*
 * Abstract base for fragments whose setup runs in three steps. onCreate fetches the app object,
 * context, dialog and font and calls getBundle and initData; onCreateView inflates the layout once
 * and keeps it in rootView for reuse; onActivityCreated finds the host activity's title bar, then
 * calls initView, the visibility callback and initListener. isFragmentVisible and
 * setUserVisibleHint together turn page switches into onFragmentVisibleChange calls. Click,
 * navigation, dialog and toast helpers match those of the activity base.
 */
package com.dratetra.mall.common.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.barlibrary.ImmersionBar;
import com.dratetra.mall.common.R;
import com.dratetra.mall.common.widgets.IosAlertDialog;

import org.xutils.x;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * 碎片名称
     */
    public String TAG = "";

    protected abstract int getLayoutResId();

    protected boolean isVisible;
    private Toast mToast;
    /**
     * True until the fragment is reported hidden; setUserVisibleHint reads it so that false is
     * reported only once per visible stretch.
     */
    private boolean isFragmentVisible;
    public boolean isExternalSkin;

    public Context mContext;
    public View rootView;
    public PPayApp baseApp;

    public  ImmersionBar mImmersionBar;


    private ImageView mLeftIv;//左图标
    private ImageView mRightIv;//右标题
    protected Typeface mDinTypeface;

    public IosAlertDialog myDialog;

    private int mIndex = 0;

    public View titleView;


    /**
     * Create
     * Deal with DATA
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TAG = getClass().getSimpleName();
        baseApp = PPayApp.getInstance();
        // The host activity serves as context, so onCreate needs the fragment attached; the dialog
        // and font below depend on it.
        mContext = getActivity();
        // Assigns the static intent field declared further down, shared by all instances; the
        // start helpers build local intents instead.
        intent = new Intent();

        myDialog = new IosAlertDialog(mContext).builder();
        // The flag is set before anything else, and getBundle runs before initData so data setup
        // can read what it stored.
        initVariable();
        getBundle(savedInstanceState);
        initData(savedInstanceState);
        mDinTypeface = Typeface.createFromAsset(mContext.getAssets(), "DIN-Medium.otf");

    }

    /**
     * Only true creates the immersion bar, pushing view below the status bar with dark status
     * text; onDestroy releases it only if it was created.
     */
    public void isTitleBar(boolean isTitleBar,View view) {
        if(isTitleBar) {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.titleBarMarginTop(view).statusBarDarkFont(true, 0.2f).init();
        }

    }


    /**
     * Bundle
     *
     * @param savedInstanceState
     */
    protected void getBundle(Bundle savedInstanceState) {

    }

    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * 初始化变量
     */
    private void initVariable() {
        isFragmentVisible = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and kept. When onCreateView runs again, the kept view is first
        // removed from its old parent, because adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResId(), container, false);
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // Injection runs on every call, so injected fields point at the kept view again.
        x.view().inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title bar lives in the host activity, not in this fragment's layout; it is null when
        // the activity has no rl_title, and the setTitle methods then do nothing.
        titleView = getActivity().findViewById(R.id.rl_title);
        initView();
        // Reports the first visible state once views exist, since setUserVisibleHint may have
        // fired earlier while rootView was still null.
        if (isFragmentVisible) {
            onFragmentVisibleChange(true);
        }
        initListener();
    }

    protected void onFragmentVisibleChange(boolean b) {

    }

    protected void initView() {
    }

    protected void initListener() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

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
        return view.findViewById(id);
    }


    /**
     * 根据上下左右图片，设置上下左右按钮图标
     *
     * @param left_arrow
     * @param rightButton
     * @param onClick
     */
    public void setTitle(int left_arrow, int rightButton, final View.OnClickListener onClick) {
        // An id of 0 hides the matching icon, and a non-zero one shows it with the shared
        // listener, so onClick must tell the two apart by view id.
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);
            if (rightButton == 0) {
                mRightIv.setVisibility(View.GONE);
            } else {
                mRightIv.setVisibility(View.VISIBLE);
                mRightIv.setOnClickListener(onClick);
                mRightIv.setImageResource(rightButton);
            }

            if (left_arrow == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left_arrow);
            }

        }
    }

    /**
     * 设置左按钮图标，文字参数不使用
     *
     * @param leftName
     * @param left
     * @param right
     * @param onClick
     */
    public void setTitle(String leftName, int left, String right, final View.OnClickListener onClick) {
        if(titleView != null) {
            mRightIv = findView(titleView, R.id.iv_right);
            mLeftIv = findView(titleView, R.id.iv_left);

            if (left == 0) {
                mLeftIv.setVisibility(View.GONE);
            } else {
                mLeftIv.setVisibility(View.VISIBLE);
                mLeftIv.setOnClickListener(onClick);
                mLeftIv.setImageResource(left);
            }

        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mImmersionBar != null) {
            mImmersionBar.destroy();
        }

        // Resets the visibility flag to its starting value of true.
        initVariable();


    }

    @Override
    public void onClick(View view) {
        // Routes every click to clickListen, so subclasses override that instead of onClick.
        clickListen(view);
    }

    /**
     * 点击事件
     *
     * @param view
     */
    protected void clickListen(View view) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Trace in a pager: hint true sets the flag and, once a view exists, reports true; a
        // following false reports false once and clears the flag, and a second false reports
        // nothing. Before rootView exists only the flag is recorded, and onActivityCreated reports
        // visibility later.
        if (isVisibleToUser) {
            isFragmentVisible = true;
        }
        if (rootView == null) {
            return;
        }
        if (isVisibleToUser) {
            onFragmentVisibleChange(true);
            return;
        }
        if (isFragmentVisible) {
            onFragmentVisibleChange(false);
            isFragmentVisible = false;
        }
    }

    public void startActivity(Class<?> cls) {
        this.startActivity(cls, null);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        this.startActivityForResult(cls, null, requestCode);
    }

    private static Intent intent;

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        // A local intent shadows the static field, so each launch starts from a fresh Intent; a
        // null bundle adds no extras.
        Intent intent = new Intent();
        intent.setClass(getActivity(), cls);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    public void startActivity(Class<?> targetActivityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetActivityClass);
        if (bundle != null)
            intent.putExtras(bundle);
        startActivity(intent);
    }

    public void alertShow(String message) {
        // Unlike the activity version this has no cancel button, so it behaves like
        // alertShowPositive.
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    //提示
    public void alertShowPositive(String message) {
        myDialog.setGone()
                .setTitle("提示")
                .setMsg(message)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    public void showCenterToast(String msg) {
        // Cancelling first replaces a toast still on screen; getActivity must be non-null here, so
        // the fragment has to be attached.
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
        View view = getLayoutInflater().inflate(R.layout.view_toast, null);
        TextView toast = view.findViewById(R.id.toast_msg);
        toast.setText(msg);
        mToast = new Toast(getActivity().getApplicationContext());
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(view);
        mToast.show();
    }



}
