/*
 * Orders VcsDirectory objects by their revision keys through NameComparator's shared instance. The
 * private constructor leaves INSTANCE as the only comparator.
 */
package talvatra;

import java.util.Comparator;

class DirectoryComparator implements Comparator
{
    public static final DirectoryComparator INSTANCE = new DirectoryComparator();

    private DirectoryComparator()
    {
    }

    public int compareByRevision(VcsDirectory d1, VcsDirectory d2) {
        return NameComparator.INSTANCE.compare(d1.getRevision(), d2.getRevision());
    }

    public int compare(Object a1, Object a2) {
        // Any argument that is not a VcsDirectory fails here with a ClassCastException.
        return compareByRevision((VcsDirectory) a1, (VcsDirectory) a2);
    }
}
