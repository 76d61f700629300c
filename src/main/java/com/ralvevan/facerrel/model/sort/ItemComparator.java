/*
 * Orders FaceItem lists by a chosen SortOrder: name, last use, approval date with a creation-date
 * tiebreak, or sync count. compare delegates to compareItems, which first settles null items and
 * then dispatches to a helper. Every helper shares compareNulls, whose flag decides whether nulls
 * go first or last. Approval-date and sync-count orders only rank ParseWatchface items, and other
 * FaceItem types are treated as null there.
 */
package com.ralvevan.facerrel.model.sort;

import java.util.Comparator;
import java.util.Date;

import com.ralvevan.facerrel.lib.f.RecentlyUsedFaces;
import com.ralvevan.facerrel.lib.sorting.SortOrder;
import com.ralvevan.facerrel.lib.model.FaceItem;

public class ItemComparator implements Comparator<FaceItem> {
    /**
     * May be null, in which case compareItems falls back to name order.
     */
    private final SortOrder sortOrder;

    public ItemComparator(SortOrder sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Compare two items based on the specified sorting order. Items are compared by name when
     * no sorting order is specified.
     *
     * @param lhs The left-hand side item being compared.
     * @param rhs The right-hand side item being compared.
     * @return Returns an integer that represents the results of the comparison.
     */
    public int compareItems(FaceItem lhs, FaceItem rhs) {
        int result = 0;

        /** Nulls should be first **/
        Integer nullSort = this.compareNulls(lhs, rhs, false);
        // Passing false puts null items first; when both are null compareNulls returns 0, so they
        // compare equal and the switch is skipped.
        if (nullSort != null) {
            return nullSort.intValue();
        }

        /** Handle non-null sorting order **/
        if (this.sortOrder != null) {
            // Any SortOrder value not listed below leaves result at 0, so such items compare as
            // equal.
            switch (this.sortOrder) {
                case ALPHABETICAL:
                    result = this.compareByName(lhs, rhs);
                    break;
                case USAGE:
                    result = this.compareByUsage(lhs, rhs);
                    break;
                // RECENT shares the descending approval-date path; items with equal approval dates
                // fall back to creation date, also newest first.
                case RECENT:
                case APPROVED_DESC:
                    result = this.compareByApprovalDate(lhs, rhs, true);
                    if (result == 0) {
                        result = this.compareByTimestamp(lhs, rhs, true);
                    }
                    break;
                case APPROVED_ASC:
                    // APPROVED_ASC mirrors that path with the oldest approval and creation dates
                    // first and missing values first.
                    result = this.compareByApprovalDate(lhs, rhs, false);
                    if (result == 0) {
                        result = this.compareByTimestamp(lhs, rhs, false);
                    }
                    break;
                case SYNC_COUNT_DESC:
                    // Sync-count orders have no tiebreak, so equal counts leave the items in
                    // whatever order the sort keeps for ties.
                    result = this.compareBySyncCount(lhs, rhs, true);
                    break;
                case SYNC_COUNT_ASC:
                    result = this.compareBySyncCount(lhs, rhs, false);
                    break;
            }
        } else {
            /** Default to sorting alphabetically if no sorting order is specified. **/
            result = this.compareByName(lhs, rhs);
        }

        return result;
    }

    // Inherit docs
    @Override
    public int compare(FaceItem lhs, FaceItem rhs) {
        // Gives the same result as compareItems, so this comparator can be passed to list sorting
        // calls.
        return this.compareItems(lhs, rhs);
    }

    /*****************************************/
    /** Internal Comparison Implementations **/
    /***************************************/

    /**
     * Standard comparator method for sorting alphabetically.
     */
    protected final int compareByName(FaceItem lhs, FaceItem rhs) {
        int result = 0;

        String leftName = lhs.getDisplayTitle();
        String rightName = rhs.getDisplayTitle();

        /** Apply null-first sort **/
        if (leftName != null && rightName != null) {
            // Case-insensitive, so "apple" sorts before "Banana"; a null title sorts before any
            // non-null one and two null titles compare equal.
            result = leftName.compareToIgnoreCase(rightName);
        } else if (leftName == null && rightName != null) {
            return -1;
        } else if (leftName != null) {
            return 1;
        }

        return result;
    }

    /**
     * Standard comparator method for sorting by timestamp.
     */
    protected final int compareByTimestamp(FaceItem lhs, FaceItem rhs, boolean descending) {
        int result = 0;

        /** Apply null-first sort **/
        if (lhs != null && rhs != null) {
            // From compareItems both items are always non-null here; the else branch only matters
            // for other callers.
            result = this.compareDates(lhs.getCreatedDate(), rhs.getCreatedDate(), descending);
        } else {
            Integer nullCompare = this.compareNulls(lhs, rhs, descending);
            if (nullCompare != null) {
                result = nullCompare.intValue();
            }
        }

        return result;
    }

    /**
     * Standard comparator method for sorting by approval date.
     */
    protected final int compareByApprovalDate(FaceItem lhs, FaceItem rhs, boolean descending) {
        /** Apply null-first sort **/
        if (lhs != null && rhs != null) {
            /** Cast to either Watchface object type **/
            ParseWatchface lhsWatchface = (lhs instanceof ParseWatchface) ? (ParseWatchface) lhs : null;
            // A FaceItem that is not a ParseWatchface is treated as null, so with descending true
            // it sorts after every watchface, and two such items compare equal.
            ParseWatchface rhsWatchface = (rhs instanceof ParseWatchface) ? (ParseWatchface) rhs : null;

            /** Handle null watchfaces **/
            Integer nullCompare = this.compareNulls(lhsWatchface, rhsWatchface, descending);
            if (nullCompare != null) {
                return nullCompare.intValue();
            }

            if (lhsWatchface != null && rhsWatchface != null) {
                // Both are watchfaces here, and compareDates applies the same rule that a missing
                // date goes last when descending.
                return this.compareDates(
                        lhsWatchface.getApprovedAt(),
                        rhsWatchface.getApprovedAt(),
                        descending);
            }
        }

        /** Handle nulls **/
        Integer nullCompare = this.compareNulls(lhs, rhs, descending);
        // Only reached when lhs or rhs is null, so nullCompare is never null at this point.
        return (nullCompare != null) ? nullCompare.intValue() : 0;
    }

    /**
     * Compare two Dates based on their relative value.
     */
    protected final int compareDates(Date lhs, Date rhs, boolean descending) {
        // The initial -1 is always overwritten below.
        int result = -1;

        /** Handle nulls **/
        Integer nullCompare = this.compareNulls(lhs, rhs, descending);
        // Null dates follow the descending flag, going last when descending and first when
        // ascending; two null dates return 0 here.
        if (nullCompare != null) {
            return nullCompare.intValue();
        }

        /** Compare non-null values **/
        if (lhs != null && rhs != null) {
            // Example: descending with lhs later than rhs gives -1, so the later date comes first;
            // ascending gives 1.
            if (lhs.after(rhs)) {
                result = (descending == true) ? -1 : 1;
            } else {
                result = lhs.equals(rhs) ? 0 : ((descending == true) ? 1 : -1);
            }
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Standard comparator method for sorting by last-used date.
     */
    protected final int compareByUsage(FaceItem lhs, FaceItem rhs) {
        /** Apply null-last sort (Items that are 'never' used are driven to the bottom of the list) **/
        if (lhs != null && rhs != null) {
            /** Fetch last-used times **/
            long leftLastUsed = RecentlyUsedFaces.getInstance().getLastUsed(lhs.getId());
            // Larger last-used values sort first, so last-used 200 against 100 returns -1 and puts
            // the 200 item first; equal values compare as 0.
            long rightLastUsed = RecentlyUsedFaces.getInstance().getLastUsed(rhs.getId());

            /** Return relative results **/
            if (leftLastUsed > rightLastUsed) {
                return -1;
            } else {
                return leftLastUsed == rightLastUsed ? 0 : 1;
            }
        } else {
            /** Handle null-last sorting. **/
            if (lhs != null) {
                return 1;
            } else {
                return (rhs != null) ? -1 : 0;
            }
        }
    }

    /**
     * Standard comparator method for sorting by sync count.
     */
    protected final int compareBySyncCount(FaceItem lhs, FaceItem rhs, boolean descending) {
        int result = 0;

        /** Apply null-first sort **/
        if (lhs != null && rhs != null) {
            /** Cast to either Watchface object type **/
            ParseWatchface lhsWatchface = (lhs instanceof ParseWatchface) ? (ParseWatchface) lhs : null;
            // As with approval date, non-watchface items act as null, sorting last when descending
            // and first when ascending.
            ParseWatchface rhsWatchface = (rhs instanceof ParseWatchface) ? (ParseWatchface) rhs : null;

            /** Handle null watchfaces **/
            Integer nullCompare = this.compareNulls(lhsWatchface, rhsWatchface, descending);
            if (nullCompare != null) {
                return nullCompare.intValue();
            }

            if (lhsWatchface != null && rhsWatchface != null) {
                // Example: sync counts 10 and 4 with descending true give -1, so the 10 item comes
                // first; ascending gives 1.
                return lhsWatchface.getSyncCount() > rhsWatchface.getSyncCount()
                        ? ((descending == true) ? -1 : 1)
                        : (lhsWatchface.getSyncCount() == rhsWatchface.getSyncCount() ? 0 : ((descending == true) ? 1 : -1));
            }
        } else {
            Integer nullCompare = this.compareNulls(lhs, rhs, descending);
            if (nullCompare != null) {
                result = nullCompare.intValue();
            }
        }

        return result;
    }

    /**
     * Determine if either of the provided items is null. If so, apply a first- or last-null sort
     * to the items, based on specified parameters.
     * <p/>
     * Returns null if both items are non-null.
     *
     * @param lhs             The left-hand side item being compared.
     * @param rhs             The right-hand side item being compared.
     * @param applyNullsLast  Whether to apply a last-null sort or a first-null sort.
     * @return Returns an integer representing the results of the comparison.
     */
    protected final Integer compareNulls(Object lhs, Object rhs, boolean applyNullsLast) {
        // Returns null only when both are non-null, 0 when both are null, and plus or minus 1
        // otherwise.
        int result = 0;

        /** None are null **/
        if (lhs != null && rhs != null) {
            return null;
        } else {
            // Example: lhs null and rhs non-null with applyNullsLast true gives 1, placing lhs
            // after rhs; with false it gives -1.
            if (rhs != null) {
                /** Determine whether to sort nulls first or last. **/
                result = (applyNullsLast == true) ? 1 : -1;
            } else {
                if (lhs != null) {
                    /** Determine whether to sort nulls first or last. **/
                    result = (applyNullsLast == true) ? -1 : 1;
                }
            }
        }

        return result;
    }
}
