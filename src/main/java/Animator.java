/**
 * Produces an integer that moves from a start value toward an end value over time, in one of three
 * modes picked by the factory methods: straight linear, ease in-out made of two quadratic halves,
 * or a fling that slows at a constant rate. start() records the clock, and getValue() turns the
 * elapsed milliseconds into a value that it stores in current, which isFinished() also compares
 * against to. When pausedAt is non-negative it replaces the running time. Without a call to
 * start(), startTime stays 0, so the elapsed time is far past the duration and the value jumps
 * straight to to.
 */
public final class Animator {
    //{{{ fields
    /** the animation mode: 0 linear, 1 ease in-out, 2 fling */
    private int mode;
    
    /** the from value */
    private int from;
    /**
     * End value; isFinished() also reports done once current equals it.
     */
    private int to;
    /**
     * Length in milliseconds; for a fling it comes from velocity and deceleration.
     */
    private int duration;
    private long startTime;
    
    /** the current value */
    private int current;

    /** initial speed */
    private float velocity;

    /**
     * Loss of speed per millisecond, applied in the fling formula.
     */
    private float deceleration;

    /** when non-negative, used by elapsed() instead of the running time */
    private long pausedAt = -1;
    //}}}
    
    //{{{ constructor
    private Animator(int from, int to, int duration) {
        this.from = from;
        this.to = to;
        this.duration = duration;
        this.current = from;
    }
    
    /**
     * Fling constructor; to stays 0 here and createFling sets it afterwards.
     */
    private Animator(int from, float velocity, float deceleration) {
        this.from = from;
        this.current = from;
        this.velocity = velocity;
        this.deceleration = deceleration;
        // Time for the speed to reach zero, truncated, e.g. velocity 2 with deceleration 0.0004
        // gives 5000 ms.
        this.duration = (int)(Math.abs(velocity) / deceleration);
    }
    //}}}
    
    //{{{ createXxx
    public static Animator createLinear(int min, int max, int duration) {
        Animator a = new Animator(min, max, duration);
        a.mode = 0;
        return a;
    }
    
    public static Animator createEaseInOut(int min, int max, int duration) {
        Animator a = new Animator(min, max, duration);
        a.mode = 1;
        return a;
    }
    
    public static Animator createFling(int min, int max, float velocity, float deceleration) {
        // The constructor gets deceleration 0.0004f, so velocity 1 gives a duration of 2500 ms.
        Animator a = new Animator(min, velocity, 0.0004f);
        a.to = max;
        a.mode = 2;
        return a;
    }
    //}}}

    //{{{ start
    public final void start() {
        this.startTime = System.currentTimeMillis();
    }
    //}}}
    
    //{{{ elapsed
    private long elapsed() {
        if (pausedAt < 0) {
            return System.currentTimeMillis() - startTime;
        } else {
            return pausedAt;
        }
    }
    //}}}
    
    //{{{ isFinished
    public final boolean isFinished() {
        return elapsed() > duration || to == current;
    }
    //}}}
    
    //{{{ getValue
    public final int getValue() {
    	// While paused with a startTime past the paused time, the start value is returned as is.
    	if (pausedAt > -1 && startTime > elapsed()) {
    		return from;
    	}
        switch (mode) {
            case 0: {
                if (isFinished()) {
                    current = to;
                } else {
                    float duration = this.duration;
                    float elapsed = (int)elapsed();
                    if (pausedAt > -1) {
                    	elapsed -= startTime;
                    	duration -= startTime;
                    }
                    
                    // Linear interpolation clamped at to, with max for falling ranges, e.g. from 0
                    // to 100 over 1000 ms at 250 ms gives 25.
                    current = to < from ?
                        Math.max(to, (int)(from + elapsed / duration * (to - from))) :
                        Math.min(to, (int)(from + elapsed / duration * (to - from)));
                }
                break;
            }
            
            case 1: {
                if (isFinished()) {
                    current = to;
                } else {
                    float duration = this.duration;
                    float elapsed = (int)elapsed();
                    if (pausedAt > -1) {
                    	elapsed -= startTime;
                    	duration -= startTime;
                    }
                    float maxElapsed = Math.min(elapsed, duration);
                    int range = Math.abs(to-from);
                    float halfDuration = duration / 2;
                    // The multiplier makes each half cover half the range, e.g. range 100 over
                    // 1000 ms gives h 500 and 100/250000 = 0.0004, so t 250 gives 12, t 500 gives
                    // 50, t 750 gives 87 and t 1000 gives 100.
                    float multiplier = range / (halfDuration * halfDuration);

                    if (from < to) {
                        if (maxElapsed > halfDuration) {
                            current = from + (int)(multiplier * 
                                (-halfDuration*halfDuration
                                + (2*halfDuration) * maxElapsed
                                - maxElapsed * maxElapsed / 2));
                        } else {
                            current = from + (int)(multiplier * maxElapsed * maxElapsed / 2);
                        }
                    } else {
                        // For a falling range the time is mirrored and measured up from to, so at
                        // t 0 the value is to plus range, which is from.
                        maxElapsed = duration - maxElapsed;
                        if (maxElapsed > halfDuration) {
                            current = to + (int)(multiplier *
                                (-halfDuration*halfDuration
                                + (2*halfDuration) * maxElapsed
                                - maxElapsed * maxElapsed / 2));
                        } else {
                            current = to + (int)(multiplier * maxElapsed * maxElapsed / 2);
                        }
                    }
                }
                break;
            }
            
            case 2: {
                // Capping the time at duration stops the distance at its peak.
                int elapsed = (int)Math.min(elapsed(), duration);
                // Distance is v*t - d*t²/2, e.g. v 2 at 1000 ms gives 2000 - 200 = 1800. Past the
                // duration the velocity is zero, so the distance holds at its peak.
                int dist = (int)(Math.abs(velocity) * elapsed
                    - deceleration * ((float) elapsed * elapsed / 2f));
                if (velocity < 0) {
                    dist = -dist;
                }
                dist += from;
                // The result is clamped so it never goes past to.
                current = to > from ? Math.min(dist, to) : Math.max(dist, to);
                break;
            }
        } 
        return current;
    }
    //}}}
}
