/*
 * A non-reentrant exclusive lock on a private monitor. acquire blocks while the hold count is
 * above zero and then raises it to one; release lowers the count and wakes every waiter so one of
 * them can take the lock.
 */
package com.talrovik.ag.storage.couch.repository;

/**
 * The type Revision lock.
 */
class RevisionLock
{
  /**
   * The Hold count.
   */
  private long holdCount;
  /**
   * The Lock.
   */
  private final Object monitor = new Object();

  /**
   * Acquire.
   */
  final void acquire()
  {
    synchronized (this.monitor)
    {
      while(this.holdCount > 0L)
      {
        try
        {
          this.monitor.wait();
        }
        catch(InterruptedException ex)
        {
          throw new RuntimeException(ex);
        }
      }
      this.holdCount++;
    }
  }

  /**
   * Release.
   */
  final void release()
  {
    synchronized (this.monitor)
    {
      this.holdCount--;
      this.monitor.notifyAll();
    }
  }
}
