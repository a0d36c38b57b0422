/*
 * A retryWhen handler for RxJava. Each upstream error is paired with an attempt number from 1 to
 * count + 1; a network error within count attempts becomes a timer, and the timer's emission makes
 * retryWhen subscribe again. Any other error, or the error paired with count + 1, is re-emitted
 * and ends the stream with that error.
 */
package com.brivanex.mall.blocktrade.download;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * <section>
 * <p>
 * <p>网络异常时重试：连接失败、超时或找不到主机时，隔一段时间重新订阅下载，最多重试 count 次；
 * 其他错误或重试用完后把错误交给下游
 * <p>
 */

public class RetryWhenNetworkException implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    // 重试次数
    private final int count;
    // 第一次重试前的等待（毫秒）
    private final long delay;
    // 之后每次重试多等待的时间（毫秒）
    private final long increaseDelay;

    public RetryWhenNetworkException() {
        // With these defaults the waits before the three retries are 3000, 6000 and 9000 ms.
        this(3, 3000, 3000);
    }

    public RetryWhenNetworkException(int count, long delay, long increaseDelay) {
        this.count = count;
        this.delay = delay;
        this.increaseDelay = increaseDelay;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors
                .zipWith(Observable.range(1, count + 1), (throwable, retryTimes) -> new Wrapper(throwable, retryTimes))
                .flatMap(wrapper -> {
                    if (isNetworkError(wrapper.throwable) && wrapper.index <= count) {
                        // The wait grows linearly; for example, with the defaults, index 2 waits
                        // 3000 + 1 × 3000 = 6000 ms.
                        long wait = delay + (wrapper.index - 1) * increaseDelay;
                        Log.e("下载", "retry " + wrapper.index + " after " + wait + "ms");
                        return Observable.timer(wait, TimeUnit.MILLISECONDS);
                    }
                    return Observable.<Long>error(wrapper.throwable);
                });
    }

    /**
     * Any exception not listed here goes straight downstream without a retry.
     */
    private static boolean isNetworkError(Throwable throwable) {
        return throwable instanceof ConnectException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof TimeoutException
                || throwable instanceof UnknownHostException;
    }

    private static class Wrapper {
        private final Throwable throwable;
        private final int index;

        Wrapper(Throwable throwable, int index) {
            this.throwable = throwable;
            this.index = index;
        }
    }
}
