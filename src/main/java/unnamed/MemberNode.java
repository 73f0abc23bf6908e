/*
 * Tree node linked upward through parent that holds a type, a member set and a flag; a new node
 * starts with no parent and the flag cleared.
 */
package unnamed;

public class MemberNode {
    public NodeType type;
    public MemberSet members;
    public MemberNode parent;
    public boolean flagged;

    public MemberNode(NodeType type, boolean trackMembers) {
        this.type = type;
        // With tracking, the set starts from the type's initialMembers; otherwise it starts empty.
        if (trackMembers) {
            this.members = new MemberSet(type.initialMembers);
        } else {
            this.members = new MemberSet();
        }
        this.parent = null;
        this.flagged = false;
    }

    // True when this node's mask overlaps the other node's category bits.
    public boolean sharesFlag(MemberNode another) {
        NodeType type1 = this.type;
        NodeType type2 = another.type;
        // The test is not symmetric: a.sharesFlag(b) checks a's mask against b's category; e.g.
        // mask 0b0110 and category 0b0100 give true.
        return ((type1.mask & type2.category) != 0);
    }
}
