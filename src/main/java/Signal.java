/**
 * A boolean gate: await blocks callers while signaled is false, waiting again after every timeout
 * or interrupt, and setSignaled sets the flag and wakes all waiting threads.
 */
public final class Signal
{
    public boolean signaled;

    public Signal()
    {
        signaled = false;
    }

    public synchronized void setSignaled(boolean b)
    {
        signaled = b;
        notifyAll();
    }

    public synchronized boolean await(int timeout)
    {
        while (!signaled)
        {
            try
            {
                wait(timeout);
            } catch (InterruptedException e)
            {
            }
        }
        return signaled;
    }
}
