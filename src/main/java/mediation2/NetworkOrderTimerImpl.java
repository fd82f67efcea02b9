package mediation2;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import common.Logger;
import model.AdConfig;
import model.AdFormat;
import model.AdNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Main timer task that controls when a network will time-out.
 */
public final class NetworkOrderTimerImpl implements NetworkOrderTimer {

    /**
     * Network order unit
     */
    AdFormat unitConfig;

    /**
     * Network order config
     */
    AdConfig networkConfig;


    /**
     * Countdown timer running while the timer is started
     */
    TimeoutTimer timerTask;

    /**
     * Guards scheduled, which loader threads change while ticks read it.
     */
    Object lock = new Object();
    List<ScheduledEntry> scheduled = new ArrayList<>();
    LoaderControl loader;
    TimerListener listener;
    /**
     * Compared on each tick. A difference triggers loader.refresh().
     */
    long lastOrderVersion;
    /**
     * Set by start(), so that a stop() before the posted start has run still posts its cancel.
     */
    boolean startPosted;

    /**
     * Creates a network order timer
     *
     * @param networkConfig the network order config for this loader
     * @param unitConfig    the network order unit controlled by this loader
     */
    public NetworkOrderTimerImpl(
            final AdFormat unitConfig,
            final AdConfig networkConfig) {

        this.unitConfig = unitConfig;
        this.networkConfig = networkConfig;
    }


    /**
     * Sets the loader to be notified to abort and refresh when order changes
     *
     * @param loader the loader to set
     */
    @Override
    public final void setLoader(final LoaderControl loader) {
        this.loader = loader;
        if (null != this.loader) {
            // Taking the version now keeps the first tick from refreshing an unchanged order.
            lastOrderVersion = this.loader.getOrderVersion();
        }
    }

    @Override
    public final void setListener(final TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Removes the specified network from the timer
     *
     * @param network The network to remove from the timer
     */
    @Override
    public final void removeNetwork(final AdNetwork network) {
        synchronized (lock) {
            for (final ScheduledEntry entry : scheduled) {
                // Compares by identity and removes only the first match. The break ends iteration
                // right after the removal.
                if (entry.network == network) {
                    scheduled.remove(entry);
                    break;
                }
            }
        }
    }

    /**
     * Schedules the specified network for timeout
     *
     * @param network       The network to time out
     * @param timeoutMillis The time out milliseconds
     */
    @Override
    public final void scheduleNetwork(final AdNetwork network,
                                      final long timeoutMillis) {
        synchronized (lock) {
            final ScheduledEntry entry = new ScheduledEntry();
            entry.network = network;
            // Absolute wall-clock deadline, checked on the next ticks.
            entry.deadline = System.currentTimeMillis() + timeoutMillis;
            scheduled.add(entry);
        }
    }

    /**
     * Checks if timer has started
     *
     * @return true if has started
     */
    @Override
    public final boolean isStarted() {
        // Stays false after start() until the posted runnable has run on the main thread.
        return null != timerTask;
    }

    @Override
    public final synchronized void start() {
        // The countdown is created on the main looper, so its ticks run on the main thread. Errors
        // are logged, not thrown.
        startPosted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    timerTask = new TimeoutTimer();
                    timerTask.start();
                } catch (final Throwable error) {
                    Logger.logAdErrorWithFormatAndType("NetworkOrderLoaderTimerAndroidImpl.start", unitConfig, networkConfig, error);
                }
            }
        });
    }

    @Override
    public final synchronized void stop() {
        if (null != timerTask || startPosted) {
            startPosted = false;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again, because an earlier posted stop may already have cleared
                        // it.
                        if (null != timerTask) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                    } catch (final Throwable error) {
                        Logger.logAdErrorWithFormatAndType("NetworkOrderLoaderTimerAndroidImpl.stop", unitConfig, networkConfig, error);
                    }
                }
            });
        }
    }

    /**
     * Timer task
     *
     * <p>Every second processes pending checks, order changes and network timeouts</p>
     */
    private final class TimeoutTimer extends CountDownTimer {

        public TimeoutTimer() {
            // A Long.MAX_VALUE duration means the countdown never really finishes. It just ticks
            // every 1000 ms.
            super(Long.MAX_VALUE, 1000);
        }

        @Override
        public final void onFinish() {
        }

        @Override
        public final void onTick(final long millisUntilFinished) {
            try {

                // Delayed checks
                loader.processPendingChecks();

                // Order
                if (loader.getOrderVersion() != lastOrderVersion) {
                    loader.refresh();
                    lastOrderVersion = loader.getOrderVersion();
                }

                List<AdNetwork> timedoutNetworks = new ArrayList<>();
                // Expired entries are collected under the lock and reported after it, so listener
                // work never holds the lock.
                synchronized (lock) {
                    final long now = System.currentTimeMillis();
                    final Iterator<ScheduledEntry> iterator = scheduled.iterator();
                    while (iterator.hasNext()) {
                        final ScheduledEntry entry = iterator.next();
                        // Ticks are one second apart, so a timeout fires up to about a second
                        // late. For example, a 5000 ms schedule at 10000 fires at the first tick
                        // after 15000.
                        if (entry.deadline < now) {
                            iterator.remove();
                            timedoutNetworks.add(entry.network);
                        }
                    }
                }

                for (AdNetwork network : timedoutNetworks) {
                    listener.onNetworkTimeout(network);
                }

            } catch (final Throwable error) {
                // Any throwable is logged, so one failed tick does not stop later ticks.
                Logger.logAdErrorWithFormatAndType("NetworkOrderLoaderTimerAndroidImpl#NetworkOrderLoaderTimerInternalCountDown.onTick", unitConfig, networkConfig, error);
            }
        }
    }

    /**
     * Network time record
     */
    private final class ScheduledEntry {
        public long deadline;
        public AdNetwork network;
    }
}
