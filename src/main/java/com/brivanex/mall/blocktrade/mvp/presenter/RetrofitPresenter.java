/*
 * Builds Retrofit service proxies for several base URLs and runs their RxJava2 Observables,
 * delivering results to a listener on the Android main thread. Each create method pairs a base URL
 * (from HttpConstants, fixed, or supplied by the caller) with a client from BaseApp and a Gson
 * converter; most use the reflectively patched Gson from createGson and the rest use a default
 * one. The request method passes BaseResponse and WaterTokenEntity results to an
 * IResponseListener. On codes 20004 or 20005 it also clears the login fields held in BaseApp and
 * posts EventBus messages. errorDo turns network exceptions into toast text using the instance's
 * Context.
 */
package com.brivanex.mall.blocktrade.mvp.presenter;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.Excluder;
import com.google.gson.internal.bind.JsonAdapterAnnotationTypeAdapterFactory;
import com.google.gson.internal.bind.NullSafeReflectiveTypeAdapterFactory;
import com.brivanex.mall.blocktrade.base.BaseApp;
import com.brivanex.mall.blocktrade.constant.CommonConstants;
import com.brivanex.mall.blocktrade.mvp.model.MessageEvent;
import com.brivanex.mall.blocktrade.mvp.model.life.WaterTokenEntity;
import com.dratetra.mall.common.base.BaseResponse;
import com.dratetra.mall.common.constant.HttpConstants;
import com.dratetra.mall.common.utils.GsonUtils;
import com.dratetra.mall.common.utils.LogUtils;
import com.dratetra.mall.common.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitPresenter {
    private Context mContext;

    // Replaces Gson's last (reflective) factory with a null-safe one
    private static Gson createGson() {

        // Starts from a plain Gson and swaps its factory list through reflection on Gson's private
        // fields factories and constructorConstructor.
        Gson gson = new Gson();
        try {
            Field factories = gson.getClass().getDeclaredField("factories");
            factories.setAccessible(true);
            // Copied into a new ArrayList because Gson keeps its factories in an unmodifiable list
            // that cannot be edited in place.
            List<TypeAdapterFactory> list = new ArrayList<>((List<TypeAdapterFactory>) factories.get(gson));
            Field constructorConstructor = gson.getClass().getDeclaredField("constructorConstructor");
            constructorConstructor.setAccessible(true);
            ConstructorConstructor cc = (ConstructorConstructor) constructorConstructor.get(gson);
            // Relies on the reflective factory being last in Gson's list. Gson tries factories in
            // order and the reflective one is the catch-all; removing by position drops whatever
            // sits there.
            list.remove(list.size() - 1);
            // Built with the same ConstructorConstructor as the rest of this Gson and with
            // IDENTITY naming, so field names map unchanged unless @SerializedName says otherwise.
            list.add(new NullSafeReflectiveTypeAdapterFactory(cc, FieldNamingPolicy.IDENTITY, Excluder.DEFAULT, new JsonAdapterAnnotationTypeAdapterFactory(cc)));
            // Written back as an unmodifiable list; setting this private final field works only
            // because setAccessible was called on it.
            factories.set(gson, Collections.unmodifiableList(list));
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If Gson's private fields are not found or not accessible, the stack trace is printed
            // and the unmodified Gson is returned. The APIs then fall back to default parsing with
            // no other sign.
            e.printStackTrace();
        }
        return gson;
    }

    /**
     * Each call builds a new Retrofit and service proxy, since nothing is cached. This one uses a
     * default Gson, unlike the APIs built with createGson.
     */
    public static <T> T createApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getDomain())
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    public static <T> T createLoginApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getLoginDomain())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * 咨询网址
     */
    public static <T> T createNewsApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl("https://news.example/addons/cms/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }


    public static <T> T testApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getMarketApi())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    public static <T> T createRecordAPi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getRecordApi())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * Uses BaseApp's genericWaterClient rather than genericClient, together with the patched Gson;
     * createGetSmartbikeApi uses the same pairing.
     */
    public static <T> T createGetwayDataApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getGetwayDataApi())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(BaseApp.getInstance().genericWaterClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * 智能电车网址
     */
    public static <T> T createGetSmartbikeApi(Class<T> clazz) {
        return new Retrofit.Builder()
                .baseUrl(HttpConstants.getSmartbike())
                .addConverterFactory(GsonConverterFactory.create(createGson()))
                .client(BaseApp.getInstance().genericWaterClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * Retrofit requires the base URL path to end in '/'. A baseUrl ending in .../api makes build()
     * throw IllegalArgumentException, while .../api/ works.
     */
    public static <T> T createCommonApi(Class<T> clazz, String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(BaseApp.getInstance().genericClient())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(clazz);
    }

    /**
     * Subscription happens on the IO scheduler and every callback runs on the Android main thread,
     * so the listener may touch views. The Disposable is not kept, so this method gives no way to
     * cancel the call.
     */
    public static <T> void request(Observable<T> observable, final IResponseListener<T> listener) {
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<T>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(T response) {
                        if (listener != null && response != null) {

                            // A non-null response that is neither a BaseResponse nor a
                            // WaterTokenEntity reaches neither onSuccess nor onFail.
                            if (response instanceof BaseResponse) {
                                // onSuccess runs before the session check, so the listener sees
                                // the response while BaseApp still holds the old token and user
                                // fields.
                                listener.onSuccess(response);
                                BaseResponse baseResponse = (BaseResponse) response;
                                // Session expired: ask for login again and clear the stored user data
                                if (baseResponse.getCode() == 20004 || baseResponse.getCode() == 20005) {
                                    // Both events are posted, in this order, before any field
                                    // below is cleared.
                                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_LOGIN_CODE_ACTIVITY));
                                    EventBus.getDefault().post(new MessageEvent(CommonConstants.REQUEST_CODE_HOME_ACTIVITY));
                                    // Token and the string fields are reset to empty text and
                                    // buyerUserId to 0, not to null.
                                    BaseApp.getInstance().Token = "";
                                    BaseApp.getInstance().userAccount = "";
                                    BaseApp.getInstance().userPhone = "";
                                    BaseApp.getInstance().userPwd = "";
                                    BaseApp.getInstance().buyerUserId = 0;
                                    BaseApp.getInstance().tokenExtra = "";
                                    BaseApp.getInstance().userId = "";
                                    BaseApp.getInstance().userName = "";
                                }

                            } else if (response instanceof WaterTokenEntity) {
                                // Logs the response re-serialized and pretty-printed with a plain
                                // Gson before handing it on.
                                LogUtils.e("OkHttp", "-----formatJson-----" + GsonUtils.formatJson(new Gson().toJson(response)));
                                listener.onSuccess(response);
                            }

                        } else if (listener != null) {
                            // Reached when the listener exists but response is null; the listener
                            // gets the fixed text 失败 with no detail.
                            listener.onFail("失败");
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Any error from the Observable lands here, including Retrofit's
                        // HttpException for non-2xx replies. The listener gets only the fixed text
                        // 请求失败, not the throwable.
                        throwable.printStackTrace();
                        LogUtils.e("onError", throwable.getMessage());
                        if (listener != null) {
                            listener.onFail("请求失败");
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing when mContext is null; otherwise it picks the toast text by exception type. For
     * example, an exception whose message is null shows 错误null.
     */
    public void errorDo(Throwable e) {
        final Context responseContext = mContext;
        if (responseContext == null) {
            return;
        }

        String toastMsg;
        if (e instanceof SocketTimeoutException) {
            toastMsg = "网络连接超时，请检查您的网络状态";
            ToastUtils.showShortMessage(mContext, toastMsg);
        } else if (e instanceof ConnectException) {
            toastMsg = "网络中断，请检查您的网络状态";
            Toast.makeText(responseContext, toastMsg, Toast.LENGTH_SHORT).show();
        } else {
            toastMsg = "错误" + e.getMessage();
            Toast.makeText(responseContext, toastMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callers implement this for each request. onFail carries only fixed text, so a null response
     * and a failed request can be told apart only by their two strings.
     */
    public interface IResponseListener<T> {
        void onSuccess(T response);

        void onFail(String message);
    }
}
