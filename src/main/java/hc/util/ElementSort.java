/*
 * Sorts a directory listing and lists of project or component beans in place, by name or by time,
 * through a lazily created shared instance. Each list method picks one of two local comparators by
 * its boolean. True gives descending order of the compared field and false gives ascending. Each
 * comparator maps the sign of compareTo to 1, 0 or -1, inverted, so the larger value comes first
 * unless the operands are swapped. A null list is ignored.
 */
package hc.util;

import hc.bean.Bean_GJFileInfo;
import hc.bean.Bean_ProjectFileInfo;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 元素排序操作
 */
public class ElementSort {
	private static ElementSort mInstance = null;
	private List<Bean_ProjectFileInfo> ListProjects;

	public static ElementSort getInstance() {
		if (mInstance == null) {
			mInstance = new ElementSort();
		}
		return mInstance;
	}

	/*
	 * 按修改时间从新到旧列出目录下的文件
	 */
	public File[] OrderByDate(String fliePath) {
		// listFiles() returns null when the path is not a listable directory, and that null is
		// passed straight back to the caller.
		File file = new File(fliePath);
		File[] fs = file.listFiles();

		if (null != fs) {
			Arrays.sort(fs, new Comparator<File>() {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(File file, File newFile) {
					// The long difference is mapped by its sign instead of being cast to int, so
					// large gaps cannot overflow. For example, timestamps 1000 and 2000 give
					// -1000, compare returns 1, and the 2000 file sorts ahead, putting newest
					// first.
					long diff = file.lastModified() - newFile.lastModified();
					if (diff < 0)
						return 1;
					else if (diff == 0)
						return 0;
					else
						return -1;
				}
			});
		}

		return fs;
	}

	/**
	 * 工程名称排序
	 */
	public void projectOrderByName(List<Bean_ProjectFileInfo> ListProject,
			boolean OrderType) {
		// A null list is a no-op, and an empty list is left as is.
		if (ListProject == null) {
			return;
		}

		// Descending order: a negative compareTo is turned into 1, so the larger name sorts first.
		if (OrderType) { // 降序
			class FileComparator implements Comparator<Bean_ProjectFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_ProjectFileInfo file1,
						Bean_ProjectFileInfo file2) {

					// For names "a" and "b", compareTo is negative, 1 is returned, and "b" comes
					// before "a".
					int nDir = file1.mFileProjectName
							.compareTo(file2.mFileProjectName);

					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			// Collections.sort is stable, so entries with equal names keep their previous relative
			// order.
			Collections.sort(ListProject, new FileComparator());
		} else { // 升序
			class FileComparator implements Comparator<Bean_ProjectFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_ProjectFileInfo file1,
						Bean_ProjectFileInfo file2) {

					// The operands are swapped, so the same sign inversion below yields ascending
					// order. For "a" against "b", "b".compareTo("a") is positive, -1 is returned,
					// and "a" comes first.
					int nDir = file2.mFileProjectName
							.compareTo(file1.mFileProjectName);

					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			Collections.sort(ListProject, new FileComparator());
		}
	}

	/**
	 * 工程时间排序
	 */
	public void projectOrderByTime(List<Bean_ProjectFileInfo> ListProject,
			boolean OrderType) {
		// Same scheme as projectOrderByName, applied to mFileProjectTime.
		if (ListProject == null) {
			return;
		}

		if (OrderType) { // 降序
			class FileComparator implements Comparator<Bean_ProjectFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_ProjectFileInfo file1,
						Bean_ProjectFileInfo file2) {

					// The order follows whatever compareTo the field's type defines. True still
					// places the largest value first.
					int nDir = file1.mFileProjectTime
							.compareTo(file2.mFileProjectTime);
					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			Collections.sort(ListProject, new FileComparator());
		} else { // 升序
			class FileComparator implements Comparator<Bean_ProjectFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_ProjectFileInfo file1,
						Bean_ProjectFileInfo file2) {

					// Swapped operands give ascending order, with the smallest time value first.
					int nDir = file2.mFileProjectTime
							.compareTo(file1.mFileProjectTime);

					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			Collections.sort(ListProject, new FileComparator());
		}
	}

	/** 构件名称排序 */
	public void componentOrderByName(List<Bean_GJFileInfo> strArrFileGJ,
			boolean OrderType) {
		// A null list is a no-op.
		if (strArrFileGJ == null) {
			return;
		}

		if (OrderType) { // 降序
			class FileComparator implements Comparator<Bean_GJFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_GJFileInfo file1,
						Bean_GJFileInfo file2) {
					// Same descending inversion as for projects, applied to mFileGJName.
					int nDir = file1.mFileGJName.compareTo(file2.mFileGJName);
					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}

			}
			Collections.sort(strArrFileGJ, new FileComparator());
		} else { // 升序
			class FileComparator implements Comparator<Bean_GJFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_GJFileInfo file1,
						Bean_GJFileInfo file2) {
					// Swapped operands give ascending name order.
					int nDir = file2.mFileGJName.compareTo(file1.mFileGJName);
					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}

			}
			Collections.sort(strArrFileGJ, new FileComparator());
		}
	}

	/** 构件时间排序 */
	public void componentOrderByTime(List<Bean_GJFileInfo> strArrFileGJ,
			boolean OrderType) {
		if (strArrFileGJ == null) {
			return;
		}

		if (OrderType) { // 降序
			class FileComparator implements Comparator<Bean_GJFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_GJFileInfo file1,
						Bean_GJFileInfo file2) {
					// True places the largest mLastModifiedDate first, by that field's own
					// compareTo.
					int nDir = file1.mLastModifiedDate
							.compareTo(file2.mLastModifiedDate);
					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			Collections.sort(strArrFileGJ, new FileComparator());
		} else { // 升序
			class FileComparator implements Comparator<Bean_GJFileInfo> {
				@Override
				public boolean equals(Object obj) {
					return true;
				}

				@Override
				public int compare(Bean_GJFileInfo file1,
						Bean_GJFileInfo file2) {
					// Swapped operands give ascending order, with the oldest value first under the
					// field's natural ordering.
					int nDir = file2.mLastModifiedDate
							.compareTo(file1.mLastModifiedDate);
					if (nDir < 0)
						return 1;
					else if (nDir == 0)
						return 0;
					else
						return -1;
				}
			}
			Collections.sort(strArrFileGJ, new FileComparator());
		}
	}
}
