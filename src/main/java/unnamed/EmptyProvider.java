/*
 * Provider with two shared instances: kind 0 returns null from get, and any other kind returns the
 * immutable empty set.
 */
package unnamed;

import com.google.firebase.inject.Provider;

import java.util.Collections;

public final class EmptyProvider implements Provider {
  public static final EmptyProvider NULL_PROVIDER = new EmptyProvider(0);
  
  public static final EmptyProvider EMPTY_SET_PROVIDER = new EmptyProvider(1);
  
  public final int kind;
  
  public EmptyProvider(int switchVar) {
    this.kind = switchVar;
  }
  
  @Override
  public final Object get() {
    switch (this.kind) {
      case 0:
        return null;
    }
    return Collections.emptySet();
  }
}
