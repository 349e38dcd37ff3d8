/*
 * Runs the wrapped task and prints instead of rethrowing anything it throws, so the calling thread
 * keeps going.
 */
package tutu;

class SafeDelayedRunnable implements Runnable
{
    private final Runnable task;

    SafeDelayedRunnable(final Runnable task)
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
