package app.frame.main.widget.choose.model;

/**
 * What a person picker may choose besides people: departments and/or (chat) groups. The bottom bar's empty
 * summary names a zero count for each kind that can be chosen.
 */
public class SelectionState {
    public final boolean dept;
    public final boolean group;

    public SelectionState(boolean dept, boolean group) {
        this.dept = dept;
        this.group = group;
    }

    public boolean hasDept() {
        return dept;
    }

    public boolean hasGroup() {
        return group;
    }
}
