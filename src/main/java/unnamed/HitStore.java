/*
 * Records periodic "hits" in a per-process key-value store, only in the main process. The
 * constructor picks the store and saves the process name once. addHit keeps the last 24 hit
 * timestamps and a per-day counter for at most 14 days. HitTimer alternates a hit task with a
 * ten-minute check task, which logs interval timestamps and triggers a new hit once an hour has
 * passed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public final class HitStore {
  public HitTimer timer;
  public final LocalStore store;

  /**
   * The singleton is created when Holder is first referenced.
   */
  public static final class Holder {
    static final HitStore INSTANCE = new HitStore();
  }

  private HitStore() {
    final BaseApplication app = BaseApplication.getInstance();
    if (app != null) {
      final String ps = ProcessUtils.getProcessName(app);
      // Outside the main process the store stays null, and addHit and checkTask then skip all
      // persistence.
      if (ProcessUtils.isMainProcessName(app, ps)) {
        this.store = getStore(app, ps);
        boolean contains;
        // If the underlying store is null, the key is treated as absent.
        if (this.store.store != null) {
          synchronized (this.store.lock) {
            contains = this.store.store.mmkv.containsKey(this.store.prefixKey("ps"));
          }
        } else {
          contains = false;
        }
        // "ps" is written only the first time, so later constructions keep the original value.
        if (!contains) {
          final BasePreferences.Editor editor = this.store.edit();
          synchronized (editor.lock) {
            editor.values.put("ps", ps);
          }
          editor.apply();
        }
      } else {
        this.store = null;
      }
    } else {
      this.store = null;
    }
  }

  public static LocalStore getStore(Context context, String processName) {
    final String key =
        TextUtils.isEmpty(processName)
            ? "main"
            : processName;
    // The name is "_" plus the key's hash as 8 uppercase hex digits, so a hash of 255 gives
    // "_000000FF"; an empty process name hashes "main" instead.
    final String path = String.format(Locale.US, "%s%08X", "_", key.hashCode());

    return PrefsRegistry.get(context, path);
  }
  public static void updateDailyCount(
      LocalStore store, BasePreferences.Editor editor, long now, boolean global) {
    final List<String> days = new ArrayList<>();
    final JSONArray daysArr = store.getJsonArray("date");
    if (daysArr != null) {
      for (int i = 0, n = daysArr.length(); i < n; i++) {
        days.add(daysArr.optString(i));
      }
    }
    final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
    boolean hasToday = false;
    if (!days.contains(today)) {
      days.add(today);
      hasToday = true;
    }
    // The prefix picks the counter family: global uses "cnt_", otherwise "hbc_", followed by the
    // eight-digit day.
    final String prefix = global ? "cnt_" : "hbc_";
    final String key = prefix + today;
    int count = store.getInt(key, 0);

    editor.putInt(key, count + 1);
    // When a 15th day appears, days are sorted and the oldest day's counter key is removed,
    // keeping 14; only one day is dropped per call.
    if (days.size() > 14) {
      Collections.sort(days);
      editor.remove(prefix + days.remove(0));
      hasToday = true;
    }
    // The date list is rewritten only when a day was added or dropped.
    if (hasToday) {
      editor.putList("date", days);
    }
    editor.apply();
  }

  public static void addHit(final HitStore obj, final long now) {
    synchronized (obj) {
      if (obj.store != null) {
        final List<Long> hb = new ArrayList<>();
        obj.store.getLongs("hb", hb);
        hb.add(now);
        // Keeps only the latest 24 timestamps by dropping the oldest.
        if (hb.size() > 24) {
          hb.remove(0);
        }
        final BasePreferences.Editor editor = obj.store.edit();
        editor.putList("hb", hb);
        // updateDailyCount applies this same editor, so the hb list and the daily counter are
        // committed together.
        updateDailyCount(obj.store, editor, now, false);
      }
    }
  }

  /**
   * Returns the newest "ihb" timestamp if any exist, otherwise the newest "hb" timestamp, or 0
   * when both lists are empty.
   */
  public static synchronized long getLastHit(LocalStore store) {
    final List<Long> hb;
    synchronized (HitStore.class) {
      hb = new ArrayList<>();
      store.getLongs("ihb", hb);
    }
    if (hb.size() == 0) {
      synchronized (HitStore.class) {
        hb.clear();
        store.getLongs("hb", hb);
      }
    }

    return hb.size() == 0 ? 0 : hb.get(hb.size() - 1);
  }

  /**
   * Hit timer
   */
  public static final class HitTimer {
    public long lastTimestamp;

    /**
     * Add hit
     */
    public final TaskRunner2.IgnoreErrorCallback hitTask =
        new TaskRunner2.IgnoreErrorCallback() {
          @Override
          public void execute() {
            synchronized (HitTimer.class) {
              final long now = System.currentTimeMillis();

              HitStore.addHit(Holder.INSTANCE, now);
              lastTimestamp = now;
            }
            // After each hit, a check is scheduled in 600000 ms (ten minutes).
            TaskRunner2.run(HitTimer.this.checkTask, 600000L);
          }
        };

    public final TaskRunner2.IgnoreErrorCallback checkTask =
        new TaskRunner2.IgnoreErrorCallback() {
          @Override
          public void execute() {
            final long now = System.currentTimeMillis();
            final boolean error;
            synchronized (HitStore.class) {
              // A hit is due once an hour has passed since the last one; with a hit at t, the
              // checks at t+10 to t+50 minutes reschedule themselves, and the one at t+60 runs
              // hitTask, which schedules the next check itself.
              error = now >= lastTimestamp + 3600000L;
            }
            if (error) {
              final TaskRunner2.IgnoreErrorCallback r = hitTask;
              // From the main thread the hit goes to Task2.executor, otherwise to
              // ThreadPools.EXECUTOR.
              if (ProcessUtils.isMainThread()) {
                TaskRunner2.runOn(r, Task2.executor);
              } else {
                TaskRunner2.runOn(r, ThreadPools.EXECUTOR);
              }
            } else {
              TaskRunner2.run(checkTask, 600000L);
            }

            // Every check, due or not, appends its time to "ihb", capped at 24 entries.
            final HitStore store = Holder.INSTANCE;
            synchronized (store) {
              if (store.store != null) {
                final List<Long> hb = new ArrayList<>();
                store.store.getLongs("ihb", hb);
                hb.add(now);
                if (hb.size() > 24) {
                  hb.remove(0);
                }

                final BasePreferences.Editor editor = store.store.edit();
                editor.putList("ihb", hb);
                editor.apply();
              }
            }
          }
        };
  }
}
