package talvatra;

import java.util.Comparator;

/**
 * Orders repository URLs by their text, so that a URL comes right before the URLs below it.
 */
final class UrlComparator implements Comparator<SvnUrl> {
    @Override
    public int compare(final SvnUrl first, final SvnUrl second) {
        return first.toString().compareTo(second.toString());
    }
}
