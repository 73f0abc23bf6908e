/*
 * Keeps key/value settings in one JSONObject whose load is started by a background task in the
 * constructor; every getter and commit first waits until json is non-null. Edits are queued in an
 * Editor's pending map and reach the JSON only on commit. Commit takes commitLock and then
 * dataLock, applies the queued removals and puts, and launches a coroutine with the serialized
 * text when there is a storage target and the store is not read-only.
 */
package unnamed;

import android.content.Context;

import androidx.collection.SimpleArrayMap;

import org.json.JSONObject;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Key/value store kept in a JSON object that is loaded in the background.
 */
public class JsonPrefsStore extends TextFileStore {
   /**
    * awaitLoaded waits on this monitor in 100 ms slices and rechecks json after each one.
    */
   public final Object initLock = new Object();
   /**
    * Guards reads of json and the in-place edits made by commit.
    */
   public final Object dataLock = new Object();

   /**
    * Null until loaded; becoming non-null is the only condition awaitLoaded watches for.
    */
   public JSONObject json;
   /**
    * When true, commit still applies edits in memory but skips the write and returns false.
    */
   public boolean readOnly;


   public JsonPrefsStore(Context context, String name, String directory) {
      super(context, name, directory);
      TaskRunner2.runOn(new LoadJsonTask(this), ThreadPools.EXECUTOR);
   }

   public String getString(String key, String defValue) {
      awaitLoaded();
      synchronized (dataLock) {
         return json.optString(key, defValue);
      }
   }

   public long getLong(String key, long defValue) {
      awaitLoaded();
      synchronized (dataLock) {
         return json.optLong(key, defValue);
      }
   }

   /**
    * Blocks with no time limit until json is non-null; an interrupt is swallowed and the wait
    * resumes.
    */
   public final void awaitLoaded() {
      // Return immediately if loaded already
      if (null == json) {
         synchronized (initLock) {
            while (null == json) {
               try {
                  initLock.wait(100);
               } catch (InterruptedException e) {
                  // continue
               }
            }
         }
      }
   }

   /**
    * Each call returns a fresh Editor with its own pending map, so separate editors don't see each
    * other's changes until they commit.
    */
   public Editor edit() {
      return new Editor();
   }

   public final class Editor {
      public final Object commitLock = new Object();
      /**
       * A null value queues removal of the key, so putString with null deletes it; a later put of
       * the same key replaces the earlier one.
       */
      public final SimpleArrayMap<String, Object> pending = new SimpleArrayMap<>();

      /**
       * @return Returns a reference to the same Editor object, so you can chain put calls together.
       */
      public Editor putLong(String key, long value) {
         synchronized (commitLock) {
            pending.put(key, value);
         }
         return this;
      }

      public Editor putString(String key, String value) {
         synchronized (commitLock) {
            pending.put(key, value);
         }
         return this;
      }

      /**
       * This method is thread-unsafe
       */
      public final void applyChanges() {
         // Callers must hold commitLock and dataLock, as commit does; a failure on one key is
         // logged and the remaining keys are still applied.
         int changed = pending.size();
         if (changed > 0) {
            // Removals first, then the new values
            for (int i = 0; i < changed; ++i) {
               String key = pending.keyAt(i);
               if (pending.valueAt(i) == null) {
                  try {
                     json.remove(key);
                  } catch (Exception e) {
                     BaseApplication.logException(e, "remove(" + key + ")", true);
                  }
               }
            }

            for (int i = 0; i < changed; ++i) {
               String key = pending.keyAt(i);
               Object val = pending.valueAt(i);
               if (val != null) {
                  try {
                     json.put(key, val);
                  } catch (Exception e) {
                     BaseApplication.logException(e, "put(" + key + "), Object", true);
                  }
               }
            }
            pending.clear();
         }
      }

      public boolean commit() {
         // An empty editor reports success without waiting for the load or writing anything.
         if (pending.isEmpty()) {
            return true;
         }
         // Waits before taking the locks so that applyChanges never sees a null json.
         awaitLoaded();
         boolean bSaved = true;
         // Locks are taken as commitLock then dataLock; any other code that takes both must use
         // the same order.
         synchronized (commitLock) {
            synchronized (dataLock) {
               applyChanges();
               JsonPrefsStore store = JsonPrefsStore.this;
               JSONObject object = store.json;
               String text;
               // Write the data in the background when there is a target to write to
               if (store.storage.target != null && object != null && !store.readOnly
                       && (text = object.toString()) != null) {
                  // The write runs asynchronously, so true means the save was launched, not that
                  // it finished.
                  BuildersKt.launch(ParallelSaveTracker.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                          new RequestToSaveCoroutine(0, text, store));
               }
               else {
                  // The changes stay applied in memory even when nothing is written.
                  bSaved = false;
               }
            }
         }
         return bSaved;
      }
   }
}
