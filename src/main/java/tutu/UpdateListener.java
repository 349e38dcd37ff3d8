package tutu;

/**
 * Hears how a version check and its update went. The SDK's update dialogs report through the
 * first nine; onStart .. onFinish are the stages the statistics wrapper passes on.
 */
public interface UpdateListener {
    void onNotNewVersion();

    void onNormalUpdateLoading();

    void onForceUpdateLoading();

    void onCancelNormalUpdate();

    void onCancelForceUpdate();

    void onException(String desc);

    void onNotSDCard();

    void onCheckVersionFailure();

    void onNetWorkError();

    /**
     * The defaults do nothing, so an implementation only needs the nine abstract methods.
     */
    default void onStart() {
    }

    default void onComplete() {
    }

    default void onInstallStart() {
    }

    default void onInstallComplete() {
    }

    default void onFinish() {
    }
}
