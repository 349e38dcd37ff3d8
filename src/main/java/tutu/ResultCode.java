/*
 * Bridge result codes as produced by ConfigStore.mapResultCode; each check is an exact match, so
 * codes such as 3 or 5 pass none.
 */
package tutu;

public class ResultCode
{
    public static final int CANCEL = -2;
    public static final int FAILURE = -1;
    public static final int SUCCESS = 1;

    public static boolean isCancel(final int n)
    {
        return n == -2;
    }

    public static boolean isFailure(final int n)
    {
        return n == -1;
    }

    public static boolean isSuccess(final int n)
    {
        return n == 1;
    }
}
