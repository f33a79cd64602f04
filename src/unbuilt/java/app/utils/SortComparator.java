// Library-only parts of app/utils/SortComparator.java (Facebook SDK, ExoPlayer and Guava comparators),
// moved here unchanged (PROJECT.md Conventions 1). Never compiled.
package app.utils;

import com.google.common.collect.d0_2;
import ij.k_2;
import s9.e0_2;
import java.util.List;
import java.util.Objects;
    /**
     * These add type codes 4 to 10. BY_NAME uses 10, which has no case of its own and so reaches
     * the default branch along with any other unlisted code.
     */
    public static final SortComparator BY_CACHE_SIZE = new SortComparator(8);
    public static final SortComparator BY_FLAG = new SortComparator(7);
    public static final SortComparator BY_INSTALL_TIME = new SortComparator(5);
    public static final SortComparator BY_ITEM_ID = new SortComparator(6);
    public static final SortComparator BY_MATCH = new SortComparator(4);
    public static final SortComparator BY_NAME = new SortComparator(10);
    public static final SortComparator BY_PRIORITY = new SortComparator(9);
            /**
             * The result stays 0 if the guard call returns true or if the comparison throws; the
             * throwable is passed to the handler instead of being rethrown.
             */
            case 4:
                f7.b_2 report = (f7.b_2) obj;
                f7.b_2 otherReport = (f7.b_2) obj2;
                g7.c_2 reportHandler = g7.c_2.a;
                int result = 0;
                if (!i7.a_2.b(g7.c_2.class)) {
                    try {
                        k_2.d(otherReport, "o2");
                        result = report.a(otherReport);
                    } catch (Throwable throwable) {
                        i7.a_2.a(throwable, g7.c_2.class);
                    }
                }
                return result;
            case 5:
                j7.a_2 data = (j7.a_2) obj;
                j7.a_2 otherData = (j7.a_2) obj2;
                k_2.d(otherData, "o2");
                Objects.requireNonNull(data);
                Long value = data.c;
                /**
                 * A null c on the first argument orders it first (-1). Otherwise a null c on the
                 * second argument orders it first (1), and only two non-null values are compared.
                 */
                if (value == null) {
                    order = -1;
                } else {
                    Long otherValue = otherData.c;
                    order = otherValue == null ? 1 : k_2.h(otherValue.longValue(), value.longValue());
                }
                return order;
            case 6:
                /**
                 * Only the first elements are compared, so an empty list throws
                 * IndexOutOfBoundsException.
                 */
                List<q9.c_2.g_2> lhs = (List) obj;
                List<q9.c_2.g_2> rhs = (List) obj2;
                return lhs.get(0).compareTo(rhs.get(0));
            case 7:
                Integer firstValue = (Integer) obj;
                Integer secondValue = (Integer) obj2;
                d0_2<Integer> valueOrder = q9.c_2.e;
                return 0;
            case 8:
                return q9.c_2.i_2.e((q9.c_2.i_2) obj, (q9.c_2.i_2) obj2);
            case 9:
                com.google.android.exoplayer2.ui.b_2.c_2 firstItem = (com.google.android.exoplayer2.ui.b_2.c_2) obj;
                com.google.android.exoplayer2.ui.b_2.c_2 secondItem = (com.google.android.exoplayer2.ui.b_2.c_2) obj2;
                /**
                 * Each comparison passes the second item before the first, so a sorts descending,
                 * with ties broken by c and then by d, also descending.
                 */
                int compare = Integer.compare(secondItem.a, firstItem.a);
                if (compare == 0) {
                    int compareTo = secondItem.c.compareTo(firstItem.c);
                    if (compareTo == 0) {
                        int compareNext = secondItem.d.compareTo(firstItem.d);
                        // This returns compareNext in every case, 0 included.
                        return compareNext == 0 ? 0 : compareNext;
                    }
                    return compareTo;
                }
                return compare;
            default:
                /**
                 * Sorts ascending by c. Float.compare places NaN after every other value and -0.0
                 * before 0.0.
                 */
                e0_2.b_2 firstSample = (e0_2.b_2) obj;
                e0_2.b_2 secondSample = (e0_2.b_2) obj2;
                Comparator<e0_2.b_2> comparator = e0_2.h;
                return Float.compare(firstSample.c, secondSample.c);
        int order;
