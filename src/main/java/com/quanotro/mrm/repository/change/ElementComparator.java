package com.quanotro.mrm.repository.change;

import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

/**
 * Orders <code>T</code> objects by the position of their name in the given list of names.
 * Objects whose names are not in the list are placed after the listed ones and are
 * considered equal to each other.
 */
public class ElementComparator<T> implements Comparator<T> {

    private final List<String> names;

    private final Function<T, String> nameExtractor;

    public ElementComparator(Function<T, String> nameExtractor, List<String> names) {
        this.nameExtractor = nameExtractor;
        this.names = names;
    }

    @Override
    public int compare(T o1, T o2) {
        // indexOf uses equals, so a name that appears twice in the list ranks by its first
        // position.
        int index1 = this.names.indexOf(nameExtractor.apply(o1));
        int index2 = this.names.indexOf(nameExtractor.apply(o2));
        if (index1 >= 0 && index2 >= 0) {
            // Indexes are never negative here, so the subtraction cannot overflow.
            return index1 - index2;
        } else if (index1 < 0 && index2 < 0) {
            return 0;
        } else {
            // Exactly one name is unlisted, and it sorts after the listed one.
            return index1 < 0 ? 1 : -1;
        }
    }
}
