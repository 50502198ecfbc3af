/*
 * Tracks whether a pooled object has been released. create returns the flag-based implementation,
 * and throwIfReleased turns use after release into an IllegalStateException.
 */
package pool;

public abstract class ReleaseGuard {

    public abstract void setReleased(boolean released);

    public abstract void throwIfReleased();

    public static ReleaseGuard create() {
        return new ReleaseGuardImpl();
    }

    public static class ReleaseGuardImpl extends ReleaseGuard {
        /**
         * Marked volatile so that a release on one thread is seen by a check on another thread.
         */
        public volatile boolean released;

        public ReleaseGuardImpl() {
        }

        @Override
        public void setReleased(boolean released) {
            this.released = released;
        }

        @Override
        public void throwIfReleased() {
            if (released) {
                throw new IllegalStateException("Already released");
            }
        }
    }
}
