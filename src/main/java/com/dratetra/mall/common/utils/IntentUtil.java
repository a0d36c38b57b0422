/*
 * Starts activities through one shared static Intent and reads the passed value back from the
 * receiving activity's Intent. get() returns the lazily created singleton and replaces the static
 * intent with a fresh one, so it has to be called before each navigation. The go methods then set
 * the target class, optional flags and at most one extra under OPEN_NEW_ACTIVITY_KEY before
 * starting the activity. Some start for a result and some finish the caller afterwards. The
 * receiver reads the same key with getParcelableExtra, getSerializableExtra or getActvityObj,
 * matching how the value was put.
 */
package com.dratetra.mall.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

public class IntentUtil {

    /**
     * The only extra key used for both sending and reading, so each navigation carries a single
     * value.
     */
    public static final String OPEN_NEW_ACTIVITY_KEY = "IntentUtil";

    private static IntentUtil manager;

    /**
     * Shared by every go method; flags and extras accumulate on it until the next get() replaces
     * it.
     */
    private static Intent intent;

    private IntentUtil() {
    }

    /**
     * The singleton is created once under a class lock, but the intent is reset on every call,
     * even when the instance already exists.
     */
    public static IntentUtil get() {
        if (manager == null) {
            synchronized (IntentUtil.class) {
                if (manager == null) {
                    manager = new IntentUtil();
                }
            }
        }

        intent = new Intent();
        return manager;
    }

    /**
     * 获取实现了 Parcelable 类的数据
     */
    public <T> T getParcelableExtra(Activity act) {
        // T is inferred at the call site, so the caller's variable type decides the target type; a
        // mismatch fails with ClassCastException at that assignment.
        return act.getIntent().getParcelableExtra(OPEN_NEW_ACTIVITY_KEY);
    }

    /**
     * 获取实现了Serializable 类的数据
     */
    @SuppressWarnings("unchecked")
    public <T> T getSerializableExtra(Activity act) {
        // The unchecked cast defers any type mismatch to the caller's assignment.
        return (T) act.getIntent().getSerializableExtra(OPEN_NEW_ACTIVITY_KEY);
    }

    /**
     * 跳转到另一个 Activity，不带数据
     */
    public void goActivity(Context context, Class<? extends Activity> clazz) {
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 以新任务方式跳转到另一个 Activity
     */
    public void goActivityFLAG(Context context, Class<? extends Activity> clazz) {
        // NEW_TASK is added so the start also works from a non-Activity context such as an
        // Application or Service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, clazz);
        context.startActivity(intent);
    }

    /**
     * 跳转到另一个 Activity，传递数据
     */
    public void goActivityObj(Context context, Class<? extends Activity> cls, Object obj) {
        intent.setClass(context, cls);
        // String, Integer, Boolean, Float and Long use their own typed putExtra; anything else is
        // stored as toString(), so a Double 2.5 arrives as the String "2.5", and a null obj throws
        // NullPointerException.
        if (obj instanceof String) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (String) obj);
        } else if (obj instanceof Integer) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Integer) obj);
        } else if (obj instanceof Boolean) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Boolean) obj);
        } else if (obj instanceof Float) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Float) obj);
        } else if (obj instanceof Long) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Long) obj);
        } else {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, obj.toString());
        }
        context.startActivity(intent);
    }

    public Object getActvityObj(Activity act) {
        // getExtras() is null when the launching Intent carried no extras, so this requires that a
        // value was sent; the value's type follows goActivityObj's dispatch.
        Object obj = act.getIntent().getExtras().get(OPEN_NEW_ACTIVITY_KEY);
        return obj;
    }

    /**
     * 跳转到另一个 Activity，不带数据
     */
    public void goActivityKill(Context context, Class<? extends Activity> clazz) {
        // context must be an Activity, because it is cast and finished right after startActivity.
        intent.setClass(context, clazz);
        context.startActivity(intent);
        ((Activity) context).finish();
    }


    /**
     * 带返回结果的跳转（需要引入startActivityForResult）
     */
    public void goActivityResult(Activity act, Class<? extends Activity> pendingClazz,int requestCodes) {
        intent.setClass(act, pendingClazz);
        // The result is delivered to act's onActivityResult with requestCodes.
        act.startActivityForResult(intent, requestCodes);
    }

    /**
     * 跳转到另一个 Activity，传递数据，用法同goActivityObj
     */
    public void goActivityResultObj(Activity act, Class<? extends Activity> cls, Object obj, int requestCodes) {
        // Stores obj with the same type dispatch as goActivityObj before starting for a result.
        intent.setClass(act, cls);
        if (obj instanceof String) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (String) obj);
        } else if (obj instanceof Integer) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Integer) obj);
        } else if (obj instanceof Boolean) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Boolean) obj);
        } else if (obj instanceof Float) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Float) obj);
        } else if (obj instanceof Long) {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, (Long) obj);
        } else {
            intent.putExtra(OPEN_NEW_ACTIVITY_KEY, obj.toString());
        }
        act.startActivityForResult(intent, requestCodes);
    }

    /**
     * 跳转到另一个 Activity，不带数据
     */
    public void goActivityResultKill(Activity act, Class<? extends Activity> clazz,int requestCodes) {
        intent.setClass(act, clazz);
        act.startActivityForResult(intent, requestCodes);
        act.finish();
    }

    /**
     * 需要跳转到另一个 Activity，并且要传递其他的参数
     */
    public void goActivity(Context context, Class<? extends Activity> clazz, Parcelable parcelable) {
        intent.setClass(context, clazz);
        putParcelable(parcelable);
        context.startActivity(intent);
    }

    /**
     * 需要跳转到另一个 Activity，并且要传递其他的参数
     */
    public void goActivity(Context context, Class<? extends Activity> clazz, Serializable dataSer) {
        intent.setClass(context, clazz);
        putSerializable(dataSer);
        context.startActivity(intent);
    }

    /**
     * 跳转新的activity，可以传递跳转方式参数，例如 Intent.FLAG_ACTIVITY_SINGLE_TOP ，并且传递对象
     */
    public void goActivity(Context context, Class<? extends Activity> clazz, int flags, Parcelable parcelable) {
        // setFlags replaces the whole flag set rather than adding to it; see setFlags for negative
        // values.
        intent.setClass(context, clazz);
        setFlags(flags);
        putParcelable(parcelable);
        context.startActivity(intent);
    }

    /**
     * 需要跳转到另一个 Activity，并且要传递其他的参数,并关闭当前Activity
     */
    public void goActivityKill(Context context, Class<? extends Activity> clazz, Parcelable parcelable) {
        intent.setClass(context, clazz);
        putParcelable(parcelable);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 需要跳转到另一个 Activity，并且要传递其他的参数,并关闭当前Activity
     */
    public void goActivityKill(Context context, Class<? extends Activity> clazz, int flags, Parcelable parcelable) {
        intent.setClass(context, clazz);
        setFlags(flags);
        putParcelable(parcelable);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    /**
     * 需要带返回结果的跳转，并且要传递其他参数（需要引入startActivityForResult）
     */
    public void goActivityResult(Activity act, Class<? extends Activity> clazz, Parcelable parcelable,int requestCodes) {
        intent.setClass(act, clazz);
        putParcelable(parcelable);
        act.startActivityForResult(intent, requestCodes);
    }

    /**
     * 需要带返回结果的跳转，并且要传递其他参数（引出序列化Serializable类必须实现Serializable接口）
     */
    public void goActivitySerResult(Activity act, Class<? extends Activity> clazz, Serializable serData,int requestCodes) {
        intent.setClass(act, clazz);
        putSerializable(serData);
        act.startActivityForResult(intent, requestCodes);
    }

    /**
     * 需要带返回结果的跳转，可以传递跳转方式参数，例如 Intent.FLAG_ACTIVITY_NEW_TASK ，并且要传递其他参数（需要引入startActivityForResult）
     */
    public void goActivityResult(Activity act, Class<? extends Activity> clazz, int flags, Parcelable parcelable,int requestCodes) {
        intent.setClass(act, clazz);
        putParcelable(parcelable);
        // Flags are set after the extra; the order does not matter because setFlags and putExtra
        // touch separate parts of the Intent.
        setFlags(flags);
        act.startActivityForResult(intent, requestCodes);
    }

    /**
     * 需要带返回结果的跳转，并且要传递其他参数,并且要关闭当前 Activity
     */
    public void goActivityResultKill(Activity act, Class<? extends Activity> clazz, Parcelable parcelable,int requestCodes) {
        intent.setClass(act, clazz);
        putParcelable(parcelable);
        act.startActivityForResult(intent, requestCodes);
        act.finish();
    }

    /**
     * 带返回结果的跳转，可以传递跳转方式参数，例如 Intent.FLAG_ACTIVITY_NEW_TASK ，并且要传递其他参数,并且要关闭当前 Activity
     */
    public void goActivityResultKill(Activity act, Class<? extends Activity> clazz, int flags, Parcelable parcelable,int requestCodes) {
        intent.setClass(act, clazz);
        putParcelable(parcelable);
        setFlags(flags);
        act.startActivityForResult(intent, requestCodes);
        act.finish();
    }

    /**
     * 跳转到另一个 Activity，传递列表数据,用法如下：
     * List<MyBean> listData = (List<MyBean>)getIntent().getParcelableArrayListExtra(IntentUtil.OPEN_NEW_ACTIVITY_KEY);
     */
    public void goActivityList(Activity act, Class<? extends Activity> pendingClazz, ArrayList<?> listdata) {
        intent.setClass(act, pendingClazz);
        // An ArrayList goes through the Serializable overload of putExtra, so its elements must be
        // Serializable for the Intent to be marshalled.
        intent.putExtra(OPEN_NEW_ACTIVITY_KEY, listdata);
        act.startActivity(intent);
    }

    /**
     * 设置跳转新activity的方式
     */
    private void setFlags(int flags) {
        // Negative values are skipped, so -1 means no change, while 0 passes through and clears
        // flags already set, such as NEW_TASK.
        if (flags < 0) {
            return;
        }
        intent.setFlags(flags);
    }

    private void putParcelable(Parcelable parcelable) {
        // A null Parcelable adds no extra, so the target starts without an OPEN_NEW_ACTIVITY_KEY
        // value.
        if (parcelable == null) {
            return;
        }
        intent.putExtra(OPEN_NEW_ACTIVITY_KEY, parcelable);
    }

    private void putSerializable(Serializable dataSer) {
        // Null is skipped the same way as in putParcelable.
        if (dataSer == null) {
            return;
        }
        intent.putExtra(OPEN_NEW_ACTIVITY_KEY, dataSer);
    }
}
