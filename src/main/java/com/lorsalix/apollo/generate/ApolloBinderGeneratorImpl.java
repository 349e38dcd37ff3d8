/*
 * Connects objects to a tag-based event stream and sends events out as app-local broadcasts.
 * generate looks at the runtime class of the object it is given. For each of the 31 (class, tag)
 * pairs that matches, it subscribes to Apollo's Flowable for that tag, with subscription on the IO
 * scheduler and delivery on the MAIN scheduler, and gathers every subscriber into one
 * ApolloBinderImpl. Each subscriber checks the payload type, or skips the check, and then calls
 * one method on the bound object. registerReceiver and broadcastEvent share the intent action
 * "apollo": the first listens for it and the second sends the serialized event on it, limited to
 * this app's package.
 */
package com.lorsalix.apollo.generate;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Pair;

import com.lorsalix.apollo.core.Apollo;
import com.lorsalix.apollo.core.contract.ApolloBinder;
import com.lorsalix.apollo.core.contract.ApolloBinderGenerator;
import com.lorsalix.apollo.core.entity.ApolloBinderImpl;
import com.lorsalix.apollo.core.entity.Event;
import com.lorsalix.apollo.core.entity.SchedulerProvider;
import com.lorsalix.apollo.ipc.ApolloProcessEventReceiver;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeDialog;
import com.lanvelor.recorder.model.event.ActivityResultEvent;
import com.lanvelor.recorder.model.event.AvPreSeekBarOnChangedEvent;
import com.lanvelor.recorder.model.event.AvPreSeekBarUpdateEvent;
import com.lanvelor.recorder.model.event.MaybeEvent;
import com.lanvelor.recorder.model.event.RecordCompletedEvent;
import com.lanvelor.recorder.model.event.VideoListSelTypeChangeEvent;
import com.lanvelor.recorder.model.event.WxLoginSucEvent;

import io.reactivex.subscribers.DisposableSubscriber;

/**
 * Declared final, so the subscription table in generate cannot be changed by subclassing. No
 * constructor is declared, so the implicit public one still lets code build extra instances next
 * to the one from instance().
 */
public final class ApolloBinderGeneratorImpl implements ApolloBinderGenerator {
    /**
     * Filled lazily by instance() and never reset or replaced afterwards. It is typed as the
     * interface, so callers depend only on ApolloBinderGenerator.
     */
    private static ApolloBinderGenerator sInstance;

    /**
     * Registers a new ApolloProcessEventReceiver for the "apollo" action on Apollo's context, the
     * same action broadcastEvent sends on. Every call creates and registers another receiver, so
     * calling this twice means one broadcast reaches two receivers. Unlike broadcastEvent, this
     * method casts getContext() without checking it, so a null context throws NullPointerException
     * here instead of returning quietly.
     */
    @Override
    public void registerReceiver() {
        // Android 13 (API 33, TIRAMISU) added the exported flag for receivers registered at
        // runtime. RECEIVER_NOT_EXPORTED limits this receiver to broadcasts from this app or the
        // system. Older releases have no such flag, so they use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ((Context)Apollo.getContext()).registerReceiver(new ApolloProcessEventReceiver(), new IntentFilter("apollo"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            ((Context)Apollo.getContext()).registerReceiver(new ApolloProcessEventReceiver(), new IntentFilter("apollo"));
        }
    }

    /**
     * Serializes the event with Apollo's serializer and sends it as a broadcast restricted to this
     * package, on the action that registerReceiver listens for. When no usable context is
     * available the event is dropped without an error or return value, so callers cannot tell
     * whether anything was sent.
     */
    @Override
    public void broadcastEvent(Event event) {

        // A null context drops the event instead of throwing, which lets this run before Apollo
        // has any context set.
        if (Apollo.getContext() == null)
            return;

        // Checked because of the cast two lines down: any object that is not an Android Context
        // also drops the event rather than raising ClassCastException.
        if (!(Apollo.getContext() instanceof Context))
            return;

        // This action string must match the IntentFilter built in registerReceiver. If one changes
        // without the other, broadcasts no longer reach the receiver.
        Intent intent = new Intent("apollo");
        Context activity = (Context) Apollo.getContext();
        // setPackage makes the intent package-scoped, so only receivers inside this app's own
        // package are matched.
        intent.setPackage(activity.getPackageName());
        // The serialized event travels under the extra key "event". Code that reads the broadcast
        // must use the same key and the same serializer to turn it back into an Event.
        intent.putExtra("event", Apollo.getSerializer().serialize(event));

        // sendBroadcast returns before any receiver runs. Returning from broadcastEvent therefore
        // says nothing about whether the event has been handled yet.
        activity.sendBroadcast(intent);
    }

    /**
     * Synchronized on the class, so two threads racing through the first call cannot each create a
     * generator. Later calls still take the lock but only return the cached object.
     */
    public static synchronized ApolloBinderGenerator instance() {
        if (sInstance == null) {
            sInstance = new ApolloBinderGeneratorImpl();
        }
        return sInstance;
    }

    /**
     * Builds one binder holding every subscription that applies to bindObject and returns it.
     * Matching uses isAssignableFrom on the runtime class, so a subclass of HomeActivity gets all
     * nine HomeActivity bindings, and an object matching no listed type gets an empty binder.
     * bindObject must not be null, because the first getClass() call would throw
     * NullPointerException. Each call creates new subscriptions: calling generate twice for the
     * same object subscribes twice, and every event then runs its handler twice.
     */
    @Override
    public ApolloBinder generate(final Object bindObject) {
        // Every anonymous subscriber below captures the final bindObject, so the bound object
        // stays strongly reachable for as long as any of its subscriptions is alive.
        ApolloBinderImpl result = new ApolloBinderImpl(bindObject);
        //cls: HomeFragment , event: EVENT_UI_VIDEO_LIST_MODE_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // subscribeOn puts the upstream subscription on the IO scheduler, and observeOn moves
            // each delivery to the MAIN scheduler before onNext runs. HomeFragment subscribes to
            // this same tag a second time further down. One posted item reaches both subscribers,
            // and the payload type decides which fragment method runs.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_VIDEO_LIST_MODE_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // Called once per item, in emission order, on the MAIN scheduler chosen
                        // above.
                        @Override
                        public void onNext(Object eventRet) {
                            // This cast cannot fail, because the enclosing isAssignableFrom check
                            // has already shown that bindObject is a HomeFragment.
                            com.lanvelor.recorder.ui.home.HomeFragment target = (com.lanvelor.recorder.ui.home.HomeFragment) bindObject;
                            // Any other payload type, null included, fails instanceof and is
                            // ignored. For example, a Pair posted on this tag skips this handler
                            // and is picked up by the second subscription to the same tag.
                            if (eventRet instanceof VideoListSelTypeChangeEvent) {
                                target.onVideoListUpdate((VideoListSelTypeChangeEvent) eventRet);
                            }
                        }

                        // The empty body swallows the error. Under the Reactive Streams rules an
                        // error also ends the subscription, so later items on this tag no longer
                        // reach the fragment through this subscriber.
                        @Override
                        public void onError(Throwable throwable) {

                        }

                        // Completion needs no handling: no further items can arrive after it, and
                        // the subscriber simply stops.
                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: UpgradeActivity , event: EVENT_VER_UPGRADE_PROGRESS_UPDATE , tag: Method
        if (com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // UpgradeActivity listens on this tag but only acts on
            // UpgradeDialog.UpgradeDialogDismiss payloads. Items of any other type posted on this
            // tag pass through without calling anything.
            result.add(Apollo.toFlowable(new String[]{"EVENT_VER_UPGRADE_PROGRESS_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Same safe-by-construction cast: the class check just above
                            // guarantees that bindObject is an UpgradeActivity or a subclass of
                            // it.
                            com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity target = (com.lanvelor.recorder.model.bizservice.upgrade.ui.UpgradeActivity) bindObject;
                            if (eventRet instanceof UpgradeDialog.UpgradeDialogDismiss) {
                                // The cast to UpgradeDialogDismiss selects at compile time which
                                // on(...) signature is called.
                                target.on((UpgradeDialog.UpgradeDialogDismiss) eventRet);
                            }
                        }

                        // Errors are dropped here as well. A failure upstream ends this one
                        // subscription without touching the activity's other bindings.
                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeFragment , event: EVENT_REC_COMPLETED , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // This binding uses the sticky Flowable, and onNext clears the stored entry for the
            // same tag before dispatching. The removal runs before the payload check, so it
            // happens whether or not onFinishRecord is called afterwards.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_REC_COMPLETED"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // The tag literal here must stay identical to the one passed to
                            // toFlowableSticky above; the two have to change together.
                            Apollo.removeStickyEvent("EVENT_REC_COMPLETED");
                            com.lanvelor.recorder.ui.home.HomeFragment target = (com.lanvelor.recorder.ui.home.HomeFragment) bindObject;
                            // A RecordCompletedEvent is passed to onFinishRecord. A payload of any
                            // other type has already had its sticky entry removed, yet triggers
                            // nothing.
                            if (eventRet instanceof RecordCompletedEvent) {
                                target.onFinishRecord((RecordCompletedEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_REC_RESUME , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // The payload is never inspected. Any item on this sticky tag, of any type or null,
            // triggers onResumeRecord once, right after the tag's sticky entry is removed.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_REC_RESUME"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Removal comes first, so if onResumeRecord throws, the sticky entry
                            // is already gone.
                            Apollo.removeStickyEvent("EVENT_REC_RESUME");
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onResumeRecord();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeFragment , event: EVENT_ACT_SWITCH_TAB , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // The payload must be an android.util.Pair. Because the raw type is used, navTo
            // receives it unchecked, and its first and second elements are whatever the poster put
            // in.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_ACT_SWITCH_TAB"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Removed before the instanceof test, so a non-Pair item still clears
                            // the sticky entry for this tag.
                            Apollo.removeStickyEvent("EVENT_ACT_SWITCH_TAB");
                            com.lanvelor.recorder.ui.home.HomeFragment target = (com.lanvelor.recorder.ui.home.HomeFragment) bindObject;
                            if (eventRet instanceof Pair) {
                                target.navTo((Pair) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: EditActivity , event: EVENT_AV_PRE_SEEKBAR_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.video.videoedit.EditActivity.class.isAssignableFrom(bindObject.getClass())) {
            // EditActivity has five bindings in this method. This one forwards
            // AvPreSeekBarUpdateEvent payloads to onUpdateProgress and drops every other type.
            result.add(Apollo.toFlowable(new String[]{"EVENT_AV_PRE_SEEKBAR_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.video.videoedit.EditActivity target = (com.lanvelor.recorder.ui.video.videoedit.EditActivity) bindObject;
                            // Only this payload type reaches the seek bar handler. A sibling
                            // binding on EVENT_AV_PRE_SEEKBAR_ON_CHANGED takes
                            // AvPreSeekBarOnChangedEvent instead.
                            if (eventRet instanceof AvPreSeekBarUpdateEvent) {
                                target.onUpdateProgress((AvPreSeekBarUpdateEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_SHARE , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // The type check is the only filter: every MaybeEvent posted on this tag calls
            // onShareSuccess, whatever it carries.
            result.add(Apollo.toFlowable(new String[]{"EVENT_SHARE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.home.HomeActivity target = (com.lanvelor.recorder.ui.home.HomeActivity) bindObject;
                            if (eventRet instanceof MaybeEvent) {
                                target.onShareSuccess((MaybeEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_REC_PAUSE , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Follows the same pattern as EVENT_REC_RESUME above: sticky source, removal first,
            // then a call to onPauseRecord that ignores the payload.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_REC_PAUSE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Uses the same tag literal as the toFlowableSticky call for this
                            // block; the two strings must stay in step.
                            Apollo.removeStickyEvent("EVENT_REC_PAUSE");
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onPauseRecord();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeFragment , event: EVENT_UI_VIDEO_LIST_MODE_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // Second, independent subscription by HomeFragment to EVENT_UI_VIDEO_LIST_MODE_UPDATE.
            // Each posted item goes to both subscriptions, and the instanceof checks split them: a
            // Pair goes to onVideoListModeUpdate, a VideoListSelTypeChangeEvent to
            // onVideoListUpdate. Removing either block quietly stops that payload kind from being
            // handled.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_VIDEO_LIST_MODE_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.home.HomeFragment target = (com.lanvelor.recorder.ui.home.HomeFragment) bindObject;
                            // A raw Pair is accepted, so the contents of first and second are not
                            // checked here.
                            if (eventRet instanceof Pair) {
                                target.onVideoListModeUpdate((Pair) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: EditActivity , event: EVENT_AV_PRE_SEEKBAR_ON_CHANGED , tag: Method
        if (com.lanvelor.recorder.ui.video.videoedit.EditActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Forwards AvPreSeekBarOnChangedEvent payloads to onSetSeekBar, which makes it the
            // companion of the EVENT_AV_PRE_SEEKBAR_UPDATE binding above.
            result.add(Apollo.toFlowable(new String[]{"EVENT_AV_PRE_SEEKBAR_ON_CHANGED"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.video.videoedit.EditActivity target = (com.lanvelor.recorder.ui.video.videoedit.EditActivity) bindObject;
                            // Anything other than AvPreSeekBarOnChangedEvent posted on this tag is
                            // dropped.
                            if (eventRet instanceof AvPreSeekBarOnChangedEvent) {
                                target.onSetSeekBar((AvPreSeekBarOnChangedEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_AV_UPLOAD , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // A sticky tag whose payload is ignored: any item clears the tag's sticky entry and
            // then calls gotoSpecial.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_AV_UPLOAD"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // The entry is cleared on the MAIN scheduler, before the activity
                            // reacts.
                            Apollo.removeStickyEvent("EVENT_AV_UPLOAD");
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).gotoSpecial();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: BannerWebActivity , event: EVENT_WEB_STAT_SHARE_SUCCESS , tag: Method
        if (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity.class.isAssignableFrom(bindObject.getClass())) {
            // BannerWebActivity has four bindings. This one ignores the payload, and any item
            // posted on the tag calls shareQrCodeSuccessful.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WEB_STAT_SHARE_SUCCESS"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // No cast to a payload type happens here, so this handler accepts every
                        // item, null included.
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity) bindObject).shareQrCodeSuccessful();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: BannerWebActivity , event: EVENT_WEB_SHARE_FAILURE , tag: Method
        if (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Needs a String payload. For example, posting the String "timeout" calls
            // showShareImageFail("timeout"), while posting an Exception or an Integer calls
            // nothing.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WEB_SHARE_FAILURE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity target = (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity) bindObject;
                            // A null payload fails instanceof and is dropped, so
                            // showShareImageFail never receives null from this path.
                            if (eventRet instanceof String) {
                                target.showShareImageFail((String) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: LoginActivity , event: EVENT_WECHAT_RESP , tag: Method
        if (com.lanvelor.recorder.ui.setting.login.LoginActivity.class.isAssignableFrom(bindObject.getClass())) {
            // LoginActivity has three bindings here. Only this one carries data, and it passes
            // WxLoginSucEvent payloads to onWxLoginSuccess.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WECHAT_RESP"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.setting.login.LoginActivity target = (com.lanvelor.recorder.ui.setting.login.LoginActivity) bindObject;
                            // Payloads of any other type on EVENT_WECHAT_RESP are ignored; the
                            // cancel and error cases arrive on their own tags below.
                            if (eventRet instanceof WxLoginSucEvent) {
                                target.onWxLoginSuccess((WxLoginSucEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_VER_UPGRADE_ARRIVED , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Non-sticky and payload-free: each item on this tag calls onUpgradeArrived once.
            result.add(Apollo.toFlowable(new String[]{"EVENT_VER_UPGRADE_ARRIVED"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // Runs once per item, so posting the tag twice calls onUpgradeArrived
                        // twice.
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onUpgradeArrived();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeFragment , event: EVENT_UI_VIDEO_TITLE_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // Needs a String. An item such as the String "Clips" calls changeTitle("Clips"), while
            // a CharSequence that is not a String, such as a SpannableString, is dropped.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_VIDEO_TITLE_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.home.HomeFragment target = (com.lanvelor.recorder.ui.home.HomeFragment) bindObject;
                            // A null payload fails this check, so changeTitle never receives null
                            // from this subscription.
                            if (eventRet instanceof String) {
                                target.changeTitle((String) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeFragment , event: EVENT_SCREEN_ORIENTENTION_CHANGED , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeFragment.class.isAssignableFrom(bindObject.getClass())) {
            // The tag literal is spelled EVENT_SCREEN_ORIENTENTION_CHANGED, and code posting the
            // event must use exactly that spelling. The payload is ignored.
            result.add(Apollo.toFlowable(new String[]{"EVENT_SCREEN_ORIENTENTION_CHANGED"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // Each item calls onChangeScreenOrientation once, whatever the item
                        // contains.
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.home.HomeFragment) bindObject).onChangeScreenOrientation();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_REC_STOP , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Sticky and payload-free, like the other HomeActivity sticky tags: the entry is
            // cleared first, then onStopRecord runs.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_REC_STOP"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Must stay the same literal as in toFlowableSticky above, or the two
                            // no longer refer to the same tag.
                            Apollo.removeStickyEvent("EVENT_REC_STOP");
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onStopRecord();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: SquareGameCategoryAdapter , event: EVENT_ACT_TO_GAME_CAT , tag: Method
        if (com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategoryAdapter.class.isAssignableFrom(bindObject.getClass())) {
            // An adapter can be bound as well; generate only needs its runtime class to match. The
            // payload must be a boxed Integer. Posting 3 autoboxes to Integer and calls
            // toGameCatAct(3), while posting 3L as a Long fails instanceof and is dropped.
            result.add(Apollo.toFlowable(new String[]{"EVENT_ACT_TO_GAME_CAT"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategoryAdapter target = (com.lanvelor.recorder.ui.square.multitype.sqcategory.SquareGameCategoryAdapter) bindObject;
                            // Short, Long and other Number types do not pass this test, even when
                            // their value fits in an int.
                            if (eventRet instanceof Integer) {
                                target.toGameCatAct((Integer) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_REC_PERMIT_DENY , tag: StickyMethod
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Sticky, with the payload ignored. Any item clears the entry, then onDenyPermition
            // runs on the MAIN scheduler.
            result.add(Apollo.toFlowableSticky(new String[]{"EVENT_REC_PERMIT_DENY"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            // Removal before the call means a throwing handler still leaves the
                            // sticky entry cleared.
                            Apollo.removeStickyEvent("EVENT_REC_PERMIT_DENY");
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onDenyPermition();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: EditActivity , event: EVENT_AV_PLAY_COMPLETED , tag: Method
        if (com.lanvelor.recorder.ui.video.videoedit.EditActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Payload-free: each item on EVENT_AV_PLAY_COMPLETED calls onFinishAudioPlay once.
            result.add(Apollo.toFlowable(new String[]{"EVENT_AV_PLAY_COMPLETED"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.video.videoedit.EditActivity) bindObject).onFinishAudioPlay();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: EditActivity , event: EVENT_UI_EDIT_PROGRESS_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.video.videoedit.EditActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Needs an android.util.Pair; onEditProgress receives the raw Pair, and any element
            // types are accepted.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_EDIT_PROGRESS_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.video.videoedit.EditActivity target = (com.lanvelor.recorder.ui.video.videoedit.EditActivity) bindObject;
                            // A payload of any other type, such as a bare Integer, is dropped
                            // here.
                            if (eventRet instanceof Pair) {
                                target.onEditProgress((Pair) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: BannerWebActivity , event: EVENT_WEB_STAT_SHARE , tag: Method
        if (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Each item on EVENT_WEB_STAT_SHARE calls statWebShare, with the payload ignored. It
            // is separate from the EVENT_WEB_STAT_SHARE_SUCCESS binding above.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WEB_STAT_SHARE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity) bindObject).statWebShare();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: SettingActivity , event: EVENT_VER_RECENT , tag: Method
        if (com.lanvelor.recorder.ui.setting.SettingActivity.class.isAssignableFrom(bindObject.getClass())) {
            // SettingActivity's only binding: any item on EVENT_VER_RECENT calls onEvent, with the
            // payload ignored.
            result.add(Apollo.toFlowable(new String[]{"EVENT_VER_RECENT"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.setting.SettingActivity) bindObject).onEvent();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_REC_START , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Unlike the pause, resume and stop tags for HomeActivity, this one uses the plain
            // Flowable and clears no sticky entry.
            result.add(Apollo.toFlowable(new String[]{"EVENT_REC_START"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        // The handler name onStartReocrd is used exactly as declared on
                        // HomeActivity.
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.home.HomeActivity) bindObject).onStartReocrd();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: LoginActivity , event: EVENT_WECHAT_CANCEL , tag: Method
        if (com.lanvelor.recorder.ui.setting.login.LoginActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Payload-free: each item calls onWxLoginCancel. This pairs with EVENT_WECHAT_RESP and
            // EVENT_WECHAT_ERR, which are also bound for LoginActivity.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WECHAT_CANCEL"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.setting.login.LoginActivity) bindObject).onWxLoginCancel();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: BannerWebActivity , event: EVENT_WEB_SHOW_SHARE_SUCCESS , tag: Method
        if (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Needs an SsjjFNParams payload, which is passed on to showCreateShareImage. Any other
            // type is dropped.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WEB_SHOW_SHARE_SUCCESS"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity target = (com.lanvelor.recorder.ui.square.bannerweb.BannerWebActivity) bindObject;
                            // The test is on the exact imported type, so only SsjjFNParams or a
                            // subclass of it passes.
                            if (eventRet instanceof SsjjFNParams) {
                                target.showCreateShareImage((SsjjFNParams) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: SquareFragment , event: EVENT_UI_SCROLL_TOP , tag: Method
        if (com.lanvelor.recorder.ui.square.SquareFragment.class.isAssignableFrom(bindObject.getClass())) {
            // Needs a boxed Integer. For example, posting 0 calls scrollToTop(0), while a Long 0L
            // fails instanceof and nothing scrolls.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_SCROLL_TOP"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.square.SquareFragment target = (com.lanvelor.recorder.ui.square.SquareFragment) bindObject;
                            // A null payload is rejected here before any unboxing can take place.
                            if (eventRet instanceof Integer) {
                                target.scrollToTop((Integer) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: LoginActivity , event: EVENT_WECHAT_ERR , tag: Method
        if (com.lanvelor.recorder.ui.setting.login.LoginActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Payload-free: each item on EVENT_WECHAT_ERR calls onWxLoginErr once.
            result.add(Apollo.toFlowable(new String[]{"EVENT_WECHAT_ERR"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            ((com.lanvelor.recorder.ui.setting.login.LoginActivity) bindObject).onWxLoginErr();
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: HomeActivity , event: EVENT_ACT_RESULT , tag: Method
        if (com.lanvelor.recorder.ui.home.HomeActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Needs an ActivityResultEvent, which is passed to launch on the MAIN scheduler. Other
            // payload types are ignored.
            result.add(Apollo.toFlowable(new String[]{"EVENT_ACT_RESULT"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.home.HomeActivity target = (com.lanvelor.recorder.ui.home.HomeActivity) bindObject;
                            // The instanceof test also excludes null, so launch never receives
                            // null from this binding.
                            if (eventRet instanceof ActivityResultEvent) {
                                target.launch((ActivityResultEvent) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        //cls: EditActivity , event: EVENT_UI_CUT_PROGRESS_UPDATE , tag: Method
        if (com.lanvelor.recorder.ui.video.videoedit.EditActivity.class.isAssignableFrom(bindObject.getClass())) {
            // Needs a boxed Float. Posting 0.5f calls onCutProgress(0.5f), while 0.5, a Double
            // because that is the default type of a decimal literal, fails instanceof and is
            // dropped.
            result.add(Apollo.toFlowable(new String[]{"EVENT_UI_CUT_PROGRESS_UPDATE"})
                    .subscribeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.IO))
                    .observeOn(Apollo.getSchedulerProvider().get(SchedulerProvider.Tag.MAIN))
                    .subscribeWith(new DisposableSubscriber<Object>() {
                        @Override
                        public void onNext(Object eventRet) {
                            com.lanvelor.recorder.ui.video.videoedit.EditActivity target = (com.lanvelor.recorder.ui.video.videoedit.EditActivity) bindObject;
                            // Double, Integer and other Number types do not pass this test, even
                            // when they hold the same value.
                            if (eventRet instanceof Float) {
                                target.onCutProgress((Float) eventRet);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    }));
        }

        // Returned even when empty. The checks above are independent of each other, so an object
        // whose class matches several listed types collects the bindings of each one.
        return result;
    }
}
