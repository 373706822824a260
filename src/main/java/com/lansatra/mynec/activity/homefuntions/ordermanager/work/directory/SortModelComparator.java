package com.lansatra.mynec.activity.homefuntions.ordermanager.work.directory;

import java.util.Comparator;

public class SortModelComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        SortModel sortModel = (SortModel) o1;
        SortModel sortModel2 = (SortModel) o2;
        return compareSortModels(sortModel, sortModel2);
    }
    /**
     * Equal letters compare as 0; otherwise any "@" on the left or "#" on the right returns -1
     * before other checks; a null sortLetter throws.
     */
    public int compareSortModels(SortModel sortModel, SortModel sortModel2) {
        if (sortModel.sortLetter.equals(sortModel2.sortLetter)) {
            return 0;
        }
        if (!sortModel.sortLetter.equals("@")
                && !sortModel2.sortLetter.equals("#")) {
            // Puts "#" after, and "@" before, every other letter, which otherwise sort by string
            // order.
            if (sortModel.sortLetter.equals("#")
                    || sortModel2.sortLetter.equals("@")) {
                return 1;
            } else {
                return sortModel.sortLetter.compareTo(sortModel2.sortLetter);
            }
        } else {
            return -1;
        }
    }
}
