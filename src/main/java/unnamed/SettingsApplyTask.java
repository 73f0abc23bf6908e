/*
 * Applies a received settings table to the connection's local settings and passes on the effect.
 * Under the writer lock and then the owner lock it optionally clears the local table, copies in
 * each slot the incoming flags mark as set, and compares getResolvedValue before and after. The
 * merged table is written while the writer lock is still held. Open streams have their windowSize
 * shifted by the difference after both locks are released, and a callback task is queued on the
 * shared executor last.
 */
package unnamed;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

public class SettingsApplyTask extends NamedRunnable {
    public final boolean resetSettings;
    public final Fragment2.SettingsHandler settingsHolder;

    public final SlotTable peerSettings;

    public SettingsApplyTask(Fragment2.SettingsHandler handler, String name, Object[] args, boolean reset, SlotTable settings) {
        super(name, args);
        this.settingsHolder = handler;
        this.resetSettings = reset;
        this.peerSettings = settings;
    }

    @Override
    public void doWork() {
        long delta;
        Http2Stream[] streams;
        Fragment2.SettingsHandler handler = this.settingsHolder;
        boolean reset = this.resetSettings;
        SlotTable settings = this.peerSettings;
        synchronized (handler.owner.writer) {
            synchronized (handler.owner) {
                int resolvedValue = handler.owner.localSettings.getResolvedValue();
                // With reset, every slot and the presence flags are zeroed before the merge, so
                // only the incoming values survive.
                if (reset) {
                    SlotTable cleared = handler.owner.localSettings;
                    cleared.flags = 0;
                    Arrays.fill(cleared.slots, 0);
                }
                SlotTable local = handler.owner.localSettings;
                Objects.requireNonNull(local);
                for (int i = 0; i < 10; i++) {
                    boolean isSet = false;
                    // Bit i of flags marks slot i as present. Example: flags 0b101 copies slots 0
                    // and 2 and leaves the other eight local values untouched.
                    if ((settings.flags & (1 << i)) != 0) {
                        isSet = true;
                    }
                    if (isSet) {
                        local.put(i, settings.slots[i]);
                    }
                }
                int resolvedValue2 = handler.owner.localSettings.getResolvedValue();
                // A result of -1 after the merge, or no change, means no stream is adjusted.
                // Example: 65535 before and 131070 after gives a delta of 65535.
                if (resolvedValue2 == -1 || resolvedValue2 == resolvedValue) {
                    delta = 0;
                    streams = null;
                } else {
                    delta = resolvedValue2 - resolvedValue;
                    if (handler.owner.openStreams.isEmpty()) {
                        streams = null;
                    } else {
                        // The streams are copied to an array while the owner lock is held, so they
                        // can be updated after the locks are released.
                        streams = (Http2Stream[]) handler.owner.openStreams.values().toArray(new Http2Stream[handler.owner.openStreams.size()]);
                    }
                }
            }
            try {
                // The write runs outside the owner lock but inside the writer lock; an IOException
                // fails the connection instead of propagating.
                handler.owner.writer.applySettings(handler.owner.localSettings);
            } catch (IOException e) {
                handler.owner.fail(2, 2, e);
            }
        }
        if (streams != null) {
            for (Http2Stream http2Stream : streams) {
                synchronized (http2Stream) {
                    // Each stream is adjusted under its own monitor, and waiters are woken only
                    // when the window grew.
                    http2Stream.windowSize += delta;
                    if (delta > 0) {
                        http2Stream.notifyAll();
                    }
                }
            }
        }
        // Queued whether or not the settings write failed.
        Fragment2.executor.execute(new SettingsCallbackTask(settingsHolder, "OkHttp %s settings", settingsHolder.owner.hostname));
    }
}
