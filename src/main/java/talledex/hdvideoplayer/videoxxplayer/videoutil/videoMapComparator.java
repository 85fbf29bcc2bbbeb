/*
 * Orders HashMaps by the String stored under key, compared ignoring case. The order is ascending
 * when order equals "asc" in any case and descending for any other value. Maps that are null or
 * lack the key sort after those that have it.
 */
package talledex.hdvideoplayer.videoxxplayer.videoutil;

import java.util.Comparator;
import java.util.HashMap;

public class videoMapComparator implements Comparator {
    public final String key;
    public final String order;

    public videoMapComparator(String sortKey, String sortOrder) {
        this.key = sortKey;
        this.order = sortOrder;
    }

    @Override
    public int compare(Object o1, Object o2) {
        HashMap first = (HashMap) o1;
        HashMap second = (HashMap) o2;
        if (!(first == null || first.get(this.key) == null)) {
            if (second == null || second.get(this.key) == null) {
                return -1;
            }
            // For "apple" and "Banana" with "asc" the result is negative. Any other order swaps
            // the operands. A value that is not a String throws ClassCastException.
            return this.order.toLowerCase().contentEquals("asc") ? ((String) first.get(this.key)).toLowerCase().compareToIgnoreCase(((String) second.get(this.key)).toLowerCase()) : ((String) second.get(this.key)).toLowerCase().compareToIgnoreCase(((String) first.get(this.key)).toLowerCase());
        }
        // Two missing values are equal, so the order stays symmetric.
        return (second == null || second.get(this.key) == null) ? 0 : 1;
    }
}
