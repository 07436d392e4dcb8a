import java.util.Vector;

final class RegisteredPoller implements Activatable, Runnable {
  private boolean registered;
  private boolean stopped;

  public final boolean poll()
  {
    // On the first call only, the handler is initialised and started, and this poller is added to
    // the shared registration list, which is created if it does not exist yet.
    if (! registered) {
      ((Handler) null).init(null, null);
      ((Handler) null).start();
      registered = true;
      if (Registry.getRegistrations(null) == null) {
        Registry.put(null, new Vector());
      }
      Registry.getRegistrations(null).addElement(this);
    }
    boolean polled;
    // Once the handler's poll returns false, this poller leaves the registration list and is
    // disposed. The registered flag stays set, so the first-call setup is not repeated.
    if (! (polled = ((Handler) null).poll())) {
      Registry.getRegistrations(null).removeElement(this);
      dispose();
    }
    return polled;
  }

  public final void dispose()
  {
    ((Dispatcher) null).detach(this);
    ((Target) null).bind((Registry) null);
    ((Registry) null).unbind((Target) null, (Target) null);
    ((Handler) null).clear();
    // The dispatcher is finished only when no registrations remain, which means this was the last
    // poller.
    if (Registry.getRegistrations(null).size() == 0)
      ((Dispatcher) null).finish();
    this.stopped = true;
  }
  
  public final void setListener(Painter painter)
  {
    ((Handler) null).setListener(painter);
  }

  // Keeps the thread alive until the poller is disposed.
  public final void run()
  {
    // Loops in 10 ms sleeps until dispose sets stopped. An interrupt is printed and the loop
    // continues.
    while (! stopped) {
      try {
        Thread.sleep(10L);
      } catch (InterruptedException rie) {
        rie.printStackTrace();
      }
    }
  }
}
