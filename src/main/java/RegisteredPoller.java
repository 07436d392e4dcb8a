/*
 * Drives one transition from the current target to the next inside a container. The first poll
 * sets the transition's targets, shows it, and adds this poller to the container's shared
 * registration list. Each poll returns whether the transition is still active. Once it is not, the
 * poller removes itself and disposes, which binds the next target and ends the run loop.
 */
import java.util.Vector;

final class RegisteredPoller implements Activatable, Runnable {
  private boolean registered;
  private volatile boolean stopped;
  private final Handler transition;
  private final Target current;
  private final Target next;
  private final Registry container;
  private final Dispatcher dispatcher;

  // Runs the transition from current to next inside the container, reporting to the dispatcher.
  RegisteredPoller(Handler transition, Target current, Target next, Registry container, Dispatcher dispatcher)
  {
    this.transition = transition;
    this.current = current;
    this.next = next;
    this.container = container;
    this.dispatcher = dispatcher;
  }

  public final boolean poll()
  {
    // The registered flag makes this setup run on the first poll only.
    if (! registered) {
      transition.setTargets(current, next);
      transition.onShow();
      registered = true;
      if (Registry.getRegistrations(container) == null) {
        Registry.put(container, new Vector());
      }
      Registry.getRegistrations(container).addElement(this);
    }
    boolean active = transition.isActive();
    if (! active) {
      // Removal must come before dispose, because dispose calls finish only when the list is
      // empty.
      Registry.getRegistrations(container).removeElement(this);
      dispose();
    }
    return active;
  }

  public final void dispose()
  {
    dispatcher.detach(this);
    next.bind(container);
    container.unbind(current, next);
    transition.clearTargets();
    if (Registry.getRegistrations(container).size() == 0)
      dispatcher.finish();
    // stopped is volatile so that the loop in run, on another thread, sees this write and exits.
    this.stopped = true;
  }
  
  public final void setListener(Painter painter)
  {
    transition.paint(painter);
  }

  // Keeps the thread alive until the poller is disposed.
  public final void run()
  {
    while (! stopped) {
      try {
        // An interrupt is printed and the loop keeps going; only dispose ends it.
        Thread.sleep(10L);
      } catch (InterruptedException rie) {
        rie.printStackTrace();
      }
    }
  }
}
