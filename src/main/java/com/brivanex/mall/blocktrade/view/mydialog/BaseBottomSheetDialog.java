/*
 * Base for bottom-sheet dialogs. It applies a sheet style in onCreate, inflates the subclass
 * layout and keeps its root for findViewById, then calls initView and loadData in that order once
 * the view exists. One showDialog variant stores a Bundle as arguments before showing, so loadData
 * receives it.
 */
package com.brivanex.mall.blocktrade.view.mydialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.brivanex.mall.blocktrade.R;
import com.dratetra.mall.common.utils.ToastUtils;

/**
 * 底部弹窗的基类。子类给出布局（layoutResId），在 initView 里找控件、设事件，
 * 在 loadData 里读传入的参数（showDialog 带的 Bundle，即 getArguments()）。
 * 两者都在视图创建后依次调用，所以 loadData 里也可以用 getView()/findViewById。
 */
public abstract class BaseBottomSheetDialog extends BottomSheetDialogFragment {
    private View mRootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent sheet background, so the layouts' own rounded backgrounds show.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for findViewById, which works only after this has run.
        mRootView = inflater.inflate(layoutResId(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // When no arguments were set this passes null, so each loadData must accept a null Bundle.
        loadData(getArguments());
    }

    /**
     * 弹窗布局
     */
    protected abstract int layoutResId();

    /**
     * 初始化控件
     */
    protected abstract void initView(View view);

    /**
     * 读取传入的参数
     */
    protected abstract void loadData(Bundle arguments);

    /**
     * 在弹窗布局里查找控件
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void showDialog(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    /**
     * 带参数显示，参数在 loadData 里取
     */
    public void showDialog(FragmentManager manager, Bundle bundle, String tag) {
        // Arguments are stored before show, so they are in place when onViewCreated later passes
        // them to loadData.
        setArguments(bundle);
        show(manager, tag);
    }

    public void showToast(String msg) {
        ToastUtils.showCenterToast(getContext(), msg);
    }
}
