/*
 * Orders messages from earliest to latest by comparing their sendTime strings with compareTo; the
 * stored FetchCallback plays no part in the comparison.
 */
package im.message;

import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.Comparator;

class ByTimeComparator implements Comparator<RecMessageItem> {

    final FetchCallback fetchCallback;

    ByTimeComparator(FetchCallback fetchCallback) {
        this.fetchCallback = fetchCallback;
    }

    @Override
    public int compare(RecMessageItem o1, RecMessageItem o2) {
        return o1.sendTime.compareTo(o2.sendTime);
    }
}
