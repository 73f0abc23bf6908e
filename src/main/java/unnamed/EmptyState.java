/*
 * A job state that holds no list and records only whether it is active, so getList returns null
 * and toString prints Empty{Active} or Empty{New}.
 */
package unnamed;

public final class EmptyState implements JobState {
    
    public final boolean active;
    
    public EmptyState(boolean active) {
        this.active = active;
    }
    
    @Override
    public boolean isActive() {
        return active;
    }
    
    @Override
    public StateList getList() {
        return null;
    }
    
    @Override
    public String toString() {
        return StringBuilderFactory.newBuilder("Empty{")
				.append(active ? "Active" : "New")
				.append('}').toString();
    }
}
