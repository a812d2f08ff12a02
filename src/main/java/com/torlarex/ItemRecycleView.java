/*
 * A row model for a file list: it holds the file with its path, size, date and name, plus three
 * view-state flags (more, edit, selected). The flags have getters and setters. Three static
 * comparators order items by name, by size or by date, each with a tiebreak on a second field.
 */
package com.torlarex;

import java.io.File;
import java.util.Comparator;

public class ItemRecycleView {
    private File mFile;
    private String mPath;
    private Long mSize;
    private Long mDate;
    private String mName;
    private boolean isSelectEdit;
    private boolean isShowEdit;
    private boolean isShowMore;

    /**
     * isSelectEdit keeps its default of false here.
     */
    public ItemRecycleView(File mFile, String mPath, Long mSize, Long mDate, String mName, boolean isShowMore,boolean isShowEdit) {
        this.mFile = mFile;
        this.mPath = mPath;
        this.mSize = mSize;
        this.mDate = mDate;
        this.mName = mName;
        this.isShowEdit = isShowEdit;
        this.isShowMore = isShowMore;
    }

    public ItemRecycleView(File mFile, String mPath, Long mSize, Long mDate, String mName, boolean isShowMore,boolean isShowEdit, boolean isSelectEdit) {
        this.mFile = mFile;
        this.mPath = mPath;
        this.mSize = mSize;
        this.mDate = mDate;
        this.mName = mName;
        this.isShowMore = isShowMore;
        this.isShowEdit = isShowEdit;
        this.isSelectEdit = isSelectEdit;
    }

    public boolean isShowMore() {
        return isShowMore;
    }

    public void setShowMore(boolean showMore) {
        isShowMore = showMore;
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

    public void setShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
    }



    public File getmFile() {
        return mFile;
    }

    public void setmFile(File mFile) {
        this.mFile = mFile;
    }

    public String getmPath() {
        return mPath;
    }

    public void setmPath(String mPath) {
        this.mPath = mPath;
    }

    public Long getmSize() {
        return mSize;
    }

    public void setmSize(Long mSize) {
        this.mSize = mSize;
    }

    public Long getmDate() {
        return mDate;
    }

    public void setmDate(Long mDate) {
        this.mDate = mDate;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public boolean isSelectEdit() {
        return isSelectEdit;
    }

    public void setSelectEdit(boolean selectEdit) {
        isSelectEdit = selectEdit;
    }


    /**
     * Ascending, case-sensitive String order on name, then on path for equal names, so "Zoo" comes
     * before "apple"; a null name or path throws NullPointerException.
     */
    public static Comparator<ItemRecycleView> mComparatorByName = new Comparator<ItemRecycleView>() {
        @Override
        public int compare(ItemRecycleView o1, ItemRecycleView o2) {
            if (o1.mName.compareTo(o2.mName) == 0) {
                return o1.mPath.compareTo(o2.mPath);
            }
            return o1.mName.compareTo(o2.mName);
        }
    };

    /**
     * Largest size first; equal sizes fall back to older date first, so sizes 5, 9, 9 with dates
     * 3, 2, 1 sort as (9,1), (9,2), (5,3).
     */
    public static Comparator<ItemRecycleView> mComparatorBySize = new Comparator<ItemRecycleView>() {
        @Override
        public int compare(ItemRecycleView o1, ItemRecycleView o2) {
            if (o1.mSize.compareTo(o2.mSize) == 0) {
                return o1.mDate.compareTo(o2.mDate);
            }
            return -o1.mSize.compareTo(o2.mSize);
        }
    };

    /**
     * Newest date first; equal dates fall back to smaller size first; a null size or date throws
     * NullPointerException when unboxed for compareTo.
     */
    public static Comparator<ItemRecycleView> mComparatorByDate = new Comparator<ItemRecycleView>() {
        @Override
        public int compare(ItemRecycleView o1, ItemRecycleView o2) {
            if (o1.mDate.compareTo(o2.mDate) == 0) {
                return o1.mSize.compareTo(o2.mSize);
            }
            return -o1.mDate.compareTo(o2.mDate);
        }
    };
}
