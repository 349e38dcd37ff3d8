/*
 * Wrapper that ActivityResolver uses for posted and UI-thread tasks; any Throwable from the task
 * is printed and swallowed.
 */
package tutu;

class SafeUiRunnable implements Runnable
{
    private final Runnable task;

    SafeUiRunnable(final Runnable task)
    {
        super();
        this.task = task;
    }

    @Override
    public void run()
    {
        try
        {
            this.task.run();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
