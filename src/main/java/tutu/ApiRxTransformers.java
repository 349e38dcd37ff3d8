/*
 * RxJava Flowable transformers for API calls. apiResult unwraps an ApiHttpResponse envelope: it
 * emits the payload when the code is 1 and fails the stream with an ApiException otherwise.
 * passThrough only changes threads: upstream work runs on the io scheduler and results arrive on
 * the Android main thread. The two transformers are independent of each other and can be chained
 * with compose.
 */
package tutu;

import com.lanvelor.recorder.model.http.callback.ApiException;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.reactivestreams.Publisher;

public class ApiRxTransformers {
    /**
     * 处理API的一些统一逻辑，如根据返回的错误码，选择发射数据还是发射异常。
     * 只有当返回的code==1时，才会发射数据，其余都直接发射异常。
     */
    public static <T> FlowableTransformer<ApiHttpResponse<T>, T> apiResult() {
        return new FlowableTransformer<ApiHttpResponse<T>, T>() {
            @Override
            public Publisher apply(Flowable upstream) {
                return transform(upstream);
            }

            public Flowable<T> transform(Flowable<ApiHttpResponse<T>> upstream) {
                // flatMap turns each response into no item, one item or an error, so one failing
                // response ends the whole stream.
                return upstream.flatMap(new Function<ApiHttpResponse<T>, Flowable<T>>() {
                    @Override
                    public Flowable<T> apply(ApiHttpResponse<T> response) throws Exception {
                        return parseResult(response);
                    }

                    public Flowable<T> parseResult(ApiHttpResponse<T> response) {
                        // A code-1 response with null data completes without emitting a value.
                        if (response.getCode() == 1) {
                            if (response.getData() == null) {
                                return Flowable.empty();
                            }
                            return fromValue(response.getData());
                        }
                        // Every code other than 1, including 0 and negative codes, is logged and
                        // becomes an ApiException carrying that code and message.
                        Logger.e("handleApiResult error code:%s, msg:%s", response.getCode(), response
                                .getMsg());

                        return Flowable.error(new ApiException(response.getCode(), response.getMsg()));
                    }
                });
            }
        };
    }

    public static <T> FlowableTransformer<T,T>  passThrough() {
        return new FlowableTransformer<T,T>() {
            @Override
            public Publisher apply(Flowable upstream) {
                return transform(upstream);
            }

            public Flowable<T> transform(Flowable<T> upstream) {
                // subscribeOn puts the subscription and upstream work on the io pool. observeOn
                // then delivers every emission on the main thread, so subscribers may touch views.
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * The emitter runs separately for each subscriber, delivers exactly one value and then
     * completes; an exception thrown during onNext is routed to onError.
     */
    private static <T> Flowable<T> fromValue(T value) {
        return Flowable.create(new FlowableOnSubscribe<T>() {
            @Override
            public void subscribe(FlowableEmitter<T> emitter) throws Exception {
                try {
                    emitter.onNext(value);
                    emitter.onComplete();
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }, BackpressureStrategy.BUFFER);
    }
}
